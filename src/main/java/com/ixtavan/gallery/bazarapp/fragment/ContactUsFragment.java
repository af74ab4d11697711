/*
 * A contact form with subject, email and comment fields, plus two phone-number labels. Tapping
 * either label opens the dialer with that label's text. The submit button validates the fields and
 * sends them through a request built by Conts.contactUs with the stored user_id and language. A
 * 200 reply shows a thank-you toast and pops the fragment.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.data.RegisterData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import retrofit2.Call;
import retrofit2.Response;

public class ContactUsFragment extends BaseFragment {

    private View view;
    private Button submitBT;
    private EditText emailET, commentET, subjectET;
    private TextView contactUs1, contactUs2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // The stored check_user value picks the host activity to cast to: 1 means
        // CustomerMainActivity, otherwise MainActivity. A mismatch would fail the cast.
        if (baseActivity.store.getInt("check_user") == 1){
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.contact_us), true);
        }else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.contact_us), true);

        }

        init(view);
        return view;
    }
    /**
     * Sets the title again so it returns after another screen has changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (baseActivity.store.getInt("check_user") == 1){
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.contact_us), true);
        }else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.contact_us), true);

        }
    }

    private void init(View view) {
        emailET = (EditText) view.findViewById(R.id.emailET);
        subjectET = (EditText) view.findViewById(R.id.subjectET);
        commentET = (EditText) view.findViewById(R.id.commentET);
        submitBT = (Button) view.findViewById(R.id.submitBT);
        contactUs1 = (TextView) view.findViewById(R.id.contactUs1);
        contactUs2 = (TextView) view.findViewById(R.id.contactUs2);
        // The fragment handles all three clicks in onClick.
        contactUs1.setOnClickListener(this);
        contactUs2.setOnClickListener(this);
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBT:
                setValidation();
                break;
            case R.id.contactUs1:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // The label's displayed text is used as the number exactly as shown.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contactUs1.getText().toString(), null));
                startActivity(callIntent);
                break;
            case R.id.contactUs2:
                Intent callIntent2 = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", contactUs2.getText().toString(), null));
                startActivity(callIntent2);
                break;
        }
    }

    /**
     * The checks run in order (subject, email present, email format through Conts.IsEmailValid,
     * comment) and stop at the first failure, so only one toast appears. Values are trimmed, so
     * spaces alone count as empty.
     */
    private void setValidation() {
        String emailStr = emailET.getText().toString().trim();
        String commetStr = commentET.getText().toString().trim();
        String subjStr = subjectET.getText().toString().trim();
        if (subjStr.isEmpty()) {
            showToast(getString(R.string.please_enter_subject));
        } else if (emailStr.isEmpty()) {
            showToast(getString(R.string.please_enter_email));
        } else if (!Conts.IsEmailValid(emailStr)) {
            showToast(getString(R.string.please_enter_valid_emial));
        } else if (commetStr.isEmpty()) {
            showToast(getString(R.string.please_enter_comment));
        } else {

            // Arguments are passed as email, comment, subject. sendToserver then reorders them to
            // subject, email, comment for Conts.contactUs.
            sendToserver(emailStr, commetStr, subjStr);
        }
    }

    private void sendToserver(String emailStr, String comment, String subject) {
        // The fixed 1 and the stored language go along with the user's ID in every request from
        // this screen.
        new ServerRequest<RegisterData>(mContext, Conts.contactUs(subject, emailStr, comment,
                baseActivity.store.getString("user_id"), 1, baseActivity.store.getString("language")), true) {

            @Override
            public void onCompletion(Call<RegisterData> call, Response<RegisterData> response) {
                // An error other than 401 shows the HTTP status message and a 401 goes to customer
                // login. A 200 shows the thank-you message and pops the fragment.
                if (response.code() != 200 && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    showToast(getString(R.string.thank_you_conatct_us));
                    baseActivity.getSupportFragmentManager().popBackStack();
                }
            }
        };
    }
}
