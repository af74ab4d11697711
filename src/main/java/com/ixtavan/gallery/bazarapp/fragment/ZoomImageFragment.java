/*
 * Shows a swipeable pager over one of the host activity's two item lists, with a row of dot
 * indicators, and lets the user share or edit the item on screen. Type "1" uses galleries and type
 * "0" uses horizontalLists. The pager opens at the item whose id matches the "ids" argument.
 * Arguments are read only when the view is first built; later calls reuse the cached view and copy
 * the activity's desc/currency/title/price into the matching galleries entry. Swiping keeps
 * position and the shown item's fields current for the share action, which sends the image as a
 * PNG through a FileProvider URI, and for the edit action, which opens UploadImageFragment.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.GalleryViewPagerAdapter;
import com.ixtavan.gallery.bazarapp.adapter.GalleryViewPagerDetailAdapter;
import com.ixtavan.gallery.bazarapp.fragment.provider.UploadImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.CustomViewPager;
import com.ixtavan.gallery.bazarapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZoomImageFragment extends BaseFragment {
    private Target shareTarget;
    /**
     * These fields hold the item on screen: ids is its id, used to find the start page and the
     * entry to write back into. ida is only passed on to the edit screen, where ida+"" turns a
     * null into the text "null".
     */
    private String desc, type, ids,ida,price,currency;
    private String image,imageID,galleryArray;
    private ImageView[] ivArrayDotsPager;
    private LinearLayout llPagerDots;
    private CustomViewPager pager;
    private View view;
    /**
     * Index into the active list, set by setData and onPageSelected and read by both menu actions;
     * a new field starts at 0.
     */
    int position;
    private String title;
    private MenuItem share,edit;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field, so coming back from the back stack takes this branch and
        // skips reading the arguments.
        if (view != null) {
            // Returning to an existing view: pick up edits made in the upload screen
            if (!baseActivity.desc.equalsIgnoreCase("")) {
                desc = baseActivity.desc;
            }
            if (!baseActivity.currency.equalsIgnoreCase("")) {
                currency = baseActivity.currency;
            }
            if (!baseActivity.title.equalsIgnoreCase("")) {
                title = baseActivity.title;
            }
            if (!baseActivity.price.equalsIgnoreCase("")) {
                price = baseActivity.price;
            }
            // Only galleries is updated, and only the first entry whose id matches,
            // case-insensitively.
            for (int i = 0; i < baseActivity.galleries.size(); i++) {
                if (ids.equalsIgnoreCase(baseActivity.galleries.get(i).id)) {
                    baseActivity.galleries.get(i).currency = currency;
                    baseActivity.galleries.get(i).title = title;
                    baseActivity.galleries.get(i).price = price;
                    baseActivity.galleries.get(i).desc = desc;
                    break;
                }
            }
        } else {
            view = inflater.inflate(R.layout.fragment_zoom_image, container, false);
            // Empty VM policy; shared images leave as content:// URIs of the FileProvider
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Without this call onCreateOptionsMenu is never invoked, so the share and edit items
            // would not appear.
            setHasOptionsMenu(true);
            Bundle bundle = getArguments();
            // The "id" argument fills image, the value later turned into a URL by
            // Conts.GetImageLink.
            image = bundle.getString("id");
            desc = bundle.getString("desc");
            type = bundle.getString("type");
            ids = bundle.getString("ids");
            ida = bundle.getString("ida");
            price=bundle.getString("price");
            currency=bundle.getString("currency");
            imageID=bundle.getString("imageID");
            title=bundle.getString("title");
        }
            // Runs on both paths, so the adapter and dots are rebuilt from the current lists each
            // time the view is returned.
            init(view);
        // check_user 1 means the host is CustomerMainActivity, otherwise it is cast to
        // MainActivity; an empty title falls back to the gallery string.
        if (baseActivity.store.getInt("check_user")==1) {
            if (!title.equalsIgnoreCase("")) {
                ((CustomerMainActivity) getActivity()).setActionBarCustom(title,true);
            } else {
                ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.gallery), true);
            }
        } else {
            if (!title.equalsIgnoreCase("")) {
                ((MainActivity) getActivity()).setActionBarCustom(title,true);
            } else {
                ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.gallery), true);
            }
        }
        return view;
    }

    private void init(View view) {
        pager = (CustomViewPager) view.findViewById(R.id.tutorial_pager);
        llPagerDots = (LinearLayout) view.findViewById(R.id.pager_dots);
        llPagerDots.setVisibility(View.VISIBLE);

        // setData calls setCurrentItem before the page listener below is attached, so the start
        // page does not go through onPageSelected; the start dot is lit in setViewPager instead.
        setData();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println("onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                ZoomImageFragment.this.position = position;

                // The loop visits every index, so the one equal to position copies that item's
                // fields and lights its dot while every other dot is reset; with 5 items and a
                // swipe to page 2, dot 2 is selected and dots 0, 1, 3 and 4 are not.
                if (type.equalsIgnoreCase("1")) {
                    for (int i = 0; i < baseActivity.galleries.size(); i++) {
                        if (ZoomImageFragment.this.position == i) {
                            image = baseActivity.galleries.get(i).image;
                            ids = baseActivity.galleries.get(i).id;
                            currency = baseActivity.galleries.get(i).currency;
                            title = baseActivity.galleries.get(i).title;
                            price = baseActivity.galleries.get(i).price;
                            desc = baseActivity.galleries.get(i).desc;
                            ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_selected);
                        } else {
                            ivArrayDotsPager[i].setImageResource(R.drawable.unselected_dots);
                        }
                    }
                }else{
                    for (int i = 0; i < baseActivity.horizontalLists.size(); i++) {
                        if (ZoomImageFragment.this.position == i) {
                            image = baseActivity.horizontalLists.get(i).image;
                            ids = baseActivity.horizontalLists.get(i).id;
                            currency = baseActivity.horizontalLists.get(i).currency;
                            title = baseActivity.horizontalLists.get(i).title;
                            price = baseActivity.horizontalLists.get(i).price;
                            desc = baseActivity.horizontalLists.get(i).desc;
                            ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_selected);
                        } else {
                            ivArrayDotsPager[i].setImageResource(R.drawable.unselected_dots);
                        }
                    }
                }

                // Updates the action bar to the newly shown item's title, with the same host check
                // as onCreateView.
                if (baseActivity.store.getInt("check_user")==1) {
                    if (!title.equalsIgnoreCase("")) {
                        ((CustomerMainActivity) getActivity()).setActionBarCustom(title, true);
                    } else {
                        ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.gallery), true);
                    }
                } else {
                    if (!title.equalsIgnoreCase("")) {
                        ((MainActivity) getActivity()).setActionBarCustom(title, true);
                    } else {
                        ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.gallery), true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setData() {
        // Finds the start page by a case-insensitive id search; with no match position keeps its
        // old value.
        if (type.equalsIgnoreCase("1")) {
            for (int i = 0; i < baseActivity.galleries.size(); i++) {
                if (baseActivity.galleries.get(i).id.equalsIgnoreCase(ids)) {
                    position = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < baseActivity.horizontalLists.size(); i++) {
                if (baseActivity.horizontalLists.get(i).id.equalsIgnoreCase(ids)) {
                    position = i;
                    break;
                }
            }
        }
        setViewPager();
    }

    private void setViewPager() {

        // Chosen by a test for "0", while setData tests for "1"; the two agree when type is one of
        // those two values.
        if (type.equalsIgnoreCase("0")) {
            GalleryViewPagerDetailAdapter pagerAdapter = new GalleryViewPagerDetailAdapter(baseActivity.horizontalLists, mContext);
            pager.setAdapter(pagerAdapter);
        }else{
            GalleryViewPagerAdapter pagerAdapter = new GalleryViewPagerAdapter(baseActivity.galleries, mContext);
            pager.setAdapter(pagerAdapter);
        }
        // The dot array must exist before the selected dot is indexed below.
        setupPagerIndidcatorDots();
        pager.setCurrentItem(position);

        // When position is outside the dot array, for example an empty list with 0 dots and
        // position 0, the exception is printed and no dot is selected.
        try {
            ivArrayDotsPager[position].setImageResource(R.drawable.page_indicator_selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    private void setupPagerIndidcatorDots() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Fixed left-to-right so dot i stays to the left of dot i+1 in right-to-left locales,
            // matching page order.
            llPagerDots.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Clears the old dots, since init runs again each time the cached view is reused.
        llPagerDots.removeAllViews();

        // One dot per item in the active list, chosen by the same "0" test as setViewPager.
        ivArrayDotsPager = new ImageView[0];
        if (type.equalsIgnoreCase("0")) {
            this.ivArrayDotsPager = new ImageView[baseActivity.horizontalLists.size()];
        }else{
            this.ivArrayDotsPager = new ImageView[baseActivity.galleries.size()];
        }
        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            ivArrayDotsPager[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 5 on each side.
            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);
            ivArrayDotsPager[i].setImageResource(R.drawable.unselected_dots);

            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a dot only sets its alpha; it does not change the page.
                    v.setAlpha(1);
                }
            });
            llPagerDots.addView(ivArrayDotsPager[i]);
            llPagerDots.bringToFront();

        }
    }

    /**
     * Loads the image at url asynchronously and, once the bitmap arrives, offers it through the
     * system chooser.
     */
    public void shareItem(String url) {
        // Picasso keeps only a weak reference to a Target: the field keeps it until the load ends.
        Picasso.with(baseActivity).load(url).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                FragmentActivity fragmentActivity = getActivity();
                // The load can finish after the fragment has left its activity, and startActivity
                // then needs an attached fragment.
                if (!isAdded() || fragmentActivity == null) {
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // getLocalBitmapUri returns null when writing fails, and the chooser still opens
                // with that null stream.
                share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                // Lets the receiving app read the content URI without any storage permission.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // A timestamp name gives each share its own file in the app's external pictures
            // folder.
            File file = new File(baseActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // getUriForFile needs a FileProvider registered under this authority whose paths
            // include the pictures folder, or it throws.
            bmpUri = FileProvider.getUriForFile(baseActivity, baseActivity.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_image, menu);
        super.onCreateOptionsMenu(menu, inflater);

        share = menu.findItem(R.id.share);
        edit = menu.findItem(R.id.edit);

        // Customers never see edit; other users see it only while the user_view flag is true.
        if (baseActivity.store.getInt("check_user")==1) {
            edit.setVisible(false);
        }else{
            if (baseActivity.store.getBoolean("user_view")) {
                edit.setVisible(true);
            } else {
                edit.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Picks the image at position; when position is out of range the loop finds nothing
            // and image keeps its last value.
            case R.id.share:
                if (type.equalsIgnoreCase("1")) {
                    for (int i = 0; i < baseActivity.galleries.size(); i++) {
                        if (position == i) {
                            image = baseActivity.galleries.get(i).image;
                            break;
                        }
                    }
                }else{
                    for (int i = 0; i < baseActivity.horizontalLists.size(); i++) {
                        if (position == i) {
                            image = baseActivity.horizontalLists.get(i).image;
                            break;
                        }
                    }
                }
                // Conts.GetImageLink turns the stored image value into the URL that Picasso loads.
                shareItem(Conts.GetImageLink(image));
                return true;
            case R.id.edit:
                // All fields are reloaded from the item at position, so the upload screen gets the
                // page now shown and not the one first opened.
                if (type.equalsIgnoreCase("1")) {
                    for (int i = 0; i < baseActivity.galleries.size(); i++) {
                        if (position == i) {
                            image = baseActivity.galleries.get(i).image;
                            ids = baseActivity.galleries.get(i).id;
                            currency = baseActivity.galleries.get(i).currency;
                            title = baseActivity.galleries.get(i).title;
                            price = baseActivity.galleries.get(i).price;
                            desc = baseActivity.galleries.get(i).desc;
                            break;
                        }
                    }
                }else{
                    for (int i = 0; i < baseActivity.horizontalLists.size(); i++) {
                        if (position == i) {
                            image = baseActivity.horizontalLists.get(i).image;
                            ids = baseActivity.horizontalLists.get(i).id;
                            currency = baseActivity.horizontalLists.get(i).currency;
                            title = baseActivity.horizontalLists.get(i).title;
                            price = baseActivity.horizontalLists.get(i).price;
                            desc = baseActivity.horizontalLists.get(i).desc;
                            break;
                        }
                    }
                }

                // Changes made there come back through the activity's desc/currency/title/price
                // fields, which onCreateView reads when this view is reused.
                Utils.goToFragment(baseActivity, new UploadImageFragment(ids,ida+"",currency,title,price,desc,image), R.id.fragment_container);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
