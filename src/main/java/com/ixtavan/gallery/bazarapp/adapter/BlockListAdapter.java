/*
 * Lists private chats from PrivateChatData and shows, for each, the participant other than the
 * current user, whose id is "user_id" in baseActivity.store. Tapping the block label rebuilds the
 * chat's Firebase key and writes false to one of the block flags under
 * privateChats/<key>/chatData. Whether the current user is the chat's first participant decides
 * both whose name and picture are shown and which flag is written. The key comes from
 * createChatID, which pairs a user id with the shop id plus "s". After the write, the fragment's
 * chat-list listener is detached and reattached on privateChats, so Firebase delivers the current
 * data to it again.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;
import com.ixtavan.gallery.bazarapp.fragment.BlockListFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.MyViewHolder> {
    Context context;

    private ArrayList<PrivateChatData> horizontalList;
    BaseActivity baseActivity;
    String chatID;
    /**
     * Rebuilt on every block tap; fields only so the click handler can assign them.
     */
    DatabaseReference chatData, chatDB, privateChatsDB;
    DatabaseReference firstBlock, secondBlock;
    /**
     * Kept to reach its chatListValueEventListener after a block change.
     */
    BlockListFragment blockListFragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView userIV;
        TextView nameTV, blockTV;
        RecyclerView shiftsRV;

        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            userIV = (ImageView) itemView.findViewById(R.id.userIV);
            nameTV = (TextView) itemView.findViewById(R.id.nameTV);
            blockTV = (TextView) itemView.findViewById(R.id.blockTV);


        }
    }


    public BlockListAdapter(ArrayList<PrivateChatData> horizontalList, BaseActivity context, BlockListFragment blockListFragment) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.baseActivity = context;
        this.blockListFragment = blockListFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_block_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // When the current user is the first participant, the second one is shown, and the
        // reverse. A shop owner also sees their own name in parentheses, e.g. "Second( First )".
        if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getFirstID())) {
            if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getShopOwnerID())) {
                holder.nameTV.setText(horizontalList.get(position).getSecondName() + "( " + horizontalList.get(position).getFirstName() + " )");
            } else {
                holder.nameTV.setText(horizontalList.get(position).getSecondName());
            }

            // The account icon stands in while the picture loads.
            Picasso.with(context).load(horizontalList.get(position).getSecondImage())
                    .placeholder(R.drawable.ic_account)
                    .placeholder
                            (R.drawable.ic_account)
                    .into(holder.userIV);
        } else {
            if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getShopOwnerID())) {
                holder.nameTV.setText(horizontalList.get(position).getFirstName() + "( " + horizontalList.get(position).getSecondName() + " )");
            } else {
                holder.nameTV.setText(horizontalList.get(position).getFirstName());
            }
            Picasso.with(context).load(horizontalList.get(position).getFirstImage())
                    .placeholder(R.drawable.ic_account)
                    .placeholder
                            (R.drawable.ic_account)
                    .into(holder.userIV);
        }

        holder.blockTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this branch the current user is the first participant, so the nested
                // first-participant checks below always take their first branch.
                if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getFirstID())) {
                    // With "check_user" 2 the key pairs the second participant's id with the shop
                    // key, otherwise the first participant's id.
                    if (baseActivity.store.getInt("check_user") == 2) {
                        if (horizontalList.get(position).getisUserView()) {

                            if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getFirstID())) {
                                // Example: second id "12" and shop id "7" give createChatID("12",
                                // "7s"); 12 < 7 is false, so the key is "7s_12".
                                chatID = createChatID(horizontalList.get(position).getSecondID(),
                                        horizontalList.get(position).getShopID() + "s");

                            } else {
                                chatID = createChatID(horizontalList.get(position).getFirstID(), horizontalList.get(position).getShopID() + "s");

                            }
                        } else {
                            if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getFirstID())) {
                                chatID = createChatID(horizontalList.get(position).getShopID() + "s", horizontalList.get(position).getSecondID());

                            } else {
                                chatID = createChatID(horizontalList.get(position).getShopID() + "s", horizontalList.get(position).getFirstID());

                            }
                        }
                    } else {
                        chatID = createChatID(horizontalList.get(position).getShopID() + "s", horizontalList.get(position).getFirstID());

                    }



                    // Only secondBlock is written here: Firebase gets false, and the local item's
                    // secondBlock is set to true.
                    privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
                    chatDB = privateChatsDB.child(chatID);
                    chatData = chatDB.child("chatData");
                    firstBlock = chatData.child("firstBlock");
                    secondBlock = chatData.child("secondBlock");
                    secondBlock.setValue(false);
                    horizontalList.get(position).secondBlock = true;

                } else {

                    // In this branch the current user is not the first participant: with
                    // "check_user" 2 the key uses the first participant's id, otherwise the
                    // second's.
                    if (baseActivity.store.getInt("check_user") == 2) {
                        if (horizontalList.get(position).getisUserView()) {

                            if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getFirstID())) {
                                chatID = createChatID(horizontalList.get(position).getShopID() + "s", horizontalList.get(position).getSecondID());

                            } else {
                                chatID = createChatID(horizontalList.get(position).getShopID() + "s", horizontalList.get(position).getFirstID());

                            }
                        } else {
                            if (baseActivity.store.getString("user_id").equalsIgnoreCase(horizontalList.get(position).getFirstID())) {
                                chatID = createChatID(horizontalList.get(position).getSecondID(), horizontalList.get(position).getShopID() + "s");

                            } else {
                                chatID = createChatID(horizontalList.get(position).getFirstID(), horizontalList.get(position).getShopID() + "s");

                            }
                        }
                    } else {
                        chatID = createChatID(horizontalList.get(position).getSecondID(), horizontalList.get(position).getShopID() + "s");

                    }

                    privateChatsDB = FirebaseDatabase.getInstance().getReference().child("privateChats");
                    chatDB = privateChatsDB.child(chatID);
                    chatData = chatDB.child("chatData");
                    firstBlock = chatData.child("firstBlock");
                    secondBlock = chatData.child("secondBlock");
                    // Mirrors the branch above but writes false to firstBlock and sets the local
                    // firstBlock flag.
                    firstBlock.setValue(false);

                    horizontalList.get(position).firstBlock = true;
                }

                // Runs only if the fragment has registered a listener; removing then re-adding it
                // makes Firebase send the privateChats data to it again.
                if (blockListFragment.chatListValueEventListener != null) {
                    privateChatsDB.removeEventListener(blockListFragment.chatListValueEventListener);
                    privateChatsDB.addValueEventListener(blockListFragment.chatListValueEventListener);
                }
            }
        });

    }

    // Joins both ids with "_", the one with the smaller numeric value (ignoring "s") first
    private String createChatID(String id1, String id2) {
        // Every "s" is removed before parsing, so "7s" compares as 7. id1 must then be a plain
        // integer or parseInt throws NumberFormatException.
        String plainId1 = id1.replace("s", "");
        String plainId2 = id2.replace("s", "");
        int val1 = Integer.parseInt(plainId1);
        if (!(plainId2 == null || plainId2.isEmpty())) {
            // Equal numbers take the else branch, so argument order changes the key only then:
            // ("5", "5s") gives "5s_5", while ("5s", "5") gives "5_5s".
            if (val1 < Integer.parseInt(plainId2)) {
                return id1 + "_" + id2;
            } else {
                return id2 + "_" + id1;
            }
        } else {
            // An empty second id yields an empty key instead of a parse failure.
            return "";
        }
    }


    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

}
