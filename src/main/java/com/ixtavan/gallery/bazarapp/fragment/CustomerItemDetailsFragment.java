/*
 * Shows one shop's detail screen to a customer, using the shop id, title and notification id
 * passed in the fragment arguments. Each block of data (shop details, albums, videos) is first
 * drawn from baseActivity's local tables and then refreshed from the server through ServerRequest,
 * which writes the cache back and redraws. setShopData is the hub: it decodes the cached shop
 * JSON, fills the header, contacts, social icons and services, builds seven working-hour rows in
 * baseActivity.setAvaliablityData, marks today's open state and then reloads albums. Clicks go
 * through one onClick switch that writes flags into baseActivity.store and sends guests to a login
 * prompt. A per-shop countdown in baseActivity.map decides when a view is counted, and the map
 * button launches directions from a short GPS listen.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.ChatActivity;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.AlbumAdapter;
import com.ixtavan.gallery.bazarapp.adapter.VideoAdapter;
import com.ixtavan.gallery.bazarapp.adapter.provider.ReviewsAdapter;
import com.ixtavan.gallery.bazarapp.data.AlbumData;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.data.ItemTitleData;
import com.ixtavan.gallery.bazarapp.data.SetAvaliablityData;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.data.VEdioData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;
import com.whinc.widget.ratingbar.RatingBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Views in init register this fragment as their click listener, so onClick must handle every id
 * registered there. PermCallback returns the result of the location permission request made by the
 * map button to permGranted or permDenied.
 */
public class CustomerItemDetailsFragment extends BaseFragment implements BaseActivity.PermCallback {
    /**
     * Kept across onCreateView calls. When the fragment comes back from the back stack, the
     * existing view is returned and only the albums are reloaded, so init, the arguments and the
     * view timer are not run again.
     */
    private View view;
    private TextView emptyTV;
    private RecyclerView galleryRV, itemRV;
    private ImageView facebookIV, snapIV, googleIV, vimeoIV, instaIV, twitterIV, youTubeIV, shopIV, backIV;
    private RelativeLayout ratingLL;
    private ImageView mapIV, likeIV, onlineIV, green_red_circle;
    private TextView titleTV, webLinkTV, ratingCountTV, descriptionTV, contactNoTV1, contactNoTV2, contactNoTV3, addressTV, openNowTV, galleryCount;
    private TextView hourOneTV, hourThreeTV, hourTwoTV, hourFiveTV, hourFouTV, hourSixTV, hourSevenTV, timefiveTV, viewCountTV, galleryTV;
    /**
     * Rebuilt by setText and setTime on every call. Index i is the day index used everywhere here:
     * 0 is Saturday through 6 Friday, matching _CurrentDay and the order of
     * baseActivity.setAvaliablityData.
     */
    public TextView hourTV[];
    public TextView timeTV[];
    private TextView timeOneTV, timeTwoTV, timeThreeTV, timeFourTV, timeSixTV, timeSevenTV;
    private Switch galleryIV;
    private NestedScrollView nested_scroll;
    private CardView servicesCardView;
    private LinearLayout websiteLinearLayout;
    private LinearLayout phoneNumberLinearLayout;
    private LinearLayout topLL;
    /**
     * Filled by setShopData from the cached shop JSON and null until it has run. chat "0" means
     * chat is off for the shop. anotherUderId and shopOwners both receive the owner's id.
     */
    private String shopOwners, chat, anotherUderId, id, title, anotherUserNAme, anotherUserInage, cover_image;
    /**
     * Set to "" at the start of each setShopData run. A number is first built as display text such
     * as "Sales - 0750 123-4567", and after its view is filled it is replaced by digits only,
     * "07501234567". deliveryDialog shows whatever value is held when it opens.
     */
    private String phoneNumber1 = "";
    private String phoneNumber2 = "";
    private String phoneNumber3 = "";
    private TextView typeTV;
    /**
     * The four lists are cleared by getReviwesData. setShopData then points services, galleries
     * and reviews at the decoded shop's own lists.
     */
    private ArrayList<ShopData.Services> services = new ArrayList<>();
    private ArrayList<ShopData.Galleries> galleries = new ArrayList<>();
    private ArrayList<ShopData.Reviews> reviews = new ArrayList<>();
    private ArrayList<SetAvaliablityData> setAvaliablityData = new ArrayList<>();
    private ArrayList<ShopData.Data> subcateRefresh = new ArrayList<>();
    private TagFlowLayout id_flowlayout;
    private RatingBar ratingBar;
    private FloatingActionButton float_button;
    private LayoutInflater mInflater;
    /**
     * fav holds "0" or "1" from the shop data. likeTheShop flips it before sending and flips it
     * back if the server rejects the change.
     */
    private String website, sub_cat, open, notiid, fav, vimeo;
    private String faceBook, snap, googles, twitter, insta, youtube;

