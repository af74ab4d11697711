/*
 * Pages through an item's extra images in a ViewPager, with one zoomable Glide image per ItemImage
 * entry. The page count comes from the ItemImages list, not from the DataItem list passed first.
 * instantiateItem inflates, loads and attaches each page and returns the page view as its key.
 * isViewFromObject matches that key by identity, and destroyItem detaches the view.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.ItemData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ZoomableImageView;

import java.util.ArrayList;

public class ItemViewPagerAdapter extends PagerAdapter {

    Context mContext;
    BaseActivity baseActivity;
    /**
     * These are overwritten for each page built, so they point at the views of the most recently
     * instantiated page.
     */
    FrameLayout image_viewer;

    ArrayList<ItemData.DataItem> images;
    private ArrayList<ItemData.ItemImage> ItemImages;

    ZoomableImageView image;

    public ItemViewPagerAdapter(ArrayList<ItemData.DataItem> images, Context mContext, BaseActivity baseActivity, ArrayList<ItemData.ItemImage> ItemImages) {

        this.images = images;
        this.mContext = mContext;
        this.baseActivity = baseActivity;
        this.ItemImages = ItemImages;
    }

    @Override
    public int getCount() {
        return ItemImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {


        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The layout is inflated without a parent and is attached by container.addView after the
        // image load is started.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_view_pager, null, false);

        image_viewer = (FrameLayout) view.findViewById(R.id.image_viewer);
        image = (ZoomableImageView)view.findViewById(R.id.photo_view);
        // A failure while starting the load is printed, and the page is still added with its
        // layout content.
        try {

            // The OtherImages link of the entry at this position is loaded, and the noimage
            // placeholder shows while the bitmap loads.
            Glide.with(mContext).load(Conts.GetImageLink(ItemImages.get(position).OtherImages)).asBitmap().
                    placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(image));



        } catch (Exception e) {
            e.printStackTrace();

        }

        container.addView(view);

        return view;


    }
}
