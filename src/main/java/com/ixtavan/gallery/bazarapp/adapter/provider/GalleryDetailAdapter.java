/*
 * Shows a list of ShopData.Galleries images and opens ZoomImageFragment for the tapped one. Before
 * navigating it clears the store's "user_view" flag, which GalleryAdapter's long press requires to
 * be true. It hands the whole list to the activity by reference through
 * baseActivity.horizontalLists rather than as JSON. The tapped item's details go to the fragment
 * as string arguments. The type given to the constructor picks the branch a tap takes, and both
 * branches send "type" as "0".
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.fragment.ZoomImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;

import java.util.ArrayList;

public class GalleryDetailAdapter extends RecyclerView.Adapter<GalleryDetailAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView shopIV;
        LinearLayout topLL;

        public MyViewHolder(View view) {
            super(view);
            // Overwrites the adapter's context field with the row view's context each time a
            // holder is created; baseActivity keeps the activity.
            context = itemView.getContext();
            shopIV = (ImageView) itemView.findViewById(R.id.shopIV);
            topLL = (LinearLayout) itemView.findViewById(R.id.topLL);
        }
    }
    private ArrayList<ShopData.Galleries> horizontalList;
    Context context;
    BaseActivity baseActivity;
    /**
     * Set by the caller and read only in the click handler, where it is compared with 0.
     */
    int type;

    public GalleryDetailAdapter(ArrayList<ShopData.Galleries> horizontalList, BaseActivity context, int type) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.type = type;
        baseActivity = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_detail_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // The request is tied to the activity and uses a placeholder; the overridden callback just
        // passes the bitmap to the default target.
        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(holder.shopIV) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });

        holder.topLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (type==0)
                {
                    // Cleared before navigation; GalleryAdapter's long press checks this flag and
                    // returns without showing checkboxes while it is false.
                    baseActivity. store.setBoolean("user_view",false);

                    Fragment fragment = new ZoomImageFragment();
                    Bundle bundle = new Bundle();

                // The adapter's own list object is shared, so later changes made through either
                // reference are seen by both.
                baseActivity. horizontalLists=horizontalList;

                    // The image reference goes under "id" and the item id under "ids", so these
                    // two keys must not be swapped.
                    bundle.putString("id", horizontalList.get(position).image);
                    bundle.putString("price", horizontalList.get(position).price);
                    bundle.putString("type", "0");
                    bundle.putString("ids", horizontalList.get(position).id);
                    bundle.putString("desc", horizontalList.get(position).desc);
                    bundle.putString("currency", horizontalList.get(position).currency);
                    bundle.putString("title", horizontalList.get(position).title);
                    fragment.setArguments(bundle);
                    // Back returns to this list; commitAllowingStateLoss commits even after the
                    // activity has saved its state.
                    baseActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                }
                else {
                    // Runs the same steps as the type 0 branch with the same set of keys.
                    baseActivity. store.setBoolean("user_view",false);

                    Fragment fragment = new ZoomImageFragment();
                    Bundle bundle = new Bundle();

                baseActivity. horizontalLists=horizontalList;

                    bundle.putString("id", horizontalList.get(position).image);
                    bundle.putString("price", horizontalList.get(position).price);
                    bundle.putString("type", "0");

                    bundle.putString("ids", horizontalList.get(position).id);
                    bundle.putString("desc", horizontalList.get(position).desc);
                    bundle.putString("currency", horizontalList.get(position).currency);
                    bundle.putString("title", horizontalList.get(position).title);
                    fragment.setArguments(bundle);
                    baseActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
