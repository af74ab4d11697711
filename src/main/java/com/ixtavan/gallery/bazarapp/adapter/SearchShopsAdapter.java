/*
 * Binds a list of shop search results into RecyclerView rows. Each row shows an image, address,
 * capitalised name, a notification badge, open and online state, a star count and a favourite
 * toggle. onCreateViewHolder inflates the row, and MyViewHolder looks up its child views.
 * onBindViewHolder fills those views from the list entry at the given position and attaches two
 * click handlers. The favourite handler sends a request when the stored "is_login" flag is set
 * and, on a 200 reply, flips the entry's fav field in place and redraws every row; the row handler
 * opens a details fragment for the shop's id and name.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.AllCategorySerachData;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchShopsAdapter extends RecyclerView.Adapter<SearchShopsAdapter.MyViewHolder> {

    /**
     * The constructor sets this to the activity, and each new view holder replaces it with its
     * item view's context; onBindViewHolder reads it for the open/closed colours and the favourite
     * request.
     */
    Context context;
    BaseActivity baseActivity;


    /**
     * Caches the row's child views so binding does not look them up again; its constructor also
     * writes the outer adapter's context field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView addressTV, titleTV, openTV, notiTV;
        ImageView categoryIV, favIV, onlineIV;
        LinearLayout topLL;
        RatingBar ratingBar;
        FrameLayout notiFL;


        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            addressTV = view.findViewById(R.id.addressTV);
            titleTV = view.findViewById(R.id.titleTV);
            openTV = view.findViewById(R.id.openTV);
            notiTV = view.findViewById(R.id.notiTV);
            categoryIV = view.findViewById(R.id.categoryIV);
            favIV = view.findViewById(R.id.favIV);
            topLL = view.findViewById(R.id.topLL);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            notiFL = view.findViewById(R.id.notiFL);
            onlineIV = view.findViewById(R.id.onlineIV);


        }
    }

    /**
     * The list reference passed in is stored, not copied, and the favourite handler edits entries'
     * fav field in place, so those changes show in the caller's list too.
     */
    private ArrayList<AllCategorySerachData.DataShop> horizontalList;

    public SearchShopsAdapter(ArrayList<AllCategorySerachData.DataShop> horizontalList, BaseActivity baseActivity) {
        this.horizontalList = horizontalList;
        this.context = baseActivity;
        this.baseActivity = baseActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_shop_search, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Glide loads the shop image as a bitmap into the category view, showing the noimage
        // drawable while it loads.
        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(holder.categoryIV));
        holder.addressTV.setText(horizontalList.get(position).address);
        // Only a non-empty name has its first letter upper-cased, e.g. "bakery" becomes "Bakery".
        if (horizontalList.get(position).name != null && !horizontalList.get(position).name.isEmpty()) {
            holder.titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));
        } else {
            holder.titleTV.setText(horizontalList.get(position).name);
        }

        // The count becomes text by concatenation with an empty string, because setText with a
        // bare int would be read as a resource id; a count of zero hides the whole badge frame
        // rather than showing 0.
        holder.notiTV.setText("" + horizontalList.get(position).notifyCount);
        if (horizontalList.get(position).notifyCount == 0) {
            holder.notiFL.setVisibility(View.GONE);
        } else {
            holder.notiFL.setVisibility(View.VISIBLE);
        }
        // open and online arrive as strings where "1" means true, compared ignoring case; any
        // other value shows the closed text in red or hides the online dot.
        if (horizontalList.get(position).open.equalsIgnoreCase("1")) {
            holder.openTV.setText(R.string.open);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.darkGreen));
        } else {
            holder.openTV.setText(R.string.close);
            holder.openTV.setTextColor(context.getResources().getColor(R.color.red));
        }
        if (horizontalList.get(position).online.equalsIgnoreCase("1")) {
            holder.onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
            holder.onlineIV.setVisibility(View.VISIBLE);
        } else {
            holder.onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
            holder.onlineIV.setVisibility(View.GONE);
        }

        // The whole part of the rating reaches the bar, so "4.5" gives 4; a rating that fails to
        // parse, such as an empty one, gives no stars.
        try {
            String rating = horizontalList.get(position).rating;
            holder.ratingBar.setCount((int) Double.parseDouble(rating));
        } catch (Exception e) {
            holder.ratingBar.setCount(0);
        }

        // Only fav == 1 shows the filled heart; any other value gets the white one.
        if (horizontalList.get(position).fav == 1) {
            holder.favIV.setBackgroundResource(R.drawable.ic_favorite);
        } else {
            holder.favIV.setBackgroundResource(R.drawable.ic_favorite_white);
        }
        // Logged-out users go straight to customer login; otherwise the request asks to add when
        // fav is 0 and to remove for any other value, e.g. fav 1 sends isAdd "0".
        holder.favIV.setOnClickListener(view -> {
            if (baseActivity.store.getBoolean("is_login")) {
                String isAdd = "1";
                if (horizontalList.get(position).fav != 0) {
                    isAdd = "0";
                }
                // The request carries the add flag, the shop id, and the stored user id and
                // language; its onCompletion override handles the reply.
                new ServerRequest<ForgotPasswordData>(context, Conts.favUnfavShop(isAdd, horizontalList.get(position).id, baseActivity.store.getString("user_id"), baseActivity.store.getString("language")), true) {
                    @Override
                    public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                        // 401 sends the user to login and any other status but 200 shows the HTTP
                        // reason phrase; a 200 flips the cached flag.
                        if (response.code() != 200 && response.code() != 401) {
                            baseActivity.showToast(response.raw().message());
                        } else if (response.code() == 401) {
                            baseActivity.gotoCustomerLogin();
                        } else {

                            // The local flag is toggled only after a 200 reply, so a rejected call
                            // leaves the heart as it was.
                            if (horizontalList.get(position).fav == 0) {
                                horizontalList.get(position).fav = 1;
                                baseActivity.showToast(baseActivity.getString(R.string.this_item_is_added_in_fav_list));
                            } else {
                                horizontalList.get(position).fav = 0;
                                baseActivity.showToast(baseActivity.getString(R.string.this_ite_removed_from_fav_list));
                            }
                            // Redraws every row so the heart icon picks up the new fav value.
                            notifyDataSetChanged();
                        }
                    }

                };
            } else {
                baseActivity.gotoCustomerLogin();
            }
        });


        // Opens the shop details fragment in the shared fragment container, passing the shop's id
        // and name and a null "ids", and adds it to the back stack so Back returns to these
        // results.
        holder.topLL.setOnClickListener(view -> {
            Fragment fragment = new CustomerItemDetailsFragment();
            Bundle b = new Bundle();
            b.putString("id", horizontalList.get(position).id);
            b.putString("title", horizontalList.get(position).name);
            b.putString("ids", null);
            fragment.setArguments(b);
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at the moment of each call.
        return horizontalList.size();
    }

}
