/*
 * Shows recommended stores as cards sized from SubTwoCategoryFragment's static screen dimensions,
 * and lets a search string narrow them by name. horizontalList is the list currently displayed,
 * while filterdatas keeps the full list given to the constructor. getFilter matches against
 * filterdatas and swaps horizontalList for the matches, so bind, count and clicks all work on the
 * filtered list. Each bound row shows image, address, name, open state, online dot and rating.
 * Tapping a row opens CustomerItemDetailsFragment for that store.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class RecommenedAdapter extends RecyclerView.Adapter<RecommenedAdapter.MyViewHolder> implements Filterable {
    /**
     * horizontalList is what is displayed, and filterdatas is the unfiltered source. Because
     * filterdatas is kept, each new search starts from all items rather than from the previous
     * result.
     */
    private ArrayList<CustomerSubTwoData.Recommended> horizontalList,filterdatas;
    private Context context;
    private BaseActivity baseActivity;




    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  addressTV, milesTV, titleTV, openTV;
        public ImageView categoryIV, onlineIV;
        public LinearLayout topLL;
        public RatingBar ratingBar;

        public CardView topratedCardview;
        public FrameLayout topratedImageFrame;

        public MyViewHolder(View view) {
            super(view);
            // Writes the adapter's context field from the inflated view.
            context = itemView.getContext();
            addressTV =  view.findViewById(R.id.addressTV);
            milesTV = (TextView) view.findViewById(R.id.milesTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            openTV = (TextView) view.findViewById(R.id.openTV);
            categoryIV = (ImageView) view.findViewById(R.id.categoryIV);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            topLL = (LinearLayout) view.findViewById(R.id.topLL);
            onlineIV = (ImageView) view.findViewById(R.id.onlineIV);

            topratedCardview = view.findViewById(R.id.topratedCardview);
            topratedImageFrame = view.findViewById(R.id.topratedImageFrame);

            // Integer sizes come from the fragment's static fields. A width of 800 gives a card
            // 800 - 100 = 700 wide, and a height of 1200 gives a 600-high image frame. Those
            // fields must be set before any holder is created.
            topratedCardview.getLayoutParams().width= SubTwoCategoryFragment.width-SubTwoCategoryFragment.width/8;
            topratedImageFrame.getLayoutParams().height= SubTwoCategoryFragment.height/2;


        }
    }


    public RecommenedAdapter(ArrayList<CustomerSubTwoData.Recommended> horizontalList, BaseActivity activity) {
        this.horizontalList = horizontalList;
        // Both fields start as the same list; publishResults later replaces only horizontalList.
        filterdatas=horizontalList;
        context = activity;
        baseActivity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_toprated, parent, false);

        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The image is loaded through Conts.GetImageLink, with the noimage placeholder shown while
        // loading.
        Glide.with(baseActivity)
                .load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage)
                .into(new BitmapImageViewTarget(holder.categoryIV));

        holder.addressTV.setText(horizontalList.get(position).address);
         // The name is shown as received, without the capitalisation other lists apply.
         holder.titleTV.setText(horizontalList.get(position).name);



        // Only an open value of "1", case-insensitive, gives green open text; anything else shows
        // closed in red.
        if (horizontalList.get(position).open.equalsIgnoreCase("1")) {
            holder.openTV.setText(R.string.open);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.darkGreen));
        } else {
            holder.openTV.setText(R.string.close);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.red));
        }


        // The online dot is shown only for "1" and is hidden otherwise.
        if (horizontalList.get(position).online.equalsIgnoreCase("1")) {

            holder.onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
            holder.onlineIV.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
            holder.onlineIV.setVisibility(View.GONE);
        }

        // Only the first character of the rating is parsed, so "3.7" gives 3 stars.
        String value = String.valueOf(horizontalList.get(position).rating.charAt(0));
        holder.ratingBar.setCount(Integer.parseInt(value));


        holder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception while building or committing the transaction is swallowed, and the
                // current screen stays as it is.
                try {
                    Fragment fragment = new CustomerItemDetailsFragment();

                    Bundle bb = new Bundle();
                    bb.putString("id", horizontalList.get(position).id);
                    bb.putString("title", horizontalList.get(position).name);
                    bb.putString("ids", null);


                    fragment.setArguments(bb);


                    baseActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }catch (Exception e){}
            }
        });

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<CustomerSubTwoData.Recommended> filtereddata = new ArrayList<>();

                // Falls back to the displayed list if the unfiltered source was never set.
                if (filterdatas == null)
                    filterdatas = horizontalList;
                // A null constraint or an empty source leaves results.values null. Matching is a
                // lower-cased substring test on name, so "caf" matches "Cafe Roma", and an empty
                // constraint matches every item.
                if (constraint != null) {
                    if (filterdatas != null && filterdatas.size() > 0) {
                        for (CustomerSubTwoData.Recommended item : filterdatas) {
                            if (item.name.toLowerCase().contains(constraint.toString().toLowerCase()))
                                filtereddata.add(item);
                        }
                        results.values = filtereddata;
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // no result list means nothing was filtered; keep the current items
                if (results.values != null)
                    horizontalList = (ArrayList<CustomerSubTwoData.Recommended>) results.values;
                // Redraws every row, since the filter does not track which positions changed.
                notifyDataSetChanged();
            }
        };
    }

}
