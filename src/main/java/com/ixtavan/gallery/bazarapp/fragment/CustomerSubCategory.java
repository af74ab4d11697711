/*
 * Shows a grid of subcategories for the parent id passed in the fragment arguments. It is backed
 * by the local subCategoryTable. onCreateView leads through init and setPreviousData to one of two
 * paths: when offline it goes straight to setDataInAdapter, and when online getSubData first shows
 * any cached rows, then requests the server list. On a usable response, getSubData writes every
 * returned row to the table with soft "1" and calls setDataInAdapter. setDataInAdapter deletes
 * table rows whose soft is "0", shows the rest, and attaches drawable names to matching ids.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.CustomerSubCategoryAdapter;
import com.ixtavan.gallery.bazarapp.data.SubCategoryData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class CustomerSubCategory extends BaseFragment {
    private View view;

    private GridView categoryRV;
    private String ids;
    /**
     * The list handed to the adapter; subcategoryRefresh holds the latest table snapshot, which
     * subCatAlreadyExit searches.
     */
    ArrayList<SubCategoryData.Data> subcategoryList = new ArrayList<>();
    ArrayList<SubCategoryData.Data> subcategoryRefresh = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gridview, container, false);
        Bundle bundle = getArguments();
        // The title goes to the action bar, and the id selects which subcategories are read from
        // the table and requested from the server.
        String text = bundle.getString("title");

        ids = bundle.getString("id");
        // A check_user of 1 means the host is cast to CustomerMainActivity; any other value casts
        // it to MainActivity.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(text, true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(text, true);
        }

        // Saves this screen's id and title in the shared store and sets the is_sub_ca_screen flag
        // to false.
        baseActivity.store.setBoolean("is_sub_ca_screen",false);
        baseActivity.store.saveString("id",ids);
        baseActivity.store.saveString("title",text);
        setHasOptionsMenu(true);
        init(view);
        return view;
    }

    private void init(View view) {
        categoryRV = (GridView) view.findViewById(R.id.itemRV);

        setPreviousData();

    }

    private void setPreviousData() {
        // Offline, only what is already cached for this id is shown.
        if (baseActivity.isOnline())
            getSubData();
        else
            setDataInAdapter();
    }

    private void getSubData() {
        subcategoryList.clear();
        boolean isShowLoader = true;
        ArrayList<SubCategoryData.Data> category = baseActivity.subCategoryTable.getHomeCategory(ids);
        // Cached rows are shown at once and the loader is suppressed, so the request refreshes the
        // grid in the background.
        if (category != null && baseActivity.subCategoryTable.getHomeCategory(ids).size() != 0) {
            isShowLoader = false;
            setDataInAdapter();
        }
        // Language defaults to "ku" and city to "1" when the store has no value.
        new ServerRequest<SubCategoryData>(mContext, Conts.subCategoryData("", baseActivity.store.getString("language", "ku"), ids
                , baseActivity.store.getString("CITY", "1")), isShowLoader) {
            @Override
            public void onCompletion(Call<SubCategoryData> call, Response<SubCategoryData> response) {
                // A 404 shows the HTTP reason phrase and a 401 goes to login; any other code with
                // a null body or null data leaves the grid as it is.
                if (response.code() == 404)
                    showToast(response.raw().message());
                else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    if (response.body() != null && response.body().data != null) {
                        subcategoryList = response.body().data;
                        // The snapshot is taken before any row is written, so subCatAlreadyExit
                        // compares against the table as it stood before this response.
                        subcategoryRefresh = baseActivity.subCategoryTable.getHomeCategory(ids);
                        for (int i = 0; i < subcategoryRefresh.size(); i++)
                            baseActivity.subCategoryTable.updateOneColum(subcategoryRefresh.get(i));
                        // A row is inserted when its id is absent from the snapshot and updated
                        // otherwise, both with soft "1". For example, if the server sends 5 and 6
                        // and the cache holds 5 and 7, row 5 is updated, 6 is inserted and 7 is
                        // not touched here.
                        for (int i = 0; i < subcategoryList.size(); i++) {
                            boolean check = subCatAlreadyExit(subcategoryList.get(i).id);
                            if (!check) {
                                subcategoryList.get(i).soft = "1";
                                baseActivity.subCategoryTable.saveHomeData(subcategoryList.get(i));
                            } else {
                                subcategoryList.get(i).soft = "1";
                                baseActivity.subCategoryTable.updateRow(subcategoryList.get(i));
                            }
                        }
                        setDataInAdapter();
                    }
                }
            }
        };

    }


    private void setDataInAdapter() {
        // The grid is always rebuilt from the table, not from the response list, which is cleared
        // here after it has already been saved.
        subcategoryList.clear();
        subcategoryRefresh.clear();
        subcategoryRefresh = baseActivity.subCategoryTable.getHomeCategory(ids);
        for (int i = 0; i < subcategoryRefresh.size(); i++) {
            // Rows with soft "0" are removed from the table as well as left out of the grid.
            if (subcategoryRefresh.get(i).soft.equalsIgnoreCase("0")) {
                baseActivity.subCategoryTable.deleteTitle(subcategoryRefresh.get(i).id);
            } else {
                subcategoryList.add(subcategoryRefresh.get(i));
            }
        }
        // Each drawable named "s_" plus a subcategory id, compared without case, becomes that
        // item's image. For example, id "12" matches a drawable s_12.
        Field[] drawablesFields = R.drawable.class.getFields();
        for (Field field : drawablesFields) {
            try {
                FirebaseCrash.log("com.your.project.R.drawable.      " + field.getName());
                for (int i = 0; i < subcategoryList.size(); i++) {
                    if (field.getName().equalsIgnoreCase("s_" + subcategoryList.get(i).id))
                        subcategoryList.get(i).image = field.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CustomerSubCategoryAdapter adapter = new CustomerSubCategoryAdapter(subcategoryList, baseActivity);
        // An empty list shows the no_internet_message toast, whatever the cause.
        if (adapter.getCount()<=0)
            Toast.makeText(mContext,baseActivity.getString(R.string.no_internet_message),Toast.LENGTH_SHORT).show();
        categoryRV.setAdapter(adapter);

    }

    /**
     * This is a linear, case-insensitive id search of subcategoryRefresh; it returns false when
     * the list is null or has no match.
     */
    private boolean subCatAlreadyExit(String id) {
        if (subcategoryRefresh != null) {
            for (int i = 0; i < subcategoryRefresh.size(); i++) {
                if (subcategoryRefresh.get(i).id.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The search item opens SearchFragment in fragment_container, and the call still falls
        // through to super.
        if (i == R.id.search) {
            Utils.goToFragment(baseActivity, new SearchFragment(), R.id.fragment_container);


        }
        return super.onOptionsItemSelected(item);
    }

}
