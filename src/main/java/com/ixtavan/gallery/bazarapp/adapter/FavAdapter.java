/*
 * Backs a list of favourite shops. Each getView call inflates one row, fills it from the shop at
 * that position in horizontalList, and wires two click handlers. Tapping the heart sends a
 * favourite toggle to the server through ServerRequest. A 200 reply deletes the shop from the
 * local favourite table and from the list, then refreshes. A 401 reply, or a user who is not
 * logged in, goes to the customer login screen. Tapping the row's top area opens
 * CustomerItemDetailsFragment for that shop. Language, login state and user id are read from
 * baseActivity.store.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class FavAdapter extends BaseAdapter {
    /**
     * Rows shown by the adapter, indexed by position in getCount and in every binding. A
     * successful unfavourite removes entries from this list in place, so the list object the
     * caller passed in shrinks too.
     */
    private ArrayList<CustomerFilterShopsData.Data> horizontalList;
    private Context context;
    private BaseActivity baseActivity;
    /**
     * Holds the same list object as horizontalList.
     */
    private ArrayList<CustomerFilterShopsData.Data> filterdatas;

    /**
     * These are overwritten on every getView call, so they hold the widgets of the row built last.
     * The click listeners reach their data through position instead.
     */
    private TextView addressTV, titleTV, openTV, notiTV;
    private ImageView categoryIV, favIV;
    private LinearLayout topLL;
    private RatingBar ratingBar;
    private FrameLayout notiFL;
    private ImageView onlineIV;

    public FavAdapter(ArrayList<CustomerFilterShopsData.Data> horizontalList, BaseActivity base) {
        this.horizontalList = horizontalList;
        this.filterdatas = horizontalList;
        this.context = base;
        this.baseActivity = base;

    }

    @Override
    public int getCount() {
        // Size of horizontalList, which drops by one after each successful removal.
        return horizontalList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are bound straight from horizontalList, so no item object is returned here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());

        // A fresh row is inflated on each call. attachToRoot is false because the list adds the
        // returned view itself.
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


        // Loads the shop image as a bitmap into categoryIV, showing the noimage drawable until it
        // arrives.
        Glide.with(context).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(categoryIV));

        addressTV.setText(horizontalList.get(position).address);

        // With no stored language, or with "en", the first letter of the name is upper-cased, so
        // "shoe store" shows as "Shoe store". Other languages show the name as stored.
        if (baseActivity.store.getString("language") == null) {
            titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));

        } else {
            if (baseActivity.store.getString("language").equalsIgnoreCase("en")) {
                try {
                    titleTV.setText(horizontalList.get(position).name.substring(0, 1).toUpperCase() + horizontalList.get(position).name.substring(1));

                } catch (Exception e) {

                }
            } else {
                titleTV.setText(horizontalList.get(position).name);
            }
        }


        notiTV.setText(horizontalList.get(position).notifyCount + "");

        // The notification badge is hidden when the count is 0 and shown for any other value.
        if (horizontalList.get(position).notifyCount == 0) {
            notiFL.setVisibility(View.GONE);
        } else {
            notiFL.setVisibility(View.VISIBLE);
        }

        // open and online are string flags where only "1" (case ignored) counts as true. Anything
        // else shows the closed text in red and hides the online dot.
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
        // For a rating of "4.5" the first character '4' gives 4 stars.
        int stars = Integer.parseInt(firstDigit);
        ratingBar.setCount(stars);
        // A fav of 1 shows the filled heart; any other value shows the white outline.
        if (horizontalList.get(position).fav == 1) {
            favIV.setBackgroundResource(R.drawable.ic_favorite);

        } else {
            favIV.setBackgroundResource(R.drawable.ic_favorite_white);
        }

        favIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (baseActivity.store.getBoolean("is_login")) {
                        // The request asks for the opposite of the current state: fav 0 sends "1",
                        // and any other value sends "0".
                        String fav = "0";
                        if (horizontalList.get(position).fav == 0) {
                            fav = "1";
                        } else {
                            fav = "0";
                        }
                        // Conts.favUnfavShop builds the request from the new flag, shop id, stored
                        // user id and language. The reply arrives in onCompletion.
                        new ServerRequest<ForgotPasswordData>(context, Conts.favUnfavShop(fav, horizontalList.get(position).id, baseActivity.store.getString("user_id"), baseActivity.store.getString("language")), true) {
                            @Override
                            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                                // 401 sends the user to login, and any other code but 200 shows
                                // the HTTP reason phrase. A 200 is success.
                                if (response.code() != 200 && response.code() != 401) {
                                    baseActivity.showToast(response.raw().message());
                                } else {
                                    if (response.code() == 401) {
                                        baseActivity.gotoCustomerLogin();
                                    } else {
                                        // On success the shop is dropped from the local favourite
                                        // table and then from the list, whichever flag was sent.
                                        // notifyDataSetChanged then rebuilds the rows so each
                                        // listener captures its new position.
                                        baseActivity.favListShopTable.deletenaerbyTitle(horizontalList.get(position).id);
                                        horizontalList.remove(position);
                                        baseActivity.showToast(baseActivity.getString(R.string.this_ite_removed_from_fav_list));
                                        notifyDataSetChanged();
                                    }

                                }


                            }
                        };
                    } else {
                        baseActivity.gotoCustomerLogin();
                    }
                } catch (Exception e) {
                    // Exceptions raised while reading the store or building the request are only
                    // printed, and the row stays as it was.
                    e.printStackTrace();
                }
            }
        });

        topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shop's details in place of the current fragment, passing its id, its
                // name and a null ids entry. Adding to the back stack lets Back return to this
                // list, and commitAllowingStateLoss lets the commit go through even after the
                // activity has saved its state.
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

}
