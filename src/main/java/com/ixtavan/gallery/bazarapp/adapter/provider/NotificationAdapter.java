/*
 * Renders notification rows with a message, an optional shop name and title, a shop image, a
 * formatted creation time and a background chosen by status. Type "2" notifications show the shop
 * name and a prefixed title, and other types show the message alone. Tapping a row opens
 * CustomerItemDetailsFragment for the notification's shop, except for type "5", which ignores
 * taps.
 */
package com.ixtavan.gallery.bazarapp.adapter.provider;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.NotificationData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView messageNotTV;
        TextView titleNotTV;
        TextView shopNameNotTV;

        TextView timeTV;
        LinearLayout topLL;
        ImageView notiIV;

        public MyViewHolder(View view) {
            super(view);
            // Overwrites the adapter's context with the row view's context each time a holder is
            // built.
            context = itemView.getContext();
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            shopNameNotTV = (TextView) view.findViewById(R.id.shopNameNotTV);
            titleNotTV = (TextView) view.findViewById(R.id.titleNotTV);

            messageNotTV = (TextView) view.findViewById(R.id.messageNotTV);
            topLL = (LinearLayout) view.findViewById(R.id.topLL);
            notiIV = (ImageView) view.findViewById(R.id.notiIV);
        }
    }
    private ArrayList<NotificationData.Data> horizontalList;
    Context context;
    /**
     * Refers to the same activity as context at construction and is kept separately, because the
     * holder constructor later replaces context with the row's context.
     */
    BaseActivity baseActivity;

    public NotificationAdapter(ArrayList<NotificationData.Data> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.context = context;
        baseActivity = context;
    }

    @Override
    public NotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout. adapter_notifications, parent, false);

        return new NotificationAdapter. MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.MyViewHolder holder, final int position) {


        // Type is compared as a string, case-insensitively, and a null type throws. Both branches
        // set the visibility of shopNameNotTV and titleNotTV because rows are recycled.
        if (horizontalList.get(position).type.equalsIgnoreCase("2")) {

            holder. shopNameNotTV.setVisibility(View.VISIBLE);
            holder. titleNotTV.setVisibility(View.VISIBLE);

            holder.shopNameNotTV.setText(horizontalList.get(position).shop_name);

            // The localized titleNot text and a space go in front of the title, so a prefix P and
            // the title "Sale" give "P Sale".
            holder. titleNotTV.setText(context.getResources().getString(R.string.titleNot)+" "+horizontalList.get(position).title);
            holder.messageNotTV.setText(horizontalList.get(position).desc);
        }
         else
        {
             holder.shopNameNotTV.setVisibility(View.GONE);
             holder.titleNotTV.setVisibility(View.GONE);
             holder.messageNotTV.setText(horizontalList.get(position).desc);
        }

        // Status "1" gives a white background and any other value gives very light gray; both are
        // set on every bind so recycled rows do not keep the old colour.
        if (horizontalList.get(position).status.equalsIgnoreCase("1")) {

            holder.topLL.setBackgroundColor(baseActivity.getResources().getColor(R.color.white));
        }
        else
        {
            holder.topLL.setBackgroundColor(baseActivity.getResources().getColor(R.color.veryLightGray));
        }
        Glide.with(context).load(Conts.GetImageLink( horizontalList.get(position).shop_image)).asBitmap()
                .placeholder(R.drawable. noimage)
                .into(new BitmapImageViewTarget(holder.notiIV));


        // The raw created value is converted by the activity's parseDateToddMMyyyy before it is
        // displayed.
        holder.timeTV.setText(baseActivity.parseDateToddMMyyyy(horizontalList.get(position).created));
        holder.topLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Type "5" notifications do not open a detail screen
                if (!horizontalList.get(position).type.equalsIgnoreCase("5")) {
                    // The fragment gets the shop id as "id", the shop name as "title" and the
                    // notification's own id as "ids"; Back returns to this list.
                    Fragment fragment = new CustomerItemDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id",horizontalList.get(position).shop_id);
                    bundle.putString("title",horizontalList.get(position).shop_name);
                    bundle.putString("ids",horizontalList.get(position).id);
                    fragment.setArguments(bundle);
                    baseActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

}
