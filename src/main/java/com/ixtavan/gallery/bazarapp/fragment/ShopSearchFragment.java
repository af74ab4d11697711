/*
 * Runs a shop search scoped to one sub-category whose id is given when the fragment is built. When
 * the keyboard's done, go or search action fires with non-blank text, OnlineSearch sends the text,
 * the stored language and the stored city to the search endpoint. The callback keeps only shops
 * whose comma-separated sub_cat list holds that id. It then binds them to a three-column grid, or
 * toasts that nothing was found. The action bar title is set through whichever main activity the
 * stored check_user flag selects.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.SearchShopsAdapter;
import com.ixtavan.gallery.bazarapp.data.AllCategorySerachData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The lint check is suppressed because the only constructor takes an argument; the sub-category id
 * reaches the fragment only through it, not through a Bundle.
 */
@SuppressLint("ValidFragment")
public class ShopSearchFragment extends BaseFragment {
    private RecyclerView shopsRV;
    /**
     * Sub-category id compared against each returned shop's sub_cat entries in the search
     * callback.
     */
    String id;

    public ShopSearchFragment(String id) {
        this.id = id;
    }

    SearchShopsAdapter shopsAdapter;
    private EditText searchET;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cutomer, container, false);
        // A check_user value of 1 means the host is cast to CustomerMainActivity, and any other
        // value means it is cast to MainActivity, so the stored flag must match the activity
        // actually hosting this fragment.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.search), true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.search), true);
        }
        init(view);
        return view;
    }

    private void init(View view) {
        shopsRV = (RecyclerView) view.findViewById(R.id.categoryRV);
        searchET = (EditText) view.findViewById(R.id.searchET);
        shopsRV.setLayoutManager(new GridLayoutManager(baseActivity, 3));
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only these three IME actions trigger a search and return true to consume the
                // event; any other action returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String filter = searchET.getText().toString().trim();
                    // Blank or whitespace-only input sends no request, but focus is still cleared
                    // and the keyboard hidden below.
                    if (!filter.isEmpty()) {
                        OnlineSearch(filter);
                    }
                    searchET.clearFocus();
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchET.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the search only when baseActivity reports a connection; the result replaces the grid
     * contents only on a non-401, non-404 response with a data block.
     */
    private void OnlineSearch(String filter) {
        if (baseActivity.isOnline()) {
            // City falls back to "1" when no CITY value is stored.
            Call<AllCategorySerachData> call = Conts.searchsllcategory(filter, baseActivity.store.getString("language"), baseActivity.store.getString("CITY", "1"));
            new ServerRequest<AllCategorySerachData>(mContext, call, true) {
                @Override
                public void onCompletion(Call<AllCategorySerachData> call, Response<AllCategorySerachData> response) {
                    // 401 goes to login; a 404, a null body or a null data block leaves the current
                    // list as it is.
                    if (response.code() == 401) {
                        baseActivity.gotoCustomerLogin();
                    } else {
                        if(response.code() != 404) {
                            if (response.body() != null && response.body().data != null) {
                                ArrayList<AllCategorySerachData.DataShop> allShops = response.body().data.dataShop;
                                ArrayList<AllCategorySerachData.DataShop> allshopsFilter = new ArrayList<>();

                                // keep only the shops listed under this sub-category
                                for (int i = 0; i < allShops.size(); i++) {
                                    AllCategorySerachData.DataShop model = allShops.get(i);
                                    // Whole-entry test: id "5" keeps a shop whose sub_cat is
                                    // "2,5,7" or "2,5,", but not one whose sub_cat is "15,".
                                    if (("," + model.sub_cat + ",").contains("," + id + ",")) {
                                        allshopsFilter.add(model);
                                    }

                                }

                                // With no matching shop the grid is hidden and the previous
                                // adapter, if any, stays attached but unseen.
                                if (allshopsFilter.size() == 0) {
                                    shopsRV.setVisibility(View.GONE);
                                    shopsRV.setVisibility(View.GONE);
                                    showToast(getString(R.string.no_data_found));
                                } else {
                                    // A fresh adapter is built for every non-empty result, so each
                                    // search fully replaces the earlier list.
                                    shopsAdapter = new SearchShopsAdapter(allshopsFilter, baseActivity);
                                    shopsRV.setAdapter(shopsAdapter);
                                    shopsRV.setVisibility(View.VISIBLE);
                                    shopsRV.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }
                }
            };
        } else {
            // Offline, no request is made and the grid keeps its current state.
            showToast(getString(R.string.no_internet_message));
        }
    }
}
