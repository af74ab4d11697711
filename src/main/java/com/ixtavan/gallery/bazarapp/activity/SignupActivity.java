/*
 * Registers a new customer and then logs them in automatically. checkValidation checks the form
 * and normalises the phone number, and sendToServer registers the account. On success it chains
 * into sendToServerLogin with the same number, password and token. That call stores the new
 * session and always opens the verification screen. Back and the login link simply finish this
 * activity and return to the caller.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.RegisterData;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

public class SignupActivity extends BaseActivity {

    private Button singUpBT;
    private EditText confirmPassET, phoneNumberET, userNameET, passwordET;

    private LinearLayout loginLL;
    private ImageView backIV;
    private CheckBox termsCB;
    /**
     * Mirrors termsCB through its change listener; checkValidation reads this flag instead of the
     * checkbox.
     */
    private boolean ischeck=false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        init();
    }

    private void init() {
        singUpBT = ((Button) findViewById(R.id.singUpBT));
        confirmPassET = ((EditText) findViewById(R.id.confirmPassET));
        passwordET = ((EditText) findViewById(R.id.passwordET));
        phoneNumberET = ((EditText) findViewById(R.id.phoneNumberET));
        userNameET = ((EditText) findViewById(R.id.userNameET));
        loginLL = ((LinearLayout) findViewById(R.id.loginLL));
        backIV = ((ImageView) findViewById(R.id.backIV));
        termsCB = ((CheckBox) findViewById(R.id.termsCB));
        backIV.setOnClickListener(this);
        loginLL.setOnClickListener(this);
        singUpBT.setOnClickListener(this);
        String text = getString(R.string.by_clicking_this_box);
        // The terms text is parsed as HTML so markup in the string resource shows as formatting on
        // the checkbox.
        termsCB.setText(Html.fromHtml(text));

        termsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ischeck = true;
                } else{
                    ischeck = false;
                }
            }
        });
        String language = store.getString("language", "ku");

        // For the language codes "ku" and "ar" the back control shows a forward-pointing arrow;
        // every other language gets ic_back. The default is "ku" when none is stored.
        if (language.equalsIgnoreCase("ku")||language.equalsIgnoreCase("ar")){

            backIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_forward_black_24dp));
        }else{

            backIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                finish();
                break;
            case R.id.loginLL:
                finish();
                break;
            case R.id.singUpBT:
                checkValidation();
                break;
            default:
                break;
        }

    }



    /**
     * Only the first failing check is shown. For example, password "abc12" (5 characters) fails
     * the 6-character minimum before the confirm field is compared.
     */
    private void checkValidation() {

        String user_name = userNameET.getText().toString().trim();
        String phoneNumber = phoneNumberET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String confirmPass = confirmPassET.getText().toString().trim();

        if (user_name.isEmpty()) {

            showToast(getString(R.string.please_enter_user_name));
        } else if (phoneNumber.isEmpty()) {

            showToast(getString(R.string.please_enter_phone_number));
        } else if (password.length() < 6) {

            showToast(getString(R.string.passwrod_should_atleast_8_digit));
        } else if (password.isEmpty()) {

            showToast(getString(R.string.please_enter_password));
        } else if (confirmPass.isEmpty()) {

            showToast(getString(R.string.please_enter_confirm_password));
        } else if (!password.equals(confirmPass)) {

            showToast(getString(R.string.password_does_not_matched));
        }  else if (!ischeck) {

            showToast(getString(R.string.please_agree_ters_and_condition));
        }  else {
            // The number is sent only after the other checks pass, and in normalised form.
            // Conts.GetPhoneNumber returns "-1" to signal that it could not be normalised.
            String normalizedNumber = Conts.GetPhoneNumber(phoneNumber);
            if(normalizedNumber.equalsIgnoreCase("-1")){
                showToast(getString(R.string.invalid_phone_number));

            }else  {
                sendToServer(user_name, normalizedNumber, password,
                        store.getString("device_token"), 1);
            }

        }
    }

    private void sendToServer(String user_name, String normalizedNumber,
                              String password, String token, int deviceType) {

        new ServerRequest<RegisterData>(mContext, Conts.register(user_name,
                normalizedNumber, password, token, deviceType, store.getString("language")),
                true) {
            @Override
            public void onCompletion(Call<RegisterData> call, Response<RegisterData> response) {

                if (!response.isSuccessful() && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                }else {
                    showToast(response.raw().message());
                    // Registration success leads straight to a login with the same normalised
                    // number and password, so the user never types them twice.
                    sendToServerLogin(normalizedNumber, password, token);
                }
            }
        };

    }

    /**
     * Unlike LoginActivity.ProceedLogin, this path does not look at userType or otp_verify. It
     * always saves the user as a customer (check_user 1) and opens verification.
     */
    private void sendToServerLogin(String normalizedNumber, String password, String token) {

        new ServerRequest<UserData>(mContext, Conts.login(normalizedNumber, password,token, store.getString("language")),
                true) {
            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> response) {

                if (!response.isSuccessful() && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                }else {
                    showToast(response.raw().message());
                    store.setBoolean("is_login",true);
                    // These keys match those ProceedLogin writes, so other screens read a
                    // signed-up user the same way as a logged-in one.
                    store.saveString("user_id",response.body().data.id);
                    store.saveString("user_name",response.body().data.name);
                    store.saveString("user_image",response.body().data.image);
                    store.saveString("user_email",response.body().data.email);
                    if (response.body().data.notify_status.equalsIgnoreCase("0")) {
                        store.setBoolean("is_notification_on_user", false);
                    } else {
                        store.setBoolean("is_notification_on_user", true);
                    }
                    String enrollResult = new Gson().toJson(response.body().data);
                    store.saveString("user_result", enrollResult);
                    store.setInt("check_user",1);
                    store.setBoolean("is_notification_on_user", true);
                    // is_skip true means the next SplashActivity launch takes the initFCM branch
                    // instead of the guest branch.
                    store.setBoolean("is_skip", true);
                    gotoVerificationActivity(false);

                }
            }
        };

    }
}
