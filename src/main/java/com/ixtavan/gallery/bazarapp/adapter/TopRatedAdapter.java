/*
 * Binds top-rated shops into RecyclerView rows showing an image, address, name, open and online
 * state and a star count, and opens the shop details fragment when a row is tapped. MyViewHolder
 * caches the row views. onBindViewHolder reads the list entry at each position together with the
 * stored language setting to decide how the name is shown.
 */
package com.ixtavan.gallery.bazarapp.adapter;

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

public class TopRatedAdapter extends RecyclerView.Adapter<TopRatedAdapter.MyViewHolder> {

    /**
     * The constructor stores the same activity here and in context; each new view holder then
     * replaces context with its item view's context.
     */
    BaseActivity baseActivity;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView addressTV, milesTV, titleTV, openTV;
        ImageView categoryIV, onlineIV;
        RatingBar ratingBar;
        LinearLayout topLL;


        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            addressTV = view.findViewById(R.id.addressTV);
            milesTV = view.findViewById(R.id.milesTV);
            titleTV = view.findViewById(R.id.titleTV);
            openTV = view.findViewById(R.id.openTV);
            categoryIV = view.findViewById(R.id.categoryIV);
            onlineIV = view.findViewById(R.id.onlineIV);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            topLL = view.findViewById(R.id.topLL);


        }
    }

    /**
     * Kept by reference as passed in; its size sets the row count.
     */
    private ArrayList<CustomerSubTwoData.Top_rated> horizontalList;

    public TopRatedAdapter(ArrayList<CustomerSubTwoData.Top_rated> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.baseActivity = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_toprated, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(holder.categoryIV));

        holder.addressTV.setText(horizontalList.get(position).address);

        // The first letter is upper-cased when no language is stored or the stored one is "en",
        // e.g. "bakery" shows "Bakery"; any other language shows the name unchanged. In the "en"
        // branch an exception from substring is swallowed, and the title is not set.
        if (baseActivity.store.getString("language") == null) {
            holder.titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));
        } else if (baseActivity.store.getString("language").equalsIgnoreCase("en")) {
            try {
                holder.titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));
            } catch (Exception e) {
            }
        } else {
            holder.titleTV.setText(horizontalList.get(position).name);

        }

        // As in the other shop rows, "1" means open or online, compared ignoring case; any other
        // value shows the closed text in red or hides the online dot.
        if (horizontalList.get(position).open.equalsIgnoreCase("1")) {
            holder.openTV.setText(R.string.open);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.darkGreen));
        } else {
            holder.openTV.setText(R.string.close);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.red));
        }
        if (horizontalList.get(position).online.equalsIgnoreCase("1")) {
            holder.onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
            holder.onlineIV.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
            holder.onlineIV.setVisibility(View.GONE);
        }
        // Only the first character of the rating is parsed, so "4.5" gives four stars and "3"
        // gives three.
        String rating = String.valueOf(horizontalList.get(position).rating.charAt(0));
        holder.ratingBar.setCount(Integer.parseInt(rating));

        // The tap sends the shop id and name, with a null "ids", to CustomerItemDetailsFragment,
        // which replaces the container content and is added to the back stack.
        holder.topLL.setOnClickListener(view -> {
            Fragment fragment = new CustomerItemDetailsFragment();
            Bundle b = new Bundle();
            b.putString("id", horizontalList.get(position).id);
            b.putString("title", horizontalList.get(position).name);
            b.putString("ids", null);
            fragment.setArguments(b);
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

}
