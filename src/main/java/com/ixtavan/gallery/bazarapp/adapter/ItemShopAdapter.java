/*
 * Binds shop search rows: image, capitalised name, address, notification badge, open and online
 * state, rating and a favourite toggle. getView inflates a new row per position from
 * horizontalList, with the layout chosen by the constructor's type. Tapping the heart sends a
 * favourite or unfavourite request for a logged-in user. A 200 flips the shop's local fav flag and
 * redraws the list. Tapping the row's top area opens the shop's detail fragment in
 * fragment_container.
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
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.data.ItemData;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ItemShopAdapter extends BaseAdapter {


    /**
     * These view fields are reassigned in each getView. The listeners read horizontalList at the
     * captured position instead, so they do not depend on these fields.
     */
    ImageView categoryIV, favIV, onlineIV;
    TextView addressTV, titleTV, openTV, notiTV;
    LinearLayout topLL;

    RatingBar ratingBar;
    FrameLayout notiFL;

    private ArrayList<ItemData.DataShop> horizontalList;
    Context context;
    BaseActivity baseActivity;
    int type;

    public ItemShopAdapter(ArrayList<ItemData.DataShop> horizontalList, BaseActivity context, int type) {
        this.horizontalList = horizontalList;
        this.context = context;
        baseActivity = context;
        this.type=type;
    }

    @Override
    public int getCount() {
        return horizontalList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so no item lookup or stable
        // ids are provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convert_view;
        // Type 1 uses adapter_shop_search_one; any other type uses adapter_shop_search. A new row
        // is inflated on each call.
        if(type == 1)
            convert_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop_search_one, parent, false);
        else
            convert_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop_search, parent, false);
        // This replaces the constructor's context with the row's context. That context is used
        // below for colour lookups and for the favourite request.
        context = convert_view.getContext();

        addressTV = (TextView) convert_view.findViewById(R.id.addressTV);
        titleTV = (TextView) convert_view.findViewById(R.id.titleTV);
        openTV = (TextView) convert_view.findViewById(R.id.openTV);
        notiTV = (TextView)convert_view.findViewById(R.id.notiTV);
        categoryIV = (ImageView) convert_view.findViewById(R.id.categoryIV);
        favIV = (ImageView) convert_view.findViewById(R.id.favIV);
        topLL = (LinearLayout) convert_view.findViewById(R.id.topLL);

        ratingBar = (RatingBar) convert_view
                .findViewById(R.id.ratingBar);

        notiFL = (FrameLayout) convert_view
                .findViewById(R.id.notiFL);

        onlineIV = (ImageView)convert_view
                .findViewById(R.id.onlineIV);

        Glide.with(baseActivity).load(Conts.GetImageLink(horizontalList.get(position).image)).asBitmap().
                placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(categoryIV));
        addressTV.setText(horizontalList.get(position).address);
        // A null or empty name leaves the title at its layout text. "shop" becomes "Shop".
        if(horizontalList.get(position).name!=null && !horizontalList.get(position).name.isEmpty()){
            String firstLetter = horizontalList.get(position).name.substring(0,1).toUpperCase();
            String rest = horizontalList.get(position).name.substring(1);
            String title = firstLetter+rest;
            titleTV.setText(title);
        }
        // The badge shows the count as text, and a count of 0 hides the whole badge frame.
        notiTV.setText(""+horizontalList.get(position).notifyCount);
        if(horizontalList.get(position).notifyCount == 0)
            notiFL.setVisibility(View.GONE);
        else
            notiFL.setVisibility(View.VISIBLE);

        // Only "1" marks the shop open, shown in dark green. Any other value, such as "0", shows
        // the close text in red.
        if(horizontalList.get(position).open.equalsIgnoreCase("1")){
            openTV.setText(R.string.open);
            openTV.setTextColor(context.getResources().getColor(R.color.darkGreen));
        }
        else{
            openTV.setText(R.string.close);
            openTV.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Only "1" shows the green online dot. Otherwise the red circle is set as the background,
        // but the view is hidden.
        if(horizontalList.get(position).online.equalsIgnoreCase("1")){
            onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
            onlineIV.setVisibility(View.VISIBLE);
        }
        else{
            onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
            onlineIV.setVisibility(View.GONE);
        }

        // The whole part of the rating is shown, so "3.5" gives 3; an empty or null rating throws
        // and is ignored, leaving the bar at its layout count.
        try {
            String rating = horizontalList.get(position).rating;
            ratingBar.setCount((int) Double.parseDouble(rating));
        }catch (Exception e){}

        // A fav of 1 shows the filled heart; any other value shows the white outline.
        if(horizontalList.get(position).fav == 1)
            favIV.setBackgroundResource(R.drawable.ic_favorite);
        else
            favIV.setBackgroundResource(R.drawable.ic_favorite_white);

        favIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the customer login, and no request is
                // built.
                if (baseActivity.store.getBoolean("is_login")) {
                    // The requested value is the opposite of the current flag. A fav of 0 asks for
                    // "1"; 1, or any other non-zero value, asks for "0".
                    String fav = "0";
                    if (horizontalList.get(position).fav == 0)
                        fav = "1";
                    // The request URL carries the new value, the shop id, and the stored user id
                    // and language. The response is handled in onCompletion.
                    new ServerRequest<ForgotPasswordData>(context, Conts.favUnfavShop(fav,horizontalList.get(position).id, baseActivity.store.getString("user_id"), baseActivity.store.getString("language"))
                            , true) {

                        @Override
                        public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                            // 401 asks for login and any other code but 200 shows the HTTP reason
                            // phrase; a 200 flips the local flag.
                            if (response.code() != 200 && response.code() != 401)
                                baseActivity.showToast(response.raw().message());
                            else if (response.code() == 401)
                                baseActivity.gotoCustomerLogin();
                            else {
                                // The local flag changes only after a 200, so a failed request
                                // leaves the heart as it was. notifyDataSetChanged then rebinds
                                // the rows so the icon matches the new flag.
                                if (horizontalList.get(position).fav == 0) {
                                    horizontalList.get(position).fav = 1;
                                    baseActivity.showToast(baseActivity.getString(R.string.this_item_is_added_in_fav_list));
                                } else {
                                    horizontalList.get(position).fav = 0;
                                    baseActivity.showToast(baseActivity.getString(R.string.this_ite_removed_from_fav_list));
                                }
                                notifyDataSetChanged();
                            }
                        }
                    };
                } else {
                    baseActivity.gotoCustomerLogin();
                }
            }
        });
        topLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the customer detail fragment with the shop id, the name as the title, and
                // "ids" set to null. The fragment replaces fragment_container and is added to the
                // back stack.
                Fragment fragment = new CustomerItemDetailsFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("id", horizontalList.get(position).id);
                    bundle.putString("title", horizontalList.get(position).name);
                    bundle.putString("ids", null);
                    fragment.setArguments(bundle);

                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();

                }
        });

        return convert_view;
    }

}
