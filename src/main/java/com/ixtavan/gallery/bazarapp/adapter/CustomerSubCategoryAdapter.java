/*
 * Lists sub-categories with their name, notification count, view count, shop count and a drawable
 * looked up by name. Tapping a row stores its shop count in the static SubCategorySize and
 * replaces fragment_container with a SubTwoCategoryFragment. That fragment gets the row's keyboard
 * field under "keywords", plus its id and title, and is added to the back stack. getItem and
 * getItemId return fixed values, so callers can only get at rows through the list passed to the
 * constructor.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.SubCategoryData;
import com.ixtavan.gallery.bazarapp.fragment.SubTwoCategoryFragment;

import java.util.ArrayList;

public class CustomerSubCategoryAdapter extends BaseAdapter{
    TextView titleTV,noofNotiTV,noOfViewTV,noOfShopTV;
    ImageView categoryIV;
    LinearLayout topLL;
    private ArrayList<SubCategoryData.Data> horizontalList;
    Context context;
    BaseActivity baseActivity;
    /**
     * Static, so it is shared across all instances and keeps the shop count of the most recently
     * tapped row until another tap overwrites it.
     */
    public static int SubCategorySize;

    public CustomerSubCategoryAdapter(ArrayList<SubCategoryData.Data> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.context=context;
        this.baseActivity=context;
    }

    @Override
    public int getCount() {
        return horizontalList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row instead of reusing convertView, and the view fields are
        // overwritten with that row's views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sub_category_customer, parent, false);
        context = view.getContext();
        titleTV = view.findViewById(R.id.titleTV);
        noofNotiTV = view.findViewById(R.id.noofNotiTV);
        noOfViewTV = view.findViewById(R.id.noOfViewTV);
        noOfShopTV = view.findViewById(R.id.noOfShopTV);
        categoryIV = view.findViewById(R.id.categoryIV);
        topLL = view.findViewById(R.id.topLL);

        titleTV.setText(horizontalList.get(position).name);
        // Concatenating with an empty string turns the numeric counts into text rather than
        // passing them to setText(int), which treats an int as a resource ID.
        noofNotiTV.setText(""+horizontalList.get(position).notifyCount);
        noOfViewTV.setText(""+horizontalList.get(position).shop_views);
        noOfShopTV.setText(""+horizontalList.get(position).shop_count);

        String imgaeName = horizontalList.get(position).image;
        // Loads image from the drawable folder

        String packageName = context.getPackageName();
        // The drawable is looked up by the image field's name in this package. An unknown name
        // gives ID 0, getDrawable then throws, the catch below absorbs it, and the image stays
        // unset.
        int resourceId = context.getResources().getIdentifier(packageName +":drawable/"+imgaeName, null, null);
        try {
            Drawable res = baseActivity.getResources().getDrawable(resourceId);
            categoryIV.setImageDrawable(res);
        }
        catch (Exception e){

        }

        topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                        // Set before the fragment is created, so the value is already in place
                        // when the new fragment reads it. If anything in the block throws, the
                        // exception is printed and no navigation happens.
                        SubCategorySize = horizontalList.get(position).shop_count;
                        Fragment detailsFragment = new SubTwoCategoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("keywords", horizontalList.get(position).keyboard);
                        bundle.putString("id", horizontalList.get(position).id);
                        bundle.putString("title", horizontalList.get(position).name);

                        detailsFragment.setArguments(bundle);

                        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.fragment_container, detailsFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return view;

    }


}
