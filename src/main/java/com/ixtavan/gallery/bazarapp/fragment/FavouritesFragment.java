/*
 * Shows the favourite shops of the stored user_id in a 3-column grid, backed by favListShopTable
 * rows keyed by that user. getFavouriteShops shows any cached rows without a loader, then always
 * requests the server list, whatever the connectivity. On a usable response, it writes every
 * server row with soft "1" and calls setDataInAdpter. setDataInAdpter deletes rows whose soft is
 * "0" and shows the rest. Unlike the subcategory screen, an empty result shows no toast.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.FavAdapter;
import com.ixtavan.gallery.bazarapp.data.CustomerFilterShopsData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FavouritesFragment extends BaseFragment {
    private View view;

    private GridView categoryRV;
    /**
     * The list handed to FavAdapter; subcateRefresh holds the latest table snapshot, which
     * subCatAlreadyExit searches.
     */
    ArrayList<CustomerFilterShopsData.Data> shops = new ArrayList<>();
    ArrayList<CustomerFilterShopsData.Data> subcateRefresh = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gridview, container, false);
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.favourites), true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.favourites), true);
        }
            setHasOptionsMenu(true);
        init(view);
        return view;
    }

    private void init(View view) {
        categoryRV = (GridView) view.findViewById(R.id.itemRV);
        categoryRV.setNumColumns(3);
        getFavouriteShops();
    }

    private void getFavouriteShops() {
        shops.clear();
        boolean isShowLoader = true;
        ArrayList<CustomerFilterShopsData.Data> category = baseActivity.favListShopTable.getHomeCategory(baseActivity.store.getString("user_id"));
        // Cached favourites are shown at once and the loader is suppressed for the background
        // refresh.
        if (category != null && baseActivity.favListShopTable.getHomeCategory(baseActivity.store.getString("user_id")).size() != 0) {
            isShowLoader = false;
            setDataInAdpter();
        }
        new ServerRequest<CustomerFilterShopsData>(mContext, Conts.favList(baseActivity.store.getString("user_id")
                , baseActivity.store.getString("language")), isShowLoader) {
            @Override
            public void onCompletion(Call<CustomerFilterShopsData> call, Response<CustomerFilterShopsData> response) {
                // A 404 shows the HTTP reason phrase and a 401 goes to login; other codes with a
                // null body or null data change nothing.
                if (response.code() == 404)
                    showToast(response.raw().message());
                else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else if (response.body() != null && response.body().data != null) {
                    shops = response.body().data;
                    // The snapshot is taken before writing, so the insert-or-update choice below
                    // reflects the table before this response.
                    subcateRefresh = baseActivity.favListShopTable.getHomeCategory(baseActivity.store.getString("user_id"));
                    for (int i = 0; i < subcateRefresh.size(); i++) {
                        // Only rows whose ownID equals the current user_id get
                        // updateOneNearbyColum.
                        if (subcateRefresh.get(i).ownID.equalsIgnoreCase(baseActivity.store.getString("user_id")))
                            baseActivity.favListShopTable.updateOneNearbyColum(subcateRefresh.get(i));
                    }
                    // Each server shop is inserted when its id is absent from the snapshot and
                    // updated otherwise, stored under the current user_id with soft "1".
                    for (int i = 0; i < shops.size(); i++) {
                        boolean check = subCatAlreadyExit(shops.get(i).id);
                        if (!check) {
                            shops.get(i).soft = "1";
                            baseActivity.favListShopTable.saveNearByData(shops.get(i), baseActivity.store.getString("user_id"));
                        } else {
                            shops.get(i).soft = "1";
                            baseActivity.favListShopTable.updateNearByRow(shops.get(i), baseActivity.store.getString("user_id"));
                        }
                    }
                    setDataInAdpter();
                }
            }
        };

    }

    /**
     * This is a linear, case-insensitive id search of subcateRefresh; it returns false when the
     * list is null or has no match.
     */
    private boolean subCatAlreadyExit(String id) {
        if (subcateRefresh != null) {
            for (int i = 0; i < subcateRefresh.size(); i++) {
                if (subcateRefresh.get(i).id.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setDataInAdpter() {
        // The grid is rebuilt from the table, not from the response list, which was already saved
        // before being cleared here.
        shops.clear();
        subcateRefresh.clear();
        subcateRefresh = baseActivity.favListShopTable.getHomeCategory(baseActivity.store.getString("user_id"));
        for (int i = 0; i < subcateRefresh.size(); i++) {
            if (subcateRefresh.get(i).soft.equalsIgnoreCase("0")) {
                // Rows with soft "0" are deleted by shop id alone and are left out of the grid.
                baseActivity.favListShopTable.deletenaerbyTitle(subcateRefresh.get(i).id);
            } else {
                shops.add(subcateRefresh.get(i));
            }
        }
        FavAdapter shopsAdapter = new FavAdapter(shops, baseActivity);
        categoryRV.setAdapter(shopsAdapter);
    }
}
