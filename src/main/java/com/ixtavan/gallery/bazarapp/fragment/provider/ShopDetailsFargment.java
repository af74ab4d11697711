/*
 * Shows one shop's profile, built from a locally cached row and from the server, and lets the user
 * change the shop's open, online and chat flags. onCreateView reads the shop id from the
 * arguments. init binds the views and calls setPreviousData, which either draws the cached row
 * when offline or calls LoadData. LoadData draws any cached row first, fetches fresh data, writes
 * it back to baseActivity.shopTable as JSON, and draws again through setShopData. setShopData
 * fills the screen and builds the shared seven-day baseActivity.setAvaliablityData list, which
 * getSinglerawdataofHours turns into the hour rows and today's open or closed badge. Every flag
 * change goes through changeStatus, which sends all three flags together and, on success,
 * registers a Firebase listener that rewrites chatEnabled on each private chat whose key names
 * this shop.
 */
package com.ixtavan.gallery.bazarapp.fragment.provider;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.GalleryDetailAdapter;
import com.ixtavan.gallery.bazarapp.adapter.provider.ReviewsAdapter;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;
import com.ixtavan.gallery.bazarapp.data.SetAvaliablityData;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.fragment.BaseFragment;
import com.ixtavan.gallery.bazarapp.fragment.CustomerHomeFragment;
import com.ixtavan.gallery.bazarapp.fragment.PhotoVideoFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;
import com.whinc.widget.ratingbar.RatingBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Clicks on every view registered with setOnClickListener(this) in init arrive in the onClick
 * override below, which dispatches on the view id.
 */
