/*
 * Shows the signed-in customer's requests as a vertical list. onCreateView inflates the layout,
 * sets the host activity's toolbar title, prepares the RecyclerView and then asks the server for
 * the requests of the user_id and language kept in baseActivity.store. The reply is handled in
 * onCompletion, which fills the list, sends the user to the customer login, or shows a toast,
 * depending on the HTTP status.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.adapter.RequestAdapter;
import com.ixtavan.gallery.bazarapp.data.RequestOwnerData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The signed-in customer's requests (opened from the toolbar's request counter).
 */
public class RequestFragment extends BaseFragment {

    /**
     * Assigned in onCreateView before getRequests runs, because the reply callback sets its
     * adapter.
     */
    private RecyclerView itemRV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request, container, false);
        ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.la_requests), true);
        itemRV = view.findViewById(R.id.itemRV);
        // The layout manager is set here so the list can lay out as soon as the reply brings an
        // adapter.
        itemRV.setLayoutManager(new LinearLayoutManager(getContext()));
        getRequests();
        return view;
    }

    private void getRequests() {
        // The user id and language come from the activity's store at the moment of the call; the
        // server's answer arrives in onCompletion.
        new ServerRequest<RequestOwnerData>(baseActivity, Conts.getRequests(baseActivity.store.getString("user_id"), baseActivity.store.getString("language")), true) {
            @Override
            public void onCompletion(Call<RequestOwnerData> call, Response<RequestOwnerData> response) {
                // Only 200 fills the list and only 401 leads to the login screen; any other
                // status, for example 500, just shows the no-data toast.
                if (response.code() != 200 && response.code() != 401) {
                    showToast(getString(R.string.no_data_found));
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    itemRV.setAdapter(new RequestAdapter(response.body().data, baseActivity));
                }
            }
        };
    }
}
