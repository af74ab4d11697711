/*
 * Shows a RecyclerView of checkbox options, one per FilterData, labelled by name. Each tap flips
 * that option's isCheck flag in the list passed to the constructor, then rebinds every row so the
 * boxes mirror the flags.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.data.FilterData;

import java.util.ArrayList;

public class FilterApplyAdapter extends RecyclerView.Adapter<FilterApplyAdapter.MyViewHolder> {

    private ArrayList<FilterData> horizontalList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox openShop;


        public MyViewHolder(View view) {
            super(view);
            // Replaces the adapter's context with the row's context each time a holder is made.
            context = itemView.getContext();
            openShop = (CheckBox) itemView.findViewById(R.id.openShop);
        }
    }

    public FilterApplyAdapter(ArrayList<FilterData> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_filter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.openShop.setText(horizontalList.get(position).name);

        // The box is set from isCheck on every bind, because a recycled holder may still show the
        // previous row's checked state.
        if (horizontalList.get(position).isCheck) {
            holder.openShop.setChecked(true);
        } else {
            holder.openShop.setChecked(false);

        }

        holder.openShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag for this position. The full refresh that follows rebinds the box
                // from the flag.
                if (horizontalList.get(position).isCheck) {
                    horizontalList.get(position).isCheck = false;
                } else {
                    horizontalList.get(position).isCheck = true;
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
