/*
 * Lists the current shop's albums, which are cached as one JSON string per shop in a local albums
 * table, and refreshes that cache from the server. It also lets permitted non-customer users add
 * an album by name, delete checked images, or open album creation. setPreviousData decides between
 * fetching and redrawing from the table, based on _IsInitialization and
 * UploadImageFragment.RequiresReload; ResetInitialization forces the next call to fetch. The
 * displayed list lives in baseActivity.shops and its adapter in baseActivity.myShopsAdapters, both
 * shared with the activity. AlbumAdapter also receives this fragment.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.adapter.AlbumAdapter;
import com.ixtavan.gallery.bazarapp.data.AlbumData;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.data.SuccessData;
import com.ixtavan.gallery.bazarapp.fragment.provider.AddAlbumFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.UploadImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AlbumsFragment extends BaseFragment {

    private View view;
    public RecyclerView itemRV;
    private Button addalbum;
    private EditText albumET;
    public ArrayList<AlbumData> shopsAlbum = new ArrayList<>();
    private String imageIDs = "";
    /**
     * True until the first onCreateView finishes, so the first display fetches from the server. It
     * is set back to true after any change.
     */
    private boolean _IsInitialization = true;
    RelativeLayout addAlbumLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, for example on return from the back
        // stack. init still runs every time, rebinding views and reloading data.
        if (view == null) {
            view = inflater.inflate(R.layout.albumn_fragment, container, false);
            // Same condition as the add-album row: non-customer with user_view set.
            if (baseActivity.store.getInt("check_user") != 1 && baseActivity.store.getBoolean("user_view"))
                setHasOptionsMenu(true);
        }
        init(view);
        // Cleared after init, so later redisplays only redraw from the table unless a reload is
        // requested.
        _IsInitialization = false;
        return view;
    }


    private void init(View view) {
        itemRV = (RecyclerView) view.findViewById(R.id.itemRV);
        addalbum = (Button) view.findViewById(R.id.addalbum);
        albumET = (EditText) view.findViewById(R.id.albumET);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        itemRV.setLayoutManager(layoutManager);
        itemRV.setNestedScrollingEnabled(false);
        setPreviousData();
        addalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
        addAlbumLayout = (RelativeLayout) view.findViewById(R.id.addAlbumLayout);

        // Customers never see the add row; others see it only when user_view is true.
        if (baseActivity.store.getInt("check_user") == 1)
            addAlbumLayout.setVisibility(View.GONE);
        else if (baseActivity.store.getBoolean("user_view"))
            addAlbumLayout.setVisibility(View.VISIBLE);
        else
            addAlbumLayout.setVisibility(View.GONE);
    }

    private void checkValidation() {
        String albumName = albumET.getText().toString().trim();

        if (albumName.isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (albumName.equals("\u0646\u0627\u0648\u0646\u06cc\u0634\u0627\u0646") || albumName.equals("\u06af\u0634\u062a\u06cc")) {
            showToast(getString(R.string.do_not_enter_same_name_twice));
        } else {
            // An empty album id is sent for a new album.
            sendToServer(albumName, "");
        }
    }

    private void sendToServer(String albumName, String albumID) {
        new ServerRequest<SuccessData>(baseActivity, Conts.addAlbum(null, albumName, albumID, "", baseActivity.store.getString("shopid"), baseActivity.store.getString("language")), true) {
            @Override
            public void onCompletion(Call<SuccessData> call, Response<SuccessData> response) {
                if (response.code() != 200 && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    baseActivity.showToast(baseActivity.getString(R.string.album_added));
                    // Forcing a fetch makes the new album appear. The input is cleared only after
                    // a successful add.
                    ResetInitialization();
                    setPreviousData();
                    albumET.setText("");
                }
            }
        };
    }

    public void ResetInitialization() {
        _IsInitialization = true;
    }

    public void setPreviousData() {
        // Offline, the list always redraws from the table. Online, it fetches only on first
        // display or when the upload screen flags a reload. Example: online, shown a second time,
        // RequiresReload false, gives a table-only redraw.
        if (baseActivity.isOnline() && (_IsInitialization || UploadImageFragment.RequiresReload)) {
            getAlbumsList();
        } else {
            setDataInAdapter();
        }
    }

    private void getAlbumsList() {
        boolean IsRefreshData = true;
        baseActivity.shops.clear();
        // When the table already has rows for this shop, they are drawn at once and the request
        // gets false instead of true as its third argument.
        if (baseActivity.albumsTable.getHomeCategory(baseActivity.store.getString("shopid")) != null && baseActivity.albumsTable.getHomeCategory(baseActivity.store.getString("shopid")).size() != 0) {
            IsRefreshData = false;
            setDataInAdapter();
        }

        new ServerRequest<AlbumData>(baseActivity, Conts.getAlbums(baseActivity.store.getString("shopid"), baseActivity.store.getString("language")), IsRefreshData) {
            @Override
            public void onCompletion(Call<AlbumData> call, Response<AlbumData> response) {
                // A 404 blanks the shop's stored JSON. The redraw then shows an empty list.
                if (response.code() == 404) {
                    baseActivity.albumsTable.updateRow("", baseActivity.store.getString("shopid"));
                    showToast(getString(R.string.no_data_found));
                    setDataInAdapter();
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else if (response.code() != 200) {
                    // Other errors leave the cached albums as they are.
                    showToast(response.raw().message());
                } else {
                    // The whole response body is serialized back to JSON and stored as one string.
                    String text = new Gson().toJson(response.body());
                    shopsAlbum = baseActivity.albumsTable.getHomeCategory(baseActivity.store.getString("shopid"));
                    // With no cached row the JSON is inserted. Otherwise, for each cached row, it
                    // updates the row when any cached entry's shopID matches the current shop and
                    // inserts when none does.
                    if (shopsAlbum.size() == 0) {
                        baseActivity.albumsTable.saveHomeData(text, baseActivity.store.getString("shopid"));
                    } else {
                        for (int i = 0; i < shopsAlbum.size(); i++) {
                            if (!subCatAlreadyExit(shopsAlbum.get(i).shopID)) {
                                baseActivity.albumsTable.saveHomeData(text, baseActivity.store.getString("shopid"));
                            } else {
                                baseActivity.albumsTable.updateRow(text, baseActivity.store.getString("shopid"));
                            }
                        }
                    }
                    setDataInAdapter();
                }
            }
        };
    }

    /**
     * Returns true when the list is non-null and any entry's shopID equals the stored shop id,
     * ignoring case; a null or empty list gives false.
     */
    private boolean subCatAlreadyExit(String shopID) {
        if (shopsAlbum != null) {
            for (int i = 0; i < shopsAlbum.size(); i++) {
                if (shopsAlbum.get(i).shopID.equalsIgnoreCase(baseActivity.store.getString("shopid"))) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void setDataInAdapter() {
        baseActivity.shops.clear();
        shopsAlbum.clear();
        // Rereads the table. Only the first row's shopData JSON is parsed into the adapter's list.
        shopsAlbum = baseActivity.albumsTable.getHomeCategory(baseActivity.store.getString("shopid"));
        String text = null;
        if (shopsAlbum.size() > 0) {
            text = shopsAlbum.get(0).shopData;
            baseActivity.log("album" + " data " + text);
        }
        // Gson returns null for null or empty input. A blanked or missing row therefore leaves
        // baseActivity.shops as the empty list cleared above.
        AlbumData shopData1 = new Gson().fromJson(text, AlbumData.class);
        if (shopData1 != null)
            baseActivity.shops = shopData1.data;
        // A new adapter is built on every redraw and stored on the activity for other code to
        // reach.
        baseActivity.myShopsAdapters = new AlbumAdapter(baseActivity.shops, baseActivity, this);
        itemRV.setAdapter(baseActivity.myShopsAdapters);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_album, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.delete:
                imageIDs = "";
                // Gathers the ids of every checked image across all albums into a comma list.
                // Example: checked ids 12 and 15 give "12,15" once the trailing comma is cut.
                for (int i = 0; i < baseActivity.shops.size(); i++) {
                    for (int j = 0; j < baseActivity.shops.get(i).gallery.size(); j++) {
                        if (baseActivity.shops.get(i).gallery.get(j).isCheck)
                            imageIDs = imageIDs + baseActivity.shops.get(i).gallery.get(j).id + ",";
                    }
                }
                if (imageIDs.endsWith(","))
                    imageIDs = imageIDs.substring(0, imageIDs.lastIndexOf(","));

                // If no image is checked, no dialog opens; the user only gets a toast.
                if (!imageIDs.equalsIgnoreCase("")) {
                    deleteImagesDialog(imageIDs);
                } else {
                    showToast(getString(R.string.no_image_selected));
                }
                break;
            case R.id.upload:
                Fragment fragment = new AddAlbumFragment();
                Bundle b = new Bundle();
                // Null id and title open AddAlbumFragment for creating a new album.
                b.putString("albumID", null);
                b.putString("AlbumTitle", null);
                fragment.setArguments(b);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
                // Ensures that coming back from album creation fetches fresh data.
                ResetInitialization();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteImagesDialog(final String ID) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        baseActivity.store.setBoolean("is_show_image", false);
                        // The checked ids are sent with the language and content kind 2; a success
                        // triggers a full reload.
                        new ServerRequest<ForgotPasswordData>(baseActivity, Conts.deleteContent(ID, baseActivity.store.getString("language"), 2), true) {
                            @Override
                            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                                if (response.code() != 200 && response.code() != 401) {
                                    baseActivity.showToast(response.raw().message());
                                } else if (response.code() == 401) {
                                    baseActivity.gotoCustomerLogin();
                                } else {
                                    baseActivity.showToast(baseActivity.getString(R.string.photo_deleted));
                                    ResetInitialization();
                                    setPreviousData();
                                }
                            }
                        };
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.are_you_sure_the_delete_selected_images).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }
}
