/*
 * Lists a provider's shops with name, address, open state, online marker, star rating and image,
 * and opens ShopDetailsFargment for the tapped shop. It implements Filterable with two list
 * fields: orig keeps the full list given to the constructor, and horizontalList is what the rows
 * show. The filter matches shop names against orig case-insensitively and publishes the matches
 * into horizontalList. Each search therefore starts from the full set rather than narrowing the
 * previous result. shopSize is passed unchanged to every detail screen.
 */
package com.ixtavan.gallery.bazarapp.adapter.provider;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.ProviderShopData;
import com.ixtavan.gallery.bazarapp.fragment.provider.ShopDetailsFargment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;

public class MyShopsAdapter extends RecyclerView.Adapter<MyShopsAdapter.MyViewHolder>  implements Filterable {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryIV;
        ImageView onlineIV;
        TextView openTV;
        TextView titleTV;
        TextView addressTV;

        private RatingBar ratingBar;

        LinearLayout topLL;
        public MyViewHolder(View view) {
            super(view);
            // Overwrites the adapter's mContext with the row's context whenever a holder is built;
            // the context field, used for colours and Glide, is left untouched.
            mContext = itemView.getContext();

            categoryIV = (ImageView)itemView. findViewById(R.id.categoryIV);
            onlineIV = (ImageView)itemView. findViewById(R.id.onlineIV);
            openTV = (TextView)itemView. findViewById(R.id.openTV);
            titleTV = (TextView)itemView. findViewById(R.id.titleTV);
            addressTV = (TextView)itemView. findViewById(R.id.addressTV);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);

            topLL = (LinearLayout) itemView.findViewById(R.id.topLL);
        }
    }
    private ArrayList<ProviderShopData.Data> horizontalList;
    /**
     * Starts as the same list object as horizontalList and stays the full list, because
     * publishResults replaces horizontalList with a new list rather than changing this one.
     */
    private ArrayList<ProviderShopData.Data> orig;

    private BaseActivity context;
    private Context mContext;
    /**
     * Passed as the "size" argument to ShopDetailsFargment on every tap.
     */
    String shopSize;
    public MyShopsAdapter( ArrayList<ProviderShopData.Data> horizontalList, BaseActivity context, String shopSize) {
        this.horizontalList = horizontalList;
        this.orig = horizontalList;
        this.context = context;
        mContext = context;
        this.shopSize=shopSize;

    }

    @Override
    public MyShopsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout. adapter_provider_shops, parent, false);

        return new MyShopsAdapter. MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyShopsAdapter.MyViewHolder holder, int position) {


        final ProviderShopData.Data data = horizontalList.get(position);

        holder. addressTV. setText(data.address);
        holder. titleTV.setText(data.name);


        // Only the string "1" counts as open; any other value, including "0" or empty, shows the
        // closed label in red. A null value throws here.
        if (data.open.equalsIgnoreCase("1")){
            holder.openTV.setText(R.string.open);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.darkGreen));
        }else{
            holder.openTV.setText(R.string.close);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Offline shops get the red circle background but the view is also hidden, so only online
        // shops show a marker.
        if (data.online.equalsIgnoreCase("1")){
            holder.onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
            holder.onlineIV.setVisibility(View.VISIBLE);
        }else{
            holder.onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
            holder. onlineIV.setVisibility(View.GONE);
        }
        // The star count is the first digit of the rating
        String firstDigit = String.valueOf(horizontalList.get(position).rating.charAt(0));

        // A rating of "4.5" gives 4 stars and "3" gives 3; an empty string throws
        // StringIndexOutOfBoundsException, and a non-digit first character throws
        // NumberFormatException.
        holder.ratingBar.setCount(Integer.parseInt(firstDigit));


        Glide.with(context).load(Conts.GetImageLink(data.image)).asBitmap()
                .placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(holder.categoryIV));

        // Captures the bound data object rather than the position, so the tap opens the shop this
        // row showed.
        holder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new ShopDetailsFargment();
                Bundle bundle = new Bundle();

                bundle.putString("id", data.id);
                bundle.putString("title", data.name);
                bundle.putString("size", shopSize);
                fragment.setArguments(bundle);
                context.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });
    }

    public int getItemCount() {
        return horizontalList.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        return new android.widget.Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence filterString) {

                FilterResults results = new FilterResults();

                @SuppressWarnings("unchecked")
                ArrayList<ProviderShopData.Data> filtered = new ArrayList<ProviderShopData.Data>();

                // Falls back to the displayed list if orig is null.
                if (null==orig) {
                    orig=horizontalList;
                }

                // With a null query or an empty orig, results.values stays null and publishResults
                // keeps the current list. An empty query matches every name and restores the full
                // list. For example, "caf" matches "Cafe Roma" and "Nescafe" but not "Coffee".
                if(filterString !=null && orig!=null && orig.size()>0)
                {
                    for (ProviderShopData.Data shop : orig)
                    {
                        if(shop.name.toLowerCase().contains(filterString.toString().toLowerCase())) {
                            filtered.add(shop);
                        }
                        // Set on every iteration, so when orig has any entries the result is a
                        // list; it is empty when nothing matches, and the display then empties.
                        results.values = filtered;
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; a null value leaves the shown list as it was, but the
                // rows are still refreshed.
                if (results.values != null) {
                    horizontalList = (ArrayList<ProviderShopData.Data>) results.values;
                }
                notifyDataSetChanged();
            }

        };
    }
}
