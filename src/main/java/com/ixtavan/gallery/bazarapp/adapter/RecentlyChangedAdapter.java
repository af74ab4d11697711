/*
 * Binds a list of recently changed stores to rows of the shared adapter_toprated layout, showing a
 * last-update line in place of the rating bar. The constructor takes the list and a BaseActivity,
 * which supplies Glide's context, the stored language setting, date formatting and the fragment
 * manager. Each bind reads the item at its position for image, address, title, open state, online
 * dot and rating. It then sets a row click that replaces the fragment container with
 * CustomerItemDetailsFragment for that store. The adapter keeps the caller's list reference, so
 * getItemCount follows any change the owner makes to it.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.annotation.SuppressLint;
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
import com.ixtavan.gallery.bazarapp.data.CustomerSubTwoData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;

public class RecentlyChangedAdapter extends RecyclerView.Adapter<RecentlyChangedAdapter.MyViewHolder> {

    /**
     * Items are shown in list order; the owner must call a notify method after changing this list,
     * because the adapter holds the same reference.
     */
    private ArrayList<CustomerSubTwoData.Recent_changed> horizontalList;
    /**
     * Set from the activity in the constructor, then overwritten by every new view holder with its
     * item view's context; it is used here only to read strings and colors.
     */
    Context context;
    BaseActivity baseActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lastUpdateLL;
        public RatingBar ratingBar;
        public TextView  addressTV, milesTV, titleTV, openTV,updateTV;
        public ImageView categoryIV, onlineIV;
        public LinearLayout topLL;

        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();

            lastUpdateLL=itemView.findViewById(R.id.lastUpdateLL);

            ratingBar=itemView.findViewById(R.id.ratingBar);


            addressTV = (TextView) view.findViewById(R.id.addressTV);
            milesTV = (TextView) view.findViewById(R.id.milesTV);
            titleTV =  view.findViewById(R.id.titleTV);
            openTV = (TextView) view.findViewById(R.id.openTV);
            updateTV = (TextView) view.findViewById(R.id.updateTV);
            categoryIV = (ImageView) view.findViewById(R.id.categoryIV);
            topLL = (LinearLayout) view.findViewById(R.id.topLL);
            onlineIV = (ImageView) view.findViewById(R.id.onlineIV);


        }
    }


    public RecentlyChangedAdapter(ArrayList<CustomerSubTwoData.Recent_changed> horizontalList, BaseActivity activity) {
        this.horizontalList = horizontalList;

        this.context=activity;
        this.baseActivity=activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_toprated, parent, false);

        return new MyViewHolder(itemView);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The same row layout also serves rated lists, so this list shows the last-update row and
        // hides the stars explicitly on each bind.
        holder.lastUpdateLL.setVisibility(View.VISIBLE);
        holder.ratingBar.setVisibility(View.GONE);

        // Glide loads the link that Conts.GetImageLink builds from the item's image field, and
        // shows the noimage drawable until the bitmap arrives.
        Glide.with(baseActivity)
                .load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage)
                .into(new BitmapImageViewTarget(holder.categoryIV));

        holder.addressTV.setText(horizontalList.get(position).address);

        // With no stored language the name's first letter is upper-cased, so "bakery" shows as
        // "Bakery". For "en" the same step runs inside a try, so an empty name leaves the title
        // unchanged. Any other language shows the name as received.
        if (baseActivity.store.getString("language") ==  null) {

            holder.titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));

        }

        else {
            if (baseActivity.store.getString("language").equalsIgnoreCase("en")) {
                try {
                    holder.titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));
                }
                catch (Exception e){}
            } else {

                holder.titleTV.setText(horizontalList.get(position).name);
            }
        }




        // The localized label and the modified value, reformatted by
        // BaseActivity.parseDateToddMMyyyy, are joined with two spaces.
        holder.updateTV.setText(context.getString(R.string.last_update) + "  "
                +baseActivity.parseDateToddMMyyyy(horizontalList.get(position).modified));


        // Open state arrives as a string. Only "1", compared case-insensitively, counts as open
        // and gets green text; any other value shows closed in red.
        if (horizontalList.get(position).open.equalsIgnoreCase("1")) {
            holder.openTV.setText(R.string.open);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.darkGreen));
        } else {
            holder.openTV.setText(R.string.close);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.red));
        }


        // The dot is visible only for "1". For other values the red background is set, but the
        // view is hidden.
        if (horizontalList.get(position).online.equalsIgnoreCase("1")) {
            holder.onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
            holder.onlineIV.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
            holder.onlineIV.setVisibility(View.GONE);

        }

        // Only the first character of the rating string is parsed, so "4.5" gives 4 stars. The bar
        // is hidden in this list but still receives its count.
        String value = String.valueOf(horizontalList.get(position).rating.charAt(0));
        holder.ratingBar.setCount(Integer.parseInt(value));

        // The listener uses the position captured at this bind, not one looked up at click time.
        holder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new CustomerItemDetailsFragment();

                Bundle bb = new Bundle();


                // The detail screen receives the store id, the name as title, and "ids" explicitly
                // set to null. The transaction is added to the back stack so Back returns to this
                // list, and commitAllowingStateLoss lets it run even after the activity has saved
                // its state.
                bb.putString("id", horizontalList.get(position).id);
                bb.putString("title", horizontalList.get(position).name);
                bb.putString("ids", null);


                fragment.setArguments(bb);


                baseActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });




    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
