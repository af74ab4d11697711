/*
 * Collects the old, new and confirmed password, checks them locally, and sends a change request
 * built by Conts.changePass with the stored user_id and language. The done button is the only
 * click handled. On a 200 reply the three inputs are cleared and the fragment is popped off the
 * back stack.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.RegisterData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordFragment extends BaseFragment {

    private View view;
    private Button doneBT;
    private EditText oldPassET, newPassET, confirmPassET;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        confirmPassET = (EditText) view.findViewById(R.id.confirmPassET);
        newPassET = (EditText) view.findViewById(R.id.newPassET);
        oldPassET = (EditText) view.findViewById(R.id.oldPassET);
        doneBT = (Button) view.findViewById(R.id.doneBT);
        // The fragment itself is the click listener, so taps arrive in onClick below.
        doneBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneBT:
                checkValidation();
                break;

        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast appears.
     * Input is trimmed first, so a field holding only spaces counts as empty. The old password is
     * only checked for being present. The new and confirm values must match exactly, case
     * included.
     */
    private void checkValidation() {
        String oldPssStr = oldPassET.getText().toString().trim();
        String newPssStr = newPassET.getText().toString().trim();
        String confirmPassStr = confirmPassET.getText().toString().trim();
        if (oldPssStr.isEmpty()) {
            showToast(getString(R.string.please_enter_old_pass));
        } else if (newPssStr.isEmpty()) {
            showToast(getString(R.string.please_enter_new_pass));
        } else if (confirmPassStr.isEmpty()) {
            showToast(getString(R.string.please_enter_confirm_password));
        } else if (!newPssStr.equals(confirmPassStr)) {
            showToast(getString(R.string.password_does_not_matched));
        } else {
            // The check argument is fixed at 1 on this screen and the stored language is passed
            // with the request.
            sendToserver(oldPssStr, newPssStr, 1, baseActivity.store.getString("language"));
        }
    }

    private void sendToserver(String oldPass, String newPass, int check, String lang) {
        new ServerRequest<RegisterData>(mContext, Conts.changePass(oldPass, newPass, check, lang,
                baseActivity.store.getString("user_id")), true) {

            @Override
            public void onCompletion(Call<RegisterData> call, Response<RegisterData> response) {
                // A failing status shows the HTTP status message and a 401 sends the user to the
                // customer login. A 200 takes the success path: the fields are cleared and the
                // fragment is popped.
                if (response.code() != 200 && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    // On success the toast shows the HTTP reason phrase from the raw response
                    // rather than a string resource.
                    showToast(response.raw().message());
                    newPassET.setText("");
                    oldPassET.setText("");
                    confirmPassET.setText("");
                    // Popping the back stack returns to whatever screen opened this one.
                    baseActivity.getSupportFragmentManager().popBackStack();
                }
            }
        };
    }
}
