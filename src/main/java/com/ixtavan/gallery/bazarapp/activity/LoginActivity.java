/*
 * Lets a user sign in with a phone number and password, sign in through Facebook, or carry on as a
 * guest. The two sign-in paths run on separate asynchronous chains. The phone path goes from
 * checkValidation to TryLoginWithPhoneNumber. The Facebook path goes from the LoginButton callback
 * to a Graph "me" request and then to loginWithFacebook. Both chains end in ProceedLogin, which
 * writes the returned user into store and opens the next screen by user type. The Facebook
 * callback fires only because onActivityResult forwards results to callbackManager, which
 * facebookLogin creates.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    /**
     * Stays null until facebookLogin runs from init; onActivityResult checks it for that reason.
     */
    private CallbackManager callbackManager;
    private EditText phoneNumberET, passwordET;
    private CheckBox rememberCB;
    private LoginButton fbLoginBT;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before init() wires the LoginButton, so the button is configured
        // against a ready SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so Facebook app events see each foreground and
        // background switch.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    private void init() {
        // The activity itself is the click listener for these four views, and onClick dispatches
        // them by view id.
        findViewById(R.id.loginBT).setOnClickListener(this);
        findViewById(R.id.skipTV).setOnClickListener(this);
        findViewById(R.id.forgotpasswordTV).setOnClickListener(this);
        findViewById(R.id.signUpLL).setOnClickListener(this);
        phoneNumberET = ((EditText) findViewById(R.id.phoneNumberET));
        passwordET = ((EditText) findViewById(R.id.passwordET));
        rememberCB = ((CheckBox) findViewById(R.id.rememberCB));
        // is_remember is set only after a successful phone login with the box checked, so this
        // refills the fields from that earlier login.
        if (store.getBoolean("is_remember")) {
            rememberCB.setChecked(true);
            phoneNumberET.setText(store.getString("phoneNumber"));
            passwordET.setText(store.getString("password"));
        }
        fbLoginBT = ((LoginButton) findViewById(R.id.facebookBT));

        facebookLogin();
    }


    private void facebookLogin() {
        // Asking for "email" lets the later Graph request return the email that loginWithFacebook
        // sends to the server.
        fbLoginBT.setReadPermissions(Arrays.asList(
                "public_profile", "email"));
        callbackManager= CallbackManager.Factory.create();
        fbLoginBT.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // A successful Facebook login does not reach the app server directly; it
                        // first fetches the profile asynchronously, and onCompleted forwards it.
                        GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                log( "FB LoginActivity" + response.toString());
                                // If building the URL fails this stays null, and "" + profile_pic
                                // below then passes the four-letter string "null" as the picture.
                                URL profile_pic = null;
                                try {
                                    // optString returns "" for a missing key, so a missing id
                                    // gives a URL with an empty path segment instead of an
                                    // exception.
                                    profile_pic = new URL("https://graph.facebook.com/" + object.optString("id") + "/picture?width=200&height=150");
                                    log("pro>> " + profile_pic);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                loginWithFacebook(object.optString("id"),
                                        object.optString("name"), object.optString("email"), "" +profile_pic);
                            }
                        });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        graphRequest.setParameters(parameters);
                        graphRequest.executeAsync();
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onError(FacebookException error) {
                        showToast(error.getMessage());
                    }
                }
        );

    }


    private void loginWithFacebook(String id, String name, String emailid, final String profilePic) {

        // Ends the Facebook SDK session at once; the server login that follows depends only on the
        // values passed in.
        LoginManager.getInstance().logOut();
        // Device type 1 is the same constant the phone login passes.
        new ServerRequest<UserData>(mContext, Conts.facebookLogin(profilePic,id,name,
                emailid,
                store.getString("device_token"), 1,
                store.getString("language")),
                true) {
            @Override
            public void onCompletion(retrofit2.Call<UserData> call, Response<UserData> response) {

                // A 401 is routed to gotoCustomerLogin. Any other failure shows the HTTP status
                // message, and only a success reaches ProceedLogin.
                if (!response.isSuccessful() && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                }
                else {
                    // Must be set before ProceedLogin, which reads is_facebook to skip the OTP
                    // check for Facebook users.
                    store.setBoolean("is_facebook",true);
                    ProceedLogin(response.body().data);
                }
            }
        };

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(callbackManager!=null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.skipTV:
                // Skipping clears the stored user_id and the three login-redirect flags, then
                // marks the user as logged out before choosing where to go.
                store.saveString("user_id",null);
                skipAndBackGuest();
                store.setBoolean("is_login",false);
                // The first skip shows a confirmation dialog. Once the user answers Yes,
                // is_skip_first is true and later skips go straight to the customer screen.
                if (!store.getBoolean("is_skip_first")) {
                    showSkipDialog();
                }
                else {
                    gotoCustomerMainActivity();
                }
                break;
            case R.id.loginBT:
                checkValidation();
                break;
            case R.id.signUpLL:
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                break;

            case R.id.forgotpasswordTV:
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;

            default:
                break;
        }

    }

    private void showSkipDialog() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){
                    // Answering Yes records a guest customer (check_user 1) and sets is_skip_first
                    // so the dialog is not shown again.
                    case DialogInterface.BUTTON_POSITIVE:
                        store.setBoolean("is_rating_login", false);
                        store.setInt("check_user",1);
                        store.setBoolean("is_login",false);
                        store.setBoolean("is_skip",false);
                       store.setBoolean("is_skip_first",true);
                        gotoCustomerMainActivity();
                        break;

                    // No only dismisses the dialog. The user stays here with user_id and is_login
                    // already cleared, and the dialog returns on the next skip.
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.never_show_this_screen_again).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }


    /**
     * Checks run in order and only the first failure is reported. For example, phone "98765" (5
     * characters) stops at the 10-character rule before the password is looked at.
     */
    private void checkValidation() {

        String phoneNumber = phoneNumberET.getText().toString().trim();
        String  password = passwordET.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            showToast(getString(R.string.please_enter_phone_number));
        } else if (phoneNumber.length() < 10) {
            showToast(getString(R.string.phone_10_minimum_characters));
        } else if (password.isEmpty()) {
            showToast(getString(R.string.please_enter_password));
        } else if (password.length() < 4) {
            showToast(getString(R.string.pass_4_minimum_characters));
        }  else {
            // "" and "ku" are passed as defaults for a missing device token and language.
            TryLoginWithPhoneNumber(phoneNumber, password,store.getString("device_token",""),1,store.getString("language","ku"));
        }
    }

    private void TryLoginWithPhoneNumber(final String phoneNumber, final String pass, String deviceToken, int device_type, String language) {
        new ServerRequest<UserData>(mContext, Conts.login(phoneNumber, pass,deviceToken,language),
                true) {

            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> response) {
                // 404 means wrong credentials here and is tested before isSuccessful, so it gets
                // its own message instead of the raw HTTP text.
                if (response.code() == 404) {
                    try {
                        showToast(getString(R.string.incorrect_phone_or_pass));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    gotoCustomerLogin();
                } else if (!response.isSuccessful()) {
                    showToast(response.raw().message());
                }
                else {
                    // Marks this as a phone login so ProceedLogin applies the OTP verification
                    // check.
                    store.setBoolean("is_facebook", false);
                    if (rememberCB.isChecked()) {
                        store.setBoolean("is_remember", true);
                        store.saveString("phoneNumber", phoneNumber);
                        // Remember me keeps the phone only; the password is never stored.
                        store.saveString("password", "");
                    } else {
                        // Unchecking the box clears any phone number remembered by an earlier
                        // login.
                        store.setBoolean("is_remember", false);
                        store.saveString("phoneNumber", "");
                        store.saveString("password", "");
                    }

                    ProceedLogin(response.body().data);
                }


            }
        };
    }

    /**
     * Saves the user's id, name, image, email and full JSON (user_result) into store, then opens a
     * screen. With userType "1" the user is a customer (check_user 1). A phone login with
     * otp_verify "0" goes to verification, and any other customer goes to the customer main
     * screen. Any other userType is a provider (check_user 2).
     */
    private void ProceedLogin(UserData.Data response) {

        String objectString = new Gson().toJson(response);
        store.setBoolean("is_login", true);
        store.saveString("user_id",response.id);
        store.saveString("user_name",response.name);
        store.saveString("user_image",response.image);
        store.saveString("user_email",response.email);
        store.setBoolean("is_skip",true);
        store.saveString("user_result", objectString);

        // Only the exact value "0", ignoring case, turns notifications off; any other value turns
        // them on.
        if (response.notify_status.equalsIgnoreCase("0")) {
            store.setBoolean("is_notification_on_user", false);
        } else {
            store.setBoolean("is_notification_on_user", true);
        }
        if (response.userType.equals("1")) {
            store.setInt("check_user", 1);
            if (!store.getBoolean("is_facebook",false)) {
                if (response.otp_verify.equalsIgnoreCase("0")) {

                    gotoVerificationActivity(false);
                } else {

                    gotoCustomerMainActivity();
                }
            } else {

                gotoCustomerMainActivity();
            }
        } else {
            store.setInt("check_user", 2);
            store.setBoolean("is_rating_login", false);
            gotoProviderMainActivity();
        }
    }

    /**
     * Back never returns to an earlier screen; it drops the login-redirect flags and opens the
     * customer main screen as a guest.
     */
    public void onBackPressed() {

        skipAndBackGuest();
        gotoCustomerMainActivity();
    }

    public void skipAndBackGuest(){

        // These three flags are cleared on both skip and back, so no pending login redirect
        // remains.
        store.setBoolean("is_chat_login", false);
        store.setBoolean("is_noti_login", false);
        store.setBoolean("is_profile_login", false);
    }




}
