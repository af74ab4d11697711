package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.fragment.DialogBaseFragment;
import com.ixtavan.gallery.bazarapp.utils.Utils;

@SuppressLint("ValidFragment")
public class DialogNotification extends DialogBaseFragment {

    private Dialog mDialog;
    private TextView titleTV, doneTV, cancelTV;
    String count;

    /**
     * The count is placed between two string resources, so those resources must carry their own
     * spacing. For example, "5" gives the prefix text + "5" + the suffix text. It is kept in the
     * arguments, so the dialog can be made again after the activity is recreated.
     */
    public DialogNotification( String count) {
        Bundle bundle = new Bundle();
        bundle.putString("count", count);
        setArguments(bundle);
    }

    public DialogNotification() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        count = getArguments().getString("count");
        mDialog = Utils.createDialog(mContext, R.layout.dialog_provider_notification_purchae);
        init();
        return mDialog;
    }

    @SuppressLint("SetTextI18n")
    private void init() {


        cancelTV = mDialog.findViewById(R.id.cancelTV);
        titleTV = mDialog.findViewById(R.id.titleTV);
        doneTV = mDialog.findViewById(R.id.okTv);

        titleTV.setText(getString(R.string.you_have_purchased)+count+getString(R.string.notificationss));
        // Both buttons only dismiss the dialog; neither reports a result back.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

    }
}
