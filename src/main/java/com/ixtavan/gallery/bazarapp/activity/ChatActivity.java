package com.ixtavan.gallery.bazarapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.adapter.ChatAdapter;
import com.ixtavan.gallery.bazarapp.data.ForgotPasswordData;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;
import com.ixtavan.gallery.bazarapp.data.PrivateMessage;
import com.ixtavan.gallery.bazarapp.data.ShopData;
import com.ixtavan.gallery.bazarapp.data.UserData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.ImageUtils;
import com.ixtavan.gallery.bazarapp.utils.ServerRequest;
import com.ixtavan.gallery.bazarapp.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own click listener, as the adapter's download and delete callback, as the
 * permission callback and as the receiver of images picked through ImageUtils.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatAdapter.OnChatClickListener, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    /**
     * Request code for the runtime permission requests made from the attach button and from
     * onDownloadClick.
     */
    private static final int PERMISSION_STORAGE_CODE = 54;
    /**
     * Request codes for the system content picker; onActivityResult treats both the same way,
     * turning the returned Uri into a file and opening the sending dialog.
     */
    private static final int REQUEST_PICK_IMAGE = 0x15;
    private static final int REQUEST_PICK_FILE = 0x30;
    private static final int REQUEST_CAMERA_FILE = 0x28;
    ImageView send_button, back_arrow;
    EditText messageArea;
    RecyclerView chatRV;
    ChatAdapter adapter;
    ArrayList<PrivateMessage> list;
    /**
     * chatID names both the database node and the storage folder. The other strings come from the
     * intent extras, and the names and images among them can be replaced by the shop and profile
     * lookups.
     */
    String chatID, anotherUserID, loadData, anotherUserImage, anotherUserName, shopId, shopOwnerID, shopName, shopImage;
    TextView txtDawene;
    Context mContext;
    /**
     * Stays true until the one-time read in onCreate finds chatID. While it is true, the block,
     * unblock and online writes are skipped, and fetchUserDataFromServer writes a complete new
     * chatData instead of patching names and images.
     */
    boolean freshChat = true;
    ImageView blockIV, unblockIV, deleteIV;
    /**
     * iAmFirst is set by createChatID. From this side's view, blockSecond while first (or
     * blockFirst while second) means this side has blocked the other, and the opposite flag means
     * the other side has blocked this one; onClick and fetchUserDataFromServer read them that way.
     */
    boolean blockFirst, blockSecond, iAmFirst, onlineFirst, onlineSecond, otherUserOnline;
    /**
     * All are built from chatID in onCreate and are null before it; the online, block and count
     * references each point at a single field inside chatData.
     */
    DatabaseReference privateChatsDB, chatDB, messagesDB, chatData, firstOnline, isFirstUserOrProvider,
            secondOnline, firstBlock, secondBlock, firstCount, secondCount;
    private boolean isUserBlock, isProvider;
    private StorageReference mStorageRef;
    /**
     * Registered on the other side's online field and removed in onDestroy, but both callbacks are
     * empty, so online state reaches the fields through mblockEventListener instead.
     */
    private ValueEventListener mOnlineEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    /**
     * Listens on the whole privateChats node, so a change in any chat fires it, but only this
     * chat's chatData is read. It keeps mChatData, the block and online flags, and the counter
     * this side increments when sending, in step with the server.
     */
    private ValueEventListener mblockEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.hasChild(chatID)) {
                mChatData = dataSnapshot.child(chatID).child("chatData").getValue(PrivateChatData.class);
                if (mChatData != null) {
                    blockSecond = mChatData.isSecondBlock();
                    blockFirst = mChatData.isFirstBlock();
                    onlineFirst = mChatData.isFirstOnline();
                    onlineSecond = mChatData.isSecondOnline();
                    // A second-side sender increments firstCounts in sendMessage and a first-side
                    // sender increments secondCounts, so only that counter is copied here;
                    // sendMessage then continues from the server's value, e.g. 2 becomes 3.
                    if (!iAmFirst) {
                        firstCounts = mChatData.getFirstCount();
                    } else {
                        secondCounts = mChatData.getSecondCount();
                    }
                    // When the other side is online, the message listener is removed and added
                    // again. Re-adding delivers the current snapshot at once, so setupList runs
                    // and marks the other side's new messages read; removing it first keeps one
                    // registration instead of two.
                    if (iAmFirst) {
                        if (mChatData.isSecondOnline()) {
                            if (!isFirstTimeOnline) {
                                isSetListForRead = true;
                            }
                            if (messagesDB != null && mChatListEventListener != null) {
                                messagesDB.removeEventListener(mChatListEventListener);
                                messagesDB.addValueEventListener(mChatListEventListener);
                            }
                        }
                    } else if (mChatData.isFirstOnline()) {

                        if (!isFirstTimeOnline) {
                            isSetListForRead = true;
                        }
                        if (messagesDB != null && mChatListEventListener != null) {
                            messagesDB.removeEventListener(mChatListEventListener);
                            messagesDB.addValueEventListener(mChatListEventListener);
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    /**
     * Rebuilds the list on every change under messages. When this side has blocked the other
     * (second blocked while this side is first, or the reverse), only the first snapshot is
     * applied. Once isListSet is true, later changes are ignored.
     */
    private ValueEventListener mChatListEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (iAmFirst) {
                if (blockSecond) {
                    if (!isListSet) {
                        setupList(dataSnapshot);
                    }
                } else {
                    setupList(dataSnapshot);
                }
            } else if (blockFirst) {
                if (!isListSet) {
                    setupList(dataSnapshot);
                }
            } else {
                setupList(dataSnapshot);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    /**
     * Numeric forms of this side's and the other side's id parts, compared in createChatID to
     * order the chat id. fromID is the shop number for a customer and the customer's number for a
     * shop owner.
     */
    int myID, fromID;
    String fileName;
    PrivateChatData mChatData;
    /**
     * setupList zeroes this before comparing, so the scroll to the newest message runs on every
     * rebuild that has at least one item.
     */
    private int mChatSize = 0;
    private ProgressDialog mImageUploadProgress;
    private File chatFile;
    /**
     * Sending text requires this to equal "1"; it is assigned only here.
     */
    private String chat_status = "1";
    /**
     * isListSet turns true after the first rebuild that had chatData, which lets the message
     * listener freeze the list while this side has blocked the other.
     */
    boolean isListSet = false, isSetListForRead = false, isFirstTimeOnline = false;
    /**
     * Local copies of the unread counters, kept current by mblockEventListener, increased in
     * sendMessage and zeroed in setupList.
     */
    int firstCounts = 0;
    int secondCounts = 0;
    /**
     * Set by the delete-chat dialog so that the next rebuild hides every visible message for this
     * side. It is cleared when a rebuild finds no visible message and before a file is attached.
     */
    private boolean deleteChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ChatActivity.this;
        setContentView(R.layout.activity_chat);

        Intent in = getIntent();
        // The shopId, loadData and shopOwnerID extras must be present, because createChatID and
        // findView call methods on them without null checks.
        anotherUserID = in.getStringExtra("anotherUserID");
        anotherUserImage = in.getStringExtra("anotherUserImage");
        anotherUserName = in.getStringExtra("anotherUserNAme");
        shopId = in.getStringExtra("shopId");
        loadData = in.getStringExtra("loadData");
        shopOwnerID = in.getStringExtra("shopOwnerID");
        isProvider = in.getBooleanExtra("isProvider", false);

        // Kept for as long as the screen exists and reset to an empty string in onDestroy.
        store.saveString("another_user_id", anotherUserID);
        // createChatID also sets iAmFirst, myID and fromID, which everything below relies on. An
        // empty result means there is no usable user id, so the screen closes before any view or
        // database setup.
        chatID = createChatID();
        if (chatID.isEmpty()) {
            finish();
            return;
        }
        findView();

        privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
        // Uploaded files go to privateChats/<chatID>/<name> in Storage, so onDeleteClick can
        // remove one by its stored file name.
        mStorageRef = FirebaseStorage.getInstance().getReference().child("privateChats").child(chatID);
        chatDB = privateChatsDB.child(chatID);
        chatData = chatDB.child("chatData");
        firstOnline = chatData.child("firstOnline");
        secondOnline = chatData.child("secondOnline");
        firstBlock = chatData.child("firstBlock");

        secondBlock = chatData.child("secondBlock");
        firstCount = chatData.child("firstCount");
        secondCount = chatData.child("secondCount");

        isFirstUserOrProvider = chatData.child("isFirstUserOrProvider");

        messagesDB = chatDB.child("messages");

        // One-time read of every chat, used to tell an existing chat from a fresh one. The profile
        // and shop lookups start only from here, so they run after freshChat has been decided.
        privateChatsDB.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChild(chatID)) {
                    freshChat = false;
                    mChatData = dataSnapshot.child(chatID).child("chatData").getValue(PrivateChatData.class);
                    if (mChatData != null) {
                        blockSecond = mChatData.isSecondBlock();
                        blockFirst = mChatData.isFirstBlock();
                    }
                    // This side's own online field is set true, and the other side's field gets
                    // the online listener.
                    if (iAmFirst) {
                        secondOnline.addValueEventListener(mOnlineEventListener);
                        firstOnline.setValue(true);
                    } else {
                        firstOnline.addValueEventListener(mOnlineEventListener);
                        secondOnline.setValue(true);
                    }

                    // The message listener may already be registered at the end of onCreate, so it
                    // is removed before being added to keep a single registration; only an
                    // existing chat reaches this point.
                    if (messagesDB != null && mChatListEventListener != null) {
                        messagesDB.removeEventListener(mChatListEventListener);
                        messagesDB.addValueEventListener(mChatListEventListener);
                    }
                } else {
                    freshChat = true;
                }
                // A check_user of 1 goes straight to the shop lookup. Otherwise a shop owner first
                // loads the other user's profile, which then chains into the shop lookup, and
                // anyone else loads the shop; each successful path ends in
                // fetchUserDataFromServer.
                if (store.getInt("check_user") == 1) {
                    getShopDetails();
                } else {
                    if (shopOwnerID.equalsIgnoreCase(store.getString("user_id"))) {
                        getProfile();
                    } else {
                        getShopDetails();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // These listeners attach at once, before the one-time read returns; setupList builds
        // nothing until mChatData is loaded. Offline, only the cached rows are shown.
        if (isOnline()) {
            messagesDB.addValueEventListener(mChatListEventListener);
            privateChatsDB.addValueEventListener(mblockEventListener);
        } else {
            getOfflineData();
        }
    }

    /**
     * Builds the list from the local message table for this chat. Rows whose soft value is "0" are
     * deleted from the table and skipped, and the rest are listed. The adapter takes both parties'
     * ids, names and images from the first cached row; with no rows, get(0) throws, the exception
     * is swallowed and no adapter is set.
     */
    private void getOfflineData() {
        list = new ArrayList<>();
        list.clear();
        privateMessages.clear();
        privateMessages = privateMessageTable.getHomeCategory(chatID);
        for (int i = 0; i < privateMessages.size(); i++) {
            if (privateMessages.get(i).soft.equalsIgnoreCase("0")) {
                try {
                    privateMessageTable.deleteTitle(privateMessages.get(i).messageID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                list.add(privateMessages.get(i));
            }

        }
        try {
            adapter = new ChatAdapter(ChatActivity.this, list, privateMessages.get(0).myID, privateMessages.get(0).myName,
                    privateMessages.get(0).fromName, privateMessages.get(0).myImage, privateMessages.get(0).fromImage, ChatActivity.this);
            chatRV.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

    /**
     * A 404 is ignored, a 401 closes the screen and another failure code shows the server message.
     * The shop's name and image become the other party's, unless this side owns the shop, in
     * which case they are kept as this side's own.
     */
    private void getShopDetails() {
        new ServerRequest<ShopData>(ChatActivity.this, Conts.shopData(null, shopId, store.getString("language"), store.getString("user_id")), false) {
            @Override
            public void onCompletion(Call<ShopData> call, Response<ShopData> response) {
                if (response.code() != 404) {
                    if (response.code() == 401) {
                        stopProgressDialog();
                        ChatActivity.this.finish();
                        ChatActivity.this.showToast(getString(R.string.user_not_exist));
                    } else if (!response.isSuccessful()) {
                        stopProgressDialog();
                        ChatActivity.this.showToast(response.raw().message());
                    } else {
                        if (store.getInt("check_user") == 1) {
                            anotherUserImage = response.body().data.cover_image;
                            anotherUserName = response.body().data.name;
                            txtDawene.setText(anotherUserName);
                        } else {
                            if (shopOwnerID.equalsIgnoreCase(store.getString("user_id"))) {
                                shopImage = response.body().data.cover_image;
                                shopName = response.body().data.name;

                            } else {
                                anotherUserImage = response.body().data.cover_image;
                                anotherUserName = response.body().data.name;
                                txtDawene.setText(anotherUserName);
                            }
                        }
                        // Only a successful response reaches fetchUserDataFromServer, which stops
                        // the progress dialog; on a 404 nothing is done, so the dialog stays.
                        fetchUserDataFromServer();
                    }
                }
            }
        };
    }

    /**
     * Used when this side owns the shop, so the other party is a user. Their profile image and
     * name are loaded, then getShopDetails fills shopName and shopImage for this side. Failure
     * codes are handled as in getShopDetails.
     */
    private void getProfile() {
        new ServerRequest<UserData>(ChatActivity.this, Conts.getProfile(anotherUserID, store.getString("language")), false) {
            @Override
            public void onCompletion(Call<UserData> call, Response<UserData> response) {
                if (response.code() != 404) {
                    if (response.code() == 401) {
                        stopProgressDialog();
                        ChatActivity.this.finish();
                        ChatActivity.this.showToast(getString(R.string.user_not_exist));
                    } else if (!response.isSuccessful()) {
                        stopProgressDialog();
                        ChatActivity.this.showToast(response.raw().message());
                    } else {
                        anotherUserImage = response.body().data.image;
                        anotherUserName = response.body().data.name;
                        txtDawene.setText(anotherUserName);
                        getShopDetails();
                    }
                }
            }
        };
    }

    /**
     * For an existing chat, rewrites the four name and image fields, with the first slots
     * describing the first party. For a fresh chat, writes a complete chatData with zero counters.
     * Either way it then stops the progress dialog and shows the block or unblock icon.
     */
    private void fetchUserDataFromServer() {

        if (!freshChat) {
            if (iAmFirst) {
                if (store.getInt("check_user") == 1) {
                    chatData.child("firstImage").setValue(Conts.GetImageLink(store.getString("user_image")));
                    chatData.child("firstName").setValue(store.getString("user_name"));
                    chatData.child("secondImage").setValue(Conts.GetImageLink(anotherUserImage));
                    chatData.child("secondName").setValue(anotherUserName);
                } else {
                    // A shop owner is represented by the shop's name and image, which
                    // getShopDetails stored in shopName and shopImage.
                    if (shopOwnerID.equalsIgnoreCase(store.getString("user_id"))) {
                        chatData.child("firstImage").setValue(Conts.GetImageLink(shopImage));
                        chatData.child("firstName").setValue(shopName);
                        chatData.child("secondImage").setValue(Conts.GetImageLink(anotherUserImage));
                        chatData.child("secondName").setValue(anotherUserName);
                    } else {
                        chatData.child("firstImage").setValue(Conts.GetImageLink(store.getString("user_image")));
                        chatData.child("firstName").setValue(store.getString("user_name"));
                        chatData.child("secondImage").setValue(Conts.GetImageLink(anotherUserImage));
                        chatData.child("secondName").setValue(anotherUserName);
                    }
                }
            } else {

                if (store.getInt("check_user") == 1) {
                    chatData.child("firstImage").setValue(Conts.GetImageLink(anotherUserImage));
                    chatData.child("firstName").setValue(anotherUserName);
                    chatData.child("secondImage").setValue(Conts.GetImageLink(store.getString("user_image")));
                    chatData.child("secondName").setValue(store.getString("user_name"));
                } else {

                    if (shopOwnerID.equalsIgnoreCase(store.getString("user_id"))) {
                        chatData.child("firstImage").setValue(Conts.GetImageLink(anotherUserImage));
                        chatData.child("firstName").setValue(anotherUserName);
                        chatData.child("secondImage").setValue(Conts.GetImageLink(shopImage));
                        chatData.child("secondName").setValue(shopName);
                    } else {
                        chatData.child("firstImage").setValue(Conts.GetImageLink(anotherUserImage));
                        chatData.child("firstName").setValue(anotherUserName);
                        chatData.child("secondImage").setValue(Conts.GetImageLink(store.getString("user_image")));
                        chatData.child("secondName").setValue(store.getString("user_name"));
                    }
                }

            }
        } else {

            // The branches differ only in the boolean just before shopId, which is true when
            // check_user is 2; this first side's id, image and name go in the first positions.
            if (iAmFirst) {
                if (store.getInt("check_user") == 2) {
                    mChatData = new PrivateChatData(store.getString("user_id"), anotherUserID,
                            null, null, Conts.GetImageLink(store.getString("user_image")),
                            Conts.GetImageLink(anotherUserImage), store.getString("user_name"),
                            anotherUserName, false, false, false, false, 0, 0, false, shopId, true, shopOwnerID);
                } else {
                    mChatData = new PrivateChatData(store.getString("user_id"), anotherUserID,
                            null, null, Conts.GetImageLink(store.getString("user_image")),
                            Conts.GetImageLink(anotherUserImage), store.getString("user_name"),
                            anotherUserName, false, false, false, false, 0, 0, false, shopId, false, shopOwnerID);


                }
            } else {

                // Here this side is second, so the other party's id, image and name take the first
                // positions.
                if (store.getInt("check_user") == 2) {
                    mChatData = new PrivateChatData(anotherUserID, store.getString("user_id"),
                            null, null,
                            Conts.GetImageLink(anotherUserImage), Conts.GetImageLink(store.getString("user_image")), anotherUserName,
                            store.getString("user_name"), false, false, false, false, 0, 0, false, shopId, true, shopOwnerID);

                } else {
                    mChatData = new PrivateChatData(anotherUserID, store.getString("user_id"),
                            null, null,
                            Conts.GetImageLink(anotherUserImage), Conts.GetImageLink(store.getString("user_image")), anotherUserName,
                            store.getString("user_name"), false, false, false, false, 0, 0, false, shopId, false, shopOwnerID);



                }

            }
            // setValue replaces the whole chatData node with the contents of mChatData.
            chatData.setValue(mChatData);
        }
        stopProgressDialog();
        // The flag meaning this side blocked the other decides the icon: when it is set the
        // unblock icon shows, otherwise the block icon.
        if (iAmFirst) {
            if (blockSecond) {
                blockIV.setVisibility(View.GONE);
                unblockIV.setVisibility(View.VISIBLE);
            } else {
                blockIV.setVisibility(View.VISIBLE);
                unblockIV.setVisibility(View.GONE);
            }
        } else {
            if (blockFirst) {
                blockIV.setVisibility(View.GONE);
                unblockIV.setVisibility(View.VISIBLE);
            } else {
                blockIV.setVisibility(View.VISIBLE);
                unblockIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the chat id from the shop part (suffixed with "s") and the user part,
     * the numerically smaller id going first.
     */
    private String createChatID() {
        // Every "s" is removed so the shop id parses as a number, e.g. "12s" becomes "12".
        shopId = shopId.replace("s", "");
        String fromUserID = null;
        String myUserID = null;
        String userID;
        try {
            if (store.getInt("check_user") == 1) {
                fromID = Integer.parseInt(shopId);
                fromUserID = fromID + "s";
                userID = store.getString("user_id");
                myUserID = userID;
            } else {
                // A shop owner chatting as the shop uses the shop number plus "s" as their own id
                // part, and the other party is anotherUserID.
                if (shopOwnerID.equalsIgnoreCase(store.getString("user_id"))) {
                    fromID = Integer.parseInt(anotherUserID);
                    fromUserID = fromID + "";
                    userID = shopId;
                    myUserID = userID + "s";
                } else {
                    fromID = Integer.parseInt(shopId);
                    fromUserID = fromID + "s";
                    userID = store.getString("user_id");
                    myUserID = userID;
                }
            }
            // Example: customer 7 chatting with shop "12s" gives fromID 12 and myID 7; 12 < 7 is
            // false, so iAmFirst is true and the id is "7_12s". The owner of shop 12 chatting with
            // user 7 gets fromID 7 and myID 12, so iAmFirst is false and the same "7_12s" results.
            if (userID != null) {
                if (!userID.isEmpty()) {
                    myID = Integer.parseInt(userID);
                    if (fromID < myID) {
                        iAmFirst = false;
                        return (fromUserID + "_" + myUserID);
                    } else {
                        iAmFirst = true;
                        return (myUserID + "_" + fromUserID);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return (myUserID + "_" + fromUserID);
        }
        // Reached when the user id is null or empty; onCreate then closes the screen.
        return "";
    }

    private void findView() {
        // The progress dialog is stopped at the end of the profile chain, when a 401 closes the
        // screen or when another failure code is shown.
        if (loadData.equalsIgnoreCase("yes")) {
            startProgressDialog();
        }
        //Connect layout views with view controllers
        chatRV = findViewById(R.id.chatRV);
        LinearLayoutManager manager = new LinearLayoutManager(ChatActivity.this, LinearLayoutManager.VERTICAL, false);
        chatRV.setLayoutManager(manager);
        messageArea = findViewById(R.id.message);
        send_button = findViewById(R.id.send_message);
        back_arrow = findViewById(R.id.back_arrow);
        blockIV = findViewById(R.id.blockIV);
        unblockIV = findViewById(R.id.unblockIV);
        deleteIV = findViewById(R.id.deleteIV);
        txtDawene = findViewById(R.id.chat_title);

        //initialize On Click listeners
        findViewById(R.id.send_file).setOnClickListener(this);
        send_button.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        unblockIV.setOnClickListener(this);
        blockIV.setOnClickListener(this);
        deleteIV.setOnClickListener(this);
        txtDawene.setText(anotherUserName);

        // The default language is "ku"; for "ku" and "ar", the forward arrow is used as the back
        // button.
        String language = store.getString("language", "ku");
        if (language.equalsIgnoreCase("ku") || language.equalsIgnoreCase("ar")) {
            back_arrow.setBackgroundResource(R.drawable.ic_arrow_forward_black_24dp);
        } else {
            back_arrow.setBackgroundResource(R.drawable.ic_back);

        }


    }

    /**
     * Runs for each snapshot of the messages node. It first marks every cached row of this chat
     * through updateOneColum, then walks the messages, but only if mChatData is loaded. That walk
     * keeps the last-message copies current, zeroes this side's unread counter, hides messages
     * when deleteChat is set, marks the other party's messages read, caches them and collects the
     * visible, non-empty ones. Finally it picks both identities from mChatData and installs a new
     * adapter.
     */
    private void setupList(DataSnapshot dataSnapshot) {
        privateMessages = privateMessageTable.getHomeCategory(chatID);
        for (int i = 0; i < privateMessages.size(); i++) {
            if (privateMessages.get(i).chatID.equalsIgnoreCase(chatID)) {
                privateMessageTable.updateOneColum(privateMessages.get(i).messageID);

            }
        }
        mChatSize = 0;
        if (mChatData != null) {
            Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();

            list = new ArrayList<>();
            while (iterator.hasNext()) {
                PrivateMessage data = iterator.next().getValue(PrivateMessage.class);
                // A message whose id matches a stored last message replaces that copy, except on
                // the side whose block flag is set. lastSecondMessage is read whenever
                // lastFirstMessage exists.
                if (mChatData.getLastFirstMessage() != null) {
                    if (!blockFirst) {
                        if (data.getMessageID().equalsIgnoreCase(mChatData.getLastFirstMessage().getMessageID())) {
                            mChatData.setLastFirstMessage(data);
                        }
                    }
                    if (!blockSecond) {
                        if (data.getMessageID().equalsIgnoreCase(mChatData.getLastSecondMessage().getMessageID())) {
                            mChatData.setLastSecondMessage(data);
                        }
                    }
                }
                // This side's counter is zeroed in the database once per message, so a chat with
                // no messages writes nothing here.
                if (!iAmFirst) {
                    secondCounts = 0;
                    secondCount.setValue(0);
                } else {
                    firstCounts = 0;
                    firstCount.setValue(0);
                }
                if (data != null) {
                    if (iAmFirst) {
                        // With deleteChat set, each message still visible to this side is marked
                        // hidden for it in the database, and so is the matching flag on the other
                        // slot's last message. The check below still sees the old value in this
                        // snapshot, so the message is listed until the write returns and fires the
                        // listener again.
                        if (deleteChat) {
                            if (data.isAvailableFirst()) {
                                hiddenMessageIDs.add(data.getMessageID());
                                messagesDB.child(data.getMessageID()).child("availableFirst").setValue(false);
                                chatData.child("lastSecondMessage").child("availableFirst").setValue(false);
                            }
                        }
                        if (data.isAvailableFirst()) {
                            // Only messages from the other party are marked read, and only while
                            // unread; each such write changes the messages node and fires this
                            // listener again.
                            if (!data.getFromUserID().equalsIgnoreCase(store.getString("user_id"))) {
                                if (!data.isRead()) {
                                    messagesDB.child(data.getMessageID()).child("read").setValue(true);
                                }
                            }

                            // Empty-text messages, such as a last message blanked by
                            // onDeleteClick, are neither cached nor shown.
                            if (!data.getMessage().equalsIgnoreCase("")) {
                                if (!subCatAlreadyExit(data.getMessageID())) {
                                    // The second-side branch passes the same values with first and
                                    // second swapped.
                                    privateMessageTable.saveHomeData(data, chatID, "1", mChatData.getSecondImage(), mChatData.getFirstImage(), mChatData.getFirstID(), mChatData.getFirstName(), mChatData.getSecondName());

                                } else {
                                    privateMessageTable.updateRow(data, chatID, "1");
                                }
                                list.add(data);
                            }

                        }
                    } else {
                        if (deleteChat) {
                            if (data.isAvailableSecond()) {
                                messagesDB.child(data.getMessageID()).child("availableSecond").setValue(false);
                                chatData.child("lastFirstMessage").child("availableSecond").setValue(false);
                            }
                        }
                        if (data.isAvailableSecond()) {
                            if (!data.getFromUserID().equalsIgnoreCase(store.getString("user_id"))) {
                                if (!data.isRead()) {
                                    messagesDB.child(data.getMessageID()).child("read").setValue(true);
                                }
                            }

                            if (!data.getMessage().equalsIgnoreCase("")) {
                                if (!subCatAlreadyExit(data.getMessageID())) {
                                    privateMessageTable.saveHomeData(data, chatID, "1", mChatData.getFirstImage(), mChatData.getSecondImage(), mChatData.getSecondID(), mChatData.getSecondName(), mChatData.getFirstName());

                                } else {
                                    privateMessageTable.updateRow(data, chatID, "1");
                                }
                                list.add(data);
                            }

                        }
                    }
                }
            }
            // These locals shadow the field myID; the adapter gets the string id from chatData,
            // not the number.
            String myUserName, myID, myImage, fromImage, fromName;
            if (iAmFirst) {
                myUserName = mChatData.getFirstName();
                myID = mChatData.getFirstID();
                fromName = mChatData.getSecondName();
                myImage = mChatData.getFirstImage();
                fromImage = mChatData.getSecondImage();
            } else {
                myUserName = mChatData.getSecondName();
                myID = mChatData.getSecondID();
                fromName = mChatData.getFirstName();
                fromImage = mChatData.getFirstImage();
                myImage = mChatData.getSecondImage();

            }
            // An empty visible list ends a pending chat deletion, so messages arriving later are
            // not hidden by it.
            if (list.size() == 0) {
                deleteChat = false;
            }

            // A new adapter is built on every rebuild rather than updating the old one; it
            // receives this activity as its delete and download callback.
            adapter = new ChatAdapter(ChatActivity.this, list, myID, myUserName, fromName, myImage, fromImage, this);
            chatRV.setAdapter(adapter);
            isListSet = true;
            if (mChatSize != adapter.getItemCount()) {
                chatRV.scrollToPosition(adapter.getItemCount() - 1);
            }
            mChatSize = adapter.getItemCount();
        }
    }



    /**
     * Case-insensitive linear search of the rows loaded at the start of the current setupList
     * call; a null list counts as not found.
     */
    private boolean subCatAlreadyExit(String messageID) {
        if (privateMessages != null) {
            for (int i = 0; i < privateMessages.size(); i++) {
                if (privateMessages.get(i).messageID.equalsIgnoreCase(messageID)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unblockIV:
                showUnblockDialog();
                break;
            case R.id.blockIV:
                showBlockDialog();
                break;
            // Offline, nothing happens. If this side blocked the other, the unblock dialog opens;
            // if the other side blocked this one, a toast says so. Blank text is ignored, and any
            // other text is sent trimmed.
            case R.id.send_message:
                if (isOnline()) {
                    if (iAmFirst) {
                        if (blockSecond) {
                            showUnblockDialog();
                        } else if (blockFirst) {
                            showToast(anotherUserName + getString(R.string.had_blocked_you));
                        } else {
                            if (!messageArea.getText().toString().trim().isEmpty()) {
                                if (chat_status != null) {
                                    if (chat_status.equals("1")) {
                                        sendMessage(messageArea.getText().toString().trim(), false, false, "");
                                    } else {
                                        showToast(getString(R.string.available_chat_status));
                                    }
                                }
                            }
                        } //if their is no block
                    } else {
                        if (blockFirst) {
                            showUnblockDialog();
                        } else if (blockSecond) {
                            showToast(anotherUserName + getString(R.string.had_blocked_you));
                        } else {
                            if (!messageArea.getText().toString().trim().isEmpty()) {
                                if (chat_status != null) {
                                    if (chat_status.equals("1")) {
                                        sendMessage(messageArea.getText().toString().trim(), false, false, "");
                                    } else {
                                        showToast(getString(R.string.available_chat_status));
                                    }
                                }
                            }
                        } //if their is no block
                    }
                }
                break;

            case R.id.back_arrow:
                try {
                    // getCurrentFocus is null when no view has focus, so the call can throw; the
                    // exception is ignored and the screen still closes.
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();
                break;
            // Follows the send button's rules, except that a block set by this side shows a toast
            // instead of the unblock dialog. deleteChat is cleared first so the rebuild after the
            // upload does not hide the new message. The first side asks for storage and camera
            // permission, the second for storage alone.
            case R.id.send_file:
                if (isOnline()) {
                    deleteChat = false;
                    if (iAmFirst) {
                        if (blockSecond) {
                            showToast(getString(R.string.this_user_is_blocked));
                        } else if (blockFirst) {
                            showToast(anotherUserName + getString(R.string.had_blocked_you));
                        } else {
                            if (checkStoragePermission()) {
                                showFileSelectionDialog();
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_STORAGE_CODE);
                                } else {
                                    Utils.showToast(mContext, getString(R.string.not_sufficient_permission_error));
                                }
                            }
                        } //if their is no block
                    } else {
                        if (blockFirst) {
                            showToast(getString(R.string.this_user_is_blocked));
                        } else if (blockSecond) {
                            showToast(anotherUserName + getString(R.string.had_blocked_you));
                        } else {
                            if (checkStoragePermission()) {
                                showFileSelectionDialog();
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
                                } else {
                                    Utils.showToast(mContext, getString(R.string.not_sufficient_permission_error));
                                }
                            }
                        } //if their is no block
                    }
                }
                break;
            case R.id.deleteIV:
                shoeDeleteChatDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Confirming sets deleteChat, empties the shown list and closes the screen, then a one-time
     * read of the messages node marks every message hidden for this side. Nothing is removed from
     * the database, and the other side's availability flags are left as they are.
     */
    private void shoeDeleteChatDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                        deleteChat = true;

                        list.clear();
                        adapter.notifyDataSetChanged();
                        finish();
                        final DatabaseReference firebase = FirebaseDatabase.getInstance().getReference();
                        firebase.child("privateChats").child(chatID).child("messages").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                                if (!iterator.hasNext()) {
                                    return;
                                }
                                // Every child under messages is hidden for this side here: the
                                // screen is closed, so its listener and setupList may be gone.
                                while (iterator.hasNext()) {
                                    String key = iterator.next().getKey();
                                    // dataSnapshot.getKey() is "messages", so the path is, for
                                    // example, "/privateChats/7_12s/messages/<key>", and only one
                                    // availability field of that message changes.
                                    String reference = "/privateChats/" + chatID + "/" + dataSnapshot.getKey() + "/" + key;
                                    Map<String, Object> update = new HashMap<>();
                                    if (iAmFirst) {
                                        update.put("availableFirst", false);
                                        // The same last-message flag is written again for each
                                        // message, always with the same value.
                                        chatData.child("lastSecondMessage").child("availableFirst").setValue(false);
                                    } else {
                                        update.put("availableSecond", false);
                                        chatData.child("lastFirstMessage").child("availableSecond").setValue(false);
                                    }
                                    firebase.child(reference).updateChildren(update);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
        builder.setMessage(R.string.are_sure_to_delete_chat).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();

    }

    /**
     * Confirming swaps the icons at once. The block flag is written only when chatData is loaded,
     * both references exist and the chat is not fresh, so on a fresh chat only the icons change.
     * The first side sets secondBlock and the second side sets firstBlock, matching how onClick
     * reads them.
     */
    private void showBlockDialog() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        isUserBlock = true;
                        blockIV.setVisibility(View.GONE);
                        unblockIV.setVisibility(View.VISIBLE);
                        if (mChatData != null) {
                            if (firstBlock != null && secondBlock != null) {
                                if (!freshChat) {
                                    if (iAmFirst) {
                                        secondBlock.setValue(true);
                                        blockSecond = true;
                                    } else {
                                        firstBlock.setValue(true);
                                        blockFirst = true;
                                    }
                                }
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
        builder.setMessage(R.string.are_you_sure_bloch_this_person).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();
    }

    private void showFileSelectionDialog() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(mContext);
        alert.setTitle(R.string.send);
        alert.setSingleChoiceItems(R.array.file_selection, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    selectFile();
                    dialog.dismiss();
                } else {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType(which == 0 ? "image/*" : "*/*");
                    startActivityForResult(i, which == 0 ? REQUEST_PICK_IMAGE : REQUEST_PICK_FILE);
                    dialog.dismiss();
                }
            }
        });
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Request code 123 ties this call to permGranted and onImageSelected.
     */
    private void selectFile() {
        new ImageUtils.ImageSelect.Builder(this, this, 123).crop().start();
    }

    /**
     * When permission is granted for code 123, the picker is launched again.
     */
    @Override
    public void permGranted(int requestCode) {
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(this, this, 123).crop().start();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }

    /**
     * Only code 123 is handled; the picked path becomes the file to upload, sent with the image
     * flag rather than the file flag.
     */
    @Override
    public void onImageSelected(String path, int requestCode) {
        Uri fileUrl;
        if (requestCode == 123) {
            fileUrl = Uri.fromFile(new File(path));
            try {
                chatFile = new File(path);
            } catch (Exception e) {
                Utils.showToast(mContext, getString(R.string.failed_to_fetch));
            }
            if (chatFile != null) {
                showFileSendingDialog(chatFile.getName(), fileUrl, false, true);
            } else {
                showToast(getString(R.string.file_type_is_not_valid));
            }
        }
    }

    /**
     * Any result other than RESULT_OK, including a cancelled pick, shows the failed-to-fetch
     * toast. For a picked document, Utils.getRealPathFromURI turns the content Uri into a path,
     * and the Uri itself is what gets uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri fileUrl;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_FILE || requestCode == REQUEST_PICK_IMAGE) {
                fileUrl = data.getData();
                try {
                    String path = Utils.getRealPathFromURI(mContext, fileUrl);
                    chatFile = new File(path);
                } catch (Exception e) {
                    Utils.showToast(mContext, getString(R.string.failed_to_fetch));
                }
                if (chatFile != null) {
                    showFileSendingDialog(chatFile.getName(), fileUrl, true, false);
                } else {
                    showToast(getString(R.string.file_type_is_not_valid));
                }
            }
        } else {
            Utils.showToast(mContext, getString(R.string.failed_to_fetch));
        }
    }

    /**
     * The upload starts as soon as this runs, before the dialog is shown; the dialog shows
     * progress and offers cancel. When every byte has been sent, the dialog closes and the
     * download URL is sent as a message along with the stored file name, which onDeleteClick later
     * uses to delete the file from Storage.
     */
    private void showFileSendingDialog(String chatFilePath, Uri fileUrl, final boolean isFile, final boolean isImage) {
        final Dialog dialogSending = new Dialog(ChatActivity.this);
        dialogSending.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogSending.setContentView(inflater.inflate(R.layout.dialog_sending_file, null));
        WindowManager.LayoutParams winp = new WindowManager.LayoutParams();
        winp.copyFrom(dialogSending.getWindow().getAttributes());
        dialogSending.setCancelable(true);
        winp.width = WindowManager.LayoutParams.MATCH_PARENT;
        winp.height = WindowManager.LayoutParams.MATCH_PARENT;
        winp.gravity = Gravity.CENTER;
        final TextView percentageTV = (TextView) dialogSending.findViewById(R.id.percentageTV);
        final TextView cancelTV = (TextView) dialogSending.findViewById(R.id.cancelTV);
        final ProgressBar progressBar = (ProgressBar) dialogSending.findViewById(R.id.progressBar);
        String imageName;
        // This local shadows the field fileName and is taken from chatFile, not from the
        // chatFilePath argument.
        String fileName = chatFile.getName();
        String extension;
        try {
            // The extension keeps its dot. For example, "photo.jpg" sent at time 1000 to anotherUserID
            // 40 is stored as "1000_40.jpg". A name without a dot makes substring throw, so the
            // stored name has no extension.
            extension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            imageName = System.currentTimeMillis() + "_" + anotherUserID + extension;
        } catch (Exception e) {
            imageName = System.currentTimeMillis() + "_" + anotherUserID;
        }

        // Stored in the chat's storage folder under the time-based name built above.
        final UploadTask uploadTask = mStorageRef.child(imageName).putFile(fileUrl);
        progressBar.setMax(100);
        final String finalImageName = imageName;
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // For example, 512 of 2048 bytes gives 25.0, which the bar shows as 25 and the
                // label as "25.0".
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                Utils.showLog("File Uploading ---> " + taskSnapshot.getBytesTransferred() + "/" + taskSnapshot.getTotalByteCount() + " PROGRESS =" + progress);
                progressBar.setProgress((int) progress);
                percentageTV.setText(progress + "");
                // The message is sent from the progress callback where the transferred count
                // equals the total.
                if (taskSnapshot.getTotalByteCount() == taskSnapshot.getBytesTransferred()) {
                    dialogSending.dismiss();
                    sendMessage(taskSnapshot.getDownloadUrl().toString(), isImage, isFile, finalImageName);
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling stops the upload before a full-transfer callback arrives, so no
                // message is sent for it.
                uploadTask.cancel();
                dialogSending.dismiss();
            }
        });
        dialogSending.getWindow().setAttributes(winp);
        dialogSending.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_transparent)));
        dialogSending.show();
    }

    /**
     * The text field is cleared at once. The message is written under a new push key with the
     * local time. Only after that write completes is the time replaced by the server timestamp and
     * chatData rewritten, so the last messages, counters and names change together in one write.
     */
    private void sendMessage(final String msg, final boolean isImage, final boolean isFile, final String imageName) {
        messageArea.setText("");
        Map<String, Object> map = new LinkedHashMap<>();
        // push() creates a new unique child key on the client, used both as the map key and as the
        // message's own id.
        final String key = messagesDB.push().getKey();
        final PrivateMessage message = new PrivateMessage(key,
                store.getString("user_id"), anotherUserID, msg, isImage, isFile, true, true, imageName,
                System.currentTimeMillis(), false);
        map.put(key, message);
        messagesDB.updateChildren(map, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // Replaces the client time with ServerValue.TIMESTAMP, so the stored time comes
                // from the server clock.
                messagesDB.child(message.getMessageID()).child("timeStamp").setValue(ServerValue.TIMESTAMP);
                if (mChatData != null) {
                    // Each last-message copy is replaced unless its side's block flag is set.
                    if (!blockFirst) {
                        mChatData.setLastFirstMessage(message);
                    }
                    if (!blockSecond) {
                        mChatData.setLastSecondMessage(message);
                    }
                    // The counter the other side reads is increased, e.g. secondCounts goes from 2
                    // to 3 when this side is first; setupList on the reading side zeroes it again.
                    if (!message.isRead()) {
                        if (!iAmFirst) {
                            firstCounts++;
                            mChatData.setFirstCount(firstCounts);
                        } else {
                            secondCounts++;
                            mChatData.setSecondCount(secondCounts);
                        }
                    }
                    // The first slot's name and image are refreshed: the first side writes its
                    // own, or the shop's for an owner, and the second side writes the other
                    // party's.
                    if (iAmFirst) {
                        if (store.getInt("check_user") == 1) {
                            mChatData.setFirstName(store.getString("user_name"));
                            mChatData.setFirstImage(Conts.GetImageLink(store.getString("user_image")));
                        } else {
                            if (shopOwnerID.equalsIgnoreCase(store.getString("user_id"))) {
                                mChatData.setFirstName(shopName);
                                mChatData.setFirstImage(Conts.GetImageLink(shopImage));
                            } else {
                                mChatData.setFirstName(store.getString("user_name"));
                                mChatData.setFirstImage(Conts.GetImageLink(store.getString("user_image")));
                            }
                        }

                    } else {
                        mChatData.setFirstName(anotherUserName);
                        mChatData.setFirstImage(Conts.GetImageLink(anotherUserImage));
                    }
                    // A fresh chat starts with both block flags cleared.
                    if (freshChat) {
                        mChatData.setFirstBlock(false);
                        mChatData.setSecondBlock(false);
                    }
                }
                chatData.setValue(mChatData);
                // A notification is requested only when the other side's online flag is false and
                // the other side has not blocked this one.
                if (!otherUserOnline) {
                    if (iAmFirst) {
                        if (!blockFirst && !onlineSecond) {
                            sendNotification(msg);
                        }
                    } else {
                        if (!blockSecond && !onlineFirst) {
                            sendNotification(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sender and receiver come from the chatData slots for this side and the other. For "ku", the
     * pattern string comes before the sender's name; otherwise it comes after it. The key joins
     * the two ids with a dash, e.g. "7-12", and the response is not examined.
     */
    private void sendNotification(String message) {


        String senderID, receiverID, text;
        if (iAmFirst) {
            senderID = mChatData.getFirstID();
            receiverID = mChatData.getSecondID();
            if (store.getString("language").equalsIgnoreCase("ku")) {
                text = getString(R.string.message_from_pattern) + " " + mChatData.getFirstName();
            } else {
                text = mChatData.getFirstName() + " " + getString(R.string.message_from_pattern);
            }
        } else {
            senderID = mChatData.getSecondID();
            receiverID = mChatData.getFirstID();
            if (store.getString("language").equalsIgnoreCase("ku")) {
                text = getString(R.string.message_from_pattern) + " " + mChatData.getSecondName();
            } else {
                text = mChatData.getSecondName() + " " + getString(R.string.message_from_pattern);
            }
        }
        String notificationKey = senderID + "-" + receiverID;
        new ServerRequest<ForgotPasswordData>(mContext, Conts.getCreateNotification(notificationKey, store.getString("language"), senderID, receiverID, text, message, ""), false) {
            @Override
            public void onCompletion(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {

            }
        };
    }


    /**
     * Below Android M, checkStoragePermission returns true, so the download starts at once. On M
     * and later without storage permission, the request is made and the download is not retried
     * here.
     */
    @Override
    public void onDownloadClick(PrivateMessage message) {
        if (checkStoragePermission()) {
            startDownloading(message);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_STORAGE_CODE);
            }
        }

    }

    /**
     * The request takes the file URL stored as the message text and the message's file name; its
     * completion callback is empty.
     */
    private void startDownloading(PrivateMessage message) {
        new ServerRequest<ResponseBody>(mContext, Conts.getFileDownloadUrl(store.getString("language"), message.getMessage()), message.getFileName()) {
            @Override
            public void onCompletion(Call<ResponseBody> call, Response<ResponseBody> response) {
            }
        };
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, including where CAMERA is also requested.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return permissionCheck == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Marks this side online again on return. While mChatData is null nothing is written, and for
     * an existing chat the one-time read in onCreate sets the flag instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mChatData != null) {
            if (firstOnline != null && secondOnline != null) {
                if (!freshChat) {
                    if (iAmFirst) {
                        firstOnline.setValue(true);
                    } else {
                        secondOnline.setValue(true);
                    }
                }
            }
        }
    }

    /**
     * The online flag is cleared only when the list holds at least one message, so with an empty
     * list it keeps its last value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (list != null && list.size() != 0) {
            if (mChatData != null) {
                if (firstOnline != null && secondOnline != null) {
                    if (!freshChat) {
                        if (iAmFirst) {
                            firstOnline.setValue(false);
                        } else {
                            secondOnline.setValue(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides a message for this side, or for both sides if this side sent it. If some side can
     * still see it, the message is rewritten with its new flags and the last-message copies are
     * adjusted. If neither side can see it, it is removed from the database, and for images and
     * files also from Storage.
     */
    @Override
    public void onDeleteClick(final PrivateMessage message, final boolean isLastMessage, final PrivateMessage
            replaceLastMessage) {
        Utils.showDialog(mContext, getString(R.string.delete_message_sure), getString(R.string.delete), getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (message.getFromUserID().equalsIgnoreCase(store.getString("user_id"))) {
                    message.setAvailableFirst(false);
                    message.setAvailableSecond(false);
                } else {
                    if (iAmFirst) {
                        message.setAvailableFirst(false);
                    } else {
                        message.setAvailableSecond(false);
                    }
                }
                if (isLastMessage) {
                    if (message.isAvailableSecond() || message.isAvailableFirst()) {
                        PrivateMessage mess;
                        if (replaceLastMessage == null) {
                            mess = message;
                            // mess is the same object as message, so the blank text and zero time
                            // are also what gets written to messagesDB below, and setupList then
                            // drops it as empty.
                            mess.setMessage("");
                            mess.setTimeStamp(0L);
                        } else {
                            mess = replaceLastMessage;
                        }
                        // The first side updates lastSecondMessage and the second side updates
                        // lastFirstMessage.
                        if (iAmFirst) {
                            mChatData.setLastSecondMessage(mess);
                        } else {
                            mChatData.setLastFirstMessage(mess);
                        }
                        chatData.setValue(mChatData);
                        messagesDB.child(message.getMessageID()).setValue(message);
                    } else {
                        if (message.isImage() || message.isFile()) {
                            mStorageRef.child(message.getFileName()).delete();
                            messagesDB.child(message.getMessageID()).removeValue();
                        } else {
                            messagesDB.child(message.getMessageID()).removeValue();
                        }
                        // This branch reads replaceLastMessage without a null check, so the caller
                        // must pass one when a last message is removed for both sides; it becomes
                        // the last message for each side that can still see it.
                        if (replaceLastMessage.isAvailableFirst()) {
                            mChatData.setLastFirstMessage(replaceLastMessage);
                        }
                        if (replaceLastMessage.isAvailableSecond()) {
                            mChatData.setLastSecondMessage(replaceLastMessage);
                        }
                        chatData.setValue(mChatData);
                    }
                } else {
                    if (message.isAvailableSecond() || message.isAvailableFirst()) {
                        PrivateMessage mess;
                        if (replaceLastMessage == null) {
                            mess = message;
                            mess.setMessage("");
                            mess.setTimeStamp(0L);
                        } else {
                            mess = replaceLastMessage;
                        }
                        // For a message this side sent that the second slot can no longer see,
                        // lastSecondMessage is replaced when its text matches, compared
                        // case-insensitively.
                        if (message.getFromUserID().equalsIgnoreCase(store.getString("user_id"))) {
                            if (mChatData.getLastSecondMessage().getMessage().equalsIgnoreCase(message.getMessage())) {
                                if (!message.isAvailableSecond()) {
                                    mChatData.setLastSecondMessage(mess);
                                }
                            }
                        }
                        chatData.setValue(mChatData);
                        messagesDB.child(message.getMessageID()).setValue(message);
                    } else {
                        if (message.isImage() || message.isFile()) {
                            mStorageRef.child(message.getFileName()).delete();
                            messagesDB.child(message.getMessageID()).removeValue();
                        } else {
                            messagesDB.child(message.getMessageID()).removeValue();
                        }
                    }
                }
                dialogInterface.dismiss();
            }
        }, null, getString(R.string.no), null, null, true);
    }

    /**
     * Confirming clears the flag this side set and swaps the icons back, under the same conditions
     * as showBlockDialog, so on a fresh chat only the icons change. The dialog text is built from
     * the unblocks string, the other party's name and to_send_message.
     */
    private void showUnblockDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        isUserBlock = true;
                        blockIV.setVisibility(View.VISIBLE);
                        unblockIV.setVisibility(View.GONE);
                        if (mChatData != null) {
                            if (firstBlock != null && secondBlock != null) {
                                if (!freshChat) {
                                    if (iAmFirst) {
                                        secondBlock.setValue(false);
                                        blockSecond = false;
                                    } else {
                                        firstBlock.setValue(false);
                                        blockFirst = false;
                                    }
                                }
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
        builder.setMessage(getString(R.string.unblocks) + " " + anotherUserName + " " + getString(R.string.to_send_message)).setPositiveButton(getString(R.string.unblocks), dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener).show();

    }

    /**
     * Clears the stored other-user id and removes each listener added in onCreate; the online flag
     * is left to onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        store.saveString("another_user_id", "");
        if (messagesDB != null) {
            if (mChatListEventListener != null) {
                messagesDB.removeEventListener(mChatListEventListener);
            }
        }
        if (firstOnline != null) {
            if (mOnlineEventListener != null) {
                firstOnline.removeEventListener(mOnlineEventListener);
            }
        }
        if (secondOnline != null) {
            if (mOnlineEventListener != null) {
                secondOnline.removeEventListener(mOnlineEventListener);
            }
        }
        if (privateChatsDB != null) {
            if (mblockEventListener != null) {
                privateChatsDB.removeEventListener(mblockEventListener);
            }
        }
    }

    /**
     * Rows of the local message table for this chat, reloaded at the start of setupList and
     * getOfflineData and searched by subCatAlreadyExit.
     */
    ArrayList<PrivateMessage> privateMessages = new ArrayList<>();
    ArrayList<String> hiddenMessageIDs = new ArrayList<>();
}
