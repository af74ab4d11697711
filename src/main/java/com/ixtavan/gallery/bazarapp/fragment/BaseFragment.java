/*
 * Base for the app's fragments. It supplies the hosting BaseActivity and context, a short toast
 * helper, a currency-label toggle, and a locale reset on configuration change. baseActivity and
 * mContext are set in onCreate, so subclasses may use them only from then on. The host must be a
 * BaseActivity, or the cast fails.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtavan.gallery.bazarapp.activity.BaseActivity;

import java.util.Locale;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public BaseActivity baseActivity;
    Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        baseActivity = (BaseActivity) getActivity();
    }

    /**
     * Relies on mContext, so calling it before onCreate passes a null context.
     */
    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /** Switches a price filter's currency label between IQD and USD on each tap. */
    void toggleCurrencyOnTap(final TextView currency) {
        currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any label other than exactly "IQD", including empty text, becomes "IQD".
                if (currency.getText().toString().equals("IQD"))
                    currency.setText("USD");
                else
                    currency.setText("IQD");
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change forces Arabic as the default locale. It applies a fresh
        // Configuration carrying only that locale to the activity's resources, replacing the
        // system language for later lookups.
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        baseActivity.getResources().updateConfiguration(config, baseActivity.getResources().getDisplayMetrics());
    }
}
