/*
 * Shows one listing from the host activity's shared item list: the id argument picks the entry,
 * whose text fills the detail views and whose image list feeds a swipeable pager with one
 * indicator dot per image. onCreateView copies the entry's fields into this fragment, then init
 * wires the views and calls setData, which loads the image list and builds the pager and its dots.
 * A zoom button toggles between a details layout and a taller image-only layout. The share action
 * downloads the item's main image with Picasso, writes it to app storage and offers it through a
 * chooser, while tapping the delivery text opens a dialog whose numbers open the dialer.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.ItemViewPagerAdapter;
import com.ixtavan.gallery.bazarapp.data.ItemData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.CustomViewPager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ItemDetailPagerFragment extends BaseFragment implements BaseActivity.PermCallback
{
    /**
     * Replaced on every share request, so only the latest download stays referenced here.
     */
    private Target shareTarget;
    /**
     * Inflated once and reused when the fragment's view is built again, for example on return from
     * the back stack, so the item fields below are read only on the first creation.
     */
    private View view;


    private CustomViewPager pager;
    private ImageView[] ivArrayDotsPager;
    private LinearLayout llPagerDots;
    /**
     * Images of the shown item; the pager adapter and the dot array are both sized from this list,
     * which keeps their indexes in step.
     */
    private ArrayList<ItemData.ItemImage> datas;
    private String ids;
    private String image,price,title,desc,currency,shopId,shopName;
    private TextView shopTV,descTV,priceTV, deleveryTV;
    private MenuItem share,edit;

    private ImageView zoom;
    /**
     * True while the image-only layout is shown; flipped by each zoom tap.
     */
    private boolean _isZoom = false;
    private FrameLayout item_view;
    private LinearLayout background, item_details;
    /**
     * Action bar height in pixels, taken from the theme in onCreateView and subtracted from the
     * image area height.
     */
    private int actionBarHeight;

    private String phoneNumber1,phoneNumber2,phoneNumber3;

    /**
     * Index of the selected pager page, updated by the page listener.
     */
    int position = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if(view == null)
        {
            view = inflater.inflate(R.layout.fragment_item_detail_pager, container, false);

            // A VM policy built with no detect options switches off every VM-wide StrictMode check
            // for the whole process, not only for this screen.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            setHasOptionsMenu(true);
            // The id must be in the arguments; it is matched case-insensitively against the ids in
            // baseActivity.Items, and the first match supplies every field below. If nothing
            // matches, the fields stay null.
            ids = getArguments().getString("id");

            for(int i = 0; i< baseActivity.Items.size(); i++)
            {
                if(baseActivity.Items.get(i).id.equalsIgnoreCase(ids))
                {
                    image = baseActivity.Items.get(i).image;
                    price = baseActivity.Items.get(i).price;
                    title = baseActivity.Items.get(i).title_ku;
                    currency = baseActivity.Items.get(i).currency;
                    desc = baseActivity.Items.get(i).desc_ku;
                    phoneNumber1 = baseActivity.Items.get(i).phone1;
                    phoneNumber2 = baseActivity.Items.get(i).phone2;
                    phoneNumber3 = baseActivity.Items.get(i).phone3;
                    shopName = baseActivity.Items.get(i).shop_name;
                    shopId = baseActivity.Items.get(i).shop_id;
                    break;
                }
            }

        }
        // init runs on every onCreateView, including a reused view, so its listeners and the pager
        // adapter are set again each time.
        init(view);
        final TypedValue tv = new TypedValue();
        // The stored check_user value chooses the host cast: 1 means CustomerMainActivity,
        // anything else MainActivity; a host of the other type makes the cast throw.
        if (baseActivity.store.getInt("check_user")==1)
        {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(title,true);
            if (((CustomerMainActivity) getActivity()).getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            {
                // actionBarSize is a dimension attribute, so its complex value is converted to
                // pixels with the display metrics, e.g. 56dp at density 3.0 gives 168.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            }
        }
        else
        {
            ((MainActivity) getActivity()).setActionBarCustom(title,true);
            if (((MainActivity) getActivity()).getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            }
        }


        return view;
    }



    private void init(View view)
    {
        item_view = (FrameLayout) view.findViewById(R.id.item_view);
        pager = (CustomViewPager)view.findViewById(R.id.tutorial_pager);
        llPagerDots = (LinearLayout) view.findViewById(R.id.pager_dots);
        shopTV = (TextView)view.findViewById(R.id.shopTV);
        descTV = (TextView)view.findViewById(R.id.desc);
        priceTV = (TextView)view.findViewById(R.id.priceTV);
        deleveryTV = (TextView)view.findViewById(R.id.deleveryTV);
        zoom = (ImageView) view.findViewById(R.id.zoom);
        item_details = (LinearLayout) view.findViewById(R.id.item_details);
        background = (LinearLayout) view.findViewById(R.id.background);

        // These sizes come from the system resources, that is the whole display, not from this
        // fragment's container.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;


        // The image area takes three quarters of the screen minus the action bar: with a 1920px
        // display and a 168px bar it is 1920 - 480 - 168 = 1272px tall.
        item_view.setLayoutParams(new LinearLayout.LayoutParams(width, height - (height/4) - actionBarHeight));
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // actionBarHeight is read at tap time, so it holds the value resolved in
                // onCreateView. Zooming in hides the details and grows the image area to the
                // screen minus the bar and a 1/25 margin: 1920 - 168 - 76 = 1676px.
                if(!_isZoom)
                {
                    _isZoom = true;
                    item_details.setVisibility(View.GONE);
                    zoom.setImageResource(R.drawable.zoom_in);
                    item_view.setLayoutParams(new LinearLayout.LayoutParams(width, height - actionBarHeight - (height/25)));
                    background.setBackgroundColor(Color.BLACK);
                }else
                {
                    _isZoom = false;
                    zoom.setImageResource(R.drawable.zoom_out);
                    item_details.setVisibility(View.VISIBLE);
                    item_view.setLayoutParams(new LinearLayout.LayoutParams(width, height - (height/4) - actionBarHeight));
                    // Leaving zoom restores the same height formula used at setup, so the two
                    // states swap back and forth cleanly.
                    background.setBackgroundColor(getResources().getColor(R.color.veryLightGray));
                }
            }
        });
        // setData builds the dot array that the page listener below indexes.
        setData();
        deleveryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryDialog();
            }
        });
        shopTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opens the shop's own screen in place of this one; the back stack entry lets Back
                // return here, and commitAllowingStateLoss lets the commit go through after the
                // activity has saved its state, at the cost of the change being lost if that state
                // is restored.
                Fragment mViewFrag = new CustomerItemDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", shopName);
                bundle.putString("id", shopId);

                mViewFrag.setArguments(bundle);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mViewFrag).addToBackStack(null).commitAllowingStateLoss();

            }
        });

        // The price is hidden when it is missing or is exactly the text 0.00, case ignored.
        if(price == null)
        {
            priceTV.setVisibility(View.GONE);
        }else if(price.equalsIgnoreCase("0.00"))
        {
            priceTV.setVisibility(View.GONE);
        }
        else
        {
            priceTV.setVisibility(View.VISIBLE);
            // The cast drops the fraction toward zero, so "1500.75" shows as the currency followed
            // by " 1500"; text that is not a number makes parseDouble throw NumberFormatException.
            int valuePrice = (int)Double.parseDouble(price);
            String priceString = Integer.toString(valuePrice);
            String JoinPrice = priceString.replace(".",",");
            priceTV.setText(currency+" "+JoinPrice);
        }

        // With an empty description the view keeps the visibility and text its layout gives it.
        if(!desc.equals(""))
        {
            descTV.setVisibility(View.VISIBLE);
            descTV.setText(desc);
        }



        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i)
            {
                position = i;

                // Exactly one dot gets the selected drawable; indexes agree because the dot array
                // was created with datas.size() elements.
                for(int j = 0; j< datas.size(); j++)
                {
                    if(position == j)
                    {
                        ivArrayDotsPager[j].setImageResource(R.drawable.page_indicator_selected);
                    }else
                    {
                        ivArrayDotsPager[j].setImageResource(R.drawable.unselected_dots);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void permGranted(int requestCode) {

    }

    @Override
    public void permDenied(int requestCode) {

    }


    /**
     * Finds the same item as onCreateView, the first case-insensitive id match, and takes its
     * image list.
     */
    private void setData()
    {
        for(int i = 0; i< baseActivity.Items.size(); i++)
        {
            if(baseActivity.Items.get(i).id.equalsIgnoreCase(ids))
            {
                datas = baseActivity.Items.get(i).itemImage;
                break;
            }
        }

        setViewPager();
    }

    /**
     * Setting the adapter resets the pager, and the dots are rebuilt to match, with page 0 and dot
     * 0 selected together.
     */
    private void setViewPager()
    {
        ItemViewPagerAdapter adapter = new ItemViewPagerAdapter(baseActivity.Items, mContext, baseActivity, datas);
        pager.setAdapter(adapter);
        setupPagerIndidcatorDots();

        pager.setCurrentItem(0);
    }

    /**
     * Loads url asynchronously; on success the bitmap is saved and shared, and on failure nothing
     * happens and no message is shown.
     */
    public void shareItem(String url) {
        // Picasso keeps only a weak reference to a Target: the field keeps it until the load ends.
        Picasso.with(baseActivity).load(url).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                FragmentActivity fragmentActivity = getActivity();
                // The download can finish after the fragment has left its activity; this check
                // keeps startActivity from running on a detached fragment, where it would throw.
                if(isAdded() && fragmentActivity!=null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                    // Lets the app picked in the chooser read the content URI without any storage
                    // permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    /**
     * Writes bmp as a PNG with a timestamped name in the app's external Pictures folder, then
     * wraps it in a content URI from the FileProvider whose authority is the package name plus
     * .fileprovider; that provider must be declared and cover this folder, or getUriForFile throws
     * IllegalArgumentException. Returns null when writing fails.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(baseActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(baseActivity, baseActivity.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The inflated menu also holds an edit action, which is hidden on this screen so that only
        // share stays visible.
        inflater.inflate(R.menu.menu_edit_image, menu);
        super.onCreateOptionsMenu(menu, inflater);
        share = menu.findItem(R.id.share);
        edit = menu.findItem(R.id.edit);
        edit.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.share:
                // The image name is read from the list at tap time rather than from the field
                // filled at creation, then turned into a full link by Conts.GetImageLink.
                for(int i = 0; i< baseActivity.Items.size(); i++)
                {
                    if(baseActivity.Items.get(i).id.equalsIgnoreCase(ids))
                    {
                        image = baseActivity.Items.get(i).image;

                        shareItem(Conts.GetImageLink(image));
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("RestrictedApi")
    private void setupPagerIndidcatorDots()
    {
        // setLayoutDirection exists from API 17; forcing left to right keeps dot 0 on the left in
        // right-to-left locales too.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            llPagerDots.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // remove any existing views
        llPagerDots.removeAllViews();

        // one dot per image
        ivArrayDotsPager = new ImageView[datas.size()];

        // Margins are 5 raw pixels per side, not density-scaled; dot 0 starts selected to match
        // setCurrentItem(0).
        for (int i = 0; i < ivArrayDotsPager.length; i++)
        {
            ivArrayDotsPager[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(layoutParams);
            if (i == 0) {
                ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_selected);
            } else {
                ivArrayDotsPager[i].setImageResource(R.drawable.unselected_dots);
            }
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A dot tap only makes that dot fully opaque; it does not change the page.
                    v.setAlpha(1);
                }
            });
            llPagerDots.addView(ivArrayDotsPager[i]);
            // Raises the dot row above its siblings in the parent so the pager images do not cover
            // it.
            llPagerDots.bringToFront();
        }
    }


    private void deliveryDialog()
    {
        // The window background becomes a fully transparent drawable so only the layout's own
        // shapes show; tapping outside or pressing Back closes the dialog.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delivery_dialog);
        dialog.setCancelable(true);
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        transparent.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(transparent);
        dialog.show();

        // Views are looked up after setContentView, from the dialog's own layout.
        TextView ownerPhone = (TextView)dialog.findViewById(R.id.ownerPhone);
        TextView ownerPhone2 = (TextView)dialog.findViewById(R.id.ownerPhone2);
        TextView ownerPhone3 = (TextView)dialog.findViewById(R.id.ownerPhone3);
        TextView usPhone = (TextView)dialog.findViewById(R.id.usPhone);
        TextView usPhone2 = (TextView)dialog.findViewById(R.id.usPhone2);

        //owner contact
        ownerPhone.setText(phoneNumber1);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the number is read from the view at tap time. The first owner number is always
        // set, even when empty.
        ownerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone.getText().toString(), null));

                mContext.startActivity(i);
            }
        });
        // TextUtils.isEmpty treats null and "" alike, so the second and third numbers keep their
        // layout state unless they hold text.
        if(!TextUtils.isEmpty(phoneNumber2))
        {
            ownerPhone2.setVisibility(View.VISIBLE);
            ownerPhone2.setText(phoneNumber2);
            ownerPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone2.getText().toString(), null));

                    mContext.startActivity(i);
                }
            });
        }
        if(!TextUtils.isEmpty(phoneNumber3))
        {
            ownerPhone3.setVisibility(View.VISIBLE);
            ownerPhone3.setText(phoneNumber3);
            ownerPhone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone3.getText().toString(), null));

                    mContext.startActivity(i);
                }
            });
        }




        //us contact
        usPhone.setOnClickListener(new View.OnClickListener() {
            // The two support numbers are not set in code; their text comes from the dialog
            // layout.
            @Override
            public void onClick(View v) {

                Intent i=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", usPhone.getText().toString(), null));

                mContext.startActivity(i);
            }
        });
        usPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", usPhone2.getText().toString(), null));

                mContext.startActivity(i);
            }
        });

    }


}
