/*
 * Binds a list of GalleryData.Data items to gallery cells in a RecyclerView, each showing a price,
 * an image loaded through Glide, an optional checkbox and an edit icon. A tap on a cell opens
 * ZoomImageFragment with that item's fields, but only while selection mode is off. A long press by
 * a qualifying user turns selection mode on by setting isshow on every item and redrawing the
 * list. The isshow and isCheck flags are written onto the entries of the list passed in, so the
 * caller's list carries the selection. Both the edit icon's visibility and the long-press
 * behaviour depend on "check_user" and "user_view" in baseActivity.store.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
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
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.GalleryData;
import com.ixtavan.gallery.bazarapp.fragment.ZoomImageFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.UploadImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.util.ArrayList;

public class BackGalleryAdapter extends RecyclerView.Adapter<BackGalleryAdapter.MyViewHolder> {
    /**
     * Set by the constructor, then replaced by each new view holder with its item view's context;
     * Glide loads images with it.
     */
    Context context;

    private ArrayList<GalleryData.Data> horizontalList;
    BaseActivity baseActivity;
    /**
     * Passed through unchanged as the second argument of UploadImageFragment when the edit icon is
     * tapped.
     */
    String ids;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView shopIV, editIV;
        TextView priceTV;
        LinearLayout topLL;
        CheckBox checkCB;


        public MyViewHolder(View view) {
            super(view);
            // Writes the adapter-wide context field, not a holder field, so the latest holder's
            // context is the one Glide uses.
            context = itemView.getContext();
            shopIV = (ImageView) itemView.findViewById(R.id.shopIV);
            editIV = (ImageView) itemView.findViewById(R.id.editIV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            topLL = (LinearLayout) itemView.findViewById(R.id.topLL);
            checkCB = (CheckBox) itemView.findViewById(R.id.checkCB);

        }
    }


    public BackGalleryAdapter(ArrayList<GalleryData.Data> horizontalList, BaseActivity context, String ids) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.baseActivity = context;
        this.ids = ids;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_provider_gallery, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The whole price, with a comma as decimal separator
        String shortPrice = horizontalList.get(position).price;
        // For example, price "12.50" with currency "$" is shown as "$12,50".
        holder.priceTV.setText(horizontalList.get(position).currency + shortPrice.replace(".", ","));

        // Only the exact text "0.00" hides the price, so "0" or "0.0" would still be shown, for
        // example as "$0".
        if (horizontalList.get(position).price.equalsIgnoreCase("0.00")) {
            holder.priceTV.setVisibility(View.GONE);
        } else {
            holder.priceTV.setVisibility(View.VISIBLE);
        }

        // Conts.GetImageLink turns the item's image value into the address Glide loads, and
        // noimage is shown until the bitmap arrives.
        Glide.with(context)
                .load(Conts.GetImageLink(horizontalList.get(position).image))
                .asBitmap().placeholder(R.drawable.noimage)
                .into(new BitmapImageViewTarget(holder.shopIV));


        // isshow is set for every item at once by the long press, so either all checkboxes show or
        // none do.
        if (horizontalList.get(position).isshow) {
            holder.checkCB.setVisibility(View.VISIBLE);
        } else {
            holder.checkCB.setVisibility(View.GONE);
        }

        if (horizontalList.get(position).isCheck) {
            holder.checkCB.setChecked(true);
        } else {
            holder.checkCB.setChecked(false);
        }

        holder.topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While checkboxes are showing, a tap on the cell does nothing, and selection goes
                // only through the checkbox.
                if (!horizontalList.get(position).isshow) {
                    Fragment fragment = new ZoomImageFragment();
                    Bundle bundle = new Bundle();
                    // The "id" key carries the item's image value, not its id field.
                    bundle.putString("id", horizontalList.get(position).image);
                    bundle.putString("price", horizontalList.get(position).price);
                    bundle.putString("desc", horizontalList.get(position).desc);
                    bundle.putString("currency", horizontalList.get(position).currency);
                    bundle.putString("title", horizontalList.get(position).title);
                    fragment.setArguments(bundle);
                    // addToBackStack lets Back return to the gallery, and commitAllowingStateLoss
                    // commits even after the activity has saved its state.
                    baseActivity
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null).
                            commitAllowingStateLoss();
                }
            }
        });


        // The icon is made visible only when "check_user" is not 1 and "user_view" is true.
        if (baseActivity.store.getInt("check_user") != 1 && baseActivity.store.getBoolean("user_view")) {
            holder.editIV.setVisibility(View.VISIBLE);
        }

        holder.editIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the upload screen prefilled with this item's id, the adapter's ids and the
                // item's currency, title, price, description and image.
                Utils.goToFragment(baseActivity, new UploadImageFragment(horizontalList.get(position).id,
                                ids + "",
                                horizontalList.get(position).currency,
                                horizontalList.get(position).title,
                                horizontalList.get(position).price,
                                horizontalList.get(position).desc,
                                horizontalList.get(position).image),
                        R.id.fragment_container);

            }
        });


        holder.topLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed; true is returned only when
                // selection mode was switched on.
                if (baseActivity.store.getInt("check_user") == 1) {
                    return false;
                } else {
                    if (baseActivity.store.getBoolean("user_view")) {
                        // After every item's isshow is set, notifyDataSetChanged rebinds all cells
                        // so each checkbox appears.
                        for (int i = 0; i < horizontalList.size(); i++) {
                            horizontalList.get(i).isshow = true;
                        }
                        notifyDataSetChanged();
                        return true;
                    } else {
                        return false;
                    }
                }

            }
        });

        holder.checkCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isCheck, then redraws so each checkbox matches its item's flag.
                if (!horizontalList.get(position).isCheck) {
                    horizontalList.get(position).isCheck = true;
                } else {
                    horizontalList.get(position).isCheck = false;
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

}
