/*
 * Lists the private chats in which the other participant's block flag is set, reading them live
 * from the Firebase "privateChats" node. onCreateView inflates the layout, sets the action bar
 * title and calls init. init attaches chatListValueEventListener, and every data change rebuilds
 * the adapter through setupPrivateList. onDestroy detaches the listener so that later database
 * updates no longer reach this fragment.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.adapter.BlockListAdapter;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;

import java.util.ArrayList;
import java.util.Iterator;

public class BlockListFragment extends BaseFragment {

    private View view;
    private RecyclerView categoryRV;
    private DatabaseReference privateChatsDB;
    ArrayList<String> shops = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recyerview, container, false);
        // The cast depends on the stored check_user value matching the host: 1 means
        // CustomerMainActivity hosts the fragment, any other value means MainActivity does.
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.block_list), true);
        }else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.block_list), true);
        }
        init(view);
        return view;
    }

    /**
     * Sets the title again on every resume, so it comes back after another screen in the same
     * activity has replaced it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (baseActivity.store.getInt("check_user") == 1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.block_list), true);
        }else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.block_list), true);

        }
    }

    private void init(View view) {
        categoryRV = (RecyclerView) view.findViewById(R.id.itemRV);
        GridLayoutManager mLayoutManager = new GridLayoutManager(baseActivity, 1);
        categoryRV.setLayoutManager(mLayoutManager);
        // The reference is created once and reused when init runs again for a recreated view.
        if (privateChatsDB == null) {
            privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
        }
        if (chatListValueEventListener != null) {
            // Removing before adding keeps a single registration if init runs more than once.
            // addValueEventListener also delivers the current data right away, so the list fills
            // without waiting for a change.
            privateChatsDB.removeEventListener(chatListValueEventListener);
            privateChatsDB.addValueEventListener(chatListValueEventListener);
        }

    }

    public ValueEventListener chatListValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Rebuilds the block list whenever the private chats change
            setupPrivateList(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Compares each chat's participant IDs to the stored user_id, ignoring case, and keeps the
     * chat when the flag for the opposite side is set. For example, with user "u7", a chat with
     * firstID "U7" and secondBlock true is kept. A chat with firstID "u3", secondID "u7" and
     * firstBlock false is skipped.
     */
    public void setupPrivateList(DataSnapshot dataSnapshot) {
        Iterator<DataSnapshot> itr = dataSnapshot.getChildren().iterator();
        ArrayList<PrivateChatData> privateChatDataList = new ArrayList<>();

        while (itr.hasNext()) {
            DataSnapshot snapshot = itr.next();
            if (snapshot.getKey() != null) {
                DataSnapshot chatDataSnapshot = snapshot.child("chatData");
                PrivateChatData privateChatData = chatDataSnapshot.getValue(PrivateChatData.class);
                if (privateChatData.getFirstID().equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
                    if (privateChatData.isSecondBlock()) {
                        privateChatDataList.add(privateChatData);
                    }
                } else if (privateChatData.getSecondID().equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
                    if (privateChatData.isFirstBlock()) {
                        privateChatDataList.add(privateChatData);
                    }
                }
            }
        }
        // Both branches install an adapter, so when the last blocked entry disappears the old rows
        // are replaced by an empty list as well as the toast.
        if (!privateChatDataList.isEmpty()) {
            BlockListAdapter mAdapter = new BlockListAdapter(privateChatDataList, baseActivity, this);
            categoryRV.setAdapter(mAdapter);
        } else {
            showToast(getString(R.string.no_user_foynd));
            BlockListAdapter mAdapter = new BlockListAdapter(privateChatDataList, baseActivity, this);
            categoryRV.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here stops callbacks from touching categoryRV once the fragment is destroyed.
        if (privateChatsDB != null && chatListValueEventListener != null) {
            privateChatsDB.removeEventListener(chatListValueEventListener);
        }

    }
}
