/*
 * Lists suggested search words as tappable rows. Tapping a word checks which fragment is in the
 * shared container and hands the word to that fragment class's static SetSearchTextAndSearch. This
 * lets the same adapter serve both the customer home screen and the search screen.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.SuggestionWordData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.SearchFragment;

import java.util.ArrayList;

public class SuggestionWordsAdapter extends RecyclerView.Adapter<SuggestionWordsAdapter.MyViewHolder> {

    /**
     * Overwritten with the item view's context whenever a view holder is created.
     */
    Context context;
    BaseActivity baseActivity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV;

        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            titleTV = itemView.findViewById(R.id.titleTV);

        }
    }

    private ArrayList<SuggestionWordData.Data> horizontalList;

    public SuggestionWordsAdapter(ArrayList<SuggestionWordData.Data> horizontalList, BaseActivity baseActivity) {
        this.horizontalList = horizontalList;
        this.context = baseActivity;
        this.baseActivity = baseActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_search_customer, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.titleTV.setText(horizontalList.get(position).word);
        // Only CustomerHomeFragment and SearchFragment react; with any other fragment, or none,
        // the tap does nothing. Both calls are static, so they go through the class rather than
        // the fragment instance that was found.
        holder.titleTV.setOnClickListener(view -> {
            Fragment fragment = baseActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof CustomerHomeFragment) {
                CustomerHomeFragment.SetSearchTextAndSearch(horizontalList.get(position).word);
            }
            if (fragment instanceof SearchFragment) {
                SearchFragment.SetSearchTextAndSearch(horizontalList.get(position).word);
            }
        });
    }


    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

}
