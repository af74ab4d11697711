/*
 * Shows a list of notifications fetched from the server for one id. The id and the public flag are
 * read back from the arguments in onCreate, so they survive recreation, while shop_id lives only
 * in a field set by the full constructor. onCreateView sets the toolbar title, pushes the shop
 * screen once if shop_id is set, clears the is_noti_login flag, and then init prepares the
 * RecyclerView and starts the request in setData, whose callback installs a new adapter.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.NotificationAdapter;
import com.ixtavan.gallery.bazarapp.data.NotificationData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the notifications for the id passed in, and first opens that shop's details on top when a
 * shop_id is given. The arguments come through the constructor, which also keeps id and the public
 * flag in a Bundle so that the system can rebuild the fragment through the empty constructor; the
 * lint check for the other constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class NotificationFragment extends BaseFragment
{
    private View view;
    private RecyclerView notificationRV;
    /**
     * Replaced by the response's list on success, not appended to.
     */
    ArrayList<NotificationData.Data> data = new ArrayList<>();
    String type = "5,6";
    /**
     * shop_id is not stored in the arguments, so a fragment rebuilt by the system through the
     * empty constructor starts with it null.
     */
    String shop_id, id;

    boolean  _IsPublicNotification;

    public NotificationFragment() {
    }

    public NotificationFragment(String shop_id, String id,  boolean IsPublicNotification) {

        this.shop_id = shop_id;
        this.id = id;

        _IsPublicNotification = IsPublicNotification;
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putBoolean("public", IsPublicNotification);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; the empty constructor sets none, so a fragment created with
        // it and no setArguments call fails on this line.
        id = getArguments().getString("id");
        _IsPublicNotification = getArguments().getBoolean("public");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        // check_user 1 means the host is CustomerMainActivity, otherwise MainActivity; the cast
        // throws if the host is the other type.
        if (baseActivity.store.getInt("check_user")==1)
        {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.notifications),true);
        }
        else
        {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.notifications),true);
        }

        // Nulling shop_id after the transaction means the shop screen is pushed only once, not
        // again when Back returns here and the view is rebuilt.
        if (shop_id != null)
        {
            Fragment mViewFrag = new CustomerItemDetailsFragment();

            Bundle bundle1 = new Bundle();
            bundle1.putString("id", shop_id);
            bundle1.putString("title","");

            mViewFrag.setArguments(bundle1);
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mViewFrag).addToBackStack(null).commitAllowingStateLoss();
            shop_id = null;
        }
        // Clears the stored is_noti_login flag every time this view is built.
        baseActivity.store.setBoolean("is_noti_login",false);
        init(view);
        return view;
    }

    private void init(View view)
    {
        notificationRV = (RecyclerView) view.findViewById(R.id.itemRV);
        // A fixed size lets RecyclerView skip measuring itself again when items change, since its
        // size does not depend on the content.
        notificationRV.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        notificationRV.setLayoutManager(llm);

        setData();
    }

    private void setData()
    {
        data.clear();

        String userId = "";
        // Public notifications are requested with an empty user id; private ones send the stored
        // user_id, which defaults to "".
        if(!_IsPublicNotification)
        {
            userId = baseActivity.store.getString("user_id", "");
        }

        // The stored notification_type and language go with id to Conts.getNotificationData to
        // build the request.
        new ServerRequest<NotificationData>(baseActivity, Conts.getNotificationData(id, baseActivity.store.getString("notification_type"), baseActivity.store.getString("language"), userId), true)
        {
            @Override
            public void onCompletion(Call<NotificationData> call, Response<NotificationData> response)
            {
                // Any error but 401 shows a "no data" toast and 401 sends the user to the customer
                // login. On 200 the body's data list replaces the list and goes to a new adapter.
                if (response.code() != 200 && response.code() != 401)
                {
                    showToast(getString(R.string.no_data_found));
                }
                else if(response.code() == 401)
                {
                    baseActivity.gotoCustomerLogin();
                }
                else
                {
                    // The old list is dropped, and a fresh adapter is set on each successful load.
                    data = response.body().data;

                    NotificationAdapter adapter = new NotificationAdapter(data,baseActivity);
                    notificationRV.setAdapter(adapter);
                }
            }
        };

    }

}
