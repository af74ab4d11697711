/*
 * Binds shop review entries to rows with the reviewer's name, time, comment, a circular avatar and
 * a star count taken from the rating string.
 */
package com.ixtavan.gallery.bazarapp.adapter.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.whinc.widget.ratingbar.RatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userIV;
        TextView nameTV;
        TextView timeTV;
        TextView descTV;

        private RatingBar ratingBar;

        public MyViewHolder(View view) {
            super(view);
            // Overwrites the adapter's context with the row view's context, so later Glide calls
            // use that context.
            context = itemView.getContext();

            userIV = (CircleImageView) itemView.findViewById(R.id.userIV);
            nameTV = (TextView) itemView.findViewById(R.id.nameTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
            descTV = (TextView) itemView.findViewById(R.id.descTV);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);


        }
    }
    private ArrayList<ShopData.Reviews> horizontalList;
    /**
     * Any Context works here, because this adapter never opens a fragment and so needs no
     * activity.
     */
    Context context;

    public ReviewsAdapter(ArrayList<ShopData.Reviews> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public ReviewsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout. adapter_review_list, parent, false);

        return new ReviewsAdapter. MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReviewsAdapter.MyViewHolder holder, final int position) {

        holder.descTV.setText(horizontalList.get(position).comment);
        holder.nameTV.setText(horizontalList.get(position).name);
        // The time string is shown as received, without the date formatting that
        // NotificationAdapter applies.
        holder.timeTV.setText(horizontalList.get(position).time);

        Glide.with(context).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap()
                .placeholder(R.drawable. noimage)
                .into(new BitmapImageViewTarget(holder.userIV));
        // The star count is the first digit of the rating
        String firstDigit = String.valueOf(horizontalList.get(position).rating.charAt(0));

        // A rating of "4.5" gives 4 stars; an empty string throws StringIndexOutOfBoundsException,
        // and a non-digit first character throws NumberFormatException.
        holder.ratingBar.setCount(Integer.parseInt(firstDigit));

    }
    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
