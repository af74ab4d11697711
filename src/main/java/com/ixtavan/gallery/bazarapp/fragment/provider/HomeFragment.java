/*
 * Shows the signed-in user's shops in a two-column grid, backed by the activity's myShopTable
 * keyed by user id, and opens a shop directly when there is only one. When online, loadShops first
 * shows any cached rows, then fetches the server list. It writes every fetched shop into the table
 * with soft set to "1", inserting new ids and updating known ones, and rebuilds the display from
 * the table. When offline, the display comes from the table alone. setDataInAdpter asks the table
 * to delete rows whose soft is "0" and builds the adapter. The search menu item shows or hides a
 * search box, and its text drives the adapter's filter.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.MyShopsAdapter;
import com.ixtavan.gallery.bazarapp.data.ProviderShopData;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {
    /**
     * This stays null until setDataInAdpter first runs. The text watcher catches the exception
     * that typing before then would raise.
     */
    MyShopsAdapter myShopsAdapter;
    private View view;
    private EditText searchET;
    private CardView searchCW;
    private RecyclerView itemRV;
    ArrayList<ProviderShopData.Data> shops = new ArrayList<>();
    ArrayList<ProviderShopData.Data> shopsFilter = new ArrayList<>();
    /**
     * Mirrors whether the search card is visible; onOptionsItemSelected flips it together with the
     * visibility.
     */
    private boolean searchShown = false;
    /**
     * Set to true after the single shop is opened automatically, so this fragment instance does
     * not jump into that shop again when the user comes back.
     */
    public boolean shopTOHome = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyerview, container, false);
        ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.my_shos), true);
        setHasOptionsMenu(true);
        init(view);
        return view;
    }

    private void init(View view) {

        searchET = view.findViewById(R.id.searchET);
        searchCW = view.findViewById(R.id.searchCW);
        itemRV = view.findViewById(R.id.itemRV);
        // Two columns per row.
        itemRV.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        setPreviousData();

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                try {

                    // beforeTextChanged and afterTextChanged only refresh the list; the filtering
                    // itself happens in onTextChanged.
                    myShopsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                try {


                    // The query is trimmed before filtering. Android's Filter runs asynchronously
                    // and publishes its results to the adapter later.
                    myShopsAdapter.getFilter().filter(s.toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    myShopsAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setPreviousData() {
        // The connection state decides between the network and the cached table.
        if (baseActivity.isOnline()) {
            loadShops();
        } else {
            setDataInAdpter();
        }
    }

    private void loadShops() {

        shops.clear();
        // The flag passed to ServerRequest is false when cached shops are already on screen, and
        // true when the screen would otherwise be empty.
        boolean progress = true;
        // A null or empty cache for this user id means there is nothing to show before the reply
        // arrives.
        if (baseActivity.myShopTable.getHomeCategory(baseActivity.store.getString("user_id")) != null && !(baseActivity.myShopTable.getHomeCategory(baseActivity.store.getString("user_id"))).isEmpty()) {
            progress = false;
            setDataInAdpter();
        }

        new ServerRequest<ProviderShopData>(baseActivity, Conts.getProviderShop(baseActivity.store.getString("language"), baseActivity.store.getString("user_id")), progress) {
            @Override
            public void onCompletion(@NonNull Call<ProviderShopData> call, @NonNull Response<ProviderShopData> response) {
                if (response.code() != 401 && !response.isSuccessful()) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {

                    shops = response.body().data;
                    // This is a snapshot of the cache taken before any insert, and
                    // subCatAlreadyExit uses it to choose between insert and update.
                    shopsFilter = baseActivity.myShopTable.getHomeCategory(baseActivity.store.getString("user_id"));
                    for (int i = 0; i < shopsFilter.size(); i++) {
                        baseActivity.myShopTable.updateOneColum(shopsFilter.get(i));
                    }
                    for (int i = 0; i < shops.size(); i++) {
                        // For example, with cached ids "7" and "9" and a reply of "9" and "12",
                        // row "9" is updated and "12" is saved, while this loop leaves "7"
                        // untouched.
                        if (!subCatAlreadyExit(shops.get(i).id)) {
                            // soft is "1" on both branches, so every shop in the reply survives
                            // the deletion pass in setDataInAdpter.
                            shops.get(i).soft = "1";
                            baseActivity.myShopTable.saveHomeData(shops.get(i));
                        } else {
                            shops.get(i).soft = "1";
                            baseActivity.myShopTable.updateRow(shops.get(i));
                        }

                    }

                    // The display is rebuilt from the table, not from the reply, so it reflects
                    // the merged cache.
                    setDataInAdpter();

                }
            }
        };
    }

    /**
     * Compares ids without regard to case; a null snapshot counts as not present.
     */
    private boolean subCatAlreadyExit(String subcatID) {
        if (shopsFilter != null) {
            for (int i = 0; i < shopsFilter.size(); i++) {
                if (shopsFilter.get(i).id.equalsIgnoreCase(subcatID)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setDataInAdpter() {

        // After an earlier run, shops may be the same list object as shopsFilter. These clears
        // empty that old list before shopsFilter is replaced by a fresh read of the table.
        shops.clear();
        shopsFilter.clear();

        shopsFilter = baseActivity.myShopTable.getHomeCategory(baseActivity.store.getString("user_id"));

        // shops becomes the same list object as shopsFilter as soon as one row has soft other than
        // "0". If every row is "0", shops stays the emptied list.
        for (int i = 0; i < shopsFilter.size(); i++) {
            if (shopsFilter.get(i).soft.equalsIgnoreCase("0")) {
                baseActivity.myShopTable.deleteTitle(shopsFilter.get(i).id);
            } else {
                shops = shopsFilter;
            }
        }

        // This counts every row read from the table before the deletions; for example, three rows
        // of which one has soft "0" give "3".
        String size = String.valueOf(shopsFilter.size());

        // Checks which fragment occupies the container, so the automatic opening happens only
        // while this fragment is the current one.
        Fragment fragment = baseActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        myShopsAdapter = new MyShopsAdapter(shops, baseActivity, size);
        if (fragment instanceof HomeFragment && !shopTOHome) {
            // With exactly one row, this fragment is replaced by the shop's details, passed its
            // id, its name and size "1", and the change is added to the back stack.
            if (shopsFilter.size() == 1) {
                Fragment f = new ShopDetailsFargment();
                Bundle bundle = new Bundle();
                bundle.putString("id", shops.get(0).id);
                bundle.putString("title", shops.get(0).name);
                bundle.putString("size", "1");
                f.setArguments(bundle);
                // commitAllowingStateLoss lets the change go through even after the activity has
                // saved its state, as can happen when a network reply arrives late.
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commitAllowingStateLoss();
                shopTOHome = true;
            } else {
                itemRV.setAdapter(myShopsAdapter);
            }
        } else {
            // When coming back, or when another fragment is current, the grid is filled only if
            // there is more than one shop.
            if (shopsFilter.size() > 1) {
                itemRV.setAdapter(myShopsAdapter);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search) {
            // Each tap on the search item flips the search card between hidden and visible.
            if (searchShown) {
                searchShown = false;
                searchCW.setVisibility(View.GONE);
            } else {
                searchShown = true;
                searchCW.setVisibility(View.VISIBLE);
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
