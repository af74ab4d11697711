/*
 * Takes a new password twice and, if both match, sends a reset for the user_id held in store. A
 * 401 or a successful reply leads to the login screen. Any other failure shows the HTTP message
 * and leaves the user on this screen to try again.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.RegisterData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

public class ResetPasswordActivity extends BaseActivity {

    EditText confirmPassET, newPassET;
    Button doneBT;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
    }

    private void init() {

        confirmPassET = ((EditText) findViewById(R.id.confirmPassET));
        newPassET = ((EditText) findViewById(R.id.newPassET));
        doneBT = ((Button) findViewById(R.id.doneBT));
        doneBT.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneBT:
                checkValidation();
                break;
            default:
                break;

        }
    }


    /**
     * Checks run in order and only the first failure is shown. No minimum length is enforced here,
     * so "ab" typed twice is accepted.
     */
    private void checkValidation() {

        String newPass = newPassET.getText().toString().trim();
        String confirmPass = confirmPassET.getText().toString().trim();
        if (newPass.isEmpty()) {

            showToast(getString(R.string.please_enter_new_pass));
        } else if (confirmPass.isEmpty()) {

            showToast(getString(R.string.please_enter_confirm_password));
        } else if (!newPass.equals(confirmPass)) {

            showToast(getString(R.string.password_does_not_matched));
        } else {

            sendToserver(newPass, 1, store.getString("language"));
        }
    }

    private void sendToserver(String newPass, int deviceType,
                              String selectedLanguage) {

        new ServerRequest<RegisterData>(mContext, Conts.resetPass(newPass,selectedLanguage,
                store.getString("user_id")),
                true) {
            @Override
            public void onCompletion(Call<RegisterData> call, Response<RegisterData> response) {

                // On success the server's status message is shown and then the user is sent to log
                // in with the new password.
                if (!response.isSuccessful() && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                }else {
                    showToast(response.raw().message());
                    gotoCustomerLogin();
                }
            }
        };

    }
}
