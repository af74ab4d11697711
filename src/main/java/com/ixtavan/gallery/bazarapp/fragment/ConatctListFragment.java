/*
 * Keeps a local contact table in step with the Firebase "privateChats" node and shows the current
 * user's chats from that table. Each resume starts a progress dialog and renders the table at
 * once. When online it also re-attaches a listener whose snapshots go through setupPrivateList:
 * matching chats are saved or updated as JSON rows keyed by chat key, and the table is rendered
 * again. setDataInAdpter removes duplicate rows, deletes rows whose soft value is "0", filters the
 * rest by availability, sorts them newest first and closes the dialog.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.provider.ContactListAdapter;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class ConatctListFragment extends BaseFragment {

    private RecyclerView eventRV;
    private View view;
    private ImageView backIV;
    private EditText serachET;
    String myIDStr;
    /**
     * Lists shared by the sync and render steps. They are cleared and reloaded on each pass and
     * hold no state between passes.
     */
    ArrayList<String> request = new ArrayList<>();
    private DatabaseReference privateChatsDB;
    private ValueEventListener chatListValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Syncs the private chats of this user into the local contact table
            setupPrivateList(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
    ArrayList<PrivateChatData> list = new ArrayList<>();
    ArrayList<PrivateChatData> contactList = new ArrayList<>();
    ArrayList<PrivateChatData> CheckcontactList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        // Keeps this fragment instance, and its lists and listener, across configuration changes
        // instead of rebuilding it.
        setRetainInstance(true);
        // getCurrentFocus can be null when nothing has focus, and the resulting exception is
        // swallowed, so hiding the keyboard is best-effort.
        try {
            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.contacts), true);
        }else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.contacts), true);
        }
        init();
        baseActivity.store.setBoolean("is_chat_login", false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog started here is closed at the end of setDataInAdpter, which runs on both
        // paths of setPreviousData.
        baseActivity.startProgressDialog();
        list.clear();
        setPreviousData();
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.contacts), true);
        }else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.contacts), true);

        }
    }

    private void setPreviousData() {
        // Offline, only the cached table is shown. Online, the table is shown immediately and
        // shown again once Firebase delivers its snapshot.
        if (baseActivity.isOnline()) {
            if (privateChatsDB == null) {
                privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
            }
            if (chatListValueEventListener != null) {
                privateChatsDB.removeEventListener(chatListValueEventListener);
                // Removing before adding stops repeated resumes from stacking duplicate
                // registrations of the same listener.
                privateChatsDB.addValueEventListener(chatListValueEventListener);
            }
            setDataInAdpter();

        } else {
            setDataInAdpter();

        }
    }

    private void init() {
        serachET = (EditText) view.findViewById(R.id.serachET);
        eventRV = (RecyclerView) view.findViewById(R.id.eventRV);
        eventRV.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        eventRV.setLayoutManager(mLayoutManager);

    }

    /**
     * Runs for every snapshot of the whole "privateChats" node. Only chats where the user is first
     * or second participant, the last first message is non-null and chatEnabled is false are
     * written to the table. Chats failing these checks leave their existing rows as they are.
     */
    private void setupPrivateList(DataSnapshot dataSnapshot) {
        list.clear();
        Iterator<DataSnapshot> itr = dataSnapshot.getChildren().iterator();
        contactList.clear();
        contactList = baseActivity.contactListTable.getHomeCategory(baseActivity.store.getString("user_id"));
        // Every row owned by the current user goes through updateOneColum before the snapshot is
        // applied.
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).userId.equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
                baseActivity.contactListTable.updateOneColum(contactList.get(i).createID);
            }

        }
        contactList.clear();
        // The table is read again so the existence checks below use the rows as they stand after
        // those updates.
        contactList = baseActivity.contactListTable.getHomeCategory(baseActivity.store.getString("user_id"));

        while (itr.hasNext()) {
            DataSnapshot snapshot = itr.next();
            if (snapshot != null && snapshot.getKey() != null) {
                DataSnapshot chatDataSnapshot = snapshot.child("chatData");
                PrivateChatData privateChatData = chatDataSnapshot.getValue(PrivateChatData.class);
                String firtID = privateChatData.getFirstID();
                String secondID = privateChatData.getSecondID();

                if (firtID != null && firtID.equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
                    if (privateChatData.getLastFirstMessage() != null && !privateChatData.chatEnabled) {
                        Gson gson = new Gson();

                        String json = gson.toJson(privateChatData);
                        // With an empty table every matching chat is inserted without a lookup.
                        // This gives the same result as subCatAlreadyExit returning false.
                        if (contactList.size() == 0) {
                            baseActivity.contactListTable.saveHomeData("1", json,
                                    snapshot.getKey(), baseActivity.store.getString("user_id"));
                        } else {
                            // The snapshot key becomes the row's createID, so a chat seen again
                            // updates its row instead of adding a second one.
                            boolean catExit = subCatAlreadyExit(snapshot.getKey());
                            if (!catExit) {
                                baseActivity.contactListTable.saveHomeData("1", json,
                                        snapshot.getKey(), baseActivity.store.getString("user_id"));

                            } else {
                                baseActivity.contactListTable.updateRow("1", json,
                                        snapshot.getKey(), baseActivity.store.getString("user_id"));

                            }
                        }
                    }
                } else if (secondID != null && secondID.equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
                    if (privateChatData.getLastFirstMessage() != null && !privateChatData.chatEnabled) {
                        Gson gson = new Gson();
                        String json = gson.toJson(privateChatData);

                        if (contactList.size() == 0) {
                            baseActivity.contactListTable.saveHomeData("1", json,
                                    snapshot.getKey(), baseActivity.store.getString("user_id"));
                        } else {
                            boolean catExit = subCatAlreadyExit(snapshot.getKey());
                            if (!catExit) {
                                baseActivity.contactListTable.saveHomeData("1", json,
                                        snapshot.getKey(), baseActivity.store.getString("user_id"));

                            } else {
                                baseActivity.contactListTable.updateRow("1", json,
                                        snapshot.getKey(), baseActivity.store.getString("user_id"));

                            }
                        }
                    }
                }


            }
        }
        // Renders from the table, not from the snapshot, so what is shown is always what was
        // stored.
        setDataInAdpter();
    }

    /**
     * Linear, case-insensitive search of contactList as loaded before the snapshot loop began.
     */
    private boolean subCatAlreadyExit(String createID) {
        boolean catExit = false;

        if (contactList != null) {
            for (int i = 0; i < contactList.size(); i++) {
                if (contactList.get(i).createID.equalsIgnoreCase(createID)) {
                    catExit = true;
                    break;
                }
            }
        }
        return catExit;
    }

    private void setDataInAdpter() {
        list.clear();
        contactList.clear();
        CheckcontactList.clear();
        contactList = baseActivity.contactListTable.getHomeCategory(baseActivity.store.getString("user_id"));
        // Keeps only the first row for each createID. For example, rows A, B, A become A, B.
        for (int i = 0; i < contactList.size(); i++) {
            if (CheckcontactList.size() == 0) {
                PrivateChatData data = contactList.get(i);
                CheckcontactList.add(data);
            } else {
                boolean available = isAlreadyChat(contactList.get(i).createID);
                if (!available) {
                    PrivateChatData data = contactList.get(i);
                    CheckcontactList.add(data);
                }
            }
        }

        // Rows whose soft value is "0" are deleted from the table and never shown. A failed delete
        // is only logged.
        for (int i = 0; i < CheckcontactList.size(); i++) {
            if (CheckcontactList.get(i).soft.equalsIgnoreCase("0")) {
                try {
                    baseActivity.contactListTable.deleteTitle(CheckcontactList.get(i).createID);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String chatJson = CheckcontactList.get(i).contactListData;
                PrivateChatData data = new Gson().fromJson(chatJson, PrivateChatData.class);
                baseActivity.log("album data " + chatJson);
                // Visibility is checked on the other party's last message, using the availability
                // flag for this user's side. A chat without that message has no preview and is left
                // out.
                if (data.getFirstID().equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
                    if (data.getLastSecondMessage() != null && data.getLastSecondMessage().isAvailableFirst()) {
                        list.add(data);
                    }
                } else {
                    if (data.getLastFirstMessage().isAvailableSecond()) {
                        list.add(data);
                    }
                }
            }

        }
        // The order is set before the adapter is built, so the adapter receives the list already
        // sorted.
        setSortChatUserList();
        // Both branches replace the adapter and close the dialog, so an empty result clears the
        // screen instead of leaving old rows.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                baseActivity.log("created ??" + list.get(i).createID);
            }
            ContactListAdapter mAdapter = new ContactListAdapter(list, baseActivity);
            eventRV.setAdapter(mAdapter);
            baseActivity.stopProgressDialog();
        } else {
            ContactListAdapter mAdapter = new ContactListAdapter(list, baseActivity);
            eventRV.setAdapter(mAdapter);
            baseActivity.stopProgressDialog();

        }
    }

    /**
     * Case-insensitive check of whether a createID is already in the deduplicated list.
     */
    private boolean isAlreadyChat(String createID) {
        boolean available = false;
        for (int i = 0; i < CheckcontactList.size(); i++) {
            if (CheckcontactList.get(i).createID.equalsIgnoreCase(createID)) {
                available = true;
                break;
            }
        }
        return available;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops snapshots from writing to the table and views after the fragment is
        // destroyed.
        if (privateChatsDB != null && chatListValueEventListener != null) {
            privateChatsDB.removeEventListener(chatListValueEventListener);
        }

    }

    /**
     * The ordering uses only each chat's last first message timestamp, truncated to whole seconds.
     * For example, a chat at 5000 ms compared with one at 1000 ms gives d1 = 1000 and d2 = 5000,
     * which is negative, so the 5000 ms chat comes first. A zero timestamp leaves a null Date, and
     * formatting it throws. That exception, like a null message on o1, is caught and returns 0, so
     * the two chats count as equal.
     */
    private void setSortChatUserList() {
        Collections.sort(list, new Comparator<PrivateChatData>() {
            @Override
            public int compare(PrivateChatData o1, PrivateChatData o2) {
                if (o2.getLastFirstMessage() == null) {
                    return 0;
                }
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssZ");
                    Date date1 = null;
                    if (o2.getLastFirstMessage().getTimeStamp() != 0) {
                        date1 = new Date(o2.getLastFirstMessage().getTimeStamp());
                    }
                    Date date2 = null;
                    if (o1.getLastFirstMessage().getTimeStamp() != 0) {
                        date2 = new Date(o1.getLastFirstMessage().getTimeStamp());
                    }
                    String createTime1 = dateFormat.format(date1);
                    String createTime2 = dateFormat.format(date2);
                    Date d1 = getDateTime(createTime1);
                    Date d2 = getDateTime(createTime2);
                    return d1.compareTo(d2);
                } catch (Exception e) {
                    return 0;
                }
            }
        });
    }

    /**
     * Parses with the same pattern used to format, so a string from setSortChatUserList
     * round-trips. On a parse failure it returns null, and the caller's compareTo then throws into
     * its catch.
     */
    public Date getDateTime(String fromDate) {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyMMddHHmmssZ");
        Date date = null;
        try {
            date = dateFormatGmt.parse(fromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
