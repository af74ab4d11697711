/*
 * Supplies a ViewPager with one page per album gallery entry, each page showing a zoomable Glide
 * image, a description and an optional price. The pager calls instantiateItem to inflate, fill and
 * attach a page, and destroyItem to detach it. The page view that instantiateItem returns is also
 * the page key, which isViewFromObject matches by identity. getCount reads the list size each time
 * it is called, so the pager follows the size of the list passed to the constructor.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.AlbumData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ZoomableImageView;

import java.util.ArrayList;

public class GalleryViewPagerAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<AlbumData.Gallery> images ;
    /**
     * These are reassigned on every instantiateItem, so they hold the views of the most recently
     * built page, which is not always the page on screen.
     */
    TextView priceTV;
    TextView shopTV;


    public GalleryViewPagerAdapter(ArrayList<AlbumData.Gallery> images, Context mContext) {

        this.images = images;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return images.size();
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

        // The layout is inflated without a parent, so nothing is attached yet; container.addView
        // below attaches it after it is filled.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_gallery_view_pager, null, false);

        ZoomableImageView image = (ZoomableImageView)view.findViewById(R.id.photo_view);
        TextView desc = (TextView)view.findViewById(R.id.descTV);
        priceTV = (TextView)view.findViewById(R.id.priceTV);
        shopTV = (TextView)view.findViewById(R.id.shopTV);
        // Any exception, such as a price Double.parseDouble cannot read, is printed and skips the
        // steps after it. The description then keeps its layout text, but the page is still added.
        try {

            // The noimage placeholder shows while the bitmap loads.
            Glide.with(mContext).load(Conts.GetImageLink(images.get(position).image)).asBitmap().
                    placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(image));
            String priceString;

            // The price is hidden when it is null or exactly "0.00". Otherwise the int cast drops
            // the fraction, so "1500.75" shows as the price label, the currency and "1500".
            if(images.get(position).price == null)
                priceTV.setVisibility(View.GONE);
            else if(images.get(position).price.equalsIgnoreCase("0.00"))
                priceTV.setVisibility(View.GONE);
            else {
                priceTV.setVisibility(View.VISIBLE);
                priceString = Integer.toString((int) Double.parseDouble(images.get(position).price));
                priceTV.setText(mContext.getResources().getString(R.string.price)+" "+images.get(position).currency+" "+priceString.replace(".", ","));
            }

            desc.setText(images.get(position).desc);
        } catch (Exception e) {
            e.printStackTrace();

        }
        container.addView(view);

        return view;


    }
}
