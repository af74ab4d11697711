/*
 * Shows provider services as selectable cards. Every state change lives on the Data objects in the
 * caller's list, which are modified in place and followed by notifyDataSetChanged. Tapping a card
 * toggles its isCheck flag only while desc_id is empty. A checked card is highlighted and offers
 * an add-description icon, plus a delete icon once desc_id is set. Delete runs through a
 * confirmation dialog and then a server request, and a 200 reply resets the row. The
 * add-description dialog only writes the trimmed text into the row's desc locally.
 */
package com.ixtavan.gallery.bazarapp.adapter.provider;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.AddServicesdata;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AddServicesAdapter extends RecyclerView.Adapter<AddServicesAdapter.MyViewHolder> {

    private ArrayList<AddServicesdata.Data> horizontalList;
    /**
     * Starts as the activity, but each new view holder overwrites it with its row view's context.
     * The dialogs and the server request use whichever value was assigned last.
     */
    Context context;
    BaseActivity baseActivity;

    public AddServicesAdapter(ArrayList<AddServicesdata.Data> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.baseActivity = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV,descTV;
        LinearLayout topLL;
        ImageView serviceIV,deleteIV,addDexriptionIV;

        public MyViewHolder(View view) {
            super(view);
            // This writes the outer adapter's shared field, not a holder field, so every holder
            // created replaces it.
            context = itemView.getContext();
            nameTV = (TextView) itemView.findViewById(R.id.nameTV);
            descTV = (TextView) itemView.findViewById(R.id.descTV);
            topLL = (LinearLayout) itemView.findViewById(R.id.topLL);
            serviceIV = (ImageView) itemView.findViewById(R.id.serviceIV);
            deleteIV = (ImageView) itemView.findViewById(R.id.deleteIV);
            addDexriptionIV = (ImageView) itemView.findViewById(R.id.addDexriptionIV);

        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_provider_add_services, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The item at position drives all styling: isCheck picks the highlighted or plain look,
        // and desc_id decides whether a checked row can be deleted.
        holder.nameTV.setText(horizontalList.get(position).name);
        holder.descTV.setText(horizontalList.get(position).desc);
        if(horizontalList.get(position).isCheck){
            holder.topLL.setBackgroundResource(R.drawable.custom_select_yeelow_area);
            holder.nameTV.setTextColor(Color.WHITE);
            holder.descTV.setTextColor(Color.WHITE);
            holder.addDexriptionIV.setVisibility(View.VISIBLE);
            // The image URL is built by Conts.GetImageLink from the item's image value. The
            // noimage drawable shows while loading and if the load fails.
            Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).error(R.drawable.noimage).into(new BitmapImageViewTarget(holder.serviceIV) {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);

                }
            });
            // A checked row shows the delete icon only when it has a non-empty desc_id. An empty
            // string means nothing is saved on the server yet, so there is nothing to delete.
            if(!horizontalList.get(position).desc_id.equalsIgnoreCase("")){
                holder.deleteIV.setVisibility(View.VISIBLE);
            }else {
                holder.deleteIV.setVisibility(View.GONE);
            }
        } else{
            // Unchecked rows hide both action icons, so description editing and deletion are
            // reachable only after a row is selected.
            holder.topLL.setBackgroundResource(R.drawable.custom_unselect_araea);
            holder.addDexriptionIV.setVisibility(View.GONE);
            holder.deleteIV.setVisibility(View.GONE);
            holder.nameTV.setTextColor(Color.BLACK);
            holder.descTV.setTextColor(Color.GRAY);
            Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).error(R.drawable.noimage).into(new BitmapImageViewTarget(holder.serviceIV) {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);

                }
            });
        }
        // The listener captures the position from bind time. A row with a saved desc_id cannot be
        // toggled and stays checked until deleteServices clears the id. notifyDataSetChanged runs
        // even when the flag is unchanged, which rebinds every row.
        holder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(horizontalList.get(position).desc_id.equalsIgnoreCase("")){
                    if(horizontalList.get(position).isCheck){
                        horizontalList.get(position).isCheck =false;
                    } else{
                        horizontalList.get(position).isCheck =true;
                    }
                }
                notifyDataSetChanged();
            }
        });

        // The icon is visible only for checked rows with a non-empty desc_id, so the dialog always
        // receives a saved id.
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDeleteServiceDialog(horizontalList.get(position).desc_id,position);

            }
        });

        holder.addDexriptionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showAddDescriptionDialog(position);
            }
        });
    }

    /**
     * Confirms removal of a service description. Only the positive button triggers the server
     * call.
     */
    private void showDeleteServiceDialog(final String desc_id, final int pos) {
        // One listener serves both buttons, and the which argument tells them apart. Any other
        // button value does nothing.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteServices(desc_id, pos);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        new AlertDialog.Builder(baseActivity)
                .setMessage(R.string.you_realy_want_to_remove_services)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener)
                .show();
    }

    /**
     * Only 200 is handled as success: it resets the row locally, so the row is unchecked and its
     * desc_id and desc are cleared and it becomes toggleable again.
     */
    private void deleteServices(final String desc_id, final int pos) {
        // The delete URL is built from the description id and the language stored on the activity.
        // The reply is read as ForgotPasswordData but only its HTTP code is inspected.
        new ServerRequest<ForgotPasswordData>(context,
                Conts.deleteservices(desc_id,baseActivity.store.getString("language")),true) {
            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {

                // Any code other than 200 or 401 shows the raw HTTP status message as a toast and
                // leaves the row unchanged. A 401 sends the user to the customer login screen
                // instead.
                if (response.code() != 200 && response.code() != 401) {
                    baseActivity.showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    horizontalList.get(pos).isCheck =false;
                    horizontalList.get(pos).desc_id = "";
                    horizontalList.get(pos).desc = "";
                    notifyDataSetChanged();
                }
            }
        };
    }


    /**
     * Opens a full-screen description editor pre-filled with the row's current desc. Cancel
     * discards edits. OK stores the trimmed text in the row, with no server call in this method.
     * For example, input "  hot stone  " is stored as "hot stone", and "   " is stored as "".
     */
    private void showAddDescriptionDialog(final int position) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        dialog.setContentView(inflater.inflate(R.layout.dialog_add_description, null));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's existing attributes are copied first, so only width, height and gravity are
        // overridden. They are applied just before show.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        dialog.setCancelable(true);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        final EditText addDescET = (EditText) dialog.findViewById(R.id.addDescET);
        addDescET.setText(horizontalList.get(position).desc);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        TextView okTV = (TextView) dialog.findViewById(R.id.okTV);


        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the edit field's window token before the dialog
                // closes.
                imm.hideSoftInputFromWindow(addDescET.getWindowToken(), 0);
                dialog.dismiss();

            }
        });

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is treated the same as empty, so desc never keeps stray
                // spaces.
                if(addDescET.getText().toString().trim().isEmpty()){
                    horizontalList.get(position).desc = "";
                } else {
                    horizontalList.get(position).desc = addDescET.getText().toString().trim();
                }


                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addDescET.getWindowToken(), 0);
                dialog.dismiss();
                notifyDataSetChanged();

            }
        });

        dialog.getWindow().setAttributes(layoutParams);
        // The translucent black background fills the whole screen around the dialog content
        // because the window is sized to match its parent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_transparent)));
        dialog.show();
    }




    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so any size change made elsewhere must be
        // followed by a notify call.
        return horizontalList.size();
    }
}
