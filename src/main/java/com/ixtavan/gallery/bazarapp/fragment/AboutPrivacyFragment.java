/*
 * Shows the privacy policy or the about-us text as HTML, choosing by SettingFragment.ContentType.
 * Loaded text is kept in static strings, so reopening the screen in the same process shows it
 * without a request. Otherwise the text is fetched from the server in the stored app language. The
 * toolbar title goes to the host activity both on creation and on resume; the host is cast by the
 * stored user kind.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.AboutUsData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

public class AboutPrivacyFragment extends BaseFragment {

    private View view;
    /**
     * These statics outlive any single fragment instance. A fetch fills only the string for the
     * content type shown at that moment.
     */
    private static String privacyString = "";
    private static String aboutString = "";
    private static String toolbarString = "";

    private TextView contentTV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ContentType 0 means privacy; any other value is treated as about-us for the title.
        if (SettingFragment.ContentType == 0)
            toolbarString = getString(R.string.privacy_policy);
        else
            toolbarString = getString(R.string.about_us);
        view = inflater.inflate(R.layout.fragment_about_privacy, container, false);
        // The host must be CustomerMainActivity when check_user is 1, and MainActivity otherwise,
        // or the cast throws.
        if (baseActivity.store.getInt("check_user") == 1)
            ((CustomerMainActivity) getActivity()).setActionBarCustom(toolbarString, true);
        else
            ((MainActivity) getActivity()).setActionBarCustom(toolbarString, true);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the title when the fragment returns from the back stack, using the last computed
        // static toolbarString.
        if (baseActivity.store.getInt("check_user") == 1)
            ((CustomerMainActivity) getActivity()).setActionBarCustom(toolbarString, true);
        else
            ((MainActivity) getActivity()).setActionBarCustom(toolbarString, true);
    }

    private void init(View view) {
        contentTV = (TextView) view.findViewById(R.id.conentTV);
        getData();

    }

    private void getData() {
        // An empty cached string, whether never loaded or returned empty, causes a fetch. A
        // ContentType other than 0 or 1 always fetches.
        if (SettingFragment.ContentType == 0 && !privacyString.isEmpty()) {
            contentTV.setText(Html.fromHtml(privacyString));
        } else if (SettingFragment.ContentType == 1 && !aboutString.isEmpty()) {
            contentTV.setText(Html.fromHtml(aboutString));
        } else {
            new ServerRequest<AboutUsData>(mContext, Conts.aboutUs(baseActivity.store.getString("language"), SettingFragment.ContentType), true) {
                @Override
                public void onCompletion(Call<AboutUsData> call, Response<AboutUsData> response) {
                    // A 401 sends the user to customer login. Other non-200 codes show the HTTP
                    // reason phrase. Only a 200 fills the cache.
                    if (response.code() != 200 && response.code() != 401) {
                        showToast(response.raw().message());
                    } else if (response.code() == 401) {
                        baseActivity.gotoCustomerLogin();
                    } else {
                        // 0 Mean:-privacy Content 1 Mean:-about us content
                        if (SettingFragment.ContentType == 0) {
                            privacyString = response.body().data;
                            contentTV.setText(Html.fromHtml(privacyString));
                        } else {
                            aboutString = response.body().data;
                            contentTV.setText(Html.fromHtml(aboutString));
                        }
                    }
                }
            };
        }
    }

}
