/*
 * Shows the video links of the shop whose id is stored as shopid, in a three-column grid fed from
 * a local table. Users with check_user other than 1 and user_view set also get an add-link row and
 * a delete menu. loadServerData fetches the server list and saves or updates each video in the
 * table with soft set to "1". setDataInAdapter then rereads the table, deletes rows whose soft is
 * "0", and binds the rest to the shared baseActivity.videoshops list and myShopsAdapter.
 * _IsInitialization decides whether setPreviousData goes to the server or only rebinds from the
 * table.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.adapter.VideoAdapter;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.data.VEdioData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class VideoFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout is inflated once; init still runs on every call
     * and reattaches views and listeners.
     */
    private View view;
    private EditText urlET;
    private RecyclerView itemRV;
    /**
     * Comma-separated ids built by deleteData and read when the confirm dialog's positive button
     * is pressed.
     */
    private String videoIDs = "";
    /**
     * True until the first onCreateView finishes, so only the first init (and the one after a
     * successful add) fetches from the server; later view creations rebind from the table.
     */
    private boolean _IsInitialization = true;
    /**
     * Rows read from the table for the current shop; reassigned on each read and used by
     * videoAlreadyExists.
     */
    public ArrayList<VEdioData.Data> videoShopsFilter = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recyerview, container, false);
            // The delete menu is enabled under the same rule that shows the add row in init, and
            // only on the first inflation.
            if (baseActivity.store.getInt("check_user") != 1) {
                if (baseActivity.store.getBoolean("user_view")) {
                    setHasOptionsMenu(true);
                }
            }
        }
        init(view);
        // Cleared after init so the setPreviousData call inside init still sees true on first
        // creation.
        _IsInitialization = false;
        return view;
    }

    public VideoFragment() {
    }

    private void init(View view) {
        itemRV = (RecyclerView) view.findViewById(R.id.itemRV);
        urlET = (EditText) view.findViewById(R.id.urlET);
        itemRV.setLayoutManager(new GridLayoutManager(baseActivity, 3));
        setPreviousData();
        if (baseActivity.store.getInt("check_user") != 1) {
            if (baseActivity.store.getBoolean("user_view")) {
                view.findViewById(R.id.addurlLL).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.addurlLL).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.addurlLL).setVisibility(View.GONE);
        }

        view.findViewById(R.id.addTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });


    }

    /**
     * Empty input and non-YouTube input each get their own toast; only a passing URL reaches
     * AddVideo.
     */
    private void checkValidation() {
        String url = urlET.getText().toString().trim();
        if (url.isEmpty()) {
            showToast(getString(R.string.please_share_youtubelink));
        } else if (!getYoutubeVideoID(url)) {
            showToast(getString(R.string.add_only_youtube_video));
        } else {
            AddVideo(url);
        }
    }


    public static Boolean getYoutubeVideoID(String youUrl) {
        if (youUrl != null && youUrl.trim().length() > 0 && youUrl.startsWith("http")) {


            String expression = "^.*((youtu.be" + "\\/)" + "|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                // group 7 holds the video id, which is always 11 characters long
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    return true;
            }
        }
        return false;
    }

    /**
     * Posts the link with the stored shopid, user_id and language; on 200 the input is emptied and
     * the list reloaded.
     */
    private void AddVideo(String url) {
        Call<ForgotPasswordData> params = Conts.addVedio(url, baseActivity.store.getString("shopid"), baseActivity.store.getString("user_id"),
                baseActivity.store.getString("language"));
        new ServerRequest<ForgotPasswordData>(mContext, params, true) {
            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                // On an error other than 401 the toast shows the raw HTTP status message, not a
                // server body.
                if (response.code() != 200 && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    urlET.setText("");
                    showToast(getString(R.string.link_added));
                    // Re-arms the server fetch so setPreviousData reloads the list, provided the
                    // device is online; offline it only rebinds from the table.
                    _IsInitialization = true;
                    setPreviousData();
                }
            }
        };
    }

    private void setPreviousData() {
        if (baseActivity.isOnline() && _IsInitialization) {
            loadServerData();
        } else {
            setDataInAdapter();
        }
    }

    /**
     * Empties the shared list first. If the table already holds rows for this shop, they are bound
     * at once and the request runs without a dialog; otherwise the dialog flag is set to true.
     */
    private void loadServerData() {
        baseActivity.videoshops.clear();
        boolean dialog = false;
        ArrayList<VEdioData.Data> FilterList = baseActivity.videoTable.getHomeCategory(baseActivity.store.getString("shopid"));
        // show the progress dialog only when nothing is cached yet
        if (FilterList == null || baseActivity.videoTable.getHomeCategory(baseActivity.store.getString("shopid")).size() == 0) {
            dialog = true;
        } else {
            dialog = false;
            setDataInAdapter();
        }
        Call<VEdioData> params = Conts.getVedio(baseActivity.store.getString("shopid"), baseActivity.store.getString("language"));
        new ServerRequest<VEdioData>(mContext, params, dialog) {
            @Override
            public void onCompletion(Call<VEdioData> call, Response<VEdioData> response) {
                // On 404 the grid is hidden, each cached row is passed to updateOneColum, and
                // setDataInAdapter then makes the grid visible again with whatever the table holds
                // after those updates.
                if (response.code() == 404) {
                    itemRV.setVisibility(View.GONE);
                    videoShopsFilter = baseActivity.videoTable.getHomeCategory(baseActivity.store.getString("shopid"));
                    for (int i = 0; i < videoShopsFilter.size(); i++)
                        if (videoShopsFilter.get(i).shopId.equalsIgnoreCase(baseActivity.store.getString("shopid"))) {
                            baseActivity.videoTable.updateOneColum(videoShopsFilter.get(i));
                        }
                    setDataInAdapter();
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else if (response.code() != 200) {
                    // Other errors keep the cache as it is.
                    showToast(response.raw().message());
                } else {
                    baseActivity.videoshops = response.body().data;
                    // Cached rows are read before the upsert loop so videoAlreadyExists can tell a
                    // new video from one already stored.
                    videoShopsFilter = baseActivity.videoTable.getHomeCategory(baseActivity.store.getString("shopid"));
                    for (int i = 0; i < videoShopsFilter.size(); i++)
                        if (videoShopsFilter.get(i).shopId.equalsIgnoreCase(baseActivity.store.getString("shopid"))) {
                            baseActivity.videoTable.updateOneColum(videoShopsFilter.get(i));
                        }

                    for (int i = 0; i < baseActivity.videoshops.size(); i++) {
                        // Each server row is stamped with the current shopid because the table is
                        // queried by that id.
                        baseActivity.videoshops.get(i).shopId = baseActivity.store.getString("shopid");
                        // New ids are saved and known ids updated, both with soft "1". Rows passed
                        // to updateOneColum but missing from the response keep whatever that call
                        // left, and setDataInAdapter deletes the ones marked "0".
                        if (!videoAlreadyExists(baseActivity.videoshops.get(i).id)) {
                            baseActivity.videoshops.get(i).soft = "1";
                            baseActivity.videoTable.saveHomeData(baseActivity.videoshops.get(i));
                        } else {
                            baseActivity.videoshops.get(i).soft = "1";
                            baseActivity.videoTable.updateRow(baseActivity.videoshops.get(i));
                        }
                    }
                    setDataInAdapter();
                }
            }
        };
    }

    /**
     * Linear, case-insensitive search of videoShopsFilter as last read from the table; returns
     * false when that list is null.
     */
    private boolean videoAlreadyExists(String id) {
        if (videoShopsFilter != null)
            for (int i = 0; i < videoShopsFilter.size(); i++) {
                if (videoShopsFilter.get(i).id.equalsIgnoreCase(id)) {
                    return true;
                }
            }

        return false;

    }

    private void setDataInAdapter() {

        itemRV.setVisibility(View.VISIBLE);
        // The shared list is cleared and refilled only with rows not marked "0". Those rows are
        // deleted from the table, but the list just read still holds them and only skips them
        // here.
        videoShopsFilter.clear();
        baseActivity.videoshops.clear();
        videoShopsFilter = baseActivity.videoTable.getHomeCategory(baseActivity.store.getString("shopid"));
        // rows marked "0" are no longer on the server and get removed from the cache
        for (int i = 0; i < videoShopsFilter.size(); i++) {
            if (videoShopsFilter.get(i).soft.equalsIgnoreCase("0")) {
                baseActivity.videoTable.deleteTitle(videoShopsFilter.get(i).id);
            } else {
                baseActivity.videoshops.add(videoShopsFilter.get(i));
            }
        }
        // A new adapter over the shared list is stored on the activity and attached on every call.
        baseActivity.myShopsAdapter = new VideoAdapter(baseActivity.videoshops, baseActivity);
        itemRV.setAdapter(baseActivity.myShopsAdapter);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete item is handled here; every item, delete included, is still passed to
        // super.
        if (item.getItemId() == R.id.delete) {
            deleteData();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button sends videoIDs as they stand when it is pressed; the negative button
     * only dismisses.
     */
    private void deleteVideoDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        sendToServerDelete(videoIDs);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(R.string.are_you_sure_the_delete_the_selected_video).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }

    /**
     * Collects ids of checked videos from the shared list. For example, checked ids 4 and 9 give
     * "4,9," and then "4,9". With none checked the string stays empty, a toast is shown and no
     * dialog opens.
     */
    private void deleteData() {
        // rebuild the comma separated id list from the current selection
        videoIDs = "";
        for (int i = 0; i < baseActivity.videoshops.size(); i++) {
            if (baseActivity.videoshops.get(i).isCheck) {
                videoIDs = videoIDs + baseActivity.videoshops.get(i).id + ",";
            }
        }

        if (videoIDs.endsWith(",")) {
            videoIDs = videoIDs.substring(0, videoIDs.lastIndexOf(","));
        }
        if (videoIDs.equalsIgnoreCase("")) {
            showToast(getString(R.string.no_video_selected));
        } else {
            deleteVideoDialog();
        }

    }

    private void sendToServerDelete(String videoIDs) {
        Call<ForgotPasswordData> params = Conts.deleteContent(videoIDs, baseActivity.store.getString("language"),  1);

        new ServerRequest<ForgotPasswordData>(mContext, params, true) {
            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                if (response.code() != 200 && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    urlET.setText("");
                    showToast(getString(R.string.links_deleted));
                    // The parameter shadows the field, so the outer reference is needed to reset
                    // the stored selection.
                    VideoFragment.this.videoIDs = "";
                    // Calls loadServerData directly, so the refresh skips the online and
                    // _IsInitialization checks made by setPreviousData.
                    loadServerData();
                }
            }
        };

    }
}
