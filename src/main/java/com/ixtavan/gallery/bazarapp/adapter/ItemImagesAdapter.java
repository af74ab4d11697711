/*
 * Fills a list-style adapter view with item rows, each row showing an image, a title, a formatted
 * price and a priority star. getView builds a fresh row for each position from horizontalList. The
 * layout depends on the type given to the constructor. Tapping a row's image hands the whole list
 * to the activity and opens a detail fragment for that item in fragment_container.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.ItemData;
import com.ixtavan.gallery.bazarapp.fragment.ItemDetailFragment;
import com.ixtavan.gallery.bazarapp.fragment.ItemDetailPagerFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;

import java.util.ArrayList;

public class ItemImagesAdapter extends BaseAdapter {


    /**
     * These are overwritten on each getView call. The click listener captures the local data item
     * instead, so it does not depend on them.
     */
    ImageView itemIV, starIV;
    TextView priceTV, titleTV;
    LinearLayout topLL;
    BaseActivity baseActivity;
    private ArrayList<ItemData.DataItem> horizontalList;
    private Context context;
    private int type;

    public ItemImagesAdapter(ArrayList<ItemData.DataItem> horizontalList, BaseActivity context, int type) {
        this.horizontalList = horizontalList;
        this.context = context;
        baseActivity = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return horizontalList.size();
    }

    /**
     * No item lookup or stable ids are offered: getItem always returns null and getItemId always
     * returns 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * This is scratch text, rebuilt for each row before it is set on the price view.
     */
    private String Price;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convert_view;

        // A new row is inflated on every call and convertView is not reused. Type 2 picks
        // adapter_item_images; any other value picks adapter_item_one.
        if (type == 2)
            convert_view = LayoutInflater.from(context).inflate(R.layout.adapter_item_images, parent, false);
        else
            convert_view = LayoutInflater.from(context).inflate(R.layout.adapter_item_one, parent, false);
        itemIV = (ImageView) convert_view
                .findViewById(R.id.itemIV);


        priceTV = (TextView) convert_view
                .findViewById(R.id.priceTV);

        titleTV = (TextView) convert_view
                .findViewById(R.id.titleTV);
        topLL = (LinearLayout) convert_view
                .findViewById(R.id.topLL);

        starIV = (ImageView) convert_view
                .findViewById(R.id.star);


        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().
                placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(itemIV));
        final ItemData.DataItem data = horizontalList.get(position);

        // An empty Kurdish title hides the title view. Each row is freshly inflated, so the else
        // branch has no earlier GONE to undo.
        if (data.title_ku.isEmpty())
            titleTV.setVisibility(View.GONE);
        else
            titleTV.setText(data.title_ku);

        // Double.parseDouble throws on a null or unreadable price, and nothing in getView catches
        // it.
        double priceDouble = Double.parseDouble(data.price);

        // Dollar prices keep a decimal part after flooring, with the point turned into a comma, so
        // "12.75" gives "$ 12,0". Other currencies are cut to an integer, so "12.75" gives "12".
        if(data.currency.equals("$")) {
            String priceString = Double.toString(Math.floor(priceDouble));
            Price = data.currency + " " + priceString.replace(".", ",");
        }
        else{
            String priceString = Integer.toString((int) priceDouble);
            Price = data.currency + " " + priceString;
        }

        priceTV.setText(Price);


        // The price text is built first and is then hidden only when the raw string is exactly
        // "0.00".
        if (data.price.equalsIgnoreCase("0.00"))
            priceTV.setVisibility(View.GONE);
        else
            priceTV.setVisibility(View.VISIBLE);


        //0 not priority


        if(!data.priority.equalsIgnoreCase("0") &&  data.itemImage!=null){
            // The star appears only when priority is not "0" and the item has an itemImage; every
            // other case hides it.
            starIV.setVisibility(View.VISIBLE);
        }else{
            starIV.setVisibility(View.GONE);
        }

        itemIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                // Items with an itemImage open the paged detail fragment; the others open the
                // single detail fragment.
                if (data.itemImage != null) {
                    fragment = new ItemDetailPagerFragment();

                } else {
                    fragment = new ItemDetailFragment();

                }

                Bundle bundle = new Bundle();
                // Both puts use the key "id", so the second replaces the first and the fragment
                // receives data.id. The whole list is stored on the activity's Items field before
                // the fragment is shown.
                bundle.putString("id", data.image);
                baseActivity.Items = horizontalList;
                bundle.putString("id", data.id);
                fragment.setArguments(bundle);

                // The fragment replaces the contents of fragment_container and goes on the back
                // stack, so Back returns to this list. commitAllowingStateLoss lets the commit go
                // through even after the activity has saved its state.
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        });


        return convert_view;
    }

}
