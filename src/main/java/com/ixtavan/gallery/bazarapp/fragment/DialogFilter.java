/*
 * Lists filter options in a RecyclerView. On OK, it joins the ids of the checked options into
 * baseActivity.selectFilter, and then tells the owning FilterFragment to reload for the stored
 * city. The option list is shared through baseActivity.featuresDatass. On the first OK, the list
 * built here is stored there; later openings display and read that stored list, so checked states
 * carry over between openings.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.adapter.FilterApplyAdapter;
import com.ixtavan.gallery.bazarapp.data.FilterData;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DialogFilter extends DialogBaseFragment {
    private Dialog mDialog;
    private RecyclerView filterIV;
    ArrayList<FilterData> filterDatas = new ArrayList<>();
    /**
     * The fragment received in the constructor; OK calls its loadServerData.
     */
    FilterFragment filterFragment ;
    @SuppressLint("ValidFragment")
    public DialogFilter(FilterFragment filterFragment) {

        this.filterFragment = filterFragment;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This runs after onCreate, so mContext and baseActivity are already set for createDialog
        // and init.
        mDialog = Utils.createDialog(mContext, R.layout.dialog_filter_customer);
        init();
        return mDialog;
    }

    private void init() {
        TextView cancelTV = (TextView) mDialog.findViewById(R.id.cancelTV);
        TextView okTV = (TextView) mDialog.findViewById(R.id.okTv);
        filterIV = (RecyclerView) mDialog.findViewById(R.id.filterIV);

        filterIV.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        filterIV.setLayoutManager(mLayoutManager);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.selectFilter = "";

                // Picks the list the adapter was showing. The first time, that is filterDatas,
                // which is then kept in featuresDatass; after that, it is featuresDatass itself.
                if (baseActivity.featuresDatass.size() == 0)
                    baseActivity.featuresDatass = filterDatas;
                else
                    filterDatas = baseActivity.featuresDatass;

                // Checked ids are appended with a trailing comma. For example, checked 1 and 4
                // give "1,4,", trimmed below to "1,4"; with none checked, selectFilter stays "".
                for (int i = 0; i < filterDatas.size(); i++) {
                    if (filterDatas.get(i).isCheck) {
                        baseActivity.selectFilter += filterDatas.get(i).id + ",";
                    }


                }

                if (baseActivity.selectFilter.endsWith(",")) {
                    baseActivity.selectFilter = baseActivity.selectFilter.substring(0, baseActivity.selectFilter.lastIndexOf(","));
                }

                // City defaults to "1"; the fragment reloads only after selectFilter is fully
                // built.
                filterFragment.loadServerData(baseActivity.store.getString("CITY", "1"));
                mDialog.dismiss();

            }
        });
        initializeFilters();
    }

    /**
     * Ids 1, 2 and 4 are always listed. Id 3 is added last, only when a user_id is stored, so the
     * order is 1, 2, 4, 3.
     */
    private void initializeFilters() {
        filterDatas.clear();
        FilterData open_shops = new FilterData();
        open_shops.id = "1";
        open_shops.name = getString(R.string.open_shops);
        FilterData recent_shops = new FilterData();
        recent_shops.id = "2";
        recent_shops.name = getString(R.string.recent_notifications);
        FilterData ready_to_chat = new FilterData();
        ready_to_chat.id = "4";
        ready_to_chat.name = getString(R.string.ready_to_chat);
        filterDatas.add(open_shops);
        filterDatas.add(recent_shops);
        filterDatas.add(ready_to_chat);
        if (!baseActivity.store.getString("user_id").isEmpty()) {
            FilterData favourite_shops = new FilterData();
            favourite_shops.id = "3";
            favourite_shops.name = getString(R.string.favourite_shops_send_notifications_to_me);
            filterDatas.add(favourite_shops);
        }

        // Once featuresDatass holds options, the freshly built list is not displayed. Whether
        // option 3 appears therefore follows the user_id state when OK was first pressed.
        if(baseActivity.featuresDatass.size()==0)
        {
            FilterApplyAdapter filterApplyAdapter = new FilterApplyAdapter(filterDatas, baseActivity);
            filterIV.setAdapter(filterApplyAdapter);
        }
        else {
            FilterApplyAdapter filterApplyAdapter = new FilterApplyAdapter(baseActivity.featuresDatass, getContext());
            filterIV.setAdapter(filterApplyAdapter);

        }

    }

}