public class ShopDetailsFargment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated and the arguments are read only
     * once per fragment instance, even when the view is handed out again.
     */
    private View view;
    private ImageView galleryIV, shopIV, addServicesIV;
    private LinearLayout topLL, openLL, workingHourLL;
    private RecyclerView itemRV, galleryRV;
    private TextView openTV, viewCountTV, titleTV, hideChatTV, galleryCount;
    private ImageView onlineIV, twitterIV, vimeoIV, snapIV, instaIV, facebookIV, googleIV, youTubeIV;
    private ImageView workingHourImg;
    private TextView openNowTV, hourOneTV, hourTwoTV, hourThreeTV, hourFouTV, hourFiveTV, hourSixTV, hourSevenTV,
            timeOneTV, timeTwoTV, timeThreeTV, timeFourTV, timefiveTV, timeSixTV, timeSevenTV;
    private TextView descriptionTV, providerContactNoTV1, providerContactNoTV2, providerContactNoTV3, addressTV, webLinkTV;
    private RatingBar ratingBar;
    private TextView sendNotiTV, ratingCountTV, emptyTV;
    private ImageView backIV;
    /**
     * id is the shop id from the "id" argument. It selects the cache row, fills the "shopid" store
     * entry, goes into both server requests and builds the chat-key match in setupPrivateList.
     */
    private String id, title;
    /**
     * Comes from the "size" argument. The value "1" makes the back button open
     * CustomerHomeFragment instead of popping the back stack. init copies it into the instance
     * that baseActivity holds.
     */
    public String shopSize;
    /**
     * services, galleries and reviews are cleared at the start of LoadData, then replaced by the
     * lists inside the parsed shop data in setShopData.
     */
    private ArrayList<ShopData.Services> services = new ArrayList<>();
    private ArrayList<ShopData.Galleries> galleries = new ArrayList<>();
    private ArrayList<ShopData.Reviews> reviews = new ArrayList<>();
    private ToggleButton toggleButton1;
    /**
     * online is the text "0" or "1" from the shop data. The social fields hold raw URL strings
     * that openSiteUrl opens and that setShopData uses to decide which icons to show.
     */
    private String online, website, faceBook, twitter, snap, insta, google, vimeo, youtube, fav;
    private double lati, longi;
    private Dialog dialog;
    /**
     * Both fields hold "0" or "1". changeStatus always sends open, chat and online together, so
     * changing one flag resends the current values of the other two.
     */
    private String open, chat;
    private String workingId;
    private LayoutInflater mInflater;
    private TagFlowLayout id_flowlayout;
    public boolean shoptoHome;
    /**
     * Both arrays are rebuilt on every setText and setTime call, in hour-row order from Saturday
     * at index 0 to Friday at index 6.
     */
    public TextView[] hourTV;
    public TextView[] timeTV;
    /**
     * chatData, chatEnabled, chatDB and chatID end up pointing at the last chat that
     * setupPrivateList matched.
     */
    DatabaseReference chatData;
    /**
     * Created lazily in changeStatus. onDestroy uses the same reference to unregister the
     * listener.
     */
    private DatabaseReference privateChatsDB;
    /**
     * A persistent listener on the whole privateChats node. Each change anywhere under that node
     * delivers the full snapshot to setupPrivateList.
     */
    private ValueEventListener chatListValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            setupPrivateList(dataSnapshot);
        }

        // Cancellation is ignored, so the listener simply stops getting data and leaves no trace
        // on screen.
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    DatabaseReference chatEnabled;
    DatabaseReference chatDB;
    String chatID;
    /**
     * float_button is shown by the scroll listener set in init and scrolls the page back to the
     * top.
     */
    private FloatingActionButton float_button;
    private NestedScrollView nested_scroll;
    /**
     * Holds the rows that baseActivity.shopTable returns for this shop id. LoadData and
     * setShopData both reload it.
     */
    private ArrayList<ShopData.Data> subcateRefresh = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read only on first creation, so later calls keep the id, title and
        // size already stored.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_provider_item_detail, container, false);
            // The Bundle must be present and should carry the "id", "title" and "size" keys. A
            // null Bundle throws on the next line.
            Bundle bundle = getArguments();
            id = bundle.getString("id");
            title = bundle.getString("title");
            shopSize = bundle.getString("size");
        }
        // Runs on every onCreateView, even when the cached view is reused, so listeners are bound
        // again and data is reloaded each time the view is returned.
        init(view);
        ((MainActivity) getActivity()).setActionBarCustom("",false);
        return view;
    }


    private void init(View view) {
        // Writes shopSize into the fragment instance held by the activity, which need not be this
        // instance.
        baseActivity.shopDetailsFargment.shopSize = shopSize;
        // Stores "show_drawer" as false in the shared store.
        baseActivity.store.setBoolean("show_drawer", false);
        float_button = view.findViewById(R.id.float_button);
        nested_scroll = view.findViewById(R.id.nested_scroll);
        mInflater = LayoutInflater.from(getActivity());
        id_flowlayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        itemRV = (RecyclerView) view.findViewById(R.id.itemRV);
        galleryRV = (RecyclerView) view.findViewById(R.id.galleryRV);
        hideChatTV = view.findViewById(R.id.hideChatTV);
        toggleButton1 = (ToggleButton) view.findViewById(R.id.toggleButton1);
        // The gallery scrolls horizontally. The reviews list below has nested scrolling turned off
        // so it moves together with the NestedScrollView.
        galleryRV.setHasFixedSize(true);
        galleryRV.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        itemRV.setHasFixedSize(true);
        itemRV.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        itemRV.setLayoutManager(linearLayoutManager);
        galleryIV = (ImageView) view.findViewById(R.id.galleryIV);
        shopIV = (ImageView) view.findViewById(R.id.shopIV);
        addServicesIV = (ImageView) view.findViewById(R.id.addServicesIV);
        sendNotiTV = (TextView) view.findViewById(R.id.sendNotiTV);
        workingHourLL = view.findViewById(R.id.workingHourLL);
        openLL = (LinearLayout) view.findViewById(R.id.openLL);
        ratingBar = view.findViewById(R.id.ratingBar);
        facebookIV = view.findViewById(R.id.facebookIV);
        backIV = view.findViewById(R.id.backIV);
        snapIV = view.findViewById(R.id.snapIV);
        instaIV = view.findViewById(R.id.instaIV);
        googleIV = view.findViewById(R.id.googleIV);
        vimeoIV = view.findViewById(R.id.vimeoIV);
        twitterIV = view.findViewById(R.id.twitterIV);
        onlineIV = (ImageView) view.findViewById(R.id.onlineIV);
        titleTV = view.findViewById(R.id.titleTV);
        openTV = view.findViewById(R.id.openTV);
        youTubeIV = view.findViewById(R.id.youTubeIV);
        ratingCountTV = view.findViewById(R.id.ratingCountTV);
        descriptionTV = view.findViewById(R.id.descriptionTV);
        providerContactNoTV1 = view.findViewById(R.id.providerContactNoTV1);
        providerContactNoTV2 = view.findViewById(R.id.providerContactNoTV2);
        providerContactNoTV3 = view.findViewById(R.id.providerContactNoTV3);
        addressTV = view.findViewById(R.id.addressTV);
        webLinkTV = view.findViewById(R.id.webLinkTV);
        viewCountTV = (TextView) view.findViewById(R.id.viewCountTV);
        emptyTV = view.findViewById(R.id.emptyTV);
        topLL = view.findViewById(R.id.topLL);
        workingHourImg = view.findViewById(R.id.workingHourImg);
        hourOneTV = view.findViewById(R.id.hourOneTV);
        openNowTV = view.findViewById(R.id.openNowTV);
        hourThreeTV = view.findViewById(R.id.hourThreeTV);
        hourTwoTV = view.findViewById(R.id.hourTwoTV);
        hourFiveTV = view.findViewById(R.id.hourFiveTV);
        hourFouTV = view.findViewById(R.id.hourFouTV);
        hourSixTV = view.findViewById(R.id.hourSixTV);
        hourSevenTV = view.findViewById(R.id.hourSevenTV);
        timeOneTV = view.findViewById(R.id.timeOneTV);
        timeTwoTV = view.findViewById(R.id.timeTwoTV);
        timeThreeTV = view.findViewById(R.id.timeThreeTV);
        timeFourTV = view.findViewById(R.id.timeFourTV);
        timefiveTV = view.findViewById(R.id.timefiveTV);
        timeSixTV = view.findViewById(R.id.timeSixTV);
        timeSevenTV = view.findViewById(R.id.timeSevenTV);
        galleryCount = view.findViewById(R.id.galleryCount);

        galleryIV.setOnClickListener(this);
        sendNotiTV.setOnClickListener(this);
        addServicesIV.setOnClickListener(this);
        workingHourLL.setOnClickListener(this);
        workingHourImg.setOnClickListener(this);
        openLL.setOnClickListener(this);
        twitterIV.setOnClickListener(this);
        googleIV.setOnClickListener(this);
        vimeoIV.setOnClickListener(this);
        youTubeIV.setOnClickListener(this);
        facebookIV.setOnClickListener(this);
        snapIV.setOnClickListener(this);
        instaIV.setOnClickListener(this);
        backIV.setOnClickListener(this);
        hideChatTV.setOnClickListener(this);
        // The language code defaults to "ku" when none is stored. The same default is used in
        // translateTimeToKurdish.
        String language = baseActivity.store.getString("language", "ku");
        // For the "ku" and "ar" codes the back button uses the forward-arrow drawable. Every other
        // language uses ic_back.
        if (language.equalsIgnoreCase("ku") || language.equalsIgnoreCase("ar")) {
            backIV.setBackgroundResource(R.drawable.ic_arrow_forward_black1_24dp);
        } else
            backIV.setBackgroundResource(R.drawable.ic_back);

        webLinkTV.setOnClickListener(this);
        // Must run after all the views above are bound, because both the offline and the online
        // paths draw into them right away.
        setPreviousData();

        // Flips the online flag locally. It updates the indicator circle and the toggle's checked
        // state before the server call, so the screen changes whether or not the request succeeds.
        toggleButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // online is set only by setShopData. If no shop data was ever found, this field is
                // still null when the toggle is tapped.
                if (online.equalsIgnoreCase("1")) {
                    onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
                    toggleButton1.setChecked(false);
                    online = "0";
                    showToast(getString(R.string.now_offline));

                } else {
                    onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
                    online = "1";
                    toggleButton1.setChecked(true);
                    showToast(getString(R.string.now_online));
                }
                // Sends the new online value together with the current open and chat values.
                changeStatus();
            }
        });
        shoptoHome = true;


        // The full physical screen height in pixels, read once when init runs. The scroll listener
        // below captures it.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        float_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls down one pixel, then animates scrollY back to 0 over 700 ms.
                nested_scroll.scrollBy(0, 1);
                ObjectAnimator.ofInt(nested_scroll, "scrollY", 0).setDuration(700).start();
            }
        });
        nested_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The threshold is a quarter of the screen height. On a 1920 px screen, 1920 -
                // 1440 = 480, so the button appears once the page has scrolled more than 480 px.
                double finalHeight = height - height * 0.75;
                if (scrollY > finalHeight) {
                    float_button.setVisibility(View.VISIBLE);
                } else {
                    float_button.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The cases that open other screens first store "shopid" (and clear "is_show_image"), so the
     * target screen can find the shop in the store. The social and web cases hand the matching URL
     * field to openSiteUrl.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebookIV:
                openSiteUrl(faceBook);
                break;

            case R.id.galleryIV:
                baseActivity.store.setBoolean("is_show_image", false);
                baseActivity.store.saveString("shopid", id);
                // "user_view" is set only on the way to PhotoVideoFragment.
                baseActivity.store.setBoolean("user_view", true);

                Utils.goToFragment(baseActivity, new PhotoVideoFragment(), R.id.fragment_container);
                break;

            case R.id.addServicesIV:
                baseActivity.store.setBoolean("is_show_image", false);

                baseActivity.store.saveString("shopid", id);
                // AddServicesFragment gets the id both through its constructor and through the
                // "shopid" store entry.
                Utils.goToFragment(baseActivity, new AddServicesFragment(id), R.id.fragment_container);
                break;

            case R.id.sendNotiTV:
                baseActivity.store.setBoolean("is_show_image", false);

                baseActivity.store.saveString("shopid", id);
                Utils.goToFragment(baseActivity, new SendNotifaictionFragment(), R.id.fragment_container);
                break;

            // The hours row and the hours image both open SetAvailabilityFragment with the same
            // store setup.
            case R.id.workingHourLL:
                baseActivity.store.setBoolean("is_show_image", false);
                baseActivity.store.saveString("shopid", id);
                Utils.goToFragment(baseActivity, new SetAvailabilityFragment(), R.id.fragment_container);
                break;

            case R.id.workingHourImg:
                baseActivity.store.setBoolean("is_show_image", false);
                baseActivity.store.saveString("shopid", id);
                Utils.goToFragment(baseActivity, new SetAvailabilityFragment(), R.id.fragment_container);
                break;

            case R.id.twitterIV:
                openSiteUrl(twitter);
                break;
            case R.id.googleIV:
                openSiteUrl(google);
                break;
            case R.id.vimeoIV:
                openSiteUrl(vimeo);
                break;
            case R.id.youTubeIV:
                openSiteUrl(youtube);
                break;
            case R.id.snapIV:
                openSiteUrl(snap);
                break;
            case R.id.webLinkTV:
                openSiteUrl(website);
                break;
            case R.id.instaIV:
                openSiteUrl(insta);
                break;
            case R.id.hideChatTV:
                // chat "0" flips to "1" and the label becomes hide_chat. Any other value flips to
                // "0" with the unhide_chat label. The label matches the one setShopData picks for
                // each value.
                if (chat.equalsIgnoreCase("0")) {
                    hideChatTV.setText(R.string.hide_chat);
                    chat = "1";
                } else {
                    hideChatTV.setText(R.string.unhide_chat);
                    chat = "0";
                }
                // Sends the new chat value together with open and online. On success the
                // private-chat listener then rewrites chatEnabled for this shop's chats.
                changeStatus();
                if (chat == "1") {
                    showToast(getString(R.string.chat_status_show));
                } else if (chat == "0") {
                    showToast(getString(R.string.chat_status_hide));
                }
                break;
            case R.id.backIV:
                // When this fragment is the one in the container and shopSize is "1", the back
                // button replaces it with CustomerHomeFragment. Otherwise the top back-stack entry
                // is popped.
                if (baseActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShopDetailsFargment) {
                    // Calling equals on the literal keeps a null shopSize on the pop path instead
                    // of throwing.
                    if ("1".equals(shopSize))
                        Utils.goToFragment(baseActivity, new CustomerHomeFragment(), R.id.fragment_container);
                    else {
                        baseActivity.store.setBoolean("is_show_image", false);
                        baseActivity.getSupportFragmentManager().popBackStack();
                    }
                } else {
                    baseActivity.store.setBoolean("is_show_image", false);
                    baseActivity.getSupportFragmentManager().popBackStack();
                }
                break;
            // Opens the open/close choice dialog. That dialog updates open, redraws the hours and
            // calls changeStatus.
            case R.id.openLL:
                showDialog();
                break;
        }
    }

    /**
     * Sends the shop's open, chat and online flags, with the shop id and the stored language, in
     * one request.
     */
    private void changeStatus() {

        // Building the anonymous ServerRequest is the whole call. No reference is kept, and the
        // reply arrives in onCompletion. The final true sits where LoadData passes its showLoder
        // flag.
        new ServerRequest<ForgotPasswordData>(baseActivity, Conts.changeStatus(open, chat, online, id, baseActivity.store.getString("language")), true) {
            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                // The order of checks matters. Any failure other than 401 shows the HTTP status
                // message. A 401 sends the user to the customer login. Only a success reaches the
                // Firebase step.
                if (response.code() != 401 && !response.isSuccessful()) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {
                    // The privateChats reference is created on the first successful change and
                    // kept for later calls and for onDestroy.
                    if (privateChatsDB == null)
                        privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
                    // Removing before adding keeps exactly one registration. Repeated successful
                    // changes would otherwise stack listeners, and each would rewrite the chats.
                    if (chatListValueEventListener != null) {
                        privateChatsDB.removeEventListener(chatListValueEventListener);
                        privateChatsDB.addValueEventListener(chatListValueEventListener);
                    }
                }
            }
        };
    }

    /**
     * For each private chat whose key names this shop and that has a chatData node, writes
     * chatEnabled from the current chat flag. The snapshot passed in is the whole privateChats
     * node.
     */
    private void setupPrivateList(DataSnapshot dataSnapshot) {
        // The shop's part of a chat key is its id followed by "s".
        String shopKeyPart = id + "s";

        for (DataSnapshot child : dataSnapshot.getChildren()) {
            // Nothing is written unless a "user_id" is stored. Children without a key are skipped.
            if (child != null && child.getKey() != null && baseActivity.store.getString("user_id") != null) {
                // A chat key is split on underscores. For shop id 12, a key such as "12s_40" gives
                // ["12s", "40"], and the first part matches "12s".
                String[] ids = child.getKey().split("_");
                // The comparison ignores case, and the shop may sit on either side of the key.
                // Both branches perform the same writes.
                if (ids[0].equalsIgnoreCase(shopKeyPart)) {
                    PrivateChatData privateChatDataDB =
                            child.child("chatData").getValue(PrivateChatData.class);
                    // Only chats whose chatData node converts to PrivateChatData are changed.
                    if (privateChatDataDB != null) {
                        chatID = child.getKey();
                        privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
                        chatDB = privateChatsDB.child(chatID);
                        chatData = chatDB.child("chatData");
                        chatEnabled = chatData.child("chatEnabled");
                        // A chat flag of "0" writes chatEnabled true. Any other value writes
                        // false.
                        if (chat.equalsIgnoreCase("0")) {
                            chatEnabled.setValue(true);
                        } else {
                            chatEnabled.setValue(false);
                        }
                    }
                } else if (ids[1].equalsIgnoreCase(shopKeyPart)) {
                    PrivateChatData privateChatDataDB =
                            child.child("chatData").getValue(PrivateChatData.class);
                    if (privateChatDataDB != null) {
                        chatID = child.getKey();
                        privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
                        chatDB = privateChatsDB.child(chatID);
                        chatData = chatDB.child("chatData");
                        chatEnabled = chatData.child("chatEnabled");
                        if (chat.equalsIgnoreCase("0")) {
                            chatEnabled.setValue(true);
                        } else {
                            chatEnabled.setValue(false);
                        }
                    }
                }
            }

        }
    }

    /**
     * Unregisters the private-chat listener so its callbacks stop after the fragment is destroyed.
     * If changeStatus never succeeded, the reference is still null and nothing is done.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (privateChatsDB != null && chatListValueEventListener != null)
            privateChatsDB.removeEventListener(chatListValueEventListener);
    }

    /**
     * Builds a key from two numeric ids with the smaller number first. For example, "12" and "5"
     * give "5_12", and either argument order gives the same key. A null or empty id2 returns "". A
     * non-numeric id1 or id2 makes parseInt throw NumberFormatException.
     */
    private String createChatID(String id1, String id2) {
        String chatID = "";
        int val1 = Integer.parseInt(id1);
        if (id2 != null && !id2.isEmpty()) {
            int val2 = Integer.parseInt(id2);
            chatID = val1 < val2 ? (val1 + "_" + val2) : (val2 + "_" + val1);
        }
        return chatID;
    }


    /**
     * Opens the text with a browsable VIEW intent when URLUtil.isValidUrl accepts it. Otherwise it
     * shows the no_any_url toast and starts nothing.
     */
    private void openSiteUrl(String website) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (URLUtil.isValidUrl(website))
            startActivity(intent.setData(Uri.parse(website)));
        else
            showToast(getString(R.string.no_any_url));
    }


    /**
     * Linear search of subcateRefresh for a row whose id matches, ignoring case. It returns false
     * when the list is null or empty. The parameter shadows the id field.
     */
    private boolean subCatAlreadyExit(String id) {
        if (subcateRefresh != null) {
            for (int m = 0; m < subcateRefresh.size(); m++) {
                if (subcateRefresh.get(m).id.equalsIgnoreCase(id)) {
                    //already exit
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Offline, only the cached row is drawn and the no-internet text is set. setShopData hides
     * emptyTV only when it finds a row, so the message stays visible when nothing is cached.
     */
    private void setPreviousData() {
        if (baseActivity.isOnline()) {
            LoadData();
        } else {
            setShopData();
            emptyTV.setText(R.string.no_internet_message);
        }
    }

    /**
     * Resets the lists, the grouped-hours text and the shared week list, then fetches the shop
     * again. Any cached row is drawn first, so the screen has content while the request runs.
     */
    public void LoadData() {
        services.clear();
        galleries.clear();
        reviews.clear();
        groupData = "";
        // The shared week list is emptied here and refilled by setShopData, so screens that read
        // baseActivity.setAvaliablityData see an empty list until data is drawn.
        baseActivity.setAvaliablityData.clear();

        boolean showLoder;
        // With a cached row the request runs without a loader, because the screen already shows
        // cached content. With no cached row the loader is shown.
        if (baseActivity.shopTable.getHomeCategory(id) != null && baseActivity.shopTable.getHomeCategory(id).size() != 0) {
            showLoder = false;
            setShopData();
        } else {
            showLoder = true;
        }


        // Requests the shop by id with the stored language and user_id. The first argument is
        // passed as null.
        new ServerRequest<ShopData>(baseActivity, Conts.shopData(null, id, baseActivity.store.getString("language"),
                baseActivity.store.getString("user_id")), showLoder) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompletion(Call<ShopData> call, Response<ShopData> response) {
                // Uses the same three-way handling as changeStatus: a non-401 failure shows a
                // toast, a 401 goes to login, and a success updates the cache.
                if (response.code() != 401 && !response.isSuccessful()) {
                    showToast(response.raw().message());
                } else if (response.code() == 401) {
                    baseActivity.gotoCustomerLogin();
                } else {

                    // Serialises the returned data and stores the JSON on the data itself, so the
                    // cache row carries the full payload that setShopData later parses back.
                    // response.body() is taken as non-null on success.
                    Gson gson = new Gson();
                    String shopData = gson.toJson(response.body().data);
                    response.body().data.shopData = shopData;

                    // Reloads the cached rows for this id before deciding whether to insert or
                    // update.
                    subcateRefresh = baseActivity.shopTable.getHomeCategory(id);
                    // With no cached row the data is inserted. Otherwise each cached row is
                    // checked with subCatAlreadyExit, which searches the list just reloaded, and
                    // the code picks saveHomeData or updateRow for that row.
                    if (subcateRefresh.size() == 0) {
                        baseActivity.shopTable.saveHomeData(response.body().data);

                    } else {
                        for (int m = 0; m < subcateRefresh.size(); m++) {
                            if (!subCatAlreadyExit(subcateRefresh.get(m).id)) {
                                baseActivity.shopTable.saveHomeData(response.body().data);
                            } else
                                baseActivity.shopTable.updateRow(response.body().data);
                        }
                    }

                    // Draws from the cache that was just written, not directly from the response,
                    // so the online and offline paths share the same rendering.
                    setShopData();

                }


            }
        };
    }

    /**
     * Draws the whole screen from the cached row for this shop. When no row matches, nothing is
     * drawn and the top section keeps its current visibility.
     */
    private void setShopData() {
        // Empties the list currently held before it is replaced by a fresh read from the table.
        subcateRefresh.clear();
        subcateRefresh = baseActivity.shopTable.getHomeCategory(id);
        String json = null;
        ShopData.Data data = null;
        // Uses the first row whose id equals the shop id, ignoring case, and parses its stored
        // JSON back into ShopData.Data.
        for (int m = 0; m < subcateRefresh.size(); m++) {

            if (subcateRefresh.get(m).id.equalsIgnoreCase(id)) {
                json = subcateRefresh.get(m).shopData;
                Gson gson = new Gson();
                data = gson.fromJson(json, ShopData.Data.class);
                break;

            }

        }

        if (data != null) {
            // Stores the shop id under "shopid" whenever data is drawn, for the screens opened
            // from onClick.
            baseActivity.store.saveString("shopid", id);
            open = data.open;
            online = data.online;
            chat = data.chat;
            website = data.website;
            // A null lat sets both coordinates to 0. An empty lat or lng sets just that coordinate
            // to 0.
            if (data.lat == null) {
                lati = 0.0;
                longi = 0.0;
            } else {
                if (data.lat.equalsIgnoreCase("")) {
                    lati = 0.0;
                } else {
                    // Commas become dots before parsing, so "36,19" becomes 36.19. Any other
                    // non-numeric text makes parseDouble throw here, outside the try block further
                    // down.
                    lati = Double.parseDouble(data.lat.replace(",", "."));
                }
                if (data.lng.equalsIgnoreCase("")) {
                    longi = 0.0;
                } else {
                    longi = Double.parseDouble(data.lng.replace(",", "."));
                }
            }
            faceBook = data.facebook;
            fav = data.fav;
            snap = data.snapchat;

            twitter = data.twitter;
            insta = data.instagram;
            google = data.google;
            vimeo = data.vimeo;
            youtube = data.youtube;
            // Only the first character of the rating text is used, so "4.5" gives 4 stars.
            String rating = String.valueOf(data.rating.charAt(0));
            ratingBar.setCount(Integer.parseInt(rating));
            // The rating count is shown in brackets, for example "(12)".
            ratingCountTV.setText("(" + data.ratingCount + ")");

            // Each social icon is shown only when its field is non-null and passes
            // URLUtil.isValidUrl, and is hidden otherwise. The same rule repeats for every network
            // below.
            if (vimeo != null) {
                if (URLUtil.isValidUrl(vimeo)) {
                    vimeoIV.setVisibility(View.VISIBLE);
                } else
                    vimeoIV.setVisibility(View.GONE);
            } else
                vimeoIV.setVisibility(View.GONE);

            if (google != null) {
                if (URLUtil.isValidUrl(google)) {
                    googleIV.setVisibility(View.VISIBLE);
                } else
                    googleIV.setVisibility(View.GONE);
            } else googleIV.setVisibility(View.GONE);

            if (insta != null) {
                if (URLUtil.isValidUrl(insta)) {
                    instaIV.setVisibility(View.VISIBLE);
                } else instaIV.setVisibility(View.GONE);
            } else instaIV.setVisibility(View.GONE);

            if (youtube != null) {
                if (URLUtil.isValidUrl(youtube)) {
                    youTubeIV.setVisibility(View.VISIBLE);
                } else youTubeIV.setVisibility(View.GONE);

            } else youTubeIV.setVisibility(View.GONE);

            if (twitter != null) {
                if (URLUtil.isValidUrl(twitter)) {
                    twitterIV.setVisibility(View.VISIBLE);
                } else twitterIV.setVisibility(View.GONE);

            } else twitterIV.setVisibility(View.GONE);

            if (snap != null) {
                if (URLUtil.isValidUrl(snap)) {
                    snapIV.setVisibility(View.VISIBLE);
                } else snapIV.setVisibility(View.GONE);

            } else snapIV.setVisibility(View.GONE);

            if (faceBook != null) {
                if (URLUtil.isValidUrl(faceBook)) {
                    facebookIV.setVisibility(View.VISIBLE);
                } else facebookIV.setVisibility(View.GONE);

            } else facebookIV.setVisibility(View.GONE);


            titleTV.setText(data.name);
            descriptionTV.setText(data.desc);
            // Each phone row is made visible only when its number is non-empty. An owner name,
            // when present, is shown before the number as "owner - number". Nothing in this class
            // hides a row again, and phone1 to phone3 must not be null.
            if (!data.phone1.equalsIgnoreCase("")) {
                if (data.phone1owner == null || data.phone1owner.isEmpty())
                    providerContactNoTV1.setText(data.phone1);
                else
                    providerContactNoTV1.setText(data.phone1owner + " - " + data.phone1);

                providerContactNoTV1.setVisibility(View.VISIBLE);
            }

            if (!data.phone2.equalsIgnoreCase("")) {
                if (data.phone2owner == null || data.phone2owner.isEmpty())
                    providerContactNoTV2.setText(data.phone2);
                else
                    providerContactNoTV2.setText(data.phone2owner + " - " + data.phone2);

                providerContactNoTV2.setVisibility(View.VISIBLE);
            }

            if (!data.phone3.equalsIgnoreCase("")) {
                if (data.phone3owner == null || data.phone3owner.isEmpty())
                    providerContactNoTV3.setText(data.phone3);
                else
                    providerContactNoTV3.setText(data.phone3owner + " - " + data.phone3);

                providerContactNoTV3.setVisibility(View.VISIBLE);
            }

            addressTV.setText(data.address);
            webLinkTV.setText(data.website);
            viewCountTV.setText(data.total_views);
            // Loads the cover image from the link Conts.GetImageLink builds, with the noimage
            // drawable shown until it arrives.
            Glide.with(baseActivity).load(Conts.GetImageLink(data.cover_image)).asBitmap()
                    .placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(shopIV));
            // Mirrors data.online. "0" shows the red circle and unchecks the toggle. Any other
            // value shows green and checks it.
            if (data.online.equalsIgnoreCase("0")) {
                onlineIV.setBackgroundResource(R.drawable.custom_red_circle);
                toggleButton1.setChecked(false);
            } else {
                onlineIV.setBackgroundResource(R.drawable.custom_green_circle);
                toggleButton1.setChecked(true);
            }
            // Sets the open/close label from data.open. "0" shows close, anything else shows open.
            if (data.open.equalsIgnoreCase("0"))
                openTV.setText(R.string.close);

            else
                openTV.setText(R.string.open);

            // "0" shows unhide_chat and anything else shows hide_chat, the same mapping the
            // hideChatTV click uses.
            if (data.chat.equalsIgnoreCase("0"))
                hideChatTV.setText(R.string.unhide_chat);

            else
                hideChatTV.setText(R.string.hide_chat);

            onlineIV.setVisibility(View.VISIBLE);
            // The same services list is also handed to baseActivity.services.
            services = data.services;
            baseActivity.services = data.services;
            // workingHours must be present. Its id is saved under "working_id" in the store.
            workingId = data.workingHours.id;

            baseActivity.store.saveString("working_id", workingId);

            galleries = data.galleries;
            reviews = data.reviews;
            // The empty loop leaves i equal to the gallery size. With 3 items the label reads "
            // (3) ".
            int i;
            for (i = 0; i < galleries.size(); i++) {
            }
            galleryCount.setText(" (" + i + ") ");

            GalleryDetailAdapter galleryAdapter = new GalleryDetailAdapter(galleries, baseActivity, 1);
            galleryRV.setAdapter(galleryAdapter);
            /// set data to Reviews list
            ReviewsAdapter reviewsAdapter = new ReviewsAdapter(reviews, baseActivity);
            itemRV.setAdapter(reviewsAdapter);

            // Builds one chip per service with its name and icon. Tapping a chip opens
            // descriptionDialog only when the service's desc is not empty, and desc must not be
            // null.
            id_flowlayout.setAdapter(new TagAdapter<ShopData.Services>(services) {
                @Override
                public View getView(FlowLayout parent, int position, ShopData.Services addServicesdata) {
                    LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.flow_layout,
                            id_flowlayout, false);
                    TextView textTV = (TextView) layout.findViewById(R.id.textTV);
                    ImageView iconIV = (ImageView) layout.findViewById(R.id.iconIV);
                    LinearLayout serviceLL = (LinearLayout) layout.findViewById(R.id.serviceLL);
                    textTV.setText(addServicesdata.name);
                    Glide.with(baseActivity).load(Conts.GetImageLink(addServicesdata.image)).asBitmap()
                            .placeholder(R.drawable.noimage).into(new BitmapImageViewTarget(iconIV));
                    serviceLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!addServicesdata.desc.equals("")) {
                                descriptionDialog(addServicesdata.desc);
                            }
                        }
                    });

                    return layout;
                }
            });

            // Any exception while building the week stops the loop. The days already added stay in
            // the list, the hour rows are not drawn, and the top section is still shown after the
            // block.
            try {
                baseActivity.setAvaliablityData.clear();
                // Builds seven entries from Saturday to Friday. This index order matches
                // _CurrentDay and the seven hour rows.
                for (int a = 0; a < 7; a++) {
                    SetAvaliablityData dayData = new SetAvaliablityData();
                    // Saturday sets the rules that every day repeats. A from time of exactly
                    // "00:00:00" stores fromTime null and fromHour and fromMin 0. isCheck is false
                    // only when both from and to are "00:00:00". A to time of "00:00:00" stores
                    // toTime null with toHour 24 and toMin 60.
                    if (a == 0) {
                        String min = null, fromHour = null, toHour = null, toMin = null;
                        dayData.name = getString(R.string.saturday);
                        dayData.isCheck = true;
                        // The test is an exact match on the text "00:00:00", ignoring case. A
                        // value written any other way goes through parseHours and parsemin.
                        if (!data.workingHours.saturday_from.equalsIgnoreCase("00:00:00")) {
                            fromHour = baseActivity.parseHours(data.workingHours.saturday_from);
                            min = baseActivity.parsemin(data.workingHours.saturday_from);
                            dayData.fromTime = data.workingHours.saturday_from;
                        } else {
                            dayData.fromTime = null;
                            if (data.workingHours.saturday_from.equalsIgnoreCase("00:00:00") && data.workingHours.saturday_to.equalsIgnoreCase("00:00:00"))
                                dayData.isCheck = false;
                            else
                                dayData.isCheck = true;

                        }
                        if (!data.workingHours.saturday_to.equalsIgnoreCase("00:00:00")) {
                            toHour = baseActivity.parseHours(data.workingHours.saturday_to);
                            toMin = baseActivity.parsemin(data.workingHours.saturday_to);

                            dayData.toTime = data.workingHours.saturday_to;
                        } else {
                            // A closing time of "00:00:00" is stored as hour 24 and minute 60. For
                            // example, "09:00:00" to "00:00:00" stores toHour 24, toMin 60 and
                            // toTime null.
                            toHour = "24";
                            toMin = "60";
                            dayData.toTime = null;
                        }
                        // Without a parsed from time the hour becomes 0. The minute fallbacks
                        // below work the same way.
                        if (fromHour == null)
                            dayData.fromHour = Integer.parseInt("0");
                        else
                            dayData.fromHour = Integer.parseInt(fromHour);
                        if (toHour == null)
                            dayData.toHour = Integer.parseInt("0");
                        else
                            dayData.toHour = Integer.parseInt(toHour);

                        if (toHour == null)
                            dayData.toMin = Integer.parseInt("0");
                        else
                            dayData.toMin = Integer.parseInt(toMin);

                        if (min == null)
                            dayData.fromMin = Integer.parseInt("0");
                        else
                            dayData.fromMin = Integer.parseInt(min);
                    } else if (a == 1) {
                        // Sunday, index 1, follows the Saturday rules. Here isCheck is set
                        // explicitly in both branches.
                        String min = null, toMin = null, fromHour = null, toHour = null;
                        dayData.name = getString(R.string.sunday);
                        if (!data.workingHours.sunday_from.equalsIgnoreCase("00:00:00")) {
                            fromHour = baseActivity.parseHours(data.workingHours.sunday_from);
                            min = baseActivity.parsemin(data.workingHours.sunday_from);
                            dayData.fromTime = data.workingHours.sunday_from;
                            dayData.isCheck = true;
                        } else {
                            dayData.fromTime = null;
                            if (data.workingHours.sunday_from.equalsIgnoreCase("00:00:00") && data.workingHours.sunday_to.equalsIgnoreCase("00:00:00"))
                                dayData.isCheck = false;
                            else
                                dayData.isCheck = true;

                        }

                        if (!data.workingHours.sunday_to.equalsIgnoreCase("00:00:00")) {
                            toHour = baseActivity.parseHours(data.workingHours.sunday_to);
                            toMin = baseActivity.parsemin(data.workingHours.sunday_to);
                            dayData.toTime = data.workingHours.sunday_to;
                        } else {
                            toHour = "24";
                            toMin = "60";
                            dayData.toTime = null;
                        }
                        if (fromHour == null)
                            dayData.fromHour = Integer.parseInt("0");
                        else
                            dayData.fromHour = Integer.parseInt(fromHour);
                        if (toHour == null)
                            dayData.toHour = Integer.parseInt("0");
                        else
                            dayData.toHour = Integer.parseInt(toHour);

                        if (toHour == null)
                            dayData.toMin = Integer.parseInt("0");
                        else
                            dayData.toMin = Integer.parseInt(toMin);
                        if (min == null)
                            dayData.fromMin = Integer.parseInt("0");
                        else
                            dayData.fromMin = Integer.parseInt(min);

                    } else if (a == 2) {
                        // Monday, index 2, follows the same rules, reading monday_from and
                        // monday_to.
                        String min = null, fromHour = null, toMin = null, toHour = null;
                        dayData.name = getString(R.string.monday);

                        if (!data.workingHours.monday_from.equalsIgnoreCase("00:00:00")) {


                            fromHour = baseActivity.parseHours(data.workingHours.monday_from);
                            min = baseActivity.parsemin(data.workingHours.monday_from);
                            dayData.fromTime = data.workingHours.monday_from;
                            dayData.isCheck = true;
                        } else {
                            dayData.fromTime = null;
                            if (data.workingHours.monday_from.equalsIgnoreCase("00:00:00") && data.workingHours.monday_to.equalsIgnoreCase("00:00:00"))
                                dayData.isCheck = false;
                            else
                                dayData.isCheck = true;

                        }

                        if (!data.workingHours.monday_to.equalsIgnoreCase("00:00:00")) {
                            toHour = baseActivity.parseHours(data.workingHours.monday_to);
                            toMin = baseActivity.parsemin(data.workingHours.monday_to);
                            dayData.toTime = data.workingHours.monday_to;
                        } else {
                            toHour = "24";
                            toMin = "60";
                            dayData.toTime = null;
                        }
                        if (fromHour == null)
                            dayData.fromHour = Integer.parseInt("0");
                        else
                            dayData.fromHour = Integer.parseInt(fromHour);
                        if (toHour == null)
                            dayData.toHour = Integer.parseInt("0");
                        else
                            dayData.toHour = Integer.parseInt(toHour);

                        if (toHour == null)
                            dayData.toMin = Integer.parseInt("0");
                        else
                            dayData.toMin = Integer.parseInt(toMin);
                        if (min == null)
                            dayData.fromMin = Integer.parseInt("0");
                        else
                            dayData.fromMin = Integer.parseInt(min);
                    } else if (a == 3) {
                        // Tuesday, index 3, follows the same rules, reading tuesday_from and
                        // tuesday_to.
                        String min = null, fromHour = null, toMin = null, toHour = null;
                        dayData.name = getString(R.string.tuesday);

                        if (!data.workingHours.tuesday_from.equalsIgnoreCase("00:00:00")) {
                            fromHour = baseActivity.parseHours(data.workingHours.tuesday_from);
                            min = baseActivity.parsemin(data.workingHours.tuesday_from);
                            dayData.fromTime = data.workingHours.tuesday_from;
                            dayData.isCheck = true;
                        } else {
                            dayData.fromTime = null;
                            if (data.workingHours.tuesday_from.equalsIgnoreCase("00:00:00") && data.workingHours.tuesday_to.equalsIgnoreCase("00:00:00"))
                                dayData.isCheck = false;
                            else
                                dayData.isCheck = true;

                        }

                        if (!data.workingHours.tuesday_to.equalsIgnoreCase("00:00:00")) {
                            toHour = baseActivity.parseHours(data.workingHours.tuesday_to);
                            toMin = baseActivity.parsemin(data.workingHours.tuesday_to);
                            dayData.toTime = data.workingHours.tuesday_to;
                        } else {
                            toHour = "24";
                            toMin = "60";
                            dayData.toTime = null;
                        }
                        if (fromHour == null)
                            dayData.fromHour = Integer.parseInt("0");
                        else
                            dayData.fromHour = Integer.parseInt(fromHour);
                        if (toHour == null)
                            dayData.toHour = Integer.parseInt("0");
                        else
                            dayData.toHour = Integer.parseInt(toHour);

                        if (toHour == null)
                            dayData.toMin = Integer.parseInt("0");
                        else
                            dayData.toMin = Integer.parseInt(toMin);
                        if (min == null)
                            dayData.fromMin = Integer.parseInt("0");
                        else
                            dayData.fromMin = Integer.parseInt(min);

                    } else if (a == 4) {
                        // Wednesday, index 4, follows the same rules, reading wednesday_from and
                        // wednesday_to.
                        String min = null, fromHour = null, toMin = null, toHour = null;
                        dayData.name = getString(R.string.wednesday);

                        if (!data.workingHours.wednesday_from.equalsIgnoreCase("00:00:00")) {
                            fromHour = baseActivity.parseHours(data.workingHours.wednesday_from);
                            min = baseActivity.parsemin(data.workingHours.wednesday_from);
                            dayData.fromTime = data.workingHours.wednesday_from;
                            dayData.isCheck = true;
                        } else {
                            dayData.fromTime = null;
                            if (data.workingHours.wednesday_from.equalsIgnoreCase("00:00:00") && data.workingHours.wednesday_to.equalsIgnoreCase("00:00:00"))
                                dayData.isCheck = false;
                            else
                                dayData.isCheck = true;

                        }

                        if (!data.workingHours.wednesday_to.equalsIgnoreCase("00:00:00")) {
                            toHour = baseActivity.parseHours(data.workingHours.wednesday_to);
                            toMin = baseActivity.parsemin(data.workingHours.wednesday_to);
                            dayData.toTime = data.workingHours.wednesday_to;
                        } else {
                            toHour = "24";
                            toMin = "60";
                            dayData.toTime = null;
                        }
                        if (fromHour == null)
                            dayData.fromHour = Integer.parseInt("0");
                        else
                            dayData.fromHour = Integer.parseInt(fromHour);
                        if (toHour == null)
                            dayData.toHour = Integer.parseInt("0");
                        else
                            dayData.toHour = Integer.parseInt(toHour);

                        if (toHour == null)
                            dayData.toMin = Integer.parseInt("0");
                        else
                            dayData.toMin = Integer.parseInt(toMin);
                        if (min == null)
                            dayData.fromMin = Integer.parseInt("0");
                        else
                            dayData.fromMin = Integer.parseInt(min);

                    } else if (a == 5) {
                        // Thursday, index 5, follows the same rules, reading thursday_from and
                        // thursday_to.
                        String min = null, toMin = null, fromHour = null, toHour = null;
                        dayData.name = getString(R.string.thursday);

                        if (!data.workingHours.thursday_from.equalsIgnoreCase("00:00:00")) {
                            fromHour = baseActivity.parseHours(data.workingHours.thursday_from);
                            min = baseActivity.parsemin(data.workingHours.thursday_from);
                            dayData.fromTime = data.workingHours.thursday_from;
                            dayData.isCheck = true;
                        } else {
                            dayData.fromTime = null;
                            if (data.workingHours.thursday_from.equalsIgnoreCase("00:00:00") && data.workingHours.thursday_to.equalsIgnoreCase("00:00:00"))
                                dayData.isCheck = false;
                            else
                                dayData.isCheck = true;

                        }

                        if (!data.workingHours.thursday_to.equalsIgnoreCase("00:00:00")) {
                            toHour = baseActivity.parseHours(data.workingHours.thursday_to);
                            toMin = baseActivity.parsemin(data.workingHours.thursday_to);
                            dayData.toTime = data.workingHours.thursday_to;
                        } else {
                            toHour = "24";
                            toMin = "60";
                            dayData.toTime = null;
                        }
                        if (fromHour == null)
                            dayData.fromHour = Integer.parseInt("0");
                        else
                            dayData.fromHour = Integer.parseInt(fromHour);
                        if (toHour == null)
                            dayData.toHour = Integer.parseInt("0");
                        else
                            dayData.toHour = Integer.parseInt(toHour);

                        if (toHour == null)
                            dayData.toMin = Integer.parseInt("0");
                        else
                            dayData.toMin = Integer.parseInt(toMin);
                        if (min == null)
                            dayData.fromMin = Integer.parseInt("0");
                        else
                            dayData.fromMin = Integer.parseInt(min);

                    } else if (a == 6) {
                        // Friday, index 6, is the last entry and follows the same rules.
                        String min = null, fromHour = null, toMin = null, toHour = null;
                        dayData.name = getString(R.string.friday);

                        if (!data.workingHours.friday_from.equalsIgnoreCase("00:00:00")) {
                            fromHour = baseActivity.parseHours(data.workingHours.friday_from);
                            min = baseActivity.parsemin(data.workingHours.friday_from);
                            dayData.fromTime = data.workingHours.friday_from;
                            dayData.isCheck = true;
                        } else {
                            dayData.fromTime = null;
                            if (data.workingHours.friday_from.equalsIgnoreCase("00:00:00") && data.workingHours.friday_to.equalsIgnoreCase("00:00:00"))
                                dayData.isCheck = false;
                            else
                                dayData.isCheck = true;

                        }

                        if (!data.workingHours.friday_to.equalsIgnoreCase("00:00:00")) {
                            toHour = baseActivity.parseHours(data.workingHours.friday_to);
                            toMin = baseActivity.parsemin(data.workingHours.friday_to);
                            dayData.toTime = data.workingHours.friday_to;
                        } else {
                            toHour = "24";
                            toMin = "60";
                            dayData.toTime = null;
                        }
                        if (fromHour == null)
                            dayData.fromHour = Integer.parseInt("0");
                        else
                            dayData.fromHour = Integer.parseInt(fromHour);
                        if (toHour == null)
                            dayData.toHour = Integer.parseInt("0");
                        else
                            dayData.toHour = Integer.parseInt(toHour);

                        if (toHour == null)
                            dayData.toMin = Integer.parseInt("0");
                        else
                            dayData.toMin = Integer.parseInt(toMin);
                        if (min == null)
                            dayData.fromMin = Integer.parseInt("0");
                        else
                            dayData.fromMin = Integer.parseInt(min);

                    }
                    // Entries are appended in index order, so position j in the shared list is
                    // always the day for hour row j.
                    baseActivity.setAvaliablityData.add(dayData);
                }
                // Draws the hour rows and today's badge only after all seven days are in the list.
                getSinglerawdataofHours();
            } catch (Exception e) {

            }
            // Reached whenever data was found, even if the week block threw, so the main content
            // is shown and the empty message hidden.
            topLL.setVisibility(View.VISIBLE);
            emptyTV.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the service description in a plain AlertDialog. Its single OK button cancels the
     * dialog.
     */
    private void descriptionDialog(String desc) {

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setMessage(desc);
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        builder.show();

    }

    /**
     * groupData and makeAOneGoup are the text accumulators for getAllData. LoadData also resets
     * groupData.
     */
    String groupData = "";
    String makeAOneGoup = "";
    /**
     * dayOfTheWeek, currentTime and _CurrentDay are refreshed on each getSinglerawdataofHours
     * call, and isCurrenttimeExist reads _CurrentDay.
     */
    String dayOfTheWeek;
    String currentTime;
    int _CurrentDay = 0;

    /**
     * Draws all seven hour rows from the shared week list, then colours today's row and the
     * openNowTV badge. It runs from setShopData and again after each open/close choice.
     */
    private void getSinglerawdataofHours() {
        // The English locale keeps the day name comparable with the fixed English names below,
        // whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        // Uses a 24-hour clock, so isCurrenttimeExist receives hours 0 to 23.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date d = new Date();
        Date t = new Date();
        dayOfTheWeek = sdf.format(d);
        currentTime = time.format(t);
        String languageToLoad = baseActivity.store.getString("language", "ku");
        // _CurrentDay is today's index in every language. The indices follow the Saturday-first
        // order of setAvaliablityData and the seven hour rows.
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

        // Walks the shared list in index order. The number of rows drawn equals the list size.
        for (int j = 0; j < baseActivity.setAvaliablityData.size(); j++) {
            String day, available;
            // Null times are replaced with "00:00:00" in the shared entries themselves. After this
            // call no entry holds a null time, and the midnight-close marker from setShopData
            // becomes "00:00:00".
            if (baseActivity.setAvaliablityData.get(j).fromTime == null) {
                baseActivity.setAvaliablityData.get(j).fromTime = "00:00:00";
            }
            if (baseActivity.setAvaliablityData.get(j).toTime == null) {
                baseActivity.setAvaliablityData.get(j).toTime = "00:00:00";
            }
            day = baseActivity.setAvaliablityData.get(j).name;
            // The range text is the parseTime output for from and to, joined by a hyphen.
            available = baseActivity.parseTime(baseActivity.setAvaliablityData.get(j).fromTime) + "-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(j).toTime);
            // When from and to format the same, for example both "00:00:00", the row shows
            // open_24_hour instead of a range.
            if (baseActivity.parseTime(baseActivity.setAvaliablityData.get(j).fromTime).equals(baseActivity.parseTime(baseActivity.setAvaliablityData.get(j).toTime))) {
                setText(j, day, getString(R.string.open_24_hour));
            } else {
                setText(j, day, translateTimeToKurdish(available));
            }
            // Only today's row decides the badge. It shows green open_now when the current time
            // falls in the range and the open flag is "1". Otherwise it shows red close_now.
            if (_CurrentDay == j) {
                if (isCurrenttimeExist(currentTime, baseActivity.setAvaliablityData.get(j).fromTime, baseActivity.setAvaliablityData.get(j).toTime, j)) {
                    if (open.equalsIgnoreCase("1")) {
                        setTime(j, R.color.darkGreen, R.string.open_now);
                    } else {
                        setTime(j, R.color.red, R.string.close_now);
                    }
                } else {
                    setTime(j, R.color.red, R.string.close_now);
                }

            } else {
                // For other days the result is ignored. The call is made only so a day stored as
                // "00:00:00" to "00:00:00" gets its closed label.
                isCurrenttimeExist(currentTime, baseActivity.setAvaliablityData.get(j).fromTime, baseActivity.setAvaliablityData.get(j).toTime, j);
            }
        }
    }

    /**
     * Rebuilds the seven-row arrays on each call. dayIndex must be 0 to 6.
     */
    private void setText(int dayIndex, String dayName, String hours) {
        hourTV = new TextView[]{hourOneTV, hourTwoTV, hourThreeTV, hourFouTV, hourFiveTV, hourSixTV, hourSevenTV};

        timeTV = new TextView[]{timeOneTV, timeTwoTV, timeThreeTV, timeFourTV, timefiveTV, timeSixTV, timeSevenTV};
        hourTV[dayIndex].setText(dayName, TextView.BufferType.SPANNABLE);
        timeTV[dayIndex].setText(hours, TextView.BufferType.SPANNABLE);
    }

    /**
     * colorRes is a colour resource and textRes is a string resource. openNowTV is shared, so the
     * last call wins; only today's row calls this.
     */
    private void setTime(int dayIndex, int colorRes, int textRes) {
        hourTV = new TextView[]{hourOneTV, hourTwoTV, hourThreeTV, hourFouTV, hourFiveTV, hourSixTV, hourSevenTV};

        timeTV = new TextView[]{timeOneTV, timeTwoTV, timeThreeTV, timeFourTV, timefiveTV, timeSixTV, timeSevenTV};
        openNowTV.setText(textRes);
        hourTV[dayIndex].setTextColor(getResources().getColor(colorRes));
        timeTV[dayIndex].setTextColor(getResources().getColor(colorRes));
        openNowTV.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Returns whether the current hour and minute fall in the from-to range. It compares whole
     * hours first and uses minutes only at the boundary hours. Seconds are ignored. For an
     * all-zero day that reaches the final check, it also rewrites that day's row label.
     */
    private boolean isCurrenttimeExist(String currenttime, String fromTime, String toTime, int currentday) {
        // Only the hour and minute parts of each "HH:mm:ss" string are used.
        String cstart[] = currenttime.split(":");
        currenttime = String.valueOf((Integer.parseInt(cstart[0])));
        String currentMin = String.valueOf((Integer.parseInt(cstart[1])));
        String start[] = fromTime.split(":");
        String startHour = String.valueOf((Integer.parseInt(start[0])));
        String startMin = String.valueOf((Integer.parseInt(start[1])));
        String end[] = toTime.split(":");
        String endHour = String.valueOf((Integer.parseInt(end[0])));
        String endMin = String.valueOf((Integer.parseInt(end[1])));
        // The hour difference, or the minute difference when both hours are equal. For example,
        // 09:00 to 17:00 gives 8, 10:15 to 10:45 gives 30, and 20:00 to 02:00 gives -18.
        int differenceOfTime = (Integer.parseInt(endHour) - Integer.parseInt(startHour));
        if (differenceOfTime == 0) {
            differenceOfTime = (Integer.parseInt(endMin) - Integer.parseInt(startMin));
        }


        // In the starting hour the shop counts as open only after the start minute. With a start
        // of 09:30, the time 09:45 is open and 09:30 is not.
        if (Integer.parseInt(startHour) == Integer.parseInt(currenttime)) {
            // When start and end share the current hour, the minute must lie strictly between
            // them. A zero difference means identical times, which counts as open.
            if (Integer.parseInt(endHour) == Integer.parseInt(currenttime)) {
                if (differenceOfTime == 0) {
                    return true;
                } else if (Integer.parseInt(startMin) < Integer.parseInt(currentMin) && Integer.parseInt(endMin) > Integer.parseInt(currentMin)) {
                    return true;
                } else return false;
            } else {
                if (Integer.parseInt(currentMin) > Integer.parseInt(startMin)) {
                    return true;
                } else return false;
            }
        } else if (Integer.parseInt(endHour) == Integer.parseInt(currenttime)) {
            // In the closing hour the shop is open only before the end minute. With an end of
            // 17:30, the time 17:10 is open and 17:30 is not.
            if (Integer.parseInt(currentMin) < Integer.parseInt(endMin)) {
                return true;
            } else return false;
        } else if (differenceOfTime > 0) {
            // A same-day range counts as open only for hours strictly between start and end. With
            // 09:00 to 17:00, hour 12 is open.
            if (Integer.parseInt(endHour) > Integer.parseInt(currenttime) && Integer.parseInt(startHour) < (Integer.parseInt(currenttime))) {
                return true;
            } else {
                return false;
            }

        } else if (differenceOfTime < 0) {

            // A negative difference is an overnight range. With 20:00 to 02:00, hour 23 and hour 1
            // are open and hour 3 is not. A midnight close stored as "00:00:00" also lands here,
            // so 09:00 to midnight counts as open from hour 10 onward.
            if (Integer.parseInt(currenttime) > Integer.parseInt(startHour) || Integer.parseInt(currenttime) < Integer.parseInt(endHour)) {
                return true;
            } else return false;
        }
        // Only identical from and to times reach this point. A 00:00 to 00:00 day is labelled
        // close_now and reported closed when it is today. On any other day it is labelled closed
        // and the method falls through to true.
        if (differenceOfTime == 0 && Integer.parseInt(startHour) == 0 && Integer.parseInt(endHour) == 0) {
            if (_CurrentDay == currentday) {
                setText(currentday, baseActivity.setAvaliablityData.get(currentday).name, getString(R.string.close_now));
                return false;
            }
            setText(currentday, baseActivity.setAvaliablityData.get(currentday).name, getString(R.string.closed));
        }
        // Identical non-midnight times, for example 10:00 to 10:00, count as open. This matches
        // the open_24_hour label getSinglerawdataofHours gives equal times.
        return true;

    }

    /**
     * Returns the text unchanged unless the stored language is "ku". For "ku", one fixed text is
     * passed through as is, and any other text gets two replacements.
     */
    public String translateTimeToKurdish(String text) {
        if (!baseActivity.store.getString("language", "ku").equalsIgnoreCase("ku")) {
            return text;
        }

        if (text.equalsIgnoreCase("\u062f\u0627\u062e\u0631\u0627\u0648\u06d5")) {
            return text;
        }

        // Each replace swaps every occurrence of one fixed string for another in the range text
        // built from parseTime.
        text = text.replace("\u0635", "  \u0628\u06d5\u06cc\u0627\u0646\u06cc  ");
        text = text.replace("\u0645", "  \u0626\u06ce\u0648\u0627\u0631\u06d5");

        return text;
    }

    /**
     * Groups days with identical from and to times into lines such as "Sat&Sun :-R", where R is
     * the parseTime range. The lines are joined with commas, then written to hourOneTV with the
     * commas turned into line breaks.
     */
    private void getAllData() {
        makeAOneGoup = "";
        groupData = "";
        for (int o = 0; o < baseActivity.setAvaliablityData.size(); o++) {

            makeAOneGoup = "";
            // Each day o is compared only with the days after it.
            for (int p = o + 1; p < baseActivity.setAvaliablityData.size(); p++) {
                // Pairs where either from time is null are skipped. When the from times are equal,
                // toTime is compared next, so it must be non-null.
                if (baseActivity.setAvaliablityData.get(p).fromTime != null && baseActivity.setAvaliablityData.get(o).fromTime != null) {
                    if (baseActivity.setAvaliablityData.get(o).fromTime.equals(baseActivity.setAvaliablityData.get(p).fromTime)) {

                        if (baseActivity.setAvaliablityData.get(o).toTime.equals(baseActivity.setAvaliablityData.get(p).toTime)) {
                            // Membership is tested by substring, so a day name contained inside
                            // another day name would count as already present.
                            if (!makeAOneGoup.contains(baseActivity.setAvaliablityData.get(o).name)) {
                                makeAOneGoup = makeAOneGoup + baseActivity.setAvaliablityData.get(o).name + "&";
                            }
                            // group all days which share the same time
                            if (!makeAOneGoup.contains(baseActivity.setAvaliablityData.get(p).name)) {
                                makeAOneGoup = makeAOneGoup + baseActivity.setAvaliablityData.get(p).name + "&";
                                // If the range text is already in the group, it is cut out and the
                                // spaces turned into "&" before the range is added again once at
                                // the end.
                                if (makeAOneGoup.contains(baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).fromTime) + "-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).toTime))) {
                                    makeAOneGoup = makeAOneGoup.replace(":-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).fromTime) + "-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).toTime), "").replace(" ", "&");
                                    if (makeAOneGoup.endsWith("&")) {
                                        makeAOneGoup = makeAOneGoup.substring(0, makeAOneGoup.lastIndexOf("&"));
                                        makeAOneGoup = makeAOneGoup + " :-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).fromTime) + "-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).toTime);
                                    }
                                } else {
                                    if (makeAOneGoup.endsWith("&")) {
                                        makeAOneGoup = makeAOneGoup.substring(0, makeAOneGoup.lastIndexOf("&"));

                                        makeAOneGoup = makeAOneGoup + " :-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).fromTime) + "-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).toTime);
                                    }
                                }
                            }

                        }
                        else {
                            // Same from time but a different to time: the group is reset to this
                            // day alone with its own range, unless the day is already in it.
                            if (!makeAOneGoup.contains(baseActivity.setAvaliablityData.get(o).name)) {
                                makeAOneGoup = baseActivity.setAvaliablityData.get(o).name + " :-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).fromTime) + "-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).toTime);
                            }
                        }
                    } else {
                        if (!makeAOneGoup.contains(baseActivity.setAvaliablityData.get(o).name)) {
                            makeAOneGoup = baseActivity.setAvaliablityData.get(o).name + " :-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).fromTime) + "-" + baseActivity.parseTime(baseActivity.setAvaliablityData.get(o).toTime);
                        }
                    }

                }
            }

            // A group is added only if its text is not already inside groupData, which keeps a
            // later day from repeating a group that already lists it.
            if (!groupData.contains(makeAOneGoup)) {
                groupData = groupData + makeAOneGoup + ",";
            }
        }
        // All groups go into the first hour row, one per line.
        hourOneTV.setText(groupData.replace(",", "\n"));
    }

    /**
     * The two checkboxes in the dialog act as a pair: the current open flag decides which one
     * starts checked, and tapping either one sets the flag, redraws the hours, sends the status
     * and closes the dialog.
     */
    private void showDialog() {
        // A new local Dialog is created on each call. The dialog field is not used here.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_open_close_shop);
        dialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout visible.
        ColorDrawable colorDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        colorDrawable.setAlpha(0);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        CheckBox OpenShopCB = (CheckBox) dialog.findViewById(R.id.OpenShopCB);
        CheckBox closeShopCB = (CheckBox) dialog.findViewById(R.id.clsoeShopCB);
        if (open.equalsIgnoreCase("1")) {
            OpenShopCB.setChecked(true);
            closeShopCB.setChecked(false);
        } else {
            OpenShopCB.setChecked(false);
            closeShopCB.setChecked(true);
        }
        // open must be set before getSinglerawdataofHours runs, because that method reads it to
        // choose between open_now and close_now for today.
        OpenShopCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenShopCB.setChecked(true);
                closeShopCB.setChecked(false);

                open = "1";
                openTV.setText(getString(R.string.open));
                getSinglerawdataofHours();
                // Sends the new open value together with the current chat and online values.
                changeStatus();
                if (open == "1") {
                    showToast(getString(R.string.open_shop));
                }
                dialog.dismiss();
            }
        });

        // Same steps as the open box, with open set to "0" and the close label shown.
        closeShopCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeShopCB.setChecked(true);
                OpenShopCB.setChecked(false);

                open = "0";
                openTV.setText(getString(R.string.close));
                getSinglerawdataofHours();
                changeStatus();
                if (open == "0") {
                    showToast(getString(R.string.close_shop));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
