/*
 * Shows categories found by search as rows of the adapter_category_earch layout, each with a name
 * and an image, and opens CustomerSubCategory for the tapped category. The constructor stores the
 * list and the activity used for Glide and the fragment manager. A tap replaces the fragment
 * container with the sub-category screen, passing id and title, and adds it to the back stack.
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
import com.ixtavan.gallery.bazarapp.fragment.CustomerSubCategory;
import com.ixtavan.gallery.bazarapp.utils.Conts;

import java.util.ArrayList;

public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.MyViewHolder> {

    /**
     * Rows follow this list's order, and the adapter keeps the caller's reference.
     */
    private ArrayList<AllCategorySerachData.DataCat> horizontalList;
    int layout;

    Context context;
    BaseActivity baseActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTV;
        public LinearLayout topLL;
        ImageView categoryIV;

        public MyViewHolder(View view) {
            super(view);
            // Overwrites the adapter's context with the item view's context each time a holder is
            // created.
            context = itemView.getContext();

            titleTV = (TextView) view.findViewById(R.id.titleTV);
            topLL = view.findViewById(R.id.topLL);
            categoryIV = view.findViewById(R.id.categoryIV);
        }
    }

    public SearchCategoryAdapter(ArrayList<AllCategorySerachData.DataCat> horizontalList, BaseActivity activity, int layout) {

        this.horizontalList = horizontalList;
        this.layout = layout;
        this.context = activity;
        baseActivity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_category_earch, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.titleTV.setText(horizontalList.get(position).name);


        // The image field is turned into a link by Conts.GetImageLink, and noimage is shown until
        // the bitmap loads.
        Glide.with(baseActivity)
                .load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage)
                .into(new BitmapImageViewTarget(holder.categoryIV));



        // The listener reads the item at the position captured in this bind.
        holder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                try {
                    Fragment fragment = new CustomerSubCategory();

                    Bundle bb = new Bundle();


                    // The category id and name are passed as "id" and "title"; unlike the store
                    // detail screens, no "ids" key is set.
                    bb.putString("id", horizontalList.get(position).id);
                    bb.putString("title", horizontalList.get(position).name);


                    fragment.setArguments(bb);


                    // Added to the back stack so Back returns to the search results;
                    // commitAllowingStateLoss lets it run after the activity has saved its state.
                    baseActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }catch (Exception e){

                    // Failures are printed and otherwise ignored, and the current screen stays in
                    // place.
                    e.printStackTrace();
                }


            }
        });


    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
