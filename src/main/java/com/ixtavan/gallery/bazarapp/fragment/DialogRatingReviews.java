/*
 * Collects a star rating and a review text for one shop id and posts them through ServerRequest.
 * On a 200 response, it toasts, asks the owning CustomerItemDetailsFragment to reload its reviews,
 * and dismisses the dialog. rating changes only through the rating bar listener, so if the bar is
 * never moved the value sent is the initial 1.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.RegisterData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class DialogRatingReviews extends DialogBaseFragment {
    private Dialog mDialog;
    private RatingBar ratingbarRB;
    private TextView doneTV;
    private TextView cancelTV;
    private EditText reviewET;
    /**
     * Starts at 1 and is replaced by each value the rating bar reports.
     */
    float rating = 1;
    String id;

    CustomerItemDetailsFragment customerItemDetailsFragment;

    @SuppressLint("ValidFragment")
    public DialogRatingReviews(String shopId, CustomerItemDetailsFragment customerItemDetailsFragment) {
        id = shopId;

        this.customerItemDetailsFragment = customerItemDetailsFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = Utils.createDialog(mContext, R.layout.dialog_rating_and_review);
        init();
        return mDialog;
    }

    private void init() {
        cancelTV = (TextView) mDialog.findViewById(R.id.cancelTV);
        ratingbarRB = (RatingBar) mDialog.findViewById(R.id.ratingBar);
        reviewET = (EditText) mDialog.findViewById(R.id.reviewET);
        doneTV = (TextView) mDialog.findViewById(R.id.doneTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard opened for reviewET before dismissing, so it does not stay up
                // over the parent screen.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(reviewET.getWindowToken(), 0);
                mDialog.dismiss();
            }
        });
        ratingbarRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                rating = v;
            }
        });
        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkvalidation();


            }
        });
    }

    private void checkvalidation() {

        // Apart from trimming, no check is applied, so an empty review is sent as "".
        String review = reviewET.getText().toString().trim();
        sendToserver(review);
    }

    private void sendToserver(String review) {
        // Language and user_id are read with no defaults, and the loader is shown during the
        // request.
        new ServerRequest<RegisterData>(mContext, Conts.rating(review, rating, id, baseActivity.store.getString
                ("language"), baseActivity.store.getString("user_id")), true) {
            @Override
            public void onCompletion(Call<RegisterData> call, Response<RegisterData> response) {
                // An error other than 401 shows the HTTP reason phrase, and a 401 goes to login.
                // Only 200 counts as success.
                if (response.code() != 200 && response.code() != 401)

                    showToast(response.raw().message());
                else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    showToast(getString(R.string.rating_successfully));
                    // Reloads the parent's reviews so the new rating appears before the dialog
                    // closes.
                    customerItemDetailsFragment.getReviwesData();
                    mDialog.dismiss();
                }
            }
        };


    }
}
