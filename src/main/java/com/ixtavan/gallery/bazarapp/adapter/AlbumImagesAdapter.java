/*
 * Shows one album's images, each with an optional title, a price and a selection checkbox, in a
 * compact item layout for type 0 or an expanded one for any other type. A tap opens a
 * ZoomImageFragment with the image's details, unless selection mode is on, in which case the tap
 * toggles the image's check. A long press, allowed only when check_user isn't 1 and user_view is
 * true, turns selection mode on for every image in the list. AlbumAdapter's remove button later
 * gathers the isCheck flags written here from baseActivity.shops.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.AlbumData;
import com.ixtavan.gallery.bazarapp.fragment.ZoomImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;

import java.util.ArrayList;

public class AlbumImagesAdapter extends RecyclerView.Adapter<AlbumImagesAdapter.MyViewHolder> {
    Context context;
    BaseActivity baseActivity;
    /**
     * The album id, handed to the zoom screen under the key ida.
     */
    String id;
    private ArrayList<AlbumData.Gallery> horizontalList;
    /**
     * 0 picks the compact strip layout; AlbumAdapter passes 1 for an expanded album.
     */
    private int type;

    AlbumImagesAdapter(ArrayList<AlbumData.Gallery> horizontalList, BaseActivity baseActivity, String id, int type) {
        this.horizontalList = horizontalList;
        this.context = baseActivity;
        this.baseActivity = baseActivity;
        this.id = id;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        if (type == 0)
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_album_images, parent, false);
        else
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_album_image_after_expand, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AlbumData.Gallery data = horizontalList.get(position);

        // Visibility is set in both branches because recycled holders keep whatever state they
        // were last given.
        if (data.title.isEmpty()) {
            holder.titleTV.setVisibility(View.GONE);
        } else {
            holder.titleTV.setVisibility(View.VISIBLE);
            holder.titleTV.setText(data.title);
        }

        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(holder.shopIV) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });
        // The price is cut to a whole number, e.g. "12.75" becomes 12 and shows after the currency
        // as 12; parseDouble throws on a non-numeric price.
        int wholePrice = (int) Double.parseDouble(data.price);
        String price = Integer.toString(wholePrice);
        price = price.replace(".", ",");

        holder.priceTV.setText(data.currency + " " + price);

        // Only the exact text "0.00" hides the price, while "0" would still show as 0.
        if (data.price.equalsIgnoreCase("0.00")) {
            holder.priceTV.setVisibility(View.GONE);
        } else {
            holder.priceTV.setVisibility(View.VISIBLE);
        }


        holder.shopIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isshow means selection mode is on for this album's images.
                if (data.isshow) {
                    data.isCheck = !data.isCheck;
                    notifyDataSetChanged();
                } else {
                    Fragment fragment = new ZoomImageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.image);
                    // The zoom screen gets the whole list through baseActivity.galleries,
                    // alongside this image's own fields in the bundle.
                    baseActivity.galleries = horizontalList;
                    bundle.putString("ids", data.id);
                    bundle.putString("ida", id);
                    bundle.putString("price", data.price);
                    bundle.putString("desc", data.desc);
                    bundle.putString("currency", data.currency);
                    bundle.putString("title", data.title);
                    bundle.putString("type", "1");
                    fragment.setArguments(bundle);

                    // commitAllowingStateLoss lets the swap go through even after the activity has
                    // saved its state.
                    baseActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        });
        // Set on every bind so that reused holders don't keep another image's checkbox state.
        if (data.isshow)
            holder.checkCB.setVisibility(View.VISIBLE);
        else
            holder.checkCB.setVisibility(View.GONE);

        if (data.isCheck)
            holder.checkCB.setChecked(true);
        else
            holder.checkCB.setChecked(false);

        // Returning false leaves the long press unconsumed; when it is allowed, every image in
        // this list, not just the pressed one, shows its checkbox.
        holder.shopIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (baseActivity.store.getInt("check_user") != 1) {
                    if (baseActivity.store.getBoolean("user_view")) {
                        for(int j = 0; j < horizontalList.size(); j++) {
                            horizontalList.get(j).isshow = true;
                        }
                        notifyDataSetChanged();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        // Same toggle as a tap in selection mode, followed by a full refresh.
        holder.checkCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.isCheck = !data.isCheck;
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return horizontalList.size();
    }


    /**
     * Creating a holder also replaces the adapter's context with the item view's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView shopIV;

        TextView priceTV, titleTV;

        LinearLayout topLL;
        CheckBox checkCB;


        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();

            shopIV = itemView.findViewById(R.id.shopIV);

            priceTV = itemView.findViewById(R.id.priceTV);
            titleTV = itemView.findViewById(R.id.titleTV);
            topLL = itemView.findViewById(R.id.topLL);

            checkCB = itemView.findViewById(R.id.checkCB);

        }


    }
}
