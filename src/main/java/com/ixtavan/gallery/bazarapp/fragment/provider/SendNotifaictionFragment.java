/*
 * Sends a notification with a title and description for the stored "shopid". The button runs
 * checkValidation, which requires both trimmed fields to be non-empty before sendToserver posts
 * them with the stored language. On success it shows a toast and goes back through the host
 * MainActivity. An empty options menu is inflated for this screen.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

public class SendNotifaictionFragment extends BaseFragment {
    /**
     * decET holds the description and titleET holds the title. init wires both from the layout.
     */
    EditText decET,titleET;
    private View view;
    private Button sendNotiBT;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_provider_send_notification,container,false);
        ((MainActivity)getActivity()).setActionBarCustom(getString(R.string.send_notification),true);
        init(view);
        // Lets onCreateOptionsMenu inflate menu_empty for this screen.
        setHasOptionsMenu(true);
        return view;
    }

    private void init(View view) {
         sendNotiBT=(Button)view. findViewById(R.id.sendNotiBT);
         decET=(EditText)view. findViewById(R.id.decET);
         titleET=(EditText)view. findViewById(R.id.titleET);
        // The fragment itself listens for clicks, and its onClick reacts only to this button.
        sendNotiBT.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.sendNotiBT) {
            checkValidation();
        }
    }

    private void checkValidation() {
        String title=titleET.getText().toString().trim();
        String description=decET.getText().toString().trim();
        // The title is checked first, so only the first missing field is reported. If both are
        // empty, only the title toast appears.
        if(title.isEmpty()){
            showToast(getString(R.string.please_enter_title));
        }else if(description.isEmpty()){
            showToast(getString(R.string.please_enter_description));
        }else{
            sendToserver(title,description);
        }
    }

    private void sendToserver(String title, String description) {
        // The reply is typed as ForgotPasswordData, but only its status code is used and the body
        // is never read.
        new ServerRequest<ForgotPasswordData>(baseActivity, Conts.sendNoti(title,description,baseActivity.store.getString("language"),baseActivity.store.getString("shopid")),true) {

            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> resp) {
                // A failing status shows the HTTP reason phrase and 401 goes to customer login. Only
                // a success counts as sent.
                if (resp.code() != 401 && !resp.isSuccessful()) {

                    showToast(resp.raw().message());

                } else if (resp.code() == 401) {
                    baseActivity.gotoCustomerLogin();

                }else {
                    showToast(getString(R.string.notification_send));
                    ((MainActivity)getActivity()).onBackPressed();
                }
                    }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

        }

        return super.onOptionsItemSelected(item);
    }

}
