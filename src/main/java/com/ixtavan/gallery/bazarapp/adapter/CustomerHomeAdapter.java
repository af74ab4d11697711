/*
 * Shows main categories in a grid through BaseAdapter and filters them by name. getView inflates
 * one of two row layouts, chosen by the layout value given to the constructor. Tapping a row
 * replaces fragment_container with a CustomerSubCategory fragment carrying that category's id and
 * title, and adds it to the back stack. The Filter keeps the first list it sees in orig, so every
 * later search runs against the full list, and publishResults swaps the displayed list before
 * notifying the view.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.MainCategoryData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerSubCategory;

import java.util.ArrayList;

public class CustomerHomeAdapter extends BaseAdapter implements Filterable{
    private LinearLayout topLL;
    private TextView titleTV;
    private ImageView categoryIV;
    private ArrayList<MainCategoryData.Data> horizontalList;
    /**
     * Filled on the first filtering pass and never changed after, so it keeps the list as it was
     * before any search.
     */
    private ArrayList <MainCategoryData.Data> orig;
    private Context context;
    /**
     * A value of 2 selects the four-column row layout; any other value selects the three-column
     * grid layout.
     */
    private int layout;
    private BaseActivity baseActivity;
    public CustomerHomeAdapter(ArrayList<MainCategoryData.Data> horizontalList, BaseActivity context, int layout) {
        this.horizontalList = horizontalList;
        this.layout=layout;
        this.context=context;
        baseActivity=context;

    }

    @Override
    public int getCount() {
        return horizontalList.size();
    }

    @Override
    public Object getItem(int position) {
        return horizontalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so IDs shift whenever the filtered list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: each call inflates a fresh row, and the view fields end up
        // holding the views of the most recently built row.
        View view;
        if (layout==2) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_four_customer_home, parent, false);
        }
        else{
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_category_with_three_grid, parent, false);
        }
        context = view.getContext();
        titleTV = view.findViewById(R.id.titleTV);
        topLL =  view.findViewById(R.id.topLL);
        categoryIV =  view.findViewById(R.id.categoryIV);


        titleTV.setText(horizontalList.get(position).name);
        // The image field is parsed as an integer and loaded as a resource by Glide. If it is not
        // numeric, the exception is swallowed and the image is left empty.
        try{
            Glide.with(baseActivity)
                    .load(Integer.parseInt(horizontalList.get(position).image))
                    .into(categoryIV);
        }catch ( Exception e){
        }

        topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment detailsFragment = new CustomerSubCategory();
                Bundle bundle = new Bundle();
                // The click reads from horizontalList at tap time, so after a filter, position
                // refers to the filtered list.
                bundle.putString("id", horizontalList.get(position).id);
                bundle.putString("title", horizontalList.get(position).name);

                detailsFragment.setArguments(bundle);
                FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
                // commitAllowingStateLoss lets the transaction commit even after the activity's
                // state has been saved, at the cost of that change possibly being lost on restore.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, detailsFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                horizontalList = (ArrayList<MainCategoryData.Data>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<MainCategoryData.Data> FilteredArrList = new ArrayList<>();

                // Runs on the Filter's worker thread. The first call stores the current list, and
                // later calls always search that stored copy rather than the previous result.
                if (orig == null) {
                    orig = horizontalList; // saves the original data in orig
                }

 /********
  *
  *  If constraint(CharSequence that is received) is null returns the orig(original) values
  *  else does the Filtering and returns FilteredArrList(Filtered)
  *
  ********/
                if (constraint == null || orig == null || orig.size()<= 0) {
                    results.values = orig;
                } else {
                    // searches for string matching with constraint in the list
                    for (MainCategoryData.Data g : orig) {
                        // The match is a case-insensitive substring test on the name. With names
                        // Cars, Cards and Toys, the query "CAR" keeps Cars and Cards, and an empty
                        // query keeps all three.
                        if (g.name.toLowerCase().contains(constraint.toString().toLowerCase()))
                            FilteredArrList.add(g);
                    }
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }
}
