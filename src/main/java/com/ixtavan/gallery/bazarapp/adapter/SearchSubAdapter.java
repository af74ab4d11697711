/*
 * Shows sub-category search results as rows with a name, notification, view and shop counts, and
 * an image, and opens a sub-category fragment when a row is tapped. onCreateViewHolder inflates
 * the row, MyViewHolder caches its views, and onBindViewHolder fills them from the list entry at
 * each position.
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
import com.ixtavan.gallery.bazarapp.data.AllCategorySerachData;
import com.ixtavan.gallery.bazarapp.fragment.SubTwoCategoryFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;

import java.util.ArrayList;

public class SearchSubAdapter extends RecyclerView.Adapter<SearchSubAdapter.MyViewHolder> {

    /**
     * Starts as the activity and is overwritten with the item view's context by each new view
     * holder.
     */
    Context context;
    BaseActivity baseActivity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV, noofNotiTV, noOfViewTV, noOfShopTV;
        ImageView categoryIV;
        LinearLayout topLL;


        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            titleTV = view.findViewById(R.id.titleTV);
            noofNotiTV = view.findViewById(R.id.noofNotiTV);
            noOfViewTV = view.findViewById(R.id.noOfViewTV);
            noOfShopTV = view.findViewById(R.id.noOfShopTV);
            categoryIV = view.findViewById(R.id.categoryIV);
            topLL = view.findViewById(R.id.topLL);


        }
    }

    /**
     * Held by reference as passed in; its size is the row count.
     */
    private ArrayList<AllCategorySerachData.DataSubCat> horizontalList;

    public SearchSubAdapter(ArrayList<AllCategorySerachData.DataSubCat> horizontalList, BaseActivity baseActivity) {
        this.horizontalList = horizontalList;
        this.context = baseActivity;
        this.baseActivity = baseActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sub_category_search, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.titleTV.setText(horizontalList.get(position).name);
        // Numbers are turned into text by concatenating with an empty string, since setText with
        // an int would be read as a resource id.
        holder.noofNotiTV.setText("" + horizontalList.get(position).notifyCount);
        holder.noOfViewTV.setText("" + horizontalList.get(position).shop_views);
        holder.noOfShopTV.setText("" + horizontalList.get(position).shop_count);

        // Glide shows the noimage drawable while the sub-category bitmap loads.
        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(holder.categoryIV));

        // The tapped entry's keyboard value, id and name go to SubTwoCategoryFragment as
        // "keywords", "id" and "title"; that fragment replaces the container content and joins the
        // back stack. Any exception while building or committing is printed, and the tap does
        // nothing else.
        holder.topLL.setOnClickListener(view -> {
            try {
                Fragment fragment = new SubTwoCategoryFragment();
                Bundle b = new Bundle();
                b.putString("keywords", horizontalList.get(position).keyboard);
                b.putString("id", horizontalList.get(position).id);
                b.putString("title", horizontalList.get(position).name);
                fragment.setArguments(b);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

}
