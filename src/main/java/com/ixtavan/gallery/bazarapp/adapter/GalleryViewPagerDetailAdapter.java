/*
 * Builds ViewPager pages for a shop's gallery entries, each with a zoomable Glide image, a
 * description and an optional price. The page life cycle is the same as the album pager's.
 * instantiateItem inflates, fills and attaches a page and returns the page view as its key.
 * isViewFromObject matches that key by identity, and destroyItem removes the view from the
 * container.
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
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ZoomableImageView;

import java.util.ArrayList;

public class GalleryViewPagerDetailAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<ShopData.Galleries> images ;

    public GalleryViewPagerDetailAdapter(ArrayList<ShopData.Galleries> images, Context mContext) {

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

        // The layout is inflated with no parent; it is attached by container.addView only after
        // its views are filled.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_gallery_view_pager, null, false);

        ZoomableImageView image = (ZoomableImageView)view.findViewById(R.id.photo_view);
        TextView desc = (TextView)view.findViewById(R.id.descTV);
        TextView priceTV = (TextView)view.findViewById(R.id.priceTV);
        // An exception here, such as an unreadable price, is printed and skips the rest of the
        // block. The page is still attached, with whatever was set before the failure.
        try {

            // The image loads straight into the view rather than through a bitmap target. The
            // noimage placeholder shows while it loads.
            Glide.with(mContext).load(Conts.GetImageLink(images.get(position).image)).
                    placeholder(R.drawable.noimage).into(image);


            String priceString;

            // A null price or the exact string "0.00" hides the price view. Any other value is cut
            // to its whole part, so "2.99" is shown as "2" after the label and currency.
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
