/*
 * Binds a list of GalleryData.Data items to rows that show an image, an optional price and a
 * selection checkbox, and opens ZoomImageFragment when a row is tapped. Selection state lives on
 * the items themselves: isshow decides whether checkboxes appear and isCheck whether one is
 * ticked. Every change calls notifyDataSetChanged, so all rows rebind from those flags. A long
 * press shows checkboxes on every item, but only when the store's "check_user" is not 1 and its
 * "user_view" flag is true. A tap saves the whole list as JSON in the store before navigating.
 */
package com.ixtavan.gallery.bazarapp.adapter.provider;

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
import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.GalleryData;
import com.ixtavan.gallery.bazarapp.fragment.ZoomImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView shopIV;
        TextView priceTV;
        LinearLayout topLL;
        CheckBox checkCB;

        public MyViewHolder(View view) {
            super(view);
            // The inner holder writes the adapter's context field, so each new holder replaces the
            // BaseActivity passed to the constructor with the row view's context.
            context = itemView.getContext();
            shopIV = (ImageView) itemView.findViewById(R.id.shopIV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            topLL = (LinearLayout) itemView.findViewById(R.id.topLL);
            checkCB = (CheckBox) itemView.findViewById(R.id.checkCB);
        }
    }
    /**
     * Held by reference, not copied, so isshow and isCheck changes made here are also seen by
     * whoever passed the list in.
     */
    private ArrayList<GalleryData.Data> horizontalList;
    Context context;
    BaseActivity baseActivity;

    public GalleryAdapter(ArrayList<GalleryData.Data> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.context = context;
        baseActivity = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_provider_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // The whole price, shown with a decimal comma
        String updatedString =horizontalList.get(position).price;

        // For example, currency "$" with price "12.50" shows "$12,50".
        holder. priceTV.setText(horizontalList.get(position).currency+""+updatedString.replace(".",","));

        // Only the exact text "0.00" (case-insensitive) hides the price; "0" or "0.0" is still
        // shown. Both branches set visibility because rows are recycled and may still carry the
        // previous item's state.
        if (horizontalList.get(position).price.equalsIgnoreCase("0.00")) {
            holder. priceTV.setVisibility(View.GONE);
        } else {
            holder. priceTV.setVisibility(View.VISIBLE);
        }
        // The overridden callback only delegates to the default target, which sets the bitmap on
        // shopIV; the placeholder shows until loading finishes.
        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(holder.shopIV) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });

        if (horizontalList.get(position).isshow)
        {
            holder.checkCB.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.checkCB.setVisibility(View.GONE);
        }
        // isshow and isCheck are both applied on every bind, so a recycled holder never keeps
        // another item's checkbox visibility or tick.
        if (horizontalList.get(position).isCheck)
        {
            holder.checkCB.setChecked(true);
        }
        else
        {
            holder.checkCB.setChecked(false);
        }
        // The listeners capture the bind-time position; because every change here calls
        // notifyDataSetChanged, rows rebind and get listeners with current positions.
        holder.topLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                    Fragment fragment = new ZoomImageFragment();
                    Bundle bundle = new Bundle();
                    // The entire list is serialized, including each item's isshow and isCheck
                    // flags, not just the tapped item, and it is stored under "galleryArray"
                    // before the fragment is shown.
                    String myJson = new Gson().toJson(horizontalList);

                    baseActivity.store.saveString("galleryArray", myJson);

                    bundle.putString("id", horizontalList.get(position).image);
                    bundle.putString("id", horizontalList.get(position).image);
                    bundle.putString("price", horizontalList.get(position).price);
                    bundle.putString("desc", horizontalList.get(position).desc);
                    bundle.putString("currency", horizontalList.get(position).currency);
                    bundle.putString("title", horizontalList.get(position).title);

                    fragment.setArguments(bundle);
                    // Replacing the container and adding to the back stack lets Back return to
                    // this list; commitAllowingStateLoss commits even after the activity has saved
                    // its state, so the change can be lost if that state is restored.
                    baseActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

            }
        });

        holder.topLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returning false leaves the long press unconsumed, so the normal tap handling can
                // still follow.
                if (baseActivity.store.getInt("check_user")==1)
                {
                    return false;
                }
                else {

                    if (baseActivity.store.getBoolean("user_view")) {
                        // Shows checkboxes for every item, not only the pressed one; returning
                        // true consumes the press so the tap listener does not also open the zoom
                        // screen.
                        for (int i = 0; i < horizontalList.size(); i++) {
                            horizontalList.get(i).isshow = true;
                        }
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            }
        });

        holder.checkCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself on click; flipping isCheck keeps the
                // item in step, and the rebind then sets the box from isCheck.
                if (!horizontalList.get(position).isCheck)
                {
                    horizontalList.get(position).isCheck=true;
                }
                else  {
                    horizontalList.get(position).isCheck=false;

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
