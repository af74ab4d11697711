/*
 * Binds a list of nearby stores to cards that show an image, name, address, distance, open state,
 * online dot and star rating, and opens a details fragment when a card is tapped. The list passed
 * in is held twice. horizontalList is what the adapter currently displays and counts, while
 * filterdatas keeps the full list that every search runs against. getFilter matches names against
 * filterdatas and swaps the matches into horizontalList, so click handlers and getItemCount work
 * on the displayed subset. Card and image sizes come from static width and height fields on
 * SubTwoCategoryFragment, read when each holder is created.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.CustomerSubTwoData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.fragment.SubTwoCategoryFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;

public class TopratedDapter extends RecyclerView.Adapter<TopratedDapter.MyViewHolder> implements Filterable {

    /**
     * The list currently bound and counted; a published filter result replaces it.
     */
    private ArrayList<CustomerSubTwoData.Near_by> horizontalList;
    /**
     * The full list, which starts as the same object as horizontalList. Publishing a filter result
     * only reassigns horizontalList, so this one keeps every item, and an empty query restores all
     * of them.
     */
    private ArrayList<CustomerSubTwoData.Near_by> filterdatas;
    /**
     * Each MyViewHolder reassigns this to its own item view's context; it is used for the color
     * lookups.
     */
    Context context;
    BaseActivity baseActivity;

    public TopratedDapter(ArrayList<CustomerSubTwoData.Near_by> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.filterdatas = this.horizontalList;
        this.context = context;
        baseActivity = context;
    }

    @Override
    public TopratedDapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_toprated, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TopratedDapter.MyViewHolder holder, final int position) {

        holder.milesLL.setVisibility(View.VISIBLE);

        // Glide loads the item image as a bitmap and shows noimage until it arrives.
        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder
                (R.drawable.noimage).into(new BitmapImageViewTarget(holder.categoryIV));

        holder.addressTV.setText(horizontalList.get(position).address);

        // With no stored language, or with English, the first letter of the name is upper-cased,
        // so "pizza corner" becomes "Pizza corner"; other languages show the name unchanged. The
        // English branch discards any exception, which leaves whatever title the recycled view
        // already had.
        if (baseActivity.store.getString("language") == null){
            holder.titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));
        } else if (baseActivity.store.getString("language").equalsIgnoreCase("en")) {
            try {
                holder.titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));
            } catch (Exception e) {

            }
        } else {
            holder.titleTV.setText(horizontalList.get(position).name);
        }

        holder.milesTV.setText(horizontalList.get(position).distance);

        // open and online are string flags in which only "1" counts as true. open picks green
        // "open" or red "close" text; online either shows a green dot or hides the view.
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

        // Only the first digit of the rating string is shown as stars
        char rate = horizontalList.get(position).rating.charAt(0);
        String ratings = String.valueOf(rate);
        // A rating of "4.5" gives the char '4' and a count of four stars.
        holder.ratingBar.setCount(Integer.parseInt(ratings));

        holder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Replaces the fragment_container content with the store details, passing the
                    // item's id and name and a null "ids". The back stack entry lets Back return
                    // here, and commitAllowingStateLoss lets the commit go through even after the
                    // activity has saved its state. Any exception is discarded, so the tap then
                    // does nothing.
                    Fragment fragment = new CustomerItemDetailsFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("id", horizontalList.get(position).id);
                    arguments.putString("title", horizontalList.get(position).name);
                    arguments.putString("ids", null);
                    fragment.setArguments(arguments);
                    FragmentManager fm = baseActivity.getSupportFragmentManager();
                    FragmentTransaction tr = fm.beginTransaction();
                    tr.replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
                } catch (Exception e){

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, which after a search holds only the matches.
        return horizontalList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<CustomerSubTwoData.Near_by> filteredList = new ArrayList<CustomerSubTwoData.Near_by>();
                // If filterdatas was ever nulled, it is refilled from the displayed list before
                // searching.
                if (filterdatas == null) {
                    filterdatas = horizontalList;
                }
                if (constraint != null && filterdatas != null) {
                    if (filterdatas.size() > 0) {

                        for (CustomerSubTwoData.Near_by c : filterdatas) {
                            // The name is matched as a case-insensitive substring: "piz" matches
                            // "Pizza Corner", and an empty query matches every item.
                            if (c.name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(c);
                            }
                            // values is only set when filterdatas has at least one item, so a null
                            // query or an empty source leaves it null.
                            results.values = filteredList;
                        }
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter now shows the filtered list; no result list (a null query or an
                // empty full list) keeps the current items. filterdatas still holds the full list
                // for the next search.
                if (results.values != null)
                    horizontalList = (ArrayList<CustomerSubTwoData.Near_by>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryIV, onlineIV;
        TextView titleTV, addressTV, milesTV, openTV;
        LinearLayout topLL, milesLL;
        RatingBar ratingBar;
        CardView topratedCardview;
        FrameLayout topratedImageFrame;

        public MyViewHolder(View view) {
            super(view);

            // This writes the enclosing adapter's context field with this item's context.
            context = itemView.getContext();

            milesLL = (LinearLayout) itemView.findViewById(R.id.milesLL);
            addressTV = (TextView) view.findViewById(R.id.addressTV);
            milesTV = (TextView) view.findViewById(R.id.milesTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            openTV = (TextView) view.findViewById(R.id.openTV);
            onlineIV = (ImageView) view.findViewById(R.id.onlineIV);
            categoryIV = (ImageView) view.findViewById(R.id.categoryIV);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            topLL = (LinearLayout) view.findViewById(R.id.topLL);
            topratedCardview = (CardView) view.findViewById(R.id.topratedCardview);
            topratedImageFrame = (FrameLayout) view.findViewById(R.id.topratedImageFrame);

            // The card is seven eighths of the stored width, using integer division: a width of
            // 1080 gives 1080 - 135 = 945. The image frame takes half the stored height, for
            // example 960 for 1920.
            int cardWidth = SubTwoCategoryFragment.width - (SubTwoCategoryFragment.width / 8);

            topratedCardview.getLayoutParams().width = cardWidth;
            topratedImageFrame.getLayoutParams().height = SubTwoCategoryFragment.height / 2;
        }
    }
}
