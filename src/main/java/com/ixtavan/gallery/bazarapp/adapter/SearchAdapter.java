/*
 * Lists search suggestions by name and, on tap, hands the chosen name to whichever search screen
 * is currently in the fragment container. The adapter holds no search logic of its own. It finds
 * the fragment in R.id.fragment_container and calls that class's static SetSearchTextAndSearch.
 * Only four fragment types are recognised; with any other fragment, or none, a tap does nothing.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.SearchData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchAllCategoriesFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchPartsFragment;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    private ArrayList<SearchData.Data> horizontalList;
    BaseActivity baseActivity;


    /**
     * Assigned the activity in the constructor and then replaced by each view holder's item view
     * context.
     */
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTV;

        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();

            titleTV = itemView.findViewById(R.id.titleTV);
        }
    }

    public SearchAdapter(ArrayList<SearchData.Data> horizontalList,   BaseActivity activity) {

        this.horizontalList = horizontalList;

        this.context=activity;
        baseActivity=activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_search_customer, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Each row shows only the suggestion's name, and the name is also the text passed on when
        // the row is tapped.
        holder.titleTV.setText(horizontalList.get(position).name);








        holder.titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The lookup runs on each click, not at bind time, so the target follows whatever
                // fragment is showing when the user taps.
                Fragment currentFragment = baseActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // The first matching type receives the name. The call is static, so
                // currentFragment is used only to choose the class.
                if(currentFragment instanceof SearchFragment){
                    SearchFragment.SetSearchTextAndSearch(horizontalList.get(position).name);
                }
                else if(currentFragment instanceof SearchPartsFragment){
                    SearchPartsFragment.SetSearchTextAndSearch(horizontalList.get(position).name);
                }

                else if(currentFragment instanceof SearchAllCategoriesFragment){
                    SearchAllCategoriesFragment.SetSearchTextAndSearch(horizontalList.get(position).name);
                }

                else if(currentFragment instanceof CustomerHomeFragment){
                    CustomerHomeFragment.SetSearchTextAndSearch(horizontalList.get(position).name);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }
}
