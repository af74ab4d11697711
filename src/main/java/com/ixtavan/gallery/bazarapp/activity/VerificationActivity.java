/*
 * Shows the phone to confirm, sends the typed code with it in the stored language, and the resend
 * link asks for a new code for the same phone. The EXTRA_FORGOT extra sets the mode once in
 * onCreate, and the mode decides where the phone is read from and which screen a right code opens.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.RegisterData;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Checks the code sent by SMS to a phone. After sign-up or login the phone is the signed-in
 * user's and a right code opens the customer home; on the forgot-password path it is the phone
 * ForgotPasswordActivity stored, and a right code opens ResetPasswordActivity.
 */
public class VerificationActivity extends BaseActivity {

    /**
     * Package-private key that BaseActivity.gotoVerificationActivity also uses. When the extra is
     * absent it reads as false, the signed-in mode.
     */
    static final String EXTRA_FORGOT = "forgot_password";
    private boolean forgotPassword;
    private String phone;
    private EditText codeET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        forgotPassword = getIntent().getBooleanExtra(EXTRA_FORGOT, false);
        // In signed-in mode the phone comes from the JSON in user_result, so that key must hold a
        // UserData.Data before this screen opens.
        phone = forgotPassword ? store.getString("verify_phone")
                : new Gson().fromJson(store.getString("user_result"), UserData.Data.class).phone;
        ((TextView) findViewById(R.id.phoneTV)).setText(phone);
        codeET = findViewById(R.id.codeET);
        findViewById(R.id.verifyBT).setOnClickListener(this);
        findViewById(R.id.resendTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyBT:
                String code = codeET.getText().toString().trim();
                if (code.isEmpty())
                    showToast(getString(R.string.verification_enter_code));
                else
                    verify(code);
                break;
            case R.id.resendTV:
                resend();
                break;
        }
    }

    private void verify(String code) {
        // Failures other than 401 show the reason phrase, and a 401 starts login in a fresh task.
        new ServerRequest<UserData>(mContext, Conts.verifyCode(phone, code, store.getString("language")), true) {
            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> response) {
                if (!response.isSuccessful() && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                } else if (forgotPassword) {
                    startActivity(new Intent(VerificationActivity.this, ResetPasswordActivity.class));
                    // finish removes this screen, so back from the reset screen does not return to
                    // code entry.
                    finish();
                } else {
                    // The verified user's data replaces user_result as JSON before the customer
                    // home opens.
                    store.saveString("user_result", new Gson().toJson(response.body().data));
                    gotoCustomerMainActivity();
                }
            }
        };
    }

    private void resend() {
        new ServerRequest<RegisterData>(mContext, Conts.sendCode(phone, store.getString("language")), true) {
            @Override
            public void onCompletion(Call<RegisterData> call, Response<RegisterData> response) {
                // Any failure, including 401, only shows the reason phrase.
                if (!response.isSuccessful())
                    showToast(response.raw().message());
                else
                    showToast(getString(R.string.verification_code_sent));
            }
        };
    }
}
