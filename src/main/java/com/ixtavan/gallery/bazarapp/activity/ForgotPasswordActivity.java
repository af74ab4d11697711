/*
 * Checks and normalises the typed phone, then posts a forgot-password request in the stored
 * language. On success it stores the returned user id and the normalised phone for the next
 * screens, and opens VerificationActivity in forgot-password mode.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.RegisterData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks for the account's phone; the server sends a code to it, and the code is checked on the
 * verification screen before a new password is set.
 */
public class ForgotPasswordActivity extends BaseActivity {

    private EditText phoneNumberET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        phoneNumberET = findViewById(R.id.phoneNumberET);
        findViewById(R.id.sendBT).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = phoneNumberET.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            showToast(getString(R.string.please_enter_phone_number));
            return;
        }
        // GetPhoneNumber gives "-1" for a number it cannot read. The normalised form, not the
        // typed text, is the one sent and stored.
        final String normalizedNumber = Conts.GetPhoneNumber(phoneNumber);
        if (normalizedNumber.equalsIgnoreCase("-1")) {
            showToast(getString(R.string.invalid_phone_number));
            return;
        }
        new ServerRequest<RegisterData>(mContext, Conts.forgotPassword(normalizedNumber, store.getString("language")), true) {
            @Override
            public void onCompletion(Call<RegisterData> call, Response<RegisterData> response) {
                // Failures other than 401 show the HTTP reason phrase. A 401 starts login in a
                // fresh task.
                if (!response.isSuccessful() && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                } else {
                    // ResetPasswordActivity sets the password of the stored user_id.
                    store.saveString("user_id", response.body().data.id);
                    // In forgot mode, VerificationActivity shows this number and checks the code
                    // against it.
                    store.saveString("verify_phone", normalizedNumber);
                    gotoVerificationActivity(true);
                }
            }
        };
    }
}