    private LinearLayout chatLL;
    private TextView hideChatTV;
    /**
     * latitude and longitude are the device position written by locationListenerGPS and stay 0.0
     * until a reading arrives. lati and longi are the shop's position parsed in setShopData and
     * used as the map destination.
     */
    private double longitude, latitude, lati, longi;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Reset to false in init and set to true only when the services tag adapter builds the view
     * for a service whose id is "4". deliveryDialog reads it to hide the extra phone views and
     * change the owner text.
     */
    private boolean HAS_DELIVERY;
    /**
     * True when a shop sub-category lies outside rateOnlySubCats; it decides whether hideChatTV
     * opens deliveryDialog.
     */
    private boolean hasDelivery = false;
    // Sub-category ids whose shops show the rate button instead of delivery
    private String rateOnlySubCats = "1159,1160,1162,1166,1167,1176,1178,1179,1180,1182,1184,1185,1186,1187,1188,1189,1190,1191,1192,1193,1194,1199,1202,1203,1206,1208,1209,1210,1214,1216,1217,1218,1224,1225,1227,1230,1232,1233,1234,1235,1236,1238,1239,1240,1242,1243,1244,1245,1246,1247,1248,1250,1252,1253,1255,1258,1259,1263,1264,1265,1266,1269,1270,1272,1275,1276,1277,1278,1279,1280,1281,1282,1283,1285,1298,1299,1302";
    /**
     * Set by getSinglerawdataofHours to the English day name and an "HH:mm:ss" clock string taken
     * at the time it runs.
     */
    String currentTime, dayOfTheWeek;
    /**
     * CountDownTimer is the running view countdown for this shop, and StartTimer lets startTimer
     * begin it only once per creation. time holds the remaining seconds, which are mirrored into
     * baseActivity.map on each tick.
     */
    public CountDownTimer CountDownTimer = null;
    public boolean StartTimer = false;
    private int time;
    /**
     * Overwritten with the newest instance in each onCreateView, so it refers to the last fragment
     * whose view was created.
     */
    public static CustomerItemDetailsFragment Instance;
    /**
     * videoShopsFilter is a snapshot of the cached video rows for this shop, and shopsAlbum holds
     * the cached album rows. Both are reassigned from the local tables before use.
     */
    public ArrayList<VEdioData.Data> videoShopsFilter = new ArrayList<>();
    public ArrayList<AlbumData> shopsAlbum = new ArrayList<>();
    private GoogleApiClient mGoogleApiClients;
    private TextView txtMsgTV;
    /**
     * Only onLocationChanged does work: it copies each reading into the fields. setloc registers
     * this listener for GPS updates and removes it after four seconds.
     */
    LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * The arguments bundle must be present with "id", "title" and "ids". The first creation of the
     * view sets StartTimer before calling startTimer, because startTimer runs only while the flag
     * is true. init then builds the screen.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Instance = this;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user_shop_detail, container, false);
            Bundle bundle = getArguments();
            id = bundle.getString("id");
            title = bundle.getString("title");
            notiid = bundle.getString("ids");
            StartTimer = true;
            startTimer(id);
            init(view);
        } else {
            getAlbumsList();
        }
        // A check_user of 1 means the host is CustomerMainActivity, and any other value means
        // MainActivity. The cast must match the real host, or it throws a ClassCastException.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(title, false);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(title, false);
        }
        return view;

    }

    /**
     * Binds every view, installs the click, scroll and touch listeners, and then calls
     * setPreviousData. That call needs galleryRV, itemRV and the text views bound first, because
     * it draws the cached data straight into them. Store flags for this shop are written last.
     */
    private void init(View view) {
        baseActivity.store.setBoolean("show_drawer",false);
        mInflater = LayoutInflater.from(getActivity());
        float_button = view.findViewById(R.id.float_button);
        nested_scroll = view.findViewById(R.id.nested_scroll);
        id_flowlayout = view.findViewById(R.id.id_flowlayout);
        typeTV = view.findViewById(R.id.typeTV);
        ratingBar = view.findViewById(R.id.ratingBar);
        itemRV = view.findViewById(R.id.itemRV);
        galleryRV = view.findViewById(R.id.galleryRV);
        shopIV = view.findViewById(R.id.shopIV);
        backIV = view.findViewById(R.id.backIV);
        facebookIV = view.findViewById(R.id.facebookIV);
        snapIV = view.findViewById(R.id.snapIV);
        googleIV = view.findViewById(R.id.googleIV);
        vimeoIV = view.findViewById(R.id.vimeoIV);
        instaIV = view.findViewById(R.id.instaIV);
        twitterIV = view.findViewById(R.id.twitterIV);
        youTubeIV = view.findViewById(R.id.youTubeIV);
        chatLL = view.findViewById(R.id.chatLL);
        green_red_circle = view.findViewById(R.id.green_red_circle);
        ratingLL = view.findViewById(R.id.ratingLL);
        onlineIV = view.findViewById(R.id.onlineIV);
        mapIV = view.findViewById(R.id.mapIV);
        likeIV = view.findViewById(R.id.likeIV);
        titleTV = view.findViewById(R.id.titleTV);
        hideChatTV = view.findViewById(R.id.hideChatTV);
        ratingCountTV = view.findViewById(R.id.ratingCountTV);
        descriptionTV = view.findViewById(R.id.descriptionTV);
        contactNoTV1 = view.findViewById(R.id.contactNoTV1);
        contactNoTV2 = view.findViewById(R.id.contactNoTV2);
        contactNoTV3 = view.findViewById(R.id.contactNoTV3);
        addressTV = view.findViewById(R.id.addressTV);
        webLinkTV = view.findViewById(R.id.webLinkTV);
        viewCountTV = view.findViewById(R.id.viewCountTV);
        galleryTV = view.findViewById(R.id.galleryTV);
        galleryIV = view.findViewById(R.id.galleryIV);
        emptyTV = view.findViewById(R.id.emptyTV);
        hourOneTV = view.findViewById(R.id.hourOneTV);
        openNowTV = view.findViewById(R.id.openNowTV);
        hourThreeTV = view.findViewById(R.id.hourThreeTV);
        hourTwoTV = view.findViewById(R.id.hourTwoTV);
        hourFiveTV = view.findViewById(R.id.hourFiveTV);
        hourFouTV = view.findViewById(R.id.hourFouTV);
        hourSixTV = view.findViewById(R.id.hourSixTV);
        hourSevenTV = view.findViewById(R.id.hourSevenTV);
        galleryCount = view.findViewById(R.id.galleryCount);
        timeOneTV = view.findViewById(R.id.timeOneTV);
        timeTwoTV = view.findViewById(R.id.timeTwoTV);
        timeThreeTV = view.findViewById(R.id.timeThreeTV);
        timeFourTV = view.findViewById(R.id.timeFourTV);
        timefiveTV = view.findViewById(R.id.timefiveTV);
        timeSixTV = view.findViewById(R.id.timeSixTV);
        timeSevenTV = view.findViewById(R.id.timeSevenTV);
        servicesCardView = view.findViewById(R.id.servicesCardView);
        websiteLinearLayout = view.findViewById(R.id.websiteLinearLayout);
        phoneNumberLinearLayout = view.findViewById(R.id.phoneNumberLinearLayout);
        topLL = view.findViewById(R.id.topLL);

        // Both lists sit inside nested_scroll. With nested scrolling off, the outer scroll view
        // moves the whole page instead of each list scrolling on its own.
        galleryRV.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        galleryRV.setLayoutManager(layoutManager);
        itemRV.setHasFixedSize(true);
        itemRV.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        itemRV.setLayoutManager(layoutManager);
        galleryTV.setOnClickListener(this);
        twitterIV.setOnClickListener(this);
        youTubeIV.setOnClickListener(this);
        facebookIV.setOnClickListener(this);
        instaIV.setOnClickListener(this);
        snapIV.setOnClickListener(this);
        googleIV.setOnClickListener(this);
        vimeoIV.setOnClickListener(this);
        backIV.setOnClickListener(this);
        backIV.setOnClickListener(this);
        likeIV.setOnClickListener(this);
        mapIV.setOnClickListener(this);
        chatLL.setOnClickListener(this);
        ratingLL.setOnClickListener(this);
        hideChatTV.setOnClickListener(this);
        webLinkTV.setOnClickListener(this);
        // Cleared for each new view so a value from a previous shop cannot hide the extra phone
        // views in deliveryDialog before the services are drawn.
        HAS_DELIVERY = false;
        // Uses the full display height in pixels from the system resources, not the height of the
        // fragment's view.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        final int height = displayMetrics.heightPixels;
        float_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nudges the view by one pixel, then animates scrollY back to 0 over 700 ms.
                nested_scroll.scrollBy(0, 1);
                ObjectAnimator.ofInt(nested_scroll, "scrollY", 0).setDuration(700).start();
            }
        });
        nested_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The button appears once the page has scrolled more than a quarter of the screen
                // height. On a 2000 px screen the threshold is 2000 - 1500 = 500, so a scrollY of
                // 501 shows it and 500 hides it.
                if (scrollY > height - (height * 0.75)) {
                    float_button.setVisibility(View.VISIBLE);
                } else {
                    float_button.setVisibility(View.GONE);
                }
            }
        });

        // Only a press by a logged-in user returns false, which lets the bar handle that down
        // event. Every other event is consumed here, so dragging cannot change the stars. A
        // guest's press opens the login prompt.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (baseActivity.store.getBoolean("is_login")) {
                        // These store keys are the ones confirmationDialog fills before sending a
                        // guest to login. A logged-in user has nothing pending, so they are
                        // cleared before the rating dialog opens.
                        baseActivity.store.setBoolean("is_rating_login", false);
                        baseActivity.store.saveString("id", "");
                        baseActivity.store.saveString("title", "");
                        DialogRatingReviews dialogRatingReviews = new DialogRatingReviews(id, CustomerItemDetailsFragment.this);
                        dialogRatingReviews.show(baseActivity.getSupportFragmentManager(), dialogRatingReviews.getTag());
                        return false;
                    } else {
                        confirmationDialog();
                    }
                }
                return true;
            }
        });

        setPreviousData();
        // The language defaults to "ku" when unset, so a fresh store gets the forward-arrow
        // drawable on the back button.
        String languageToLoad = baseActivity.store.getString("language", "ku");
        if (languageToLoad.equalsIgnoreCase("ku") || languageToLoad.equalsIgnoreCase("ar")) {
            backIV.setBackgroundResource(R.drawable.ic_arrow_forward_black1_24dp);
        } else {
            backIV.setBackgroundResource(R.drawable.ic_back);
        }
        // Guests get this shop's id and title saved with is_rating_login false up front. A later
        // "yes" in confirmationDialog sets the flag to true.
        if (!baseActivity.store.getBoolean("is_login")) {
            baseActivity.store.setBoolean("is_rating_login", false);
            baseActivity.store.saveString("id", id);
            baseActivity.store.saveString("title", title);
        }
        // galleryTV writes shopid and user_view again before opening PhotoVideoFragment. user_view
        // is true only when check_user is 1.
        baseActivity.store.saveString("shopid", id);
        if (baseActivity.store.getInt("check_user") == 1) {
            baseActivity.store.setBoolean("user_view", true);
        } else {
            baseActivity.store.setBoolean("user_view", false);
        }
        baseActivity.store.setBoolean("is_show_image", false);

    }

    /**
     * Both branches draw the cached albums and then the cached videos into galleryRV. Because both
     * set its adapter, the video adapter is shown until a later album load replaces it. Online,
     * getReviwesData draws the cached shop and refreshes it from the server. Offline, only the
     * cache is drawn and emptyTV gets the no-internet text.
     */
    private void setPreviousData() {
        if (baseActivity.isOnline()) {
            setDataInAdapter();
            setDataInAdapters();
            getReviwesData();
        } else {
            setDataInAdapter();
            setDataInAdapters();
            setShopData();
            emptyTV.setText(R.string.no_internet_message);
        }

        // The switch picks what galleryRV shows. Checked loads videos and hides the gallery count;
        // unchecked shows the count and loads albums again.
        galleryIV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    typeTV.setText(baseActivity.getText(R.string.videos));
                    galleryCount.setVisibility(View.GONE);
                    loadServerData();
                } else {
                    galleryCount.setVisibility(View.VISIBLE);
                    typeTV.setText(baseActivity.getText(R.string.gallery));
                    getAlbumsList();

                }
            }
        });
    }

    /**
     * Cached videos are drawn at once without a progress indicator, and one is shown only when the
     * cache is empty. A 404 hides the list and a 401 sends the user to login. On success the
     * server list is merged into videoTable and the list is redrawn from the cache.
     */
    private void loadServerData() {
        baseActivity.videoshops.clear();
        boolean showProgress = true;
        if (baseActivity.videoTable.getHomeCategory(id) != null && baseActivity.videoTable.getHomeCategory(id).size() != 0) {
            showProgress = false;
            setDataInAdapters();
        }
        new ServerRequest<VEdioData>(mContext, Conts.getVedio(id, baseActivity.store.getString("language")), showProgress) {
            @Override
            public void onCompletion(Call<VEdioData> call, Response<VEdioData> response) {
                if (response.code() == 404) {
                    galleryRV.setVisibility(View.GONE);
                    return;
                }
                if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                    return;
                }
                // Other errors leave the cached videos as they are.
                if (response.code() != 200) {
                    showToast(response.raw().message());
                    return;
                }
                baseActivity.videoshops = response.body().data;
                // The snapshot is taken from the cache before any server row is written.
                // videoAlreadyExists therefore compares against the rows stored before this
                // response arrived.
                videoShopsFilter = baseActivity.videoTable.getHomeCategory(id);
                // Each cached row of this shop is passed to updateOneColum before the server rows
                // are written back with soft "1". setDataInAdapters later drops every row whose
                // soft is "0".
                for (int i = 0; i < videoShopsFilter.size(); i++) {
                    if (videoShopsFilter.get(i).shopId.equalsIgnoreCase(id)) {
                        baseActivity.videoTable.updateOneColum(videoShopsFilter.get(i));
                    }
                }
                for (int i = 0; i < baseActivity.videoshops.size(); i++) {
                    // Each server row is stamped with the current shop id before it is stored,
                    // then inserted when its id is new to the snapshot or updated when it is
                    // already there.
                    baseActivity.videoshops.get(i).shopId = id;

                    if (!videoAlreadyExists(baseActivity.videoshops.get(i).id)) {
                        baseActivity.videoshops.get(i).soft = "1";

                        baseActivity.videoTable.saveHomeData(baseActivity.videoshops.get(i));
                    } else {
                        baseActivity.videoshops.get(i).soft = "1";
                        baseActivity.videoTable.updateRow(baseActivity.videoshops.get(i));
                    }
                }
                setDataInAdapters();
            }
        }

        ;

    }

    /**
     * A case-insensitive linear search of the snapshot by video id. A null snapshot returns false,
     * which makes loadServerData insert the row.
     */
    private boolean videoAlreadyExists(String id) {
        if (videoShopsFilter != null) {
            for (int i = 0; i < videoShopsFilter.size(); i++) {
                if (videoShopsFilter.get(i).id.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds baseActivity.videoshops from videoTable for this shop and deletes rows marked soft
     * "0" along the way. It hides galleryRV when no rows remain and shows them in a two-column
     * grid through a new VideoAdapter kept on baseActivity.
     */
    private void setDataInAdapters() {
        videoShopsFilter.clear();
        baseActivity.videoshops.clear();
        videoShopsFilter = baseActivity.videoTable.getHomeCategory(id);
        for (int i = 0; i < videoShopsFilter.size(); i++) {
            // Rows with soft "0" are no longer on the server and leave the cache; the rest are shown.
            if (videoShopsFilter.get(i).soft.equalsIgnoreCase("0")) {
                baseActivity.videoTable.deleteTitle(videoShopsFilter.get(i).id);
            } else {
                baseActivity.videoshops.add(videoShopsFilter.get(i));
            }
        }
        if (baseActivity.videoshops.size() == 0) {
            galleryRV.setVisibility(View.GONE);
        } else {
            galleryRV.setVisibility(View.VISIBLE);
        }
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(baseActivity, 2);
        galleryRV.setLayoutManager(layoutManager);
        baseActivity.myShopsAdapter = new VideoAdapter(baseActivity.videoshops, baseActivity);
        galleryRV.setAdapter(baseActivity.myShopsAdapter);

    }

    // Loads the shop's albums, showing the cached ones first
    private void getAlbumsList() {
        // Emptied first so the cached draw in setDataInAdapter starts from nothing.
        baseActivity.shops.clear();
        boolean showProgress = true;
        if (baseActivity.albumsTable.getHomeCategory(id) != null && baseActivity.albumsTable.getHomeCategory(id).size() != 0) {
            showProgress = false;
            setDataInAdapter();
        }

        new ServerRequest<AlbumData>(baseActivity, Conts.getAlbums(id, baseActivity.store.getString("language")), showProgress) {
            @Override
            public void onCompletion(Call<AlbumData> call, Response<AlbumData> response) {
                // A 404 overwrites this shop's cached album JSON with an empty string, shows a
                // no-data toast and redraws from the cache.
                if (response.code() == 404) {
                    galleryRV.setVisibility(View.GONE);
                    baseActivity.albumsTable.updateRow("", id);
                    showToast(getString(R.string.no_data_found));
                    setDataInAdapter();
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else if (response.code() != 200) {
                    // Other errors leave the cached albums as they are.
                    showToast(response.raw().message());
                } else {
                    // The whole response is serialised and stored as one row keyed by shop id.
                    // setDataInAdapter reads only the first cached row. An empty cache inserts a
                    // new row; otherwise the existing rows are refreshed with the new JSON.
                    String shopData = new Gson().toJson(response.body());
                    shopsAlbum = baseActivity.albumsTable.getHomeCategory(id);
                    if (shopsAlbum.size() == 0) {
                        baseActivity.albumsTable.saveHomeData(shopData, id);
                    } else {
                        for (int i = 0; i < shopsAlbum.size(); i++) {
                            if (!subCatAlreadyExits(shopsAlbum.get(i).shopID)) {
                                baseActivity.albumsTable.saveHomeData(shopData, id);
                            } else {
                                baseActivity.albumsTable.updateRow(shopData, id);
                            }
                        }
                    }
                    setDataInAdapter();
                }

            }
        };

    }

    /**
     * A case-insensitive linear search of shopsAlbum by shopID. A null list returns false.
     */
    private boolean subCatAlreadyExits(String shopID) {
        if (shopsAlbum != null) {
            for (int i = 0; i < shopsAlbum.size(); i++) {
                if (shopsAlbum.get(i).shopID.equalsIgnoreCase(shopID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes the first cached album row for this shop into AlbumData. With no rows, shopData
     * stays null, Gson returns null for it, and baseActivity.shops keeps the empty list cleared
     * above, so galleryRV is hidden. The AlbumAdapter is given this fragment along with the list.
     */
    private void setDataInAdapter() {
        galleryRV.setVisibility(View.VISIBLE);
        baseActivity.shops.clear();
        shopsAlbum.clear();
        shopsAlbum = baseActivity.albumsTable.getHomeCategory(id);
        String shopData = null;
        if (shopsAlbum.size() > 0) {
            shopData = shopsAlbum.get(0).shopData;
            baseActivity.log("album data " + shopData);
        }
        AlbumData shops = new Gson().fromJson(shopData, AlbumData.class);
        if (shops != null)
            baseActivity.shops = shops.data;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        galleryRV.setLayoutManager(layoutManager);
        if (baseActivity.shops.size() == 0) {
            galleryRV.setVisibility(View.GONE);
        } else {
            galleryRV.setVisibility(View.VISIBLE);
        }
        baseActivity.myShopsAdapters = new AlbumAdapter(baseActivity.shops, baseActivity, CustomerItemDetailsFragment.this);
        galleryRV.setAdapter(baseActivity.myShopsAdapters);
    }

    /**
     * Limits the own-shop and missing-owner toasts to the first time each is needed in this
     * fragment instance.
     */
    boolean msgShown;

    @Override
    public void onClick(View view) {
        // Handles every view registered in init except float_button, which has its own listener.
        switch (view.getId()) {

            case R.id.chatLL:
                if (baseActivity.store.getBoolean("is_login")) {
                    // With chat set to "0" for the shop, the tap only shows a toast.
                    if (chat.equalsIgnoreCase("0")) {
                        showToast(getString(R.string.not_available_for_chat));
                        return;
                    }
                    // When the logged-in user owns the shop, no chat opens. They are told so once,
                    // and the break skips the rest of the case.
                    if (baseActivity.store.getString("user_id").equalsIgnoreCase(anotherUderId)) {
                        if (!msgShown) {
                            msgShown = true;
                            showToast(getString(R.string.own_shop));
                        }
                        break;
                    } else {
                        baseActivity.store.setBoolean("is_show_image", false);
                        if (baseActivity.store.getInt("check_user") == 1) {
                            baseActivity.store.setBoolean("user_view", true);
                        } else {
                            baseActivity.store.setBoolean("user_view", false);
                        }

                        // All three owner fields must be non-null to open the chat. The intent
                        // passes the shop's title and cover image as the other party's name and
                        // image, and isProvider is false only when check_user is 1.
                        if (anotherUderId != null && anotherUserNAme != null && anotherUserInage != null) {
                            Intent i = new Intent(baseActivity, ChatActivity.class);
                            i.putExtra("anotherUserID", anotherUderId);
                            i.putExtra("shopOwnerID", shopOwners);
                            i.putExtra("shopId", id);
                            i.putExtra("anotherUserImage", cover_image);
                            i.putExtra("anotherUserNAme", title);
                            if (baseActivity.store.getInt("check_user") == 1) {
                                i.putExtra("isProvider", false);
                            } else {
                                i.putExtra("isProvider", true);
                            }
                            i.putExtra("loadData", "yes");
                            startActivity(i);

                        } else {
                            if (!msgShown) {
                                msgShown = true;
                                showToast(getString(R.string.user_not_exist));
                            }
                        }
                    }
                } else if (chat.equalsIgnoreCase("0")) {
                    showToast(getString(R.string.not_available_for_chat));

                } else {
                    confirmationDialog();

                }
                break;
            // Each social button, like the web link, does nothing when its field is null.
            // Otherwise openSiteUrl checks and opens the link.
            case R.id.youTubeIV:
                if (youtube != null)
                    openSiteUrl(youtube);
                break;
            case R.id.backIV:
                // Cancelling stops onFinish from counting a view after the user leaves. The
                // seconds already ticked stay in baseActivity.map, so the countdown resumes on the
                // next visit.
                if (CountDownTimer != null) {
                    CountDownTimer.cancel();
                    CountDownTimer = null;
                    StartTimer = false;
                }
                baseActivity.store.setBoolean("is_show_image", false);
                baseActivity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.vimeoIV:
                if (vimeo != null)
                    openSiteUrl(vimeo);
                break;
            case R.id.googleIV:
                if (googles != null) {
                    openSiteUrl(googles);
                }
                break;
            case R.id.snapIV:
                if (snap != null)
                    openSiteUrl(snap);
                break;
            case R.id.instaIV:
                if (insta != null)
                    openSiteUrl(insta);
                break;
            case R.id.facebookIV:
                if (faceBook != null)
                    openSiteUrl(faceBook);
                break;
            case R.id.twitterIV:
                if (twitter != null)
                    openSiteUrl(twitter);
                break;

            case R.id.likeIV:
                // Logged-in users clear the pending login keys and toggle the favourite. Guests
                // get the login prompt instead.
                if (baseActivity.store.getBoolean("is_login")) {
                    baseActivity.store.setBoolean("is_rating_login", false);
                    baseActivity.store.saveString("id", "");
                    baseActivity.store.saveString("title", "");
                    likeTheShop();
                } else {
                    confirmationDialog();
                }
                break;

            case R.id.mapIV:
                // When neither fine nor coarse location is granted, both are requested with code
                // 123, and the answer arrives in permGranted or permDenied. Once granted, the
                // first tap with ask_gps_map set clears the flag and goes through enableloc's GPS
                // prompt, and later taps go straight to setloc.
                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    baseActivity.checkPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 123, CustomerItemDetailsFragment.this);
                    return;
                } else if (baseActivity.store.getBoolean("ask_gps_map")) {
                    baseActivity.store.setBoolean("ask_gps_map", false);
                    enableloc();
                } else {
                    setloc();
                }
                break;
            case R.id.ratingLL:
                if (baseActivity.store.getBoolean("is_login")) {
                    baseActivity.store.setBoolean("is_rating_login", false);
                    baseActivity.store.saveString("id", "");
                    baseActivity.store.saveString("title", "");
                    DialogRatingReviews dialogRatingReviews = new DialogRatingReviews(id, CustomerItemDetailsFragment.this);
                    dialogRatingReviews.show(baseActivity.getSupportFragmentManager(), dialogRatingReviews.getTag());
                } else {
                    confirmationDialog();
                }
                break;

            case R.id.galleryTV:
                // Stores shopid and the viewer flags that PhotoVideoFragment is opened with, then
                // replaces fragment_container.
                baseActivity.store.saveString("shopid", id);
                if (baseActivity.store.getInt("check_user") == 1) {
                    baseActivity.store.setBoolean("user_view", true);
                } else {
                    baseActivity.store.setBoolean("user_view", false);
                }
                baseActivity.store.setBoolean("is_show_image", false);
                Utils.goToFragment(baseActivity, new PhotoVideoFragment(), R.id.fragment_container);
                break;

            case R.id.hideChatTV:
                // CITY defaults to "1". The delivery dialog opens only when setShopData found a
                // sub-category outside rateOnlySubCats and the city is not "2". Otherwise the
                // button acts like ratingLL.
                String cityCheck = baseActivity.store.getString("CITY", "1");
                if (hasDelivery && !cityCheck.equalsIgnoreCase("2")) {
                    deliveryDialog();
                } else {
                    if (baseActivity.store.getBoolean("is_login")) {
                        baseActivity.store.setBoolean("is_rating_login", false);
                        baseActivity.store.saveString("id", "");
                        baseActivity.store.saveString("title", "");
                        DialogRatingReviews dialogRatingReviews = new DialogRatingReviews(id, CustomerItemDetailsFragment.this);
                        dialogRatingReviews.show(baseActivity.getSupportFragmentManager(), dialogRatingReviews.getTag());
                    } else {
                        confirmationDialog();
                    }
                }
                break;
            case R.id.webLinkTV:
                if (website != null) {
                    openSiteUrl(website);
                }
                break;
        }
    }


    /**
     * A "yes" marks a login as started from this shop by saving is_rating_login true with the
     * shop's id and title, then opens the customer login. The listener's own id parameter hides
     * the field, which is why the fragment's id is read through CustomerItemDetailsFragment.this.
     */
    private void confirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.confirm_login);
        builder.setMessage(R.string.thisaction_requirw_login);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                baseActivity.store.setBoolean("is_rating_login", true);
                baseActivity.store.saveString("id", CustomerItemDetailsFragment.this.id);
                baseActivity.store.saveString("title", title);
                baseActivity.gotoCustomerLogin();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * A title-less dialog with a fully transparent window background. It lists the owner numbers
     * held in phoneNumber1 to phoneNumber3, which are digits only once setShopData has filled the
     * contact views. The first number view is always filled, and the second and third are shown
     * only when set.
     */
    private void deliveryDialog() {
        final Dialog dialog;
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delivery_dialog);
        dialog.setCancelable(true);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        dialogColor.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(dialogColor);
        dialog.show();
        final TextView ownerText, ownerPhone, ownerPhone2, ownerPhone3, usPhone, usPhone2, usText;
        ownerPhone = dialog.findViewById(R.id.ownerPhone);
        ownerPhone2 = dialog.findViewById(R.id.ownerPhone2);
        ownerPhone3 = dialog.findViewById(R.id.ownerPhone3);
        usPhone = dialog.findViewById(R.id.usPhone);
        usPhone2 = dialog.findViewById(R.id.usPhone2);
        usText = dialog.findViewById(R.id.usText);
        ownerText = dialog.findViewById(R.id.ownerText);


        ownerPhone.setText(phoneNumber1);
        ownerPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. The number is read from the view text when tapped.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone.getText().toString(), null));
                startActivity(callIntent);
            }
        });
        if (phoneNumber2 != "") {
            ownerPhone2.setVisibility(View.VISIBLE);
            ownerPhone2.setText(phoneNumber2);
            ownerPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone2.getText().toString(), null));
                    startActivity(callIntent);
                }
            }); }
        if (phoneNumber3 != "") {
            ownerPhone3.setVisibility(View.VISIBLE);
            ownerPhone3.setText(phoneNumber3);
            ownerPhone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ownerPhone3.getText().toString(), null));
                    startActivity(callIntent);
                }
            });
        }

        // When the services include id "4", the second phone group and its text are hidden and the
        // owner text changes. Otherwise that group keeps the text its layout gives it, and tapping
        // dials that text.
        if (HAS_DELIVERY) {
            usText.setVisibility(View.GONE);
            usPhone.setVisibility(View.GONE);
            usPhone2.setVisibility(View.GONE);
            ownerText.setText(R.string.owner_delivery_text);
        } else {
            usPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", usPhone.getText().toString(), null));
                    startActivity(callIntent);
                }
            });
            usPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", usPhone2.getText().toString(), null));
                    startActivity(callIntent);
                }
            });
        }

    }

    /**
     * fav is flipped before sending so the request carries the wanted state: "0" sends "1". A 200
     * updates the heart, shows a toast and writes the new value to shopTable. Any other code
     * except 401 flips it back, and a 401 goes to login with the flipped value kept.
     */
    private void likeTheShop() {
        if (fav.equalsIgnoreCase("0")) {
            fav = "1";
        } else {
            fav = "0";
        }

        new ServerRequest<ForgotPasswordData>(baseActivity, Conts.favUnfavShop(fav, id, baseActivity.store.getString("user_id"), baseActivity.store.getString("language")), true) {
            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                if (response.code() != 200 && response.code() != 401) {
                    baseActivity.showToast(response.raw().message());
                    // Not saved, so the next tap asks for the same change again.
                    fav = fav.equalsIgnoreCase("0") ? "1" : "0";
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    if (fav.equalsIgnoreCase("0")) {
                        likeIV.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_favorite_white));
                        baseActivity.showToast(baseActivity.getString(R.string.this_ite_removed_from_fav_list));
                        baseActivity.shopTable.updateFavKeyColum(id, fav);
                    } else {
                        likeIV.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_favorite));
                        baseActivity.showToast(baseActivity.getString(R.string.this_item_is_added_in_fav_list));
                        baseActivity.shopTable.updateFavKeyColum(id, fav);
                    }
                }
            }
        };

    }

    private void openSiteUrl(String urlString) {
        String url = urlString;
        if (url.startsWith("www.")) {
            url = "https://" + urlString;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        if (URLUtil.isValidUrl(url)) {
            startActivity(intent);
        } else {
            showToast(baseActivity.getString(R.string.url_is_invalid));
        }
    }

    /**
     * Clears the lists and draws the cached shop first without a progress indicator when a row
     * exists. It then asks the server with the notification id, shop id, language and user id. A
     * 200 stores the result in shopTable and redraws through setShopData, a 401 goes to login, and
     * other codes only show a toast.
     */
    public void getReviwesData() {
        services.clear();
        galleries.clear();
        reviews.clear();
        setAvaliablityData.clear();
        boolean showProgress = true;
        if (baseActivity.shopTable.getHomeCategory(id) != null && baseActivity.shopTable.getHomeCategory(id).size() != 0) {
            showProgress = false;
            setShopData();
        }
        new ServerRequest<ShopData>(baseActivity, Conts.shopData(notiid, id, baseActivity.store.getString("language"), baseActivity.store.getString("user_id")), showProgress) {
            @Override
            public void onCompletion(Call<ShopData> call, Response<ShopData> response) {
                if (response.code() != 200 && response.code() != 401) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    // The data object carries its own JSON in shopData. setShopData later decodes
                    // that field from the table row to rebuild the shop.
                    String shopData = new Gson().toJson(response.body().data);
                    response.body().data.shopData = shopData;
                    subcateRefresh = baseActivity.shopTable.getHomeCategory(id);
                    if (subcateRefresh.size() == 0) {
                        baseActivity.shopTable.saveHomeData(response.body().data);
                    } else {
                        // An empty cache inserts a new row. Otherwise each cached row is checked
                        // by id against subcateRefresh and the response is saved or written over
                        // the existing row.
                        for (int i = 0; i < subcateRefresh.size(); i++) {
                            if (!subCatAlreadyExit(subcateRefresh.get(i).id)) {
                                baseActivity.shopTable.saveHomeData(response.body().data);
                            } else {
                                baseActivity.shopTable.updateRow(response.body().data);
                            }
                        }
                    }
                    setShopData();
                }

            }
        };

    }

    /**
     * Does nothing offline. A null user id is sent as "" and the response is ignored, with no
     * progress indicator.
     */
    private void IncrementView(String id, String userID) {
        if (baseActivity.isOnline()) {
            String userid;
            if (userID == null) {
                userid = "";
            }else {
               userid = userID;
            }
            new ServerRequest<ItemTitleData>(baseActivity, Conts.IncrementView(id,userid, baseActivity.store.getString("language")), false) {
                @Override
                public void onCompletion(Call<ItemTitleData> call, Response<ItemTitleData> response) {

                }
            };
        }
    }

    /**
     * Looks up the cached row whose id matches the shop id, ignoring case, and decodes its
     * shopData JSON. With no match, only the no-internet toast is shown. Otherwise the fields and
     * views are filled, and the seven-day table and today's status are built, and albums are
     * loaded.
     */
    private void setShopData() {
        subcateRefresh.clear();
        subcateRefresh = baseActivity.shopTable.getHomeCategory(id);
        ShopData.Data shops = null;
        for (int i = 0; i < subcateRefresh.size(); i++) {
            if (subcateRefresh.get(i).id.equalsIgnoreCase(id)) {
                String shopData = subcateRefresh.get(i).shopData;
                shops = new Gson().fromJson(shopData, ShopData.Data.class);
                break;
            }
        }

        if (shops != null) {
            topLL.setVisibility(View.VISIBLE);
            website = shops.website;
            // When either coordinate fails to parse, lati and longi keep their previous values,
            // 0.0 at first, and setloc uses them as the destination.
            try {
                lati = Double.parseDouble(shops.lat);
                longi = Double.parseDouble(shops.lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            faceBook = shops.facebook;
            fav = shops.fav;
            chat = shops.chat;
            anotherUderId = shops.shopOwners.id;
            anotherUserInage = shops.shopOwners.image;
            anotherUserNAme = shops.shopOwners.name;
            title = shops.name;
            cover_image = Conts.GetImageLink(shops.cover_image);
            shopOwners = shops.shopOwners.id;
            snap = shops.snapchat;
            twitter = shops.twitter;
            youtube = shops.youtube;
            insta = shops.instagram;
            googles = shops.google;
            vimeo = shops.vimeo;
            open = shops.open;
            sub_cat = shops.sub_cat;

            // The loop stops at the first sub-category that is not in rateOnlySubCats. That one
            // sets hasDelivery and labels the button "delivery", or "rate" for city "2". If every
            // sub-category is in the list, the button reads "rate" and hasDelivery is not set
            // here.
            String[] shopssubCategory = sub_cat.split(",");
            String cityNo = baseActivity.store.getString("CITY", "1");
            for (int i = 0; i < shopssubCategory.length; i++) {
                // A sub-category is treated as rated-only when it is one of the ids in
                // rateOnlySubCats.
                if (Arrays.asList(rateOnlySubCats.split(",")).contains(shopssubCategory[i])){
                    hideChatTV.setText(R.string.rate);
                    continue;
                }
                hasDelivery = true;
                if (cityNo.equalsIgnoreCase("2")) {
                    hideChatTV.setText(R.string.rate);
                } else {
                    hideChatTV.setText(R.string.delivery);
                }
                break;
            }
            if (vimeo != null) {
                if (URLUtil.isValidUrl(vimeo)) {
                    vimeoIV.setVisibility(View.VISIBLE);
                } else {
                    vimeoIV.setVisibility(View.GONE);
                }
            } else {
                vimeoIV.setVisibility(View.GONE);
            }

            if (googles != null) {
                if (URLUtil.isValidUrl(googles)) {
                    googleIV.setVisibility(View.VISIBLE);
                } else {
                    googleIV.setVisibility(View.GONE);
                }
            } else {
                googleIV.setVisibility(View.GONE);
            }
            if (insta != null) {
                if (URLUtil.isValidUrl(insta)) {
                    instaIV.setVisibility(View.VISIBLE);
                } else {
                    instaIV.setVisibility(View.GONE);
                }
            } else {
                instaIV.setVisibility(View.GONE);
            }
            if (youtube != null) {
                if (URLUtil.isValidUrl(youtube)) {
                    youTubeIV.setVisibility(View.VISIBLE);
                } else {
                    youTubeIV.setVisibility(View.GONE);
                }
            } else {
                youTubeIV.setVisibility(View.GONE);
            }
            if (twitter != null) {
                if (URLUtil.isValidUrl(twitter)) {
                    twitterIV.setVisibility(View.VISIBLE);
                } else {
                    twitterIV.setVisibility(View.GONE);
                }
            } else {
                twitterIV.setVisibility(View.GONE);
            }
            if (snap != null) {
                if (URLUtil.isValidUrl(snap)) {
                    snapIV.setVisibility(View.VISIBLE);
                } else {
                    snapIV.setVisibility(View.GONE);
                }
            } else {
                snapIV.setVisibility(View.GONE);
            }
            if (faceBook != null) {
                if (URLUtil.isValidUrl(faceBook)) {
                    facebookIV.setVisibility(View.VISIBLE);
                } else {
                    facebookIV.setVisibility(View.GONE);
                }
            } else {
                facebookIV.setVisibility(View.GONE);
            }
            // Only the first character of the rating is used, so "4.5" gives four stars and "3"
            // gives three.
            String s = String.valueOf(shops.rating.charAt(0));
            ratingBar.setCount(Integer.parseInt(s));
            ratingCountTV.setText("(" + shops.ratingCount + ")");
            titleTV.setText(shops.name);
            descriptionTV.setText(shops.desc);
            boolean show;
            show = false;
            // The numbers are built with +=, so clearing them first keeps a second run of
            // setShopData from appending to the previous values.
            phoneNumber1="";
            phoneNumber2="";
            phoneNumber3="";

            // A phone equal to "" counts as absent. A non-empty owner label is put in front, so
            // owner "Sales" and phone "0750 123-4567" display as "Sales - 0750 123-4567". show
            // records that at least one number exists.
            if (!shops.phone1.equalsIgnoreCase("")) {
                show = true;
                if (shops.phone1owner != null && !shops.phone1owner.equalsIgnoreCase("")) {
                    phoneNumber1 += shops.phone1owner + " - " + shops.phone1;
                } else {
                    phoneNumber1 += shops.phone1;
                }
            }

            if (!shops.phone2.equalsIgnoreCase("")) {
                show = true;
                if (shops.phone2owner != null && !shops.phone2owner.equalsIgnoreCase("")) {
                    phoneNumber2 += shops.phone2owner + " - " + shops.phone2;
                } else {
                    phoneNumber2 += shops.phone2;
                }
            }

            if (!shops.phone3.equalsIgnoreCase("")) {
                show = true;
                if (shops.phone3owner != null && !shops.phone3owner.equalsIgnoreCase("")) {
                    phoneNumber3 += shops.phone3owner + " - " + shops.phone3;
                } else {
                    phoneNumber3 += shops.phone3;
                }
            }

            if (!phoneNumber1.equalsIgnoreCase("")) {
                contactNoTV1.setVisibility(View.VISIBLE);
                contactNoTV1.setText(phoneNumber1);
                // After the labelled text is shown, the field is reduced to the digits of the raw
                // phone, "0750 123-4567" becoming "07501234567". The dial listener and
                // deliveryDialog use this form.
                phoneNumber1 = shops.phone1.trim().replaceAll("[^0-9]", "");
                final String finalPhoneNumber = phoneNumber1;
                contactNoTV1.setTextColor(Color.parseColor("#3a5ba0"));
                contactNoTV1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", finalPhoneNumber, null));
                        startActivity(callIntent);
                    }
                });
            }
            if (!phoneNumber2.equalsIgnoreCase("")) {
                contactNoTV2.setVisibility(View.VISIBLE);
                contactNoTV2.setText(phoneNumber2);
                phoneNumber2 = shops.phone2.trim().replaceAll("[^0-9]", "");
                final String finalPhoneNumber2 = phoneNumber2;
                contactNoTV2.setTextColor(Color.parseColor("#3a5ba0"));
                contactNoTV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", finalPhoneNumber2, null));
                        startActivity(callIntent);
                    }
                });
            }
            if (!phoneNumber3.equalsIgnoreCase("")) {
                contactNoTV3.setVisibility(View.VISIBLE);
                contactNoTV3.setText(phoneNumber3);
                phoneNumber3 = shops.phone3.trim().replaceAll("[^0-9]", "");
                final String finalPhoneNumber3 = phoneNumber3;
                contactNoTV3.setTextColor(Color.parseColor("#3a5ba0"));
                contactNoTV3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", finalPhoneNumber3, null));
                        startActivity(callIntent);
                    }
                });
            }

            // The phone section is hidden only when all three numbers were empty. This method
            // never sets it visible again.
            if(show==false){
                phoneNumberLinearLayout.setVisibility(View.GONE);
            }
            addressTV.setText(shops.address);
            if (website != null && !website.isEmpty()) {
                websiteLinearLayout.setVisibility(View.VISIBLE);
                webLinkTV.setText(website);
            } else {
                websiteLinearLayout.setVisibility(View.GONE);
            }

            viewCountTV.setText(shops.total_views);

            // Loads the cover image at up to 1600x1600 with a placeholder. Any exception thrown
            // while starting the load is dropped so the rest of the screen still fills.
            try {
                Glide.with(baseActivity).load(cover_image)
                        .asBitmap()
                        .placeholder(R.drawable.noimage)
                        .override(1600, 1600)
                        .into(new BitmapImageViewTarget(shopIV) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> anim) {
                                super.onResourceReady(resource, anim);
                            }
                        });
            }catch (Exception e){

            }
            // The heart is outlined when fav is "0" and filled for any other value.
            if (shops.fav.equalsIgnoreCase("0")) {
                likeIV.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_favorite_white));
            } else {
                likeIV.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_favorite));
            }

            // The like button is hidden for the shop's owner and shown for other users. When
            // either id is null, its visibility is left as it was.
            if(baseActivity.store.getString("user_id")!=null && anotherUderId !=null) {
                if (baseActivity.store.getString("user_id").equalsIgnoreCase(anotherUderId)) {
                    likeIV.setVisibility(View.GONE);

                } else {
                    likeIV.setVisibility(View.VISIBLE);

                }
            }
            // online "0" gives a red status dot and any other value a green one. The chat button
            // uses the transparent background, with no dot, when chat is "0" or the viewer owns
            // the shop. A null user id gives the normal background, and a null owner id leaves it
            // unchanged.
            if (shops.online.equalsIgnoreCase("0")) {
                onlineIV.setVisibility(View.VISIBLE);
                onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
                green_red_circle.setImageResource(R.drawable.custom_red_circle);
                if (shops.chat.equalsIgnoreCase("0")) {
                    chatLL.setBackgroundResource(R.drawable.custom_yellow_button_transparent);
                    green_red_circle.setVisibility(View.GONE);
                } else {

                    if (baseActivity.store.getString("user_id") != null) {
                        if (anotherUderId != null) {
                            if (baseActivity.store.getString("user_id").equalsIgnoreCase(anotherUderId)) {
                                chatLL.setBackgroundResource(R.drawable.custom_yellow_button_transparent);
                                green_red_circle.setVisibility(View.GONE);
                            } else {
                                chatLL.setBackgroundResource(R.drawable.custom_yellow_button);

                            }
                        }
                    } else {
                        chatLL.setBackgroundResource(R.drawable.custom_yellow_button);
                    }
                }

            } else {
                onlineIV.setVisibility(View.VISIBLE);
                onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
                green_red_circle.setImageResource(R.drawable.custom_green_circle);
                if (shops.chat.equalsIgnoreCase("0")) {
                    chatLL.setBackgroundResource(R.drawable.custom_yellow_button_transparent);
                    green_red_circle.setVisibility(View.GONE);
                } else {

                    if (baseActivity.store.getString("user_id") != null) {
                        if (anotherUderId != null) {
                            if (baseActivity.store.getString("user_id").equalsIgnoreCase(anotherUderId)) {
                                chatLL.setBackgroundResource(R.drawable.custom_yellow_button_transparent);
                                green_red_circle.setVisibility(View.GONE);
                            } else {
                                chatLL.setBackgroundResource(R.drawable.custom_yellow_button);

                            }
                        }
                    } else {
                        chatLL.setBackgroundResource(R.drawable.custom_yellow_button);
                    }
                }
            }

            // An empty services list hides the whole services card.
            services = shops.services;
            if (services.isEmpty()) {
                servicesCardView.setVisibility(View.GONE);
            } else {
                servicesCardView.setVisibility(View.VISIBLE);
            }
            galleries = shops.galleries;
            reviews = shops.reviews;
            // The loop counts one per gallery, so the label shows galleries.size(), for example "
            // (3) ".
            int count = 0;
            for (int i = 0; i < galleries.size(); i++) {
                count++;
            }
            galleryCount.setText(" (" + count + ") ");

            ReviewsAdapter myShopsAdapters = new ReviewsAdapter(reviews, baseActivity);
            itemRV.setAdapter(myShopsAdapters);
            // getView builds one tag per service, with its name and a 128x128 icon. HAS_DELIVERY
            // becomes true only when the tag for service id "4" is built, and is never reset here.
            // Tapping a tag opens descriptionDialog only when the service has a non-empty
            // description.
            id_flowlayout.setAdapter(new TagAdapter<ShopData.Services>(services) {
                @Override
                public View getView(FlowLayout parent, int position, final ShopData.Services addServicesdata) {
                    LinearLayout linearLayout = (LinearLayout) mInflater.inflate(R.layout.flow_layout,
                            id_flowlayout, false);
                    TextView tv = linearLayout.findViewById(R.id.textTV);
                    ImageView icon = linearLayout.findViewById(R.id.iconIV);
                    LinearLayout layout = linearLayout.findViewById(R.id.serviceLL);
                    tv.setText(addServicesdata.name);
                    if(addServicesdata.id.equalsIgnoreCase("4"))
                    {
                        HAS_DELIVERY = true;
                    }
                    Glide.with(baseActivity).load(Conts.GetImageLink(addServicesdata.image))
                            .asBitmap()
                            .placeholder(R.drawable.noimage)
                            .override(128, 128)
                            .into(new BitmapImageViewTarget(icon) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> anim) {
                                    super.onResourceReady(resource, anim);
                                }
                            });
                    if (addServicesdata.desc != null && !addServicesdata.desc.isEmpty()) {
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                descriptionDialog(addServicesdata.desc);
                            }
                        });
                    }
                    return linearLayout;
                }
            });
            // Fills baseActivity.setAvaliablityData with seven rows, Saturday first and Friday
            // last, so each row's index matches _CurrentDay and the hour and time views. Any
            // exception, for example missing workingHours, skips the rest of this block, including
            // today's status and the album load.
            try {
                baseActivity.setAvaliablityData.clear();
                for (int i = 0; i < 7; i++) {
                    SetAvaliablityData setData = new SetAvaliablityData();
                    if (i == 0) {
                        setData.name = getString(R.string.saturday);
                        String shour, sMin;
                        setData.isCheck = true;

                        // A from time of "00:00:00" marks the day as not opening: fromTime stays
                        // null, isCheck is false and the start becomes 0:00. Any other value is
                        // kept and split with parseHours and parsemin.
                        if (!(shops.workingHours.saturday_from.equalsIgnoreCase("00:00:00"))) {
                            setData.fromTime = shops.workingHours.saturday_from;
                            shour = baseActivity.parseHours(shops.workingHours.saturday_from);
                            sMin = baseActivity.parsemin(shops.workingHours.saturday_from);
                        } else {
                            shour = "0";
                            sMin = "0";
                            setData.fromTime = null;
                            setData.isCheck = false;
                        }

                        String eHour, eMin;
                        if (!(shops.workingHours.saturday_to.equalsIgnoreCase("00:00:00"))) {
                            eHour = baseActivity.parseHours(shops.workingHours.saturday_to);
                            eMin = baseActivity.parsemin(shops.workingHours.saturday_to);
                            setData.toTime = shops.workingHours.saturday_to;
                        } else {
                            // An end of "00:00:00" leaves toTime null and uses 24 and 60 as the
                            // numeric end.
                            eHour = "24";
                            eMin = "60";
                            setData.toTime = null;
                        }

                        // A null from parseHours or parsemin falls back to 0 for that hour or
                        // minute.
                        if (shour == null) {
                            String temp = "0";
                            setData.fromHour = Integer.parseInt(temp);
                        } else {
                            setData.fromHour = Integer.parseInt(shour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toHour = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toHour = Integer.parseInt(eHour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toMin = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toMin = Integer.parseInt(eMin);
                        }

                        if (sMin == null) {
                            String temp = "0";
                            setData.fromMin = Integer.parseInt(temp);
                        } else {
                            setData.fromMin = Integer.parseInt(sMin);
                        }
                    } else if (i == 1) {
                        // Sunday and each later branch repeat the Saturday steps with their own
                        // day's fields and name. In these branches isCheck is set inside the from
                        // check rather than before it.
                        setData.name = getString(R.string.sunday);
                        String shour, sMin;
                        if (!(shops.workingHours.sunday_from.equalsIgnoreCase("00:00:00"))) {
                            setData.fromTime = shops.workingHours.sunday_from;
                            shour = baseActivity.parseHours(shops.workingHours.sunday_from);
                            sMin = baseActivity.parsemin(shops.workingHours.sunday_from);
                            setData.isCheck = true;
                        } else {
                            shour = "0";
                            sMin = "0";
                            setData.fromTime = null;
                            setData.isCheck = false;
                        }

                        String eHour, eMin;
                        if (!(shops.workingHours.sunday_to.equalsIgnoreCase("00:00:00"))) {
                            eHour = baseActivity.parseHours(shops.workingHours.sunday_to);
                            eMin = baseActivity.parsemin(shops.workingHours.sunday_to);
                            setData.toTime = shops.workingHours.sunday_to;
                        } else {
                            eHour = "24";
                            eMin = "60";
                            setData.toTime = null;
                        }

                        if (shour == null) {
                            String temp = "0";
                            setData.fromHour = Integer.parseInt(temp);
                        } else {
                            setData.fromHour = Integer.parseInt(shour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toHour = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toHour = Integer.parseInt(eHour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toMin = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toMin = Integer.parseInt(eMin);
                        }

                        if (sMin == null) {
                            String temp = "0";
                            setData.fromMin = Integer.parseInt(temp);
                        } else {
                            setData.fromMin = Integer.parseInt(sMin);
                        }

                    } else if (i == 2) {
                        setData.name = getString(R.string.monday);
                        String shour, sMin;
                        if (!(shops.workingHours.monday_from.equalsIgnoreCase("00:00:00"))) {
                            setData.fromTime = shops.workingHours.monday_from;
                            shour = baseActivity.parseHours(shops.workingHours.monday_from);
                            sMin = baseActivity.parsemin(shops.workingHours.monday_from);
                            setData.isCheck = true;
                        } else {
                            shour = "0";
                            sMin = "0";
                            setData.fromTime = null;
                            setData.isCheck = false;
                        }

                        String eHour, eMin;
                        if (!(shops.workingHours.monday_to.equalsIgnoreCase("00:00:00"))) {
                            eHour = baseActivity.parseHours(shops.workingHours.monday_to);
                            eMin = baseActivity.parsemin(shops.workingHours.monday_to);
                            setData.toTime = shops.workingHours.monday_to;
                        } else {
                            eHour = "24";
                            eMin = "60";
                            setData.toTime = null;
                        }

                        if (shour == null) {
                            String temp = "0";
                            setData.fromHour = Integer.parseInt(temp);
                        } else {
                            setData.fromHour = Integer.parseInt(shour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toHour = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toHour = Integer.parseInt(eHour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toMin = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toMin = Integer.parseInt(eMin);
                        }

                        if (sMin == null) {
                            String temp = "0";
                            setData.fromMin = Integer.parseInt(temp);
                        } else {
                            setData.fromMin = Integer.parseInt(sMin);
                        }

                    } else if (i == 3) {
                        setData.name = getString(R.string.tuesday);
                        String shour, sMin;
                        if (!(shops.workingHours.tuesday_from.equalsIgnoreCase("00:00:00"))) {
                            setData.fromTime = shops.workingHours.tuesday_from;
                            shour = baseActivity.parseHours(shops.workingHours.tuesday_from);
                            sMin = baseActivity.parsemin(shops.workingHours.tuesday_from);
                            setData.isCheck = true;
                        } else {
                            shour = "0";
                            sMin = "0";
                            setData.fromTime = null;
                            setData.isCheck = false;
                        }

                        String eHour, eMin;
                        if (!(shops.workingHours.tuesday_to.equalsIgnoreCase("00:00:00"))) {
                            eHour = baseActivity.parseHours(shops.workingHours.tuesday_to);
                            eMin = baseActivity.parsemin(shops.workingHours.tuesday_to);
                            setData.toTime = shops.workingHours.tuesday_to;
                        } else {
                            eHour = "24";
                            eMin = "60";
                            setData.toTime = null;
                        }

                        if (shour == null) {
                            String temp = "0";
                            setData.fromHour = Integer.parseInt(temp);
                        } else {
                            setData.fromHour = Integer.parseInt(shour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toHour = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toHour = Integer.parseInt(eHour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toMin = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toMin = Integer.parseInt(eMin);
                        }

                        if (sMin == null) {
                            String temp = "0";
                            setData.fromMin = Integer.parseInt(temp);
                        } else {
                            setData.fromMin = Integer.parseInt(sMin);
                        }

                    } else if (i == 4) {
                        setData.name = getString(R.string.wednesday);
                        String shour, sMin;
                        if (!(shops.workingHours.wednesday_from.equalsIgnoreCase("00:00:00"))) {
                            setData.fromTime = shops.workingHours.wednesday_from;
                            shour = baseActivity.parseHours(shops.workingHours.wednesday_from);
                            sMin = baseActivity.parsemin(shops.workingHours.wednesday_from);
                            setData.isCheck = true;
                        } else {
                            shour = "0";
                            sMin = "0";
                            setData.fromTime = null;
                            setData.isCheck = false;
                        }

                        String eHour, eMin;
                        if (!(shops.workingHours.wednesday_to.equalsIgnoreCase("00:00:00"))) {
                            eHour = baseActivity.parseHours(shops.workingHours.wednesday_to);
                            eMin = baseActivity.parsemin(shops.workingHours.wednesday_to);
                            setData.toTime = shops.workingHours.wednesday_to;
                        } else {
                            eHour = "24";
                            eMin = "60";
                            setData.toTime = null;
                        }

                        if (shour == null) {
                            String temp = "0";
                            setData.fromHour = Integer.parseInt(temp);
                        } else {
                            setData.fromHour = Integer.parseInt(shour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toHour = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toHour = Integer.parseInt(eHour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toMin = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toMin = Integer.parseInt(eMin);
                        }

                        if (sMin == null) {
                            String temp = "0";
                            setData.fromMin = Integer.parseInt(temp);
                        } else {
                            setData.fromMin = Integer.parseInt(sMin);
                        }

                    } else if (i == 5) {
                        setData.name = getString(R.string.thursday);
                        String shour, sMin;
                        if (!(shops.workingHours.thursday_from.equalsIgnoreCase("00:00:00"))) {
                            setData.fromTime = shops.workingHours.thursday_from;
                            shour = baseActivity.parseHours(shops.workingHours.thursday_from);
                            sMin = baseActivity.parsemin(shops.workingHours.thursday_from);
                            setData.isCheck = true;
                        } else {
                            shour = "0";
                            sMin = "0";
                            setData.fromTime = null;
                            setData.isCheck = false;
                        }

                        String eHour, eMin;
                        if (!(shops.workingHours.thursday_to.equalsIgnoreCase("00:00:00"))) {
                            eHour = baseActivity.parseHours(shops.workingHours.thursday_to);
                            eMin = baseActivity.parsemin(shops.workingHours.thursday_to);
                            setData.toTime = shops.workingHours.thursday_to;
                        } else {
                            eHour = "24";
                            eMin = "60";
                            setData.toTime = null;
                        }

                        if (shour == null) {
                            String temp = "0";
                            setData.fromHour = Integer.parseInt(temp);
                        } else {
                            setData.fromHour = Integer.parseInt(shour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toHour = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toHour = Integer.parseInt(eHour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toMin = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toMin = Integer.parseInt(eMin);
                        }

                        if (sMin == null) {
                            String temp = "0";
                            setData.fromMin = Integer.parseInt(temp);
                        } else {
                            setData.fromMin = Integer.parseInt(sMin);
                        }
                    } else if (i == 6) {
                        setData.name = getString(R.string.friday);
                        String shour, sMin;
                        if (!(shops.workingHours.friday_from.equalsIgnoreCase("00:00:00"))) {
                            setData.fromTime = shops.workingHours.friday_from;
                            shour = baseActivity.parseHours(shops.workingHours.friday_from);
                            sMin = baseActivity.parsemin(shops.workingHours.friday_from);
                            setData.isCheck = true;
                        } else {
                            shour = "0";
                            sMin = "0";
                            setData.fromTime = null;
                            setData.isCheck = false;
                        }

                        String eHour, eMin;
                        if (!(shops.workingHours.friday_to.equalsIgnoreCase("00:00:00"))) {
                            eHour = baseActivity.parseHours(shops.workingHours.friday_to);
                            eMin = baseActivity.parsemin(shops.workingHours.friday_to);
                            setData.toTime = shops.workingHours.friday_to;
                        } else {
                            eHour = "24";
                            eMin = "60";
                            setData.toTime = null;
                        }

                        if (shour == null) {
                            String temp = "0";
                            setData.fromHour = Integer.parseInt(temp);
                        } else {
                            setData.fromHour = Integer.parseInt(shour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toHour = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toHour = Integer.parseInt(eHour);
                        }

                        if (eHour == null) {
                            String temp = "0";
                            setData.toMin = Integer.parseInt(temp);
                            ;
                        } else {
                            setData.toMin = Integer.parseInt(eMin);
                        }

                        if (sMin == null) {
                            String temp = "0";
                            setData.fromMin = Integer.parseInt(temp);
                        } else {
                            setData.fromMin = Integer.parseInt(sMin);
                        }
                    }
                    // Added in loop order, so list index i is the day index 0 to 6.
                    baseActivity.setAvaliablityData.add(setData);
                }

                // The status pass needs the full seven-row list. getAlbumsList then refreshes the
                // albums from the server, which happens on every successful run of setShopData.
                topLL.setVisibility(View.VISIBLE);
                emptyTV.setVisibility(View.GONE);
                getSinglerawdataofHours();
                getAlbumsList();
                galleryRV.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(baseActivity.getString(R.string.no_internet_message));
        }

    }

    /**
     * The first visit to a shop in baseActivity.map stores 20 seconds and counts a view at once. A
     * later visit resumes the countdown from the stored seconds and saves the remainder after each
     * tick. When it finishes it stores 20 again and counts a view. For example, leaving after five
     * ticks from 20 stores 15, and the next visit counts a view after about 15 seconds.
     */
    private void startTimer(final String id) {
        if (StartTimer) {
            StartTimer = false;
            if (baseActivity.map.containsKey(id)) {
                time = baseActivity.map.get(id);
                // A stored 0 gives a zero-length timer, which finishes at start and counts the
                // view straight away.
                CountDownTimer = new CountDownTimer(time * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        time--;
                        baseActivity.map.put(id, time);
                    }

                    public void onFinish() {
                        baseActivity.map.put(id, 20);
                        IncrementView(id,baseActivity.store.getString("user_id"));
                    }
                }.start();
            } else {
                baseActivity.map.put(id, 20);
                IncrementView(id,baseActivity.store.getString("user_id"));
            }

        }
    }


    /**
     * A case-insensitive linear search of the cached shop rows by id. A null list returns false,
     * so the response is inserted.
     */
    private boolean subCatAlreadyExit(String shopID) {
        if (subcateRefresh != null) {
            for (int i = 0; i < subcateRefresh.size(); i++) {
                if (subcateRefresh.get(i).id.equalsIgnoreCase(shopID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a service description with a single button that closes the dialog.
     */
    private void descriptionDialog(String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(description);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The day name and clock are formatted with Locale.ENGLISH, so the comparisons below work
     * whatever the device language. For each day, null times become "00:00:00", the text is built
     * and translated, and isCurrenttimeExist is called. Only today's result sets the open or
     * closed status; for other days the call only writes the "closed" label.
     */
    private void getSinglerawdataofHours() {
        SimpleDateFormat _simpleDateformat = new SimpleDateFormat("EEEE",
                Locale.ENGLISH);
        SimpleDateFormat _timeFormate = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

        Date _todayDate = new Date();
        Date _currentTime = new Date();
        dayOfTheWeek = _simpleDateformat.format(_todayDate);
        currentTime = _timeFormate.format(_currentTime);

            // Maps the English day name to the index of its row. If no name matches, _CurrentDay
            // keeps its previous value, which starts at 0.
            if (dayOfTheWeek.equalsIgnoreCase("Saturday")) {
                _CurrentDay = 0;
            } else if (dayOfTheWeek.equalsIgnoreCase("Sunday")) {
                _CurrentDay = 1;
            } else if (dayOfTheWeek.equalsIgnoreCase("Monday")) {
                _CurrentDay = 2;
            } else if (dayOfTheWeek.equalsIgnoreCase("Tuesday")) {
                _CurrentDay = 3;
            } else if (dayOfTheWeek.equalsIgnoreCase("Wednesday")) {
                _CurrentDay = 4;
            } else if (dayOfTheWeek.equalsIgnoreCase("Thursday")) {
                _CurrentDay = 5;
            } else if (dayOfTheWeek.equalsIgnoreCase("Friday")) {
                _CurrentDay = 6;
            }

        for (int i = 0; i < baseActivity.setAvaliablityData.size(); i++) {
            if (baseActivity.setAvaliablityData.get(i).fromTime == null) {
                baseActivity.setAvaliablityData.get(i).fromTime = "00:00:00";
            }
            if (baseActivity.setAvaliablityData.get(i).toTime == null) {
                baseActivity.setAvaliablityData.get(i).toTime = "00:00:00";
            }

            String dayname = baseActivity.setAvaliablityData.get(i).name;

            String kurdishTime = baseActivity.parseTime(baseActivity.setAvaliablityData.get(i).fromTime) +"-"+ baseActivity.parseTime(baseActivity.setAvaliablityData.get(i).toTime);
            kurdishTime = translateTimeToKurdish(kurdishTime);
            // Equal start and end times show the open-all-day text. A closed day has both times
            // "00:00:00", so it gets that text first and isCurrenttimeExist then overwrites it
            // with a closed label unless the current hour is 0.
            if (baseActivity.parseTime(baseActivity.setAvaliablityData.get(i).fromTime).equals(baseActivity.parseTime(baseActivity.setAvaliablityData.get(i).toTime))) {
                kurdishTime = getString(R.string.open_24_hour);
            }
            setText(i, dayname, kurdishTime);


            if (_CurrentDay == i) {
                // Today is shown open only when the clock falls inside its hours and the shop's
                // open field is "1". Otherwise it is red with the close-now text.
                if (isCurrenttimeExist(currentTime, baseActivity.setAvaliablityData.get(i).fromTime, baseActivity.setAvaliablityData.get(i).toTime, i)) {
                    if (open.equalsIgnoreCase("1")) {
                        setTime(i, R.color.darkGreen, R.string.open_now);
                    } else {
                        setTime(i, R.color.red, R.string.close_now);
                    }

                } else {
                    setTime(i, R.color.red, R.string.close_now);
                }
            } else {
                isCurrenttimeExist(currentTime, baseActivity.setAvaliablityData.get(i).fromTime, baseActivity.setAvaliablityData.get(i).toTime, i);
            }

        }
    }

    /**
     * Writes the day name and hours text into the views at index i, 0 to 6.
     */
    private void setText(int i, String tvDayname, String tvOpenTime) {
        hourTV = new TextView[]{hourOneTV, hourTwoTV, hourThreeTV, hourFouTV, hourFiveTV, hourSixTV, hourSevenTV};
        timeTV = new TextView[]{timeOneTV, timeTwoTV, timeThreeTV, timeFourTV, timefiveTV, timeSixTV, timeSevenTV};
        hourTV[i].setText(tvDayname, TextView.BufferType.SPANNABLE);
        timeTV[i].setText(tvOpenTime, TextView.BufferType.SPANNABLE);
    }

    /**
     * openNowTV is a single shared view, so only the call made for today sets the status text. The
     * colour applies to that day's two views and to the status.
     */
    private void setTime(int i, int color, int text) {
        hourTV = new TextView[]{hourOneTV, hourTwoTV, hourThreeTV, hourFouTV, hourFiveTV, hourSixTV, hourSevenTV};
        timeTV = new TextView[]{timeOneTV, timeTwoTV, timeThreeTV, timeFourTV, timefiveTV, timeSixTV, timeSevenTV};
        openNowTV.setText(text);
        hourTV[i].setTextColor(getResources().getColor(color));
        timeTV[i].setTextColor(getResources().getColor(color));
        openNowTV.setTextColor(getResources().getColor(color));
    }

    int _CurrentDay = 0;

    /**
     * Compares the hour and minute of "HH:mm:ss" strings. homowy is the hour gap, or the minute
     * gap when start and end share an hour. For 09:00-17:30 at 12:15, the gap is 8 and 9 < 12 <
     * 17, so it returns true. For 20:00-02:00 at 23:10, the gap is -18 and 23 > 20, so it returns
     * true. At the start hour the minute must be later, so 09:00 exactly returns false.
     */
    private boolean isCurrenttimeExist(String currentTime, String starttTime, String endTime, int check) {
        String check_cuurent[] = currentTime.split(":");
        int crrentHour = Integer.parseInt(check_cuurent[0]);
        int currentMin = Integer.parseInt(check_cuurent[1]);

        String check_start[] = starttTime.split(":");
        int startHour = Integer.parseInt(check_start[0]);
        int startMin = Integer.parseInt(check_start[1]);

        String check_end[] = endTime.split(":");
        int endHour = Integer.parseInt(check_end[0]);
        int endMIN = Integer.parseInt(check_end[1]);

        int homowy = endHour - startHour;
        if (homowy == 0) {
            homowy = endMIN - startMin;
        }
        if (startHour == crrentHour && endHour == crrentHour) {
            if (homowy == 0) {
                return true;
            }
            return (startMin < currentMin && currentMin < endMIN);
        } else if (startHour == crrentHour) {
            return (currentMin > startMin);
        } else if (endHour == crrentHour) {
            return (currentMin < endMIN);
        } else if (homowy > 0) {
            return (endHour > crrentHour && startHour < crrentHour);
        } else if (homowy < 0) {
            return (crrentHour > startHour || crrentHour < endHour);
        } else if ((homowy == 0) && (startHour == 0 && endHour == 0)) {
            if (_CurrentDay == check) {
                setText(check, baseActivity.setAvaliablityData.get(check).name, getString(R.string.close_now));
                return false;
            } else {
                setText(check, baseActivity.setAvaliablityData.get(check).name, getString(R.string.closed));

            }
        }
        // Any case not matched above counts as open.
        return true;
    }

    /**
     * Returns the text unchanged unless the stored language, "ku" by default, is "ku", or when it
     * equals the fixed closed word. Otherwise each of the two single-letter markers is replaced
     * with its own word.
     */
    public String translateTimeToKurdish(String word) {
        if (!baseActivity.store.getString("language", "ku").equalsIgnoreCase("ku")) {
            return word;
        }
        if(word.equalsIgnoreCase("داخراوە")){
            return word;
        }
        String temp;
        temp = word.replace("ص", "  بەیانی  ");
        temp = temp.replace("م", "  ئێوارە");
        word = temp;

        return word;
    }

    /**
     * Ignores requestCode; the only permission request made here uses 123 from the map button. Any
     * grant goes on to enableloc.
     */
    @Override
    public void permGranted(int requestCode) {
        enableloc();
    }

    /**
     * When the GPS provider is off, the user is asked whether to enable it, and the dialog cannot
     * be cancelled. "Yes" connects a GoogleApiClient and checks high-accuracy settings, with a
     * 30-second interval and 5-second fastest interval, showing the system dialog when a
     * resolution is needed. "No" only dismisses. With GPS already on, setloc runs at once.
     */
    private void enableloc() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gps_enabled) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            mGoogleApiClients = new GoogleApiClient.Builder(baseActivity)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(@Nullable Bundle bundle) {
                                        }

                                        @Override
                                        public void onConnectionSuspended(int i) {
                                            // A suspended connection is reconnected at once.
                                            mGoogleApiClients.connect();
                                        }
                                    })
                                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                        @Override
                                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                                        }
                                    }).build();
                            mGoogleApiClients.connect();
                            LocationRequest locationRequest = LocationRequest.create();
                            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                            locationRequest.setInterval(30 * 1000);
                            locationRequest.setFastestInterval(5 * 1000);
                            LocationSettingsRequest.Builder builders = new LocationSettingsRequest.Builder()
                                    .addLocationRequest(locationRequest);
                            builders.setAlwaysShow(true);

                            PendingResult<LocationSettingsResult> results =
                                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClients, builders.build());
                            results.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                                                          @Override
                                                          public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                                                              final Status status = locationSettingsResult.getStatus();
                                                              switch (status.getStatusCode()) {
                                                                  case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                                                      try {
                                                                          // Ask the user to turn location on
                                                                          status.startResolutionForResult(baseActivity, SubTwoCategoryFragment.REQUEST_LOCATION);
                                                                      } catch (IntentSender.SendIntentException e) {

                                                                      }
                                                                      break;
                                                              }
                                                              // setloc runs for every status, even while the
                                                              // system dialog is still open.
                                                              setloc();
                                                          }
                                                      }
                            );
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setMessage(R.string.please_enable_gps_or_enter_your_location).setPositiveButton(R.string.yes, dialogClickListener)
                    .setNegativeButton(R.string.no, dialogClickListener).setCancelable(false).show();
        } else {
            setloc();
        }
    }

    /**
     * Shows a non-cancellable progress dialog, listens to GPS for four seconds, then removes the
     * listener and opens the maps link. With no device position (both 0.0) only the shop's
     * location is shown, for example q=loc:1.5,2.5. Otherwise directions go from the device
     * position to the shop. The fields keep earlier readings, so a previous tap's position is
     * reused when no new one arrives.
     */
    private void setloc() {
        final Dialog dialog = new Dialog(mContext);
        View view = View.inflate(mContext, R.layout.progress_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txtMsgTV = view.findViewById(R.id.txtMsgTV);
        dialog.setCancelable(false);
        dialog.show();
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // GPS updates arrive at most every 2 seconds or 10 metres and go into latitude and
        // longitude through locationListenerGPS until the wait ends.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 10, locationListenerGPS);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                locationManager.removeUpdates(locationListenerGPS);
                // The 0.0/0.0 test relies on both fields starting at 0.0 and staying there until
                // the listener gets a reading.
                if (longitude == 0.0 && latitude == 0.0) {
                    dialog.dismiss();
                    String newUri = "http://maps.google.com/maps?q=loc:" + lati + "," + longi;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUri));
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                    baseActivity.store.setBoolean("is_show_image", false);
                    String newUri = "http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + lati + "," + longi;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUri));
                    startActivity(intent);
                }
            }
        }, 4000);
    }

    /**
     * Nothing happens on refusal, so the map tap has no further effect.
     */
    @Override
    public void permDenied(int requestCode) {

    }
}
