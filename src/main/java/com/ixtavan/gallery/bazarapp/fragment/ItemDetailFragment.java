/*
 * Shows one catalogue item. It finds the entry whose id came in the "id" argument in the
 * activity's shared Items list, copies its fields, then sizes and fills the image viewer, price
 * and description views. The inflated view is kept in a field, so when the fragment returns from
 * the back stack the lookup is skipped and only init runs again. The delivery link opens a dialog
 * whose numbers start the dialer, and the shop link swaps in the shop's own fragment. The share
 * menu entry downloads the image, saves it as a PNG and offers its FileProvider URI to a share
 * chooser.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ZoomableImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ItemDetailFragment extends BaseFragment implements BaseActivity.PermCallback {
    private Target shareTarget;
    private View view;
    private ZoomableImageView imageZoom;
    private TextView descTV, priceTV, deleveryTV, shopTV;
    private FrameLayout image_viewer;
    private int actionBarHeight;
    /**
     * Copied from the matching item in onCreateView; these stay null when no item has the
     * requested id.
     */
    private String image, title, price, currency, desc, ids;
    /**
     * An empty value hides the matching dialog entry. The empty defaults only remain when no item
     * matches, because a match overwrites them with the item's values.
     */
    private String phoneNumber1 = "", phoneNumber2 = "", phoneNumber3 = "", shopName, shopId;
    private MenuItem edit, share;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and filled once per fragment instance; later calls reuse it and
        // only rebind the views in init.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_view, null, false);
            // Empty VM policy; shared images leave as content:// URIs of the FileProvider
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            setHasOptionsMenu(true);
            // Ids are compared ignoring case, and the break keeps the first match.
            ids = getArguments().getString("id");
            for (int i = 0; i < baseActivity.Items.size(); i++) {
                if (baseActivity.Items.get(i).id.equalsIgnoreCase(ids)) {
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
        init(view);
        // A stored check_user of 1 means the host is CustomerMainActivity; any other value casts
        // the host to MainActivity, so the flag must agree with the real host class.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(title, true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(title, true);
        }

        return view;
    }

    private void init(View view) {
        image_viewer = (FrameLayout) view.findViewById(R.id.image_viewer);
        imageZoom = (ZoomableImageView) view.findViewById(R.id.photo_view);
        descTV = (TextView) view.findViewById(R.id.descriptionTV);
        priceTV = (TextView) view.findViewById(R.id.priceTV);
        deleveryTV = (TextView) view.findViewById(R.id.deleveryTV);
        shopTV = (TextView) view.findViewById(R.id.shopTV);

        // These are the whole display's metrics taken from system resources, not the size of this
        // window.
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        TypedValue typedValue = new TypedValue();
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(title, true);
            // If the theme has no actionBarSize, actionBarHeight keeps its previous value, 0 on
            // first use.
            if (((CustomerMainActivity) getActivity()).getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(title, true);
            if (((MainActivity) getActivity()).getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
        }

        // Example: a 1920 px screen with a 168 px action bar gives 1920 - 168 - 1920/25 = 1920 -
        // 168 - 76 = 1676 px for the viewer.
        image_viewer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - actionBarHeight - (screenHeight / 25)));

        // On a 1920 px screen this is 1920/8 = 240 px.
        descTV.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight / 8));
        deleveryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliveryDialog();
            }
        });
        shopTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shop's name and id go in as "title" and "id". commitAllowingStateLoss lets
                // the swap run even after the activity has saved its state.
                Fragment fragment = new CustomerItemDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", shopName);
                bundle.putString("id", shopId);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment)
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        });
        // A failure below, such as an unparsable price or a null desc, jumps to the catch and
        // skips the remaining steps.
        try {
            Glide.with(mContext)
                    .load(Conts.GetImageLink(image))
                    .asBitmap()
                    .placeholder(R.drawable.noimage)
                    .into(new BitmapImageViewTarget(imageZoom));
            if (price == null) {
                priceTV.setVisibility(View.GONE);
            } else {
                // Only the exact text "0.00" hides the price; "0" would still be shown.
                if (price.equalsIgnoreCase("0.00")) {
                    priceTV.setVisibility(View.GONE);
                } else {
                    priceTV.setVisibility(View.VISIBLE);
                    // The cast drops the fraction: "1250.75" becomes 1250, and with currency "USD"
                    // the label reads "USD 1250".
                    String numberStr = Integer.toString((int) Double.parseDouble(price));
                    priceTV.setText(currency + " " + numberStr.replace(".", ","));
                }

            }
            // The description is made visible only when it is non-empty.
            if (!desc.equals("")) {
                descTV.setVisibility(View.VISIBLE);
                descTV.setText(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment shows only the share entry of the shared menu; edit is hidden.
        inflater.inflate(R.menu.menu_edit_image, menu);
        super.onCreateOptionsMenu(menu, inflater);
        share = menu.findItem(R.id.share);
        edit = menu.findItem(R.id.edit);
        edit.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            // The image is read again from the shared list at the time of the tap. The loop has no
            // break, so each item with a matching id starts its own share.
            for (int i = 0; i < baseActivity.Items.size(); i++) {
                if (baseActivity.Items.get(i).id.equalsIgnoreCase(ids)) {
                    image = baseActivity.Items.get(i).image;
                    shareItem(Conts.GetImageLink(image));
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void permGranted(int requestCode) {

    }

    @Override
    public void permDenied(int requestCode) {
    }

    public void shareItem(String url) {
        // Picasso keeps only a weak reference to a Target: the field keeps it until the load ends.
        Picasso.with(baseActivity).load(url).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                FragmentActivity context = getActivity();
                if (isAdded() && context != null) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("image/*");
                    // getLocalBitmapUri returns null when writing the file fails, and the intent
                    // then carries a null stream.
                    i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                    // The receiving app needs this grant to read the content URI.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, "Share Image"));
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
     * Each call writes a new timestamped file in the app's external pictures folder, and nothing
     * here deletes old ones. PNG is lossless, so the quality value 90 has no effect. The authority
     * must match a FileProvider declared as package name plus ".fileprovider" whose paths cover
     * this folder; otherwise getUriForFile throws IllegalArgumentException, which this IOException
     * catch does not handle.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(baseActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(baseActivity, baseActivity.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    private void deliveryDialog() {
        // The dialog has no title bar and a transparent window background, so only the delivery
        // layout's own drawing shows.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delivery_dialog);
        dialog.setCancelable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        cd.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(cd);
        // The content view is set before show, so the lookups below find the dialog's views.
        dialog.show();
        final TextView ownerPhone = (TextView) dialog.findViewById(R.id.ownerPhone);
        final TextView ownerPhone2 = (TextView) dialog.findViewById(R.id.ownerPhone2);
        final TextView ownerPhone3 = (TextView) dialog.findViewById(R.id.ownerPhone3);
        final TextView usPhone = (TextView) dialog.findViewById(R.id.usPhone);
        final TextView usPhone2 = (TextView) dialog.findViewById(R.id.usPhone2);

        // The first owner number is always set and clickable, even when it is empty.
        ownerPhone.setText(phoneNumber1);
        ownerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. The number is read back from the view's text when the user
                // taps.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone.getText().toString(), null));
                mContext.startActivity(intent);
            }
        });
        // Writing the literal first avoids a NullPointerException; a null number counts as present
        // and makes the entry visible.
        if (!"".equals(phoneNumber2)) {
            ownerPhone2.setVisibility(View.VISIBLE);
            ownerPhone2.setText(phoneNumber2);
            ownerPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone2.getText().toString(), null));
                    mContext.startActivity(intent);
                }
            });
        }
        if (!"".equals(phoneNumber3)) {
            ownerPhone3.setVisibility(View.VISIBLE);
            ownerPhone3.setText(phoneNumber3);
            ownerPhone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone3.getText().toString(), null));
                    mContext.startActivity(intent);
                }
            });
        }


        // The two service numbers come from the text already set in the dialog layout, not from
        // the item.
        usPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", usPhone.getText().toString(), null));
                mContext.startActivity(intent);
            }
        });
        usPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", usPhone2.getText().toString(), null));
                mContext.startActivity(intent);
            }
        });


    }
}
