/*
 * Builds the settings screen. The stored login state decides which rows appear. The stored
 * language, city and notification flag are copied into the controls before their change listeners
 * are attached. A language change needs a Yes in a dialog. It is then applied on the device alone
 * when there is no user id, or saved to the server first and applied only after a 200. A city
 * choice is stored on the device at once and sent to the server when a user id exists. The
 * notification toggle is sent to the server, and the rows open other fragments in the same
 * container.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

public  class SettingFragment extends BaseFragment {

    /**
     * Static and public, set just before opening AboutPrivacyFragment: 1 from the about row, 0
     * from the privacy row.
     */
    public static int ContentType;
    private RelativeLayout notiRL,blockListRL,loginLL,aboutUsRL,privacyRL;
    private RadioGroup languageRG,currentCityRG;
    private RadioButton englishRB,arabicRB,kurdishRB,suliRB,erblRB;
    private View blockVW,notiVW;
    private ImageView blockIV,contactIV,loginIV,aboutUSIV,privacyIV;
    private View view;
    ToggleButton notiFyTB;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Unlike the search screen, the view is inflated fresh on every call, so init runs again
        // and rereads the stored settings.
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        if(baseActivity.store.getInt("check_user")==1)
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.settings),true);
        else
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.settings),true);
        // Keeps this fragment instance across configuration changes. The view is still rebuilt
        // through onCreateView each time.
        setRetainInstance(true);
        init(view);
        return view;
    }

    private void init(View v) {


        notiFyTB=v.findViewById(R.id.notiFyTB);
        notiRL=v.findViewById(R.id.notiRL);
        aboutUsRL=v.findViewById(R.id.aboutUsRL);
        privacyRL=v.findViewById(R.id.privacyRL);
        blockListRL = v.findViewById(R.id.blockListRL);
        loginLL=v.findViewById(R.id.loginLL);
        englishRB = v.findViewById(R.id.englishRB);
        arabicRB=v.findViewById(R.id.arabicRB);
        kurdishRB=v.findViewById(R.id.kurdishRB);
        languageRG = v.findViewById(R.id.languageRG);
        suliRB=v.findViewById(R.id.suliRB);
        erblRB=v.findViewById(R.id.erblRB);
        currentCityRG = v.findViewById(R.id.citiesRG);
        aboutUSIV=v.findViewById(R.id.aboutUSIV);
        privacyIV=v.findViewById(R.id.privacyIV);
        loginIV=v.findViewById(R.id.loginIV);
        blockIV=v.findViewById(R.id.blockIV);
        blockVW=v.findViewById(R.id.blockVW);
        // A logged-in user sees the block list and notification rows. A visitor sees the login row
        // instead.
        if(baseActivity.store.getBoolean("is_login"))
        {
            blockListRL.setVisibility(View.VISIBLE);
            blockVW.setVisibility(View.VISIBLE);
            notiRL.setVisibility(View.VISIBLE);
            loginLL.setVisibility(View.GONE);

        }
        else // visitor
        {
            blockListRL.setVisibility(View.GONE);
            notiRL.setVisibility(View.GONE);
            blockVW.setVisibility(View.VISIBLE);
            loginLL.setVisibility(View.VISIBLE);

        }
        // These three rows and the login row go to this fragment's onClick, which switches on the
        // view id.
        blockListRL.setOnClickListener(this);
        aboutUsRL.setOnClickListener(this);
        privacyRL.setOnClickListener(this);


        loginLL.setOnClickListener(this);
        notiFyTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a visitor the click only flips the button and sends nothing. The toggle's
                // row is hidden for visitors anyway.
                if(baseActivity.store.getBoolean("is_login"))
                {
                    // A ToggleButton changes state before its click listener runs, so isChecked
                    // already holds the new choice.
                    if(notiFyTB.isChecked())
                        sendToServerForNotification(1);
                    else
                        sendToServerForNotification(0);
                }

            }
        });
        // The stored language is checked before the language listener is attached, so it does not
        // open the change dialog.
        String language = baseActivity.store.getString("language", "ku");
        // Any language other than "en" or "ar", including the "ku" default, checks Kurdish.
        if (language.equals("en"))
            englishRB.setChecked(true);
        else if (language.equals("ar"))
            arabicRB.setChecked(true);
        else
            kurdishRB.setChecked(true);
        blockIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigate_before_black_24dp));
        loginIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigate_before_black_24dp));
        aboutUSIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigate_before_black_24dp));
        privacyIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigate_before_black_24dp));
        // setChecked does not fire the toggle's click listener, so restoring the flag sends no
        // request.
        if(baseActivity.store.getBoolean("is_notification_on_user"))
            notiFyTB.setChecked(true);
        else
            notiFyTB.setChecked(false);
        String city = baseActivity.store.getString("CITY","1");
        // Only "1" and "2" map to a radio button. Any other stored city leaves both unchecked. The
        // city listener is attached later, so this restore saves nothing.
        if(city.equalsIgnoreCase("1"))
            suliRB.setChecked(true);
        else if(city.equalsIgnoreCase("2"))
            erblRB.setChecked(true);
        // Attached after the stored language is restored, so only a user's choice opens the
        // confirmation dialog.
        languageRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.englishRB)
                    ShowLanguageChangesDialog("en");

                else if(checkedId == R.id.arabicRB)
                    ShowLanguageChangesDialog("ar");

                else if(checkedId == R.id.kurdishRB)
                    ShowLanguageChangesDialog("ku");



            }
        });
        currentCityRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The city is saved on the device before any server call. The server is told only
                // when a user id is stored, together with the current language.
                if (checkedId == R.id.suliRB)
                {
                    baseActivity.store.saveString("CITY","1");
                if(!baseActivity.store.getString("user_id").isEmpty())
                    sendToServer("1",baseActivity.store.getString("language","ku"));

                }

                else if(checkedId == R.id.erblRB)
                {
                    baseActivity.store.saveString("CITY","2");
                    if(!baseActivity.store.getString("user_id").isEmpty())
                        sendToServer("2",baseActivity.store.getString("language","ku"));

                }



            }
        });
        // Set true whenever settings are shown. Each navigation in onClick sets it back to false.
        baseActivity.store.setBoolean("show_drawer",true);
    }

    private void sendToServerForNotification(final int onOFF)
    {
        // Only the notification slot, user id, language and device token are filled in. The other
        // profile fields go as empty strings.
        ServerRequest<UserData> serverRequest = new ServerRequest<UserData>(baseActivity, Conts.saveProfile("","" + onOFF, "", "", "",baseActivity.store.getString("user_id"),baseActivity.store.getString("language"),"",baseActivity.store.getString("device_token"),"android"), true) {

        @Override
        public void onCompletion(Call<UserData> call, Response<UserData> response) {
            // Any code other than 200 or 401 shows the raw HTTP message and leaves the stored flag
            // as it was.
            if (response.code() != 200 && response.code() != 401) {
                showToast(response.raw().message());
            } else if(response.code()==401)
                baseActivity.gotoCustomerLogin();
            else {
                // The stored flag changes only after a 200.
                if(onOFF==0)
                    baseActivity.store.setBoolean("is_notification_on_user",false);
                else
                    baseActivity.store.setBoolean("is_notification_on_user",true);

            }
        }
    };

    }

    /**
     * Used both for a city change (with the current language) and for a language change (with an
     * empty city).
     */
    private void sendToServer(final String city, final String lang)
    {
        ServerRequest<UserData> serverRequest = new ServerRequest<UserData>(baseActivity, Conts.saveProfile(city, "", "", "", "",baseActivity.store.getString("user_id"),lang,"",baseActivity.store.getString("device_token"),"android"), true) {

            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> response) {
                if (response.code() != 200 && response.code() != 401) {
                    showToast(response.raw().message());
                } else if(response.code()==401)
                    baseActivity.gotoCustomerLogin();
                else {
                    // After a 200 the language is applied and the main screen for the user type is
                    // reopened. For example, sendToServer("", "ar") for a customer calls
                    // ChangeLanguage("ar") and then gotoCustomerMainActivity.
                    baseActivity.ChangeLanguage(lang);
                    if(baseActivity.store.getInt("check_user")==1)//Customer
                        baseActivity.gotoCustomerMainActivity();
                    else
                        baseActivity.gotoProviderMainActivity();


                }
            }
        };

    }

    private void ShowLanguageChangesDialog(final String lang) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // An empty stored user id means no server account, so the language is
                        // applied on the device alone. Otherwise it waits for the server's 200 in
                        // sendToServer.
                        if(baseActivity.store.getString("user_id").isEmpty())
                            baseActivity.ChangeLanguage(lang);
                        else
                            sendToServer("",lang);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.are_you_sure_change_language).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }

    @Override
    public void onClick(View v) {
        // Each navigation sets show_drawer to false. The login row also clears the is_noti_login
        // and is_chat_login flags before opening the login screen.
        switch (v.getId()) {
            case R.id.blockListRL:
                Utils.goToFragment(mContext, new BlockListFragment(), R.id.fragment_container);
                baseActivity.store.setBoolean("show_drawer",false);
                break;
            case R.id.aboutUsRL:
                ContentType=1;

                Utils.goToFragment(mContext, new AboutPrivacyFragment(), R.id.fragment_container);
                baseActivity.store.setBoolean("show_drawer",false);
                break;
            case R.id.privacyRL:
                ContentType=0;

                Utils.goToFragment(mContext, new AboutPrivacyFragment(), R.id.fragment_container);
                baseActivity.store.setBoolean("show_drawer",false);
                break;
            case R.id.loginLL:
                baseActivity.store.setBoolean("show_drawer",false);
                baseActivity.store.setBoolean("is_noti_login",false);
                baseActivity.store.setBoolean("is_chat_login",false);
                baseActivity.gotoCustomerLogin();
                break;

        }


    }
}
