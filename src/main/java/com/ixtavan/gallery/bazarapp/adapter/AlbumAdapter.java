/*
 * Shows one card per shop album, and each card holds a nested AlbumImagesAdapter that lays out the
 * album's images as a horizontal strip or, once expanded, as a two-column grid. Card buttons open
 * the upload screen, delete the album or delete every checked image. Each delete asks for
 * confirmation, sends a ServerRequest and then reloads. A reload goes through setPreviousData,
 * which either fetches albums into albumsTable or rebuilds from that cache alone. Either way,
 * setDataInAdapter parses the cached JSON into baseActivity.shops and installs a fresh
 * AlbumAdapter on the albums fragment's list.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.AlbumData;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.fragment.AlbumsFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerItemDetailsFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.UploadImageFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {
    Context context;
    BaseActivity baseActivity;
    AlbumsFragment albumsFragment;
    CustomerItemDetailsFragment customerItemDetailsFragment;
    int type;
    private ArrayList<AlbumData.Data> horizontalList;

    /**
     * Comma-separated ids built by the remove button; it is emptied right after the confirmation
     * dialog opens, so the next press starts fresh.
     */
    private String imageIDs = "";
    /**
     * True until the first view holder is created, and set back to true by ResetInitialization;
     * while it is true and the device is online, setPreviousData fetches from the server.
     */
    private boolean _IsInitialization = true;

    /**
     * Cached album rows for the current shop id, reread from albumsTable by getAlbumsList and
     * setDataInAdapter and scanned by subCatAlreadyExit.
     */
    public ArrayList<AlbumData> shopsAlbum = new ArrayList<>();


    /**
     * Ties reloads to an AlbumsFragment, whose list setDataInAdapter fills with a new adapter.
     */
    public AlbumAdapter(ArrayList<AlbumData.Data> horizontalList, BaseActivity baseActivity, AlbumsFragment albumsFragment) {
        this.horizontalList = horizontalList;
        this.albumsFragment = albumsFragment;
        this.context = baseActivity;
        this.baseActivity = baseActivity;
    }

    /**
     * With this constructor albumsFragment is left null, since only the customer-detail fragment
     * is kept.
     */
    public AlbumAdapter(ArrayList<AlbumData.Data> horizontalList, BaseActivity baseActivity, CustomerItemDetailsFragment customerItemDetailsFragment) {
        this.horizontalList = horizontalList;
        this.context = baseActivity;
        this.baseActivity = baseActivity;
        this.customerItemDetailsFragment = customerItemDetailsFragment;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the card itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_albumns, parent, false);


        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AlbumData.Data data = horizontalList.get(position);
        // allCounts is the shop's image total over all albums, which the add-image button checks.
        // For example, albums of 100 and 160 images give 260, so adding is refused.
        allCounts = 0;
        for (int i = 0; i < horizontalList.size(); i++) {
            allCounts = allCounts + horizontalList.get(i).gallery.size();
        }
        // The count in parentheses covers this album only, e.g. " (12) " for twelve images.
        holder.subGalleryCount.setText(" (" + data.gallery.size() + ") ");
        holder.titleTV.setText(data.album.title);

        // isCheck on an album means expanded: expanded albums get a two-column grid with image
        // adapter type 1, collapsed ones a horizontal strip with type 0, and that type picks the
        // item layout in AlbumImagesAdapter.
        if (!data.isCheck) {
            holder.seeMoreTV.setText(R.string.see_all);
            holder.galleryRV.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);

            holder.galleryRV.setLayoutManager(linearLayoutManager);
            AlbumImagesAdapter shopTypeAdapter = new AlbumImagesAdapter(data.gallery, baseActivity, data.album.id, 0);

            holder.galleryRV.setAdapter(shopTypeAdapter);

        } else {
            holder.galleryRV.setLayoutManager(new GridLayoutManager(baseActivity, 2));
            holder.seeMoreTV.setText(R.string.see_less);
            AlbumImagesAdapter shopTypeAdapter = new AlbumImagesAdapter(data.gallery, baseActivity, data.album.id, 1);
            holder.galleryRV.setAdapter(shopTypeAdapter);
        }
        // Turning nested scrolling off keeps the inner image list from taking scroll gestures from
        // the outer album list.
        holder.galleryRV.setNestedScrollingEnabled(false);

        // Two stored flags decide the controls: check_user equal to 1 hides the delete icon and
        // the add/remove bar, otherwise user_view true shows them, and any other case hides them.
        if (baseActivity.store.getInt("check_user") == 1) {
            holder.DeleteIV.setVisibility(View.GONE);
            holder.addDelteLayout.setVisibility(View.GONE);
        } else if (baseActivity.store.getBoolean("user_view")) {
            holder.DeleteIV.setVisibility(View.VISIBLE);
            holder.addDelteLayout.setVisibility(View.VISIBLE);
            // Albums with either of these two fixed titles keep the add/remove bar but never show
            // the album delete icon.
            if (data.album.title.equals("ناونیشان") || data.album.title.equals("گشتی"))
                holder.DeleteIV.setVisibility(View.GONE);
        } else {
            holder.DeleteIV.setVisibility(View.GONE);
            holder.DeleteIV.setVisibility(View.GONE);
            holder.addDelteLayout.setVisibility(View.GONE);
        }

        // Toggles the tapped album and sets every other album to collapsed, so at most one album
        // is expanded; the full refresh rebinds each card with its matching layout manager.
        holder.seeMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0; i < horizontalList.size(); i++) {
                    if (i == position) {
                        data.isCheck = !data.isCheck;
                    } else {
                        horizontalList.get(i).isCheck = false;
                        notifyDataSetChanged();
                    }
                }
                notifyDataSetChanged();
            }
        });

        holder.DeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album id comes from the position captured when this card was bound.
                deleteAlbumDialog(horizontalList.get(position).album.id);
            }
        });


        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the upload screen depends on the shop's image total staying under 250,
                // not on this album alone.
                if (allCounts < 250) {
                    Utils.goToFragment(baseActivity, new UploadImageFragment(null, data.album.id + "", null, null, null, null, null), R.id.fragment_container);
                } else {
                    Toast.makeText(context, R.string.cannot_add_image, Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.removeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers checked images across all albums in baseActivity.shops, not only this
                // card's album; e.g. checked ids 5 and 9 give "5,9,", which the trailing-comma cut
                // turns into "5,9".
                for (int i = 0; i < baseActivity.shops.size(); i++) {
                    for (int j = 0; j < baseActivity.shops.get(i).gallery.size(); j++) {
                        if (baseActivity.shops.get(i).gallery.get(j).isCheck) {
                            imageIDs = imageIDs + baseActivity.shops.get(i).gallery.get(j).id + ",";

                        }
                    }
                }
                if (imageIDs.endsWith(",")) {
                    imageIDs = imageIDs.substring(0, imageIDs.lastIndexOf(","));
                }
                // An empty string means nothing was checked anywhere, so no dialog opens.
                if (!imageIDs.equalsIgnoreCase("")) {
                    deleteImagesDialog(imageIDs);
                    imageIDs = "";
                } else {
                    Toast.makeText(context, R.string.no_image_selected, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Kind 2 passed to deleteContent marks an image delete, against 3 for an album. A 401 sends
     * the user to login and any other code but 200 shows the server's status message; a 200
     * reloads from the server.
     */
    private void deleteImagesDialog(final String IDs) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        baseActivity.store.setBoolean("is_show_image", false);
                        new ServerRequest<ForgotPasswordData>(baseActivity, Conts.deleteContent(IDs, baseActivity.store.getString("language"), 2), true) {
                            @Override
                            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                                if (response.code() != 200 && response.code() != 401) {
                                    baseActivity.showToast(response.raw().message());
                                } else if (response.code() == 401) {
                                    baseActivity.gotoCustomerLogin();
                                } else {
                                    baseActivity.showToast(baseActivity.getString(R.string.photo_deleted));
                                    // Reloads through this adapter's own flag, so the next fetch
                                    // goes to the server when online.
                                    ResetInitialization();
                                    setPreviousData();
                                }
                            }
                        };
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.are_you_sure_the_delete_selected_images).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }


    /**
     * Makes the next setPreviousData fetch from the server, as long as the device is online.
     */
    public void ResetInitialization() {
        _IsInitialization = true;
    }

    /**
     * Fetches when online and either the adapter is still initializing or
     * UploadImageFragment.RequiresReload is set; in every other case it rebuilds from the cached
     * JSON only.
     */
    public void setPreviousData() {
        if (baseActivity.isOnline() && (_IsInitialization || UploadImageFragment.RequiresReload)) {
            getAlbumsList();
        } else
            setDataInAdapter();
    }

    /**
     * When the cache already has rows for this shop, they are shown at once and the request runs
     * without a loader; with an empty cache the loader stays up until the response arrives.
     */
    private void getAlbumsList() {
        baseActivity.shops.clear();
        ArrayList<AlbumData> savedAlbums = baseActivity.albumsTable.getHomeCategory(baseActivity.store
                .getString("shopid"));
        boolean isLoader = true;
        if (savedAlbums != null && baseActivity.albumsTable.getHomeCategory(baseActivity.store
                .getString("shopid")).size() != 0) {
            isLoader = false;
            setDataInAdapter();

        }
        new ServerRequest<AlbumData>(baseActivity, Conts.getAlbums(baseActivity.store.getString("shopid"),
                baseActivity.store.getString("language")), isLoader) {
            @Override
            public void onCompletion(Call<AlbumData> call, Response<AlbumData> response) {
                // 404 stores an empty string for the shop, so setDataInAdapter parses no albums
                // and baseActivity.shops stays empty.
                if (response.code() == 404) {
                    baseActivity.albumsTable.updateRow("", baseActivity.store
                            .getString("shopid"));
                    Toast.makeText(context, R.string.no_data_found, Toast.LENGTH_SHORT)
                            .show();
                    setDataInAdapter();
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else if (response.code() != 200) {
                    // Other errors leave the cached albums as they are.
                    baseActivity.showToast(response.raw().message());
                } else {
                    Gson gson = new Gson();
                    // The response body is turned back into JSON so that albumsTable keeps it as
                    // one string per shop.
                    String jsonObject = gson.toJson(response.body());
                    shopsAlbum = baseActivity.albumsTable.getHomeCategory(baseActivity.store
                            .getString("shopid"));

                    // With no cached rows the JSON is inserted; otherwise each cached row leads to
                    // an insert or an update, depending on subCatAlreadyExit.
                    if (shopsAlbum.size() == 0) {
                        baseActivity.albumsTable.saveHomeData(jsonObject, baseActivity
                                .store.getString("shopid"));
                    } else
                        for (int k = 0; k < shopsAlbum.size(); k++) {
                            if (!subCatAlreadyExit(shopsAlbum.get(k).shopID))
                                baseActivity.albumsTable.saveHomeData(jsonObject, baseActivity
                                        .store.getString("shopid"));
                            else
                                baseActivity.albumsTable.updateRow(jsonObject, baseActivity
                                        .store.getString("shopid"));
                        }

                    setDataInAdapter();

                }
            }
        };
    }

    /*set latest cached album data in the albums adapter*/
    private void setDataInAdapter() {
        // Both lists are cleared first; if the cache has no row, data stays null, Gson returns
        // null for it, and baseActivity.shops remains the emptied list.
        baseActivity.shops.clear();
        shopsAlbum.clear();
        shopsAlbum = baseActivity.albumsTable.getHomeCategory(baseActivity.store
                .getString("shopid"));
        String data = null;
        if (shopsAlbum.size() > 0) {
            // Only the first cached row is parsed.
            data = shopsAlbum.get(0).shopData;
            baseActivity.log("album data " + data);

        }
        Gson gson = new Gson();

        AlbumData albumData = gson.fromJson(data, AlbumData.class);
        if (albumData != null) {
            baseActivity.shops = albumData.data;
        }

        //setAdapter
        baseActivity.myShopsAdapters = new AlbumAdapter(baseActivity.shops,
                baseActivity, albumsFragment);
        albumsFragment.itemRV.setAdapter(baseActivity.myShopsAdapters);


    }


    /*check if albums of the current shop are already saved*/
    private boolean subCatAlreadyExit(String shopID) {
        // Each cached row is compared with the store's shopid rather than with the argument; it
        // returns true on the first match and false for a null or empty list.
        if (shopsAlbum != null) {
            for (int i = 0; i < shopsAlbum.size(); i++) {
                if (shopsAlbum.get(i).shopID.equalsIgnoreCase(baseActivity.store
                        .getString("shopid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Yes sends the album delete to the server; No only dismisses the dialog.
     */
    private void deleteAlbumDialog(final String albumId) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        sendToServerDelete(albumId);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.Are_you_sure_to_delete_album).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }

    /**
     * Kind 3 marks an album delete. A 401 goes to login, other non-200 codes show the status
     * message, and a 200 shows a toast and reloads through the fragment, which is also reloaded
     * once right after the request is created.
     */
    private void sendToServerDelete(String albumId) {
        new ServerRequest<ForgotPasswordData>(baseActivity, Conts.deleteContent(albumId, baseActivity.store.getString("language"), 3), true) {
            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                if (response.code() != 200 && response.code() != 401) {
                    baseActivity.showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    baseActivity.showToast(baseActivity.getString(R.string.album_deleted));
                    albumsFragment.ResetInitialization();
                    albumsFragment.setPreviousData();
                }
            }
        };
        albumsFragment.ResetInitialization();
        albumsFragment.setPreviousData();
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }


    /**
     * Recomputed on every bind from all albums in this adapter's list, and read when the add
     * button is pressed.
     */
    int allCounts = 0;

    /**
     * Creating a holder also clears _IsInitialization and replaces the adapter's context with the
     * card's context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView titleTV, seeMoreTV;
        ImageView DeleteIV, addImg, removeImg;
        RecyclerView galleryRV;
        private TextView subGalleryCount;
        RelativeLayout addDelteLayout;


        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            titleTV = itemView.findViewById(R.id.titleTV);
            seeMoreTV = itemView.findViewById(R.id.seeMoreTV);
            DeleteIV = itemView.findViewById(R.id.DeleteIV);
            galleryRV = itemView.findViewById(R.id.galleryRV);
            subGalleryCount = itemView.findViewById(R.id.subGalleryCount);
            addImg = itemView.findViewById(R.id.addImg);
            removeImg = itemView.findViewById(R.id.removeImg);
            _IsInitialization = false;
            addDelteLayout = itemView.findViewById(R.id.addDelteLayout);


        }


    }
}
