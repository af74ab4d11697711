/*
 * Shows a list of shops for the customer filter screens and lets the user narrow it by name.
 * getView inflates one row per position from horizontalList and picks which extra widgets appear
 * from the type string given to the constructor. It then binds the image, address, distance, name,
 * badge, open and online state, stars and favourite heart. The heart sends a favourite toggle to
 * the server; a 200 reply flips the shop's fav flag, stores it through filterShopTable and
 * refreshes, while users who are not logged in get a login prompt. getFilter replaces
 * horizontalList with the name matches drawn from filterdatas, which keeps the list given to the
 * constructor.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.CustomerFilterShopsData;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FilterAdapter extends BaseAdapter implements Filterable {

    /**
     * The rows currently shown. This starts as the constructor's list and is replaced by each
     * non-null filter result.
     */
    private ArrayList<CustomerFilterShopsData.Data> horizontalList;
    private Context context;
    private BaseActivity baseActivity;
    /**
     * The list every search runs over. It starts as the same object as horizontalList and is never
     * set to a filter result, so a later search still sees every shop.
     */
    private ArrayList<CustomerFilterShopsData.Data> filterdatas;
    /**
     * Selects the row variant in getView: "0", "2", or any other value.
     */
    private String type;

    /**
     * These are overwritten on every getView call and hold the widgets of the last row built; the
     * listeners read their data by position.
     */
    private ImageView categoryIV, favIV, onlineIV;
    private TextView addressTV, titleTV, openTV, notiTV, milesTV;
    private TextView updateTV;
    private RatingBar ratingBar;
    private LinearLayout topLL;
    private FrameLayout notiFL;
    private LinearLayout milesLL;
    private LinearLayout lastUpdateLL;

    public FilterAdapter(ArrayList<CustomerFilterShopsData.Data> horizontalList, BaseActivity base, String type) {
        this.horizontalList = horizontalList;
        this.filterdatas = horizontalList;
        this.context = base;
        this.baseActivity = base;
        this.type = type;

    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, list, so the list view shows only the matches.
        return horizontalList.size();

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        View rowView = mInflater.inflate(R.layout.adapter_filter_customer, viewGroup, false);

        addressTV = (TextView) rowView.findViewById(R.id.addressTV);
        titleTV = (TextView) rowView.findViewById(R.id.titleTV);
        openTV = (TextView) rowView.findViewById(R.id.openTV);
        notiTV = (TextView) rowView.findViewById(R.id.notiTV);
        categoryIV = (ImageView) rowView.findViewById(R.id.categoryIV);
        favIV = (ImageView) rowView.findViewById(R.id.favIV);
        topLL = (LinearLayout) rowView.findViewById(R.id.topLL);
        ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
        notiFL = (FrameLayout) rowView.findViewById(R.id.notiFL);
        onlineIV = (ImageView) rowView.findViewById(R.id.onlineIV);
        milesLL = (LinearLayout) rowView.findViewById(R.id.milesLL);
        lastUpdateLL = (LinearLayout) rowView.findViewById(R.id.lastUpdateLL);
        updateTV = (TextView) rowView.findViewById(R.id.updateTV);
        milesTV = (TextView) rowView.findViewById(R.id.milesTV);

        // Type "0" reveals the rating bar, and "2" reveals the rating bar and the distance block.
        // Any other type reveals the last-update line, with the shop's modified date formatted by
        // parseDateToddMMyyyy.
        if (type.equalsIgnoreCase("0")) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            if (type.equalsIgnoreCase("2")) {
                ratingBar.setVisibility(View.VISIBLE);
                milesLL.setVisibility(View.VISIBLE);
            } else {
                lastUpdateLL.setVisibility(View.VISIBLE);
                updateTV.setText(context.getString(R.string.last_update) + "  " + baseActivity.parseDateToddMMyyyy(horizontalList.get(position).modified));
            }

        }
        // The overridden onResourceReady only calls the parent, so the bitmap is set on categoryIV
        // as usual, with noimage as the placeholder.
        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(categoryIV) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
            }
        });

        addressTV.setText(horizontalList.get(position).address);
        // The distance is shown as given, but milesLL is only made visible for type "2".
        milesTV.setText(horizontalList.get(position).distance);

        titleTV.setText(horizontalList.get(position).name);

        notiTV.setText(horizontalList.get(position).notifyCount + "");
        // The notification badge appears only for a logged-in user with a non-zero count, so users
        // who are not logged in never see it.
        if (baseActivity.store.getBoolean("is_login")) {
            if (horizontalList.get(position).notifyCount == 0) {
                notiFL.setVisibility(View.GONE);
            } else {
                notiFL.setVisibility(View.VISIBLE);
            }
        } else {
            notiFL.setVisibility(View.GONE);
        }


        // Only "1" (case ignored) counts as open or online. Anything else shows the closed text in
        // red and hides the online dot.
        if (horizontalList.get(position).open.equalsIgnoreCase("1")) {
            openTV.setText(R.string.open);
            openTV.setTextColor(context.getResources().getColor(R.color.darkGreen));
        } else {
            openTV.setText(R.string.close);
            openTV.setTextColor(context.getResources().getColor(R.color.red));
        }
        if (horizontalList.get(position).online.equalsIgnoreCase("1")) {
            onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
            onlineIV.setVisibility(View.VISIBLE);
        } else {
            onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
            onlineIV.setVisibility(View.GONE);
        }
        // The star count is taken from the first digit of the rating string
        String firstDigit = String.valueOf(horizontalList.get(position).rating.charAt(0));
        // For example, a rating of "3.0" gives 3 stars.
        int stars = Integer.parseInt(firstDigit);
        ratingBar.setCount(stars);

        // Users cannot favourite their own shops
        if (horizontalList.get(position).user_id.equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
            // The click listener below is still attached, but a heart set to GONE cannot be
            // tapped.
            favIV.setVisibility(View.GONE);
        } else {
            favIV.setVisibility(View.VISIBLE);

            if (horizontalList.get(position).fav == 1) {
                favIV.setBackgroundResource(R.drawable.ic_favorite);

            } else {
                favIV.setBackgroundResource(R.drawable.ic_favorite_white);
            }
        }
        favIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseActivity.store.getBoolean("is_login")) {
                    String fav = "0";
                    // Requests the opposite of the current state: 0 sends "1", and any other value
                    // sends "0".
                    if (horizontalList.get(position).fav == 0) {
                        fav = "1";
                    } else {
                        fav = "0";
                    }
                    // Conts.favUnfavShop builds the request from the new flag, shop id, stored
                    // user id and language, and the reply is handled in onCompletion.
                    new ServerRequest<ForgotPasswordData>(context, Conts.favUnfavShop(fav, horizontalList.get(position).id, baseActivity.store.getString("user_id"), baseActivity.store.getString("language")), true) {
                        @Override
                        public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                            // Any code other than 200 or 401 shows the HTTP reason phrase, 401
                            // sends the user to login, and only 200 changes local state.
                            if (response.code() != 200 && response.code() != 401) {
                                baseActivity.showToast(response.raw().message());
                            } else {
                                if (response.code() == 401) {
                                    baseActivity.gotoCustomerLogin();
                                } else {
                                    // On success the flag is tested again to flip it. A 0 becomes
                                    // 1 with the added message, and anything else becomes 0 with
                                    // the removed message. In both cases the shop is written
                                    // through filterShopTable.updateFavKeyColum so the stored copy
                                    // matches the list.
                                    if (horizontalList.get(position).fav == 0) {
                                        horizontalList.get(position).fav = 1;
                                        baseActivity.showToast(baseActivity.getString(R.string.this_item_is_added_in_fav_list));
                                        baseActivity.filterShopTable.updateFavKeyColum(horizontalList.get(position));
                                    } else {
                                        horizontalList.get(position).fav = 0;
                                        baseActivity.showToast(baseActivity.getString(R.string.this_ite_removed_from_fav_list));
                                        baseActivity.filterShopTable.updateFavKeyColum(horizontalList.get(position));
                                    }
                                    // Rebinding redraws the heart from the new flag.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    };
                } else {
                    // Users who are not logged in are asked to confirm before leaving for the
                    // login screen.
                    confirmationDialog();
                }
            }
        });


        topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shop's details with its id and name, using the back stack so Back
                // returns here. The commit is allowed even after the activity's state is saved.
                Fragment detailsFragment = new CustomerItemDetailsFragment();
                Bundle b = new Bundle();
                b.putString("id", horizontalList.get(position).id);
                b.putString("title", horizontalList.get(position).name);
                b.putString("ids", null);
                detailsFragment.setArguments(b);
                baseActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, detailsFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            }
        });


        return rowView;
    }

    /**
     * Builds and shows a yes/no dialog. Yes calls gotoCustomerLogin; No cancels the dialog and
     * leaves the list as it is.
     */
    private void confirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.confirm_login);
        builder.setMessage(R.string.thisaction_requirw_login);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                baseActivity.gotoCustomerLogin();

            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call. Under the Filter contract, performFiltering runs on a
        // worker thread and publishResults runs on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<CustomerFilterShopsData.Data> filtered = new ArrayList<CustomerFilterShopsData.Data>();
                // If the constructor got a null list, this falls back to the current rows, which
                // are then null as well.
                if (filterdatas == null) {
                    filterdatas = horizontalList;
                }
                // Matching is a case-insensitive substring test on the name: "ba" keeps "Bazaar"
                // and "Kebab" but drops "Deli". An empty query matches every shop.
                if (constraint != null && filterdatas != null && filterdatas.size() > 0) {

                    for (CustomerFilterShopsData.Data g : filterdatas) {
                        if (g.name.toLowerCase().contains
                                (constraint.toString().toLowerCase()))
                            filtered.add(g);
                        // Set inside the loop, so any non-empty source yields a list, which is
                        // empty if nothing matched. A null query or an empty source leaves values
                        // null.
                        results.values = filtered;
                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result keeps the rows unchanged; otherwise the matches replace
                // horizontalList. The view is redrawn either way.
                if (results.values != null) {
                    horizontalList = (ArrayList<CustomerFilterShopsData.Data>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }
}
