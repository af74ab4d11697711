/*
 * Shows two horizontal lists, recommended and nearby items, for one sub-category. It first shows
 * rows cached in a local table, then refreshes them from the server using the user's coordinates.
 * onCreateView builds the view once from the id, title and keywords arguments. While no server
 * data has loaded, onResume starts enableLocationDialog, which may prompt for GPS, check location
 * settings and ask for permission. Every branch of that flow ends in setPreviousData: directly,
 * through onConnected, or through permDenied. A static busy flag keeps setDataInAdpter and
 * loadServerData from overlapping, and onLocationChanged only records coordinates for later
 * requests.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.RecommenedAdapter;
import com.ixtavan.gallery.bazarapp.adapter.TopratedDapter;
import com.ixtavan.gallery.bazarapp.data.CustomerSubTwoData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment receives permission results through BaseActivity.PermCallback
 * (permGranted/permDenied). It also receives the connection and location callbacks of
 * mGoogleApiClient, which is registered with this fragment in buildGoogleApiClient and
 * requestLocationUpdates.
 */
public class SubTwoCategoryFragment extends BaseFragment implements BaseActivity.PermCallback, GoogleApiClient
        .ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * The flag is static, so it is shared by every instance of this fragment. Each loader sets it
     * on entry and returns at once if it is already set.
     */
    private static boolean _IsBusy;
    /**
     * height is the screen height minus the action bar and minus 40% of the screen, worked out in
     * init. For example, 2000 px with a 168 px bar gives 2000 - 168 - 800 = 1032.
     */
    public static int height, width;
    /**
     * Request code for the location-settings resolution dialog; its result is delivered to the
     * activity, not to this fragment.
     */
    static final int REQUEST_LOCATION = 199;
    private TextView recomTV, nearMeTV;
    private RecyclerView nearMeRV, recommenetedRV;
    private String id, title, keywords;
    private View view;
    /**
     * near_bies and recommendeds are the lists bound to the adapters. The filter lists hold rows
     * read from the local table, used for the existence checks and for soft-flag cleanup.
     */
    private ArrayList<CustomerSubTwoData.Near_by> near_bies = new ArrayList<CustomerSubTwoData.Near_by>();
    private ArrayList<CustomerSubTwoData.Near_by> filternear_bies = new ArrayList<CustomerSubTwoData.Near_by>();
    private ArrayList<CustomerSubTwoData.Recommended> recommendeds = new ArrayList<CustomerSubTwoData
            .Recommended>();
    private ArrayList<CustomerSubTwoData.Recommended> Filterrecommendeds = new ArrayList<CustomerSubTwoData
            .Recommended>();
    private int actionBarHeight;
    private RelativeLayout nearByRL, recommenedRL;
    /**
     * Becomes true only after a successful server response, which stops onResume from starting the
     * location flow again.
     */
    private boolean dataLoaded;
    private TextView subToCat_parts;
    /**
     * (0, 0) means no location is known yet; setPreviousData replaces it with a city centre.
     */
    private double lati = 0, longi = 0;
    /**
     * mGoogleApiClient delivers location updates and the last location to this fragment.
     * mGoogleApiClients is used only for the location-settings check in enableLoc.
     */
    private GoogleApiClient mGoogleApiClient, mGoogleApiClients;
    private LocationRequest mLocationRequest;
    private LinearLayout linearLayoutView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Re-armed each time the view is created, so onResume runs the location flow unless data
        // has already loaded.
        CustomerMainActivity.allow_gps_on = true;
        // Clears the shared flag in case an earlier instance left it set, which would otherwise
        // block both loaders.
        _IsBusy = false;
        // The inflated view is kept across back-stack returns. Arguments, the menu flag, the
        // progress dialog and init therefore run only the first time, while the action bar and
        // store writes below run every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_subtwo_category_customer, container, false);
            // Needs arguments holding "id", "title" and "keywords"; a null bundle would throw
            // here.
            Bundle bundle = getArguments();
            id = bundle.getString("id");
            title = bundle.getString("title");
            keywords = bundle.getString("keywords");
            setHasOptionsMenu(true);

            // This dialog is stopped later by setPreviousData or loadServerData.
            baseActivity.startProgressDialog();
            init(view);
        }
        // A check_user value of 1 means the host is CustomerMainActivity; any other value casts
        // the host to MainActivity. The cast must match the hosting activity.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(title, true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(title, true);
        }
        baseActivity.store.setBoolean("is_sub_two_cat_screen", false);
        baseActivity.store.saveString("id", id);
        baseActivity.store.saveString("title", title);
        return view;
    }


    /**
     * Looks up the views, makes both lists horizontal and measures the action bar from the host
     * activity's theme to work out the static height.
     */
    private void init(View view) {
        linearLayoutView = (LinearLayout) view.findViewById(R.id.linearLayoutView);

        nearMeTV = (TextView) view.findViewById(R.id.nearMeTV);
        recomTV = (TextView) view.findViewById(R.id.recomTV);
        nearByRL = (RelativeLayout) view.findViewById(R.id.nearByRL);
        recommenedRL = (RelativeLayout) view.findViewById(R.id.recommenedRL);

        recommenetedRV = (RecyclerView) view.findViewById(R.id.recommenetedRV);
        nearMeRV = (RecyclerView) view.findViewById(R.id.nearMeRV);
        nearMeRV.setHasFixedSize(true);
        nearMeRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        recommenetedRV.setHasFixedSize(true);
        recommenetedRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        // If the theme does not resolve actionBarSize, actionBarHeight stays 0 and height loses
        // only the 40% share.
        TypedValue tv = new TypedValue();
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(title, true);
            if (((CustomerMainActivity) getActivity()).getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics());
            }
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(title, true);
            if (((MainActivity) getActivity()).getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics());
            }
        }

        // Uses the system display metrics from Resources.getSystem() rather than the activity's
        // resources.
        height = Resources.getSystem().getDisplayMetrics().heightPixels;
        width = Resources.getSystem().getDisplayMetrics().widthPixels;
        height = height - actionBarHeight - (int) (height * 0.4);

        // Taps on either header go to this fragment's onClick, which opens the matching filter
        // screen.
        recomTV.setOnClickListener(this);
        nearMeTV.setOnClickListener(this);
        subToCat_parts = (TextView) view.findViewById(R.id.subToCat_parts);
        // The parts label opens SearchPartsFragment with this sub-category's keywords and id.
        subToCat_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goToFragment(baseActivity, new SearchPartsFragment(keywords, id),
                        R.id.fragment_container);
            }
        });
    }

    /**
     * Common end point of every location branch. When no coordinates are known it uses a city
     * centre: "CITY" value "1", which is also the default, gives one centre and "2" gives another.
     * Any other city value leaves (0, 0).
     */
    public void setPreviousData() {
        String city = baseActivity.store.getString("CITY", "1");
        if (lati == 0 && longi == 0) {
            if (city.equalsIgnoreCase("1")) {
                lati = Conts.CITY_SULI_CENTER.latitude;
                longi = Conts.CITY_SULI_CENTER.longitude;
            } else if (city.equalsIgnoreCase("2")) {
                lati = Conts.CITY_ERBL_CENTER.latitude;
                longi = Conts.CITY_ERBL_CENTER.longitude;
            }
        }

        // Cached rows are shown first, then the server is queried. setDataInAdpter clears the busy
        // flag before it returns, so loadServerData is not blocked by it. The progress dialog is
        // stopped on both paths.
        if (baseActivity.isOnline()) {
            setDataInAdpter();
            loadServerData();
            baseActivity.stopProgressDialog();
        } else {
            baseActivity.stopProgressDialog();
            setDataInAdpter();
        }
    }


    /**
     * Type 0 opens the recommended filter and type 2 opens the nearby filter; FilterFragment
     * receives the type as a string.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recomTV:
                openFilterFragment(0, baseActivity.getString(R.string.recommended));
                break;
            case R.id.nearMeTV:
                openFilterFragment(2, baseActivity.getString(R.string.near_by));
                break;
        }
    }


    /**
     * Takes coordinates supplied from outside, overriding any known location, and reloads both
     * lists for them.
     */
    public void activityResult(LatLng latLng) {
        lati = latLng.latitude;
        longi = latLng.longitude;
        setPreviousData();
    }

    /**
     * Clears the activity's shared filter selection first so an earlier choice does not carry into
     * the new screen. The coordinates are passed as strings, so an unknown location is sent as
     * "0.0".
     */
    private void openFilterFragment(int type, String title) {
        baseActivity.featuresDatass.clear();
        baseActivity.selectFilter = "";
        Fragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "" + type);
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putString("lat", "" + lati);
        bundle.putString("lng", "" + longi);

        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replacement go ahead even after the activity has saved
        // its state.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Fetches both lists for the current coordinates, merges them into the local table and binds
     * them. It is skipped while another load holds the busy flag.
     */
    private void loadServerData() {
        if (_IsBusy) {
            return;
        }
        _IsBusy = true;
        linearLayoutView.setVisibility(View.VISIBLE);
        baseActivity.stopProgressDialog();
        final String cityID = baseActivity.store.getString("CITY", "1");
        // paging is true when the table has no recommended rows for this id and city. It is passed
        // unchanged to ServerRequest.
        boolean paging = baseActivity.subTwoCategoryTable.getRecommendedCategory(id, cityID,
                0) == null ||
                baseActivity.subTwoCategoryTable.getRecommendedCategory(id, cityID, 0)
                        .size() == 0;

        // The request URL is built from the coordinates, the stored language, the id and the city.
        // The anonymous subclass supplies onCompletion, and the object is not kept.
        new ServerRequest<CustomerSubTwoData>(mContext, Conts.subtwoCategoryData(lati, longi,
                baseActivity.store.getString("language"), id, cityID), paging) {

            @Override
            public void onCompletion(Call<CustomerSubTwoData> call, Response<CustomerSubTwoData> response) {
                // On 404 the server's message is shown and both sections are hidden.
                if (response.code() == 404) {
                    showToast(response.raw()
                            .message());
                    recommenedRL.setVisibility(View.GONE);
                    recommenetedRV.setVisibility(View.GONE);
                    nearByRL.setVisibility(View.GONE);
                    nearMeRV.setVisibility(View.GONE);
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    // A body without data changes nothing, but the busy flag is still cleared
                    // below.
                    if (response.body() != null && response.body().data != null) {
                        near_bies = response.body().data.near_by;
                        recommendeds = response.body().data.recommended;
                        // The whole response is also stored as JSON under "sub_two_data".
                        String json = new Gson().toJson(response.body());
                        baseActivity.store.saveString("sub_two_data", json);
                        // Takes a snapshot of rows already stored for this id and city; the
                        // existence checks below compare against it.
                        filternear_bies = baseActivity.subTwoCategoryTable.getNearByLocation(id,
                                cityID, 0);
                        Filterrecommendeds = baseActivity.subTwoCategoryTable
                                .getRecommendedCategory
                                        (id, cityID, 0);
                        // Each stored nearby row whose sub_cat matches this id is passed to
                        // updateOneNearbyColum before the fresh rows are merged.
                        for (int i = 0; i < filternear_bies.size(); i++) {
                            if (filternear_bies.get(i).sub_cat.equalsIgnoreCase(id))
                                baseActivity.subTwoCategoryTable.updateOneNearbyColum(filternear_bies.get(i));
                        }
                        for (int i = 0; i < near_bies.size(); i++) {
                            // Fresh rows are marked soft "1". setDataInAdpter deletes stored rows
                            // whose soft is "0" and shows the rest.
                            near_bies.get(i).soft = "1";
                            // Insert-or-update by id: rows missing from the snapshot are saved,
                            // and the others are updated with the city.
                            if (!NearAlreadyExit(near_bies.get(i).id)) {
                                baseActivity.subTwoCategoryTable.saveNearByData(near_bies.get(i), cityID);
                            } else {
                                baseActivity.subTwoCategoryTable.UpdateNearbyData(near_bies.get(i), cityID);
                            }
                        }
                        for (int i = 0; i < recommendeds.size(); i++) {
                            recommendeds.get(i).soft = "1";
                            if (!RecommendedAlreadyExit(recommendeds.get(i).id)) {
                                baseActivity.subTwoCategoryTable.SaveRecommendedData(recommendeds.get(i), cityID);
                            } else {
                                baseActivity.subTwoCategoryTable.UpdateRecommendedData(recommendeds.get(i), cityID);
                            }
                        }


                        // The adapters are bound to the server lists directly, not to the table
                        // contents.
                        RecommenedAdapter adapter = new RecommenedAdapter(recommendeds, baseActivity);
                        recommenetedRV.setAdapter(adapter);

                        TopratedDapter dapter = new TopratedDapter(near_bies, baseActivity);
                        nearMeRV.setAdapter(dapter);
                        dataLoaded = true;
                    }
                }
                // Cleared only when a response is handled, so another load can start only after
                // this one completes.
                _IsBusy = false;
                CheckVisibility();
            }

        };
    }


    /**
     * Scans the snapshot linearly for a case-insensitive id match; a null snapshot gives false.
     * The merge loop therefore costs one scan per fresh row.
     */
    private boolean NearAlreadyExit(String id) {
        if (filternear_bies != null) {
            for (int i = 0; i < filternear_bies.size(); i++) {
                if (filternear_bies.get(i).id.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as NearAlreadyExit, run against the recommended snapshot.
     */
    private boolean RecommendedAlreadyExit(String id) {
        if (Filterrecommendeds != null) {
            for (int i = 0; i < Filterrecommendeds.size(); i++) {
                if (Filterrecommendeds.get(i).id.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows cached rows and deletes those whose soft is "0". It passes 8 to the table queries
     * where loadServerData passes 0.
     */
    private void setDataInAdpter() {
        if (_IsBusy) {
            return;
        }
        _IsBusy = true;
        String city = baseActivity.store.getString("CITY", "1");
        near_bies.clear();
        filternear_bies.clear();
        Filterrecommendeds.clear();
        recommendeds.clear();
        Filterrecommendeds = baseActivity.subTwoCategoryTable.getRecommendedCategory
                (id, city, 8);
        filternear_bies = baseActivity.subTwoCategoryTable.getNearByLocation(id, city, 8);
        // For example, stored rows with soft "1", "0", "1" give two shown rows, and the middle one
        // is deleted from the table.
        if (Filterrecommendeds != null) {
            for (int i = 0; i < Filterrecommendeds.size(); i++) {
                if (Filterrecommendeds.get(i).soft.equalsIgnoreCase("0")) {
                    baseActivity.subTwoCategoryTable.deleteRecommended(Filterrecommendeds.get(i).id);
                } else {
                    recommendeds.add(Filterrecommendeds.get(i));
                }
            }
        }
        if (filternear_bies != null) {
            for (int i = 0; i < filternear_bies.size(); i++) {
                if (filternear_bies.get(i).soft.equalsIgnoreCase("0")) {
                    baseActivity.subTwoCategoryTable.deletenaerbyTitle(filternear_bies.get(i).id);
                } else
                    near_bies.add(filternear_bies.get(i));

            }
        }
        RecommenedAdapter adapter = new RecommenedAdapter(recommendeds, baseActivity);
        recommenetedRV.setAdapter(adapter);

        TopratedDapter dapter = new TopratedDapter(near_bies, baseActivity);
        nearMeRV.setAdapter(dapter);
        // Visibility is updated while the flag is still held; the flag is released only
        // afterwards.
        CheckVisibility();
        _IsBusy = false;
    }

    /**
     * A section's header and list are hidden together when its list is empty and shown together
     * otherwise.
     */
    private void CheckVisibility() {
        if (near_bies.size() == 0) {
            nearByRL.setVisibility(View.GONE);
            nearMeRV.setVisibility(View.GONE);
        } else {
            nearByRL.setVisibility(View.VISIBLE);
            nearMeRV.setVisibility(View.VISIBLE);
        }
        if (recommendeds.size() == 0) {
            recommenedRL.setVisibility(View.GONE);
            recommenetedRV.setVisibility(View.GONE);
        } else {
            recommenedRL.setVisibility(View.VISIBLE);
            recommenetedRV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens SearchFragment; every item still falls through to the superclass.
        if (item.getItemId() == R.id.search) {
            Utils.goToFragment(baseActivity, new SearchFragment(), R.id.fragment_container);
        }
        return super.onOptionsItemSelected(item);
    }

    /*
       google api
     */

    @Override
    public void onPause() {
        // Location updates stop while the fragment is paused. Any exception from the removal is
        // swallowed, so pausing does not fail.
        super.onPause();
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Builds the client once. Later calls disconnect a connected or connecting client before
     * connecting again, so onConnected fires anew and reloads with the latest location.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(baseActivity).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).
                            addApi(LocationServices.API).build();
        } else if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the location flow only while gps is allowed and no server data has loaded.
        if (CustomerMainActivity.allow_gps_on && !dataLoaded)
            enableLocationDialog();
    }

    /**
     * Chooses between prompting for GPS, going on to the location path, or using the city centre.
     */
    private void enableLocationDialog() {
        LocationManager manager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);
        // ask_for_gps is cleared as soon as it is read, so the prompt branch runs at most once
        // until the flag is set true again.
        if (baseActivity.store.getBoolean("ask_for_gps")) {
            baseActivity.store.setBoolean("ask_for_gps", false);
            boolean gpsEnabled = false, netwrokEnabled = false;
            // A provider check that throws is treated as disabled.
            try {
                gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {

            }
            try {
                netwrokEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {

            }

            // With both providers off, the user chooses between enabling location and using the
            // city centre.
            if (gpsEnabled == false && netwrokEnabled == false) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Dropping the settings client makes enableLoc build a new one and
                                // repeat the settings check.
                                mGoogleApiClients = null;
                                enableLoc();
                                // setLocation runs at once, without waiting for the settings
                                // result.
                                setLocation();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                setPreviousData();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
                // setCancelable(false) makes the user choose one of the two buttons.
                builder.setMessage(R.string.please_enable_gps_or_enter_your_location)
                        .setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string
                        .no, dialogClickListener).setCancelable(false)
                        .show();
            } else {
                enableLoc();
                setLocation();
            }

        } else {
            // Without the prompt flag, any enabled provider leads to the location path; otherwise
            // the city centre is used.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled
                    (LocationManager.NETWORK_PROVIDER)) {
                setLocation();
            } else {
                setPreviousData();
            }
        }
    }

    /**
     * Asks Play services whether the settings allow a high-accuracy request, with a 30 s interval
     * and 5 s fastest. This happens only when no settings client exists.
     */
    private void enableLoc() {
        if (mGoogleApiClients == null) {
            mGoogleApiClients = new GoogleApiClient.Builder(baseActivity).addApi(LocationServices.API).addConnectionCallbacks(
                    new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects automatically after a suspension.
                            mGoogleApiClients.connect();
                        }
                    }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                }
            }).build();
            mGoogleApiClients.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest
                    (locationRequest);
            // setAlwaysShow makes the settings dialog show its enable option without a "never"
            // choice.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings
                    (mGoogleApiClients, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        // Settings already allow the request, so the permission and client path
                        // starts, possibly a second time after the immediate setLocation.
                        case LocationSettingsStatusCodes.SUCCESS:
                            try {
                                setLocation();
                            } catch (Exception e) {
                            }

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Opens the system dialog to change settings; its result goes to
                                // the activity with REQUEST_LOCATION.
                                status.startResolutionForResult(baseActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        case LocationSettingsStatusCodes.CANCELED:
                            enableLoc();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Asks the activity for coarse and fine location with request code 123. If the permission is
     * held, the client is built now; otherwise the city-centre data loads now, and permGranted or
     * permDenied may follow later.
     */
    private void setLocation() {
        boolean permGranted = baseActivity.checkPermissions(new String[]{Manifest.permission
                .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 123,
                this);
        if (permGranted)
            buildGoogleApiClient();
        else
            setPreviousData();
    }

    /* google api client */
    @Override
    public void onConnected(Bundle bundle) {
        // An interval of 0 asks for updates as often as possible. They reach onLocationChanged,
        // which only stores the coordinates.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        boolean permGranted = baseActivity.checkPermissions(new String[]{Manifest.permission
                        .ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, 123,
                this);
        if (permGranted) {
            try {
                // Returns without requesting updates if neither fine nor coarse permission is
                // held.
                if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(baseActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
                        this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(baseActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The last known location, when present, replaces any city-centre coordinates before the
        // lists are reloaded.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            lati = mLastLocation.getLatitude();
            longi = mLastLocation.getLongitude();
            setPreviousData();
        } else {
            // There is no last known location yet, so the lists load for the city centre.
            // onLocationChanged only updates the coordinates and does not reload the lists.
            setPreviousData();
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void permGranted(int requestTp) {
        // A later grant builds or reconnects the client, which leads to onConnected and a reload.
        buildGoogleApiClient();
    }

    @Override
    public void permDenied(int requestTp) {
        // A denial falls back to the city-centre data.
        setPreviousData();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("Map", "OnLocationChange " + location.getLongitude());
        lati = location.getLatitude();
        longi = location.getLongitude();
    }
}
