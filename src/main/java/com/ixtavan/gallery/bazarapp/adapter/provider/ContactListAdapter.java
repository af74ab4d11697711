/*
 * Lists chat conversations in which each PrivateChatData has a first and a second participant. For
 * each row, comparing getFirstID with the stored user_id decides which side the viewer is on. The
 * row then shows the other participant's name, photo and last-message preview, plus the viewer's
 * own unread count from firstCount or secondCount. When the viewer is also the shop owner, their
 * own name is appended in parentheses. Tapping a row opens ChatActivity with the other
 * participant's details and the shop ids, and first sets the stored user_view flag from
 * check_user.
 */
package com.ixtavan.gallery.bazarapp.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.ChatActivity;
import com.ixtavan.gallery.bazarapp.data.PrivateChatData;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> {

    private ArrayList<PrivateChatData> horizontalList;
    /**
     * Assigned the activity by the constructor, then replaced by each view holder with its row's
     * context.
     */
    Context context;
    BaseActivity baseActivity;
    /**
     * Captured once when the adapter is built, so a device time-zone change after that is not
     * reflected until a new adapter is created.
     */
    private TimeZone timeZone;

    public ContactListAdapter(ArrayList<PrivateChatData> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.baseActivity = context;
        timeZone = TimeZone.getDefault();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV, msgTV, notiTV, timeTV;
        ImageView chatIV;
        CircleImageView userIV;
        RelativeLayout chatLL;

        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            nameTV = (TextView) itemView.findViewById(R.id.nameTV);
            msgTV = (TextView) itemView.findViewById(R.id.msgTV);
            notiTV = (TextView) itemView.findViewById(R.id.notiTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
            userIV = (CircleImageView) itemView.findViewById(R.id.userIV);
            chatLL = (RelativeLayout) itemView.findViewById(R.id.chatLL);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_conatct_list, parent, false);

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A reused row drops the previous chat's preview and time before they are set below.
        holder.msgTV.setText("");
        holder.timeTV.setText("");
        // The comparison ignores case. If both participants carry the viewer's id, the
        // first-participant branch is the one used.
        if (horizontalList.get(position).getFirstID().equalsIgnoreCase(baseActivity.store.getString("user_id"))) {// the logged-in user is the first participant
            if(horizontalList.get(position).getShopOwnerID().equalsIgnoreCase(baseActivity.store.getString("user_id"))){
                // The viewer is the shop owner, so the label becomes other name plus own name. For
                // example, second "Ana" and first "Shop" yield "Ana( Shop )".
                holder.nameTV.setText(horizontalList.get(position).getSecondName()+ "( "+horizontalList.get(position).getFirstName()+" )");
            } else {
                holder.nameTV.setText(horizontalList.get(position).getSecondName());
            }

            // In this branch the preview comes from getLastSecondMessage and is gated by
            // isAvailableFirst. If unavailable, time and message text are left empty.
            if (horizontalList.get(position).getLastSecondMessage().isAvailableFirst()) {
                // A timestamp of 0 leaves the time label empty.
                if (horizontalList.get(position).getLastSecondMessage().getTimeStamp() != 0) {
                    Date date = new Date(horizontalList.get(position).getLastSecondMessage().getTimeStamp());
                    // The timestamp is read as epoch milliseconds and rendered as a compact string
                    // with a zone offset. Utils.getTimeString then reformats it using the chat
                    // display format and the device time zone.
                    DateFormat format = new SimpleDateFormat("yyMMddHHmmssZ");

                    holder.timeTV.setText(Utils.getTimeString(context, "" + format.format(date), Conts.getChatMessageTimeFormat(context), timeZone));
                }

                // Image and file messages show a localized label instead of their content. Image
                // takes priority if both flags are set.
                if(horizontalList.get(position).getLastSecondMessage().isImage()){
                    holder.msgTV.setText(context.getResources().getString(R.string.image));
                } else if(horizontalList.get(position).getLastSecondMessage().isFile()){
                    holder.msgTV.setText(context.getResources().getString(R.string.file));
                } else {
                    holder.msgTV.setText("" + horizontalList.get(position).getLastSecondMessage().getMessage());
                }
            }
            // The other participant's photo loads with the account icon shown as its placeholder.
            Picasso.with(context).load(horizontalList.get(position).getSecondImage()).placeholder(R.drawable.ic_account).placeholder(R.drawable.ic_account).into(holder.userIV);

            // firstCount is the badge shown when the viewer is the first participant. Zero hides
            // the badge instead of showing "0".
            if (horizontalList.get(position).firstCount == 0) {
                holder.notiTV.setVisibility(View.GONE);
            } else {
                holder.notiTV.setVisibility(View.VISIBLE);
                holder.notiTV.setText("" + horizontalList.get(position).firstCount);
            }
        } else {            // the logged-in user is the second participant
            if(horizontalList.get(position).getShopOwnerID().equalsIgnoreCase(baseActivity.store.getString("user_id"))) {
                holder.nameTV.setText(horizontalList.get(position).getFirstName() + "( " + horizontalList.get(position).getSecondName() + " )");
            } else {
                holder.nameTV.setText(horizontalList.get(position).getFirstName());
            }
            // This mirrors the first branch: the preview comes from getLastFirstMessage, gated by
            // isAvailableSecond, and the badge uses secondCount.
            if (horizontalList.get(position).getLastFirstMessage().isAvailableSecond()) {
                if (horizontalList.get(position).getLastFirstMessage().getTimeStamp() != 0) {
                    Date date = new Date(horizontalList.get(position).getLastFirstMessage().getTimeStamp());
                    DateFormat format = new SimpleDateFormat("yyMMddHHmmssZ");
                    holder.timeTV.setText(Utils.getTimeString(context, "" + format.format(date), Conts.getChatMessageTimeFormat(context), timeZone));
                }
                if(horizontalList.get(position).getLastFirstMessage().isImage()){
                    holder.msgTV.setText(context.getResources().getString(R.string.image));
                } else if(horizontalList.get(position).getLastFirstMessage().isFile()){
                    holder.msgTV.setText(context.getResources().getString(R.string.file));
                } else {
                    holder.msgTV.setText("" + horizontalList.get(position).getLastFirstMessage().getMessage());
                }

            }
            Picasso.with(context).load(horizontalList.get(position).getFirstImage()).placeholder(R.drawable.ic_account).placeholder(R.drawable.ic_account).into(holder.userIV);
            if (horizontalList.get(position).secondCount == 0) {
                holder.notiTV.setVisibility(View.GONE);
            } else {
                holder.notiTV.setVisibility(View.VISIBLE);
                holder.notiTV.setText("" + horizontalList.get(position).secondCount);
            }
        }


        holder.chatLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context, ChatActivity.class);
                // A check_user value of 1 sets user_view to true, and any other value sets it
                // false before ChatActivity starts.
                if(baseActivity.store.getInt("check_user") ==1){
                    baseActivity.store.setBoolean("user_view",true);
                } else {
                    baseActivity.store.setBoolean("user_view",false);
                }
                if(horizontalList.get(position).getFirstID().equalsIgnoreCase(baseActivity.store.getString("user_id"))){
                    intent.putExtra("anotherUserID",horizontalList.get(position).getSecondID());
                    intent.putExtra("anotherUserImage",horizontalList.get(position).getSecondImage());
                    intent.putExtra("anotherUserNAme",horizontalList.get(position).getSecondName());
                    intent.putExtra("shopId",horizontalList.get(position).getShopID());
                    // The isProvider extra is added only when the viewer is the first participant.
                    // The other branch omits it.
                    intent.putExtra("isProvider",horizontalList.get(position).getisUserView());
                    intent.putExtra("shopOwnerID",horizontalList.get(position).getShopOwnerID());
                } else {

                    intent.putExtra("anotherUserID",horizontalList.get(position).getFirstID());
                    intent.putExtra("anotherUserImage",horizontalList.get(position).getFirstImage());
                    intent.putExtra("anotherUserNAme",horizontalList.get(position).getFirstName());
                    intent.putExtra("shopId",horizontalList.get(position).getShopID());
                    intent.putExtra("shopOwnerID",horizontalList.get(position).getShopOwnerID());
                }

                // The loadData extra is always "no" from this list.
                intent.putExtra("loadData","no");

                context.startActivity(intent);
            }
        });
    }
    /**
     * Parses a string in the same yyMMddHHmmssZ pattern that onBindViewHolder produces, logs the
     * default zone, and formats the instant again in the device's zone.
     */
    private String setTimeZoneAccordigToCountry(String msgServerTime) {
        TimeZone tz = TimeZone.getDefault();
        FirebaseCrash.log("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " +
                tz.getID());

        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmssZ");
        Date date = null;
        try {
            date = format.parse(msgServerTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);

        // The zone is set only after parsing, so the input is read with its own embedded offset
        // while the output uses the device's zone.
        format.setTimeZone(TimeZone.getTimeZone(tz.getID()));

        FirebaseCrash.log(format.format(date));

        return format.format(date);
    }


    @Override
    public int getItemCount() {
        // The count follows the shared conversation list directly.
        return horizontalList.size();
    }
}
