/*
 * Binds a chat conversation's messages into rows of a RecyclerView. Each row inflates one layout
 * that holds both a sent-side and a received-side subtree, and onBindViewHolder shows one of them
 * depending on whether the sender ID matches the current user. Within that side it chooses plain
 * text, an image loaded with Picasso, or a file placeholder. It also formats the message time and
 * wires the row's click actions. Deleting and downloading are passed out to the
 * OnChatClickListener, while tapping an image opens ZoomActivity directly.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.ZoomActivity;
import com.ixtavan.gallery.bazarapp.data.PrivateMessage;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {


    private LayoutInflater mInflater;
    private ArrayList<PrivateMessage> mList;
    private Context mContext;
    /**
     * Names and avatar addresses are fixed for the whole adapter: every sent row shows myName and
     * myImage, and every received row shows fromName and fromImage.
     */
    private String myName,myImage,myID,fromName,fromImage;
    private OnChatClickListener mChatClickListener;
    BaseActivity baseActivity;
    /**
     * Captured once in the constructor from the device default, so every row is formatted in the
     * zone that was current when the adapter was built.
     */
    private TimeZone timeZone;



    public ChatAdapter(BaseActivity context, ArrayList<PrivateMessage> mList,String myId,
                       String myName,String fromName,String myImage,String fromImage,
                       OnChatClickListener listener) {
        mContext=context;
        baseActivity=context;
        this.mList = mList;
        this.myName=myName;
        this.fromName=fromName;
        this.myID =myId;
        this.myImage=myImage;
        this.fromImage=fromImage;
        timeZone= TimeZone.getDefault();
        mChatClickListener=listener;
        mInflater = LayoutInflater.from(context);

    }


    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the sender, because onBindViewHolder only
        // toggles the visibility of the two halves; a recycled holder therefore has to have each
        // relevant view reset on every bind.
        View view = mInflater.inflate(R.layout.item_list_chat, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, final int position) {
        final PrivateMessage data = mList.get(position);


        // The message is treated as sent by the current user when its sender ID equals myID,
        // ignoring case; every other message goes to the received branch.
        if (data.getFromUserID().equalsIgnoreCase(myID)){
            holder.myContainer.setVisibility(View.VISIBLE);
            holder.messgeLL.setVisibility(View.VISIBLE);
            holder.imageMyLL.setVisibility(View.GONE);
            holder.fromContainer.setVisibility(View.GONE);
            // A newline is appended to the text, leaving an empty line under it in the bubble.
            holder.myMessage.setText(data.getMessage() + "\n");

            // The millisecond timestamp is first written as yyMMddHHmmssZ text in the default
            // zone, then reformatted by Utils.getTimeString with the chat time format from Conts
            // and the adapter's timeZone. A zero timestamp skips this and leaves the view's
            // current text unchanged.
            if (data.getTimeStamp() != 0) {
                // Convert millisecond to date format
                Date currentTime = new Date(data.getTimeStamp());
                SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmmssZ");
                String dateText = df2.format(currentTime);
                String date = Utils.getTimeString(mContext,"" + dateText, Conts.getChatMessageTimeFormat(mContext),timeZone);
                holder.myTime.setText(date);
            }
            holder.myName.setText(myName);
            Picasso.with(mContext).load(myImage).placeholder(R.drawable.ic_account).placeholder(R.drawable.ic_account).into(holder.myImage);
            // isSeenIV is hidden in both cases; read state is shown only through seenTV, as the
            // seen string when read and empty text otherwise.
            if (data.isRead()) {
                holder.isSeenIV.setVisibility(View.GONE);
                holder.seenTV.setText(R.string.seen);
            }else{
                holder.seenTV.setText("");
                holder.isSeenIV.setVisibility(View.GONE);
            }


            // For an image or a file, the text set above is replaced. An image message's text is
            // used as the address Picasso loads. A file shows the generic file string in the text
            // bubble.
            if (data.isFile() || data.isImage() ){

                if (data.isImage()){
                    Picasso.with(mContext).load(data.getMessage()).placeholder(R.drawable.noimage).placeholder(R.drawable.noimage).into(holder.myMessageImage);
                    holder.myMessageImage.setVisibility(View.VISIBLE);
                    holder.imageMyLL.setVisibility(View.VISIBLE);
                    holder.messgeLL.setVisibility(View.GONE);
                    holder.myMessage.setVisibility(View.GONE);
                    if (data.isRead()) {
                        holder.isSeenIV.setVisibility(View.GONE);
                        holder.seenTV.setText(R.string.seen);
                    }else{
                        holder.seenTV.setText("");
                        holder.isSeenIV.setVisibility(View.GONE);
                    }
                }else{
                    holder.myMessage.setVisibility(View.VISIBLE);
                    holder.messgeLL.setVisibility(View.VISIBLE);
                    holder.myMessage.setText(mContext.getString(R.string.file));
                    holder.myMessageImage.setVisibility(View.GONE);
                    holder.imageMyLL.setVisibility(View.GONE);
                }
            }
            else {
                // Plain text: the visibilities are all reset here, because a recycled holder may
                // have been left showing an image.
                holder.myMessageImage.setVisibility(View.GONE);
                holder.imageMyLL.setVisibility(View.GONE);
                holder.myMessage.setVisibility(View.VISIBLE);
                holder.messgeLL.setVisibility(View.VISIBLE);
            }
        }
        else{
            // Received side: the sent container is hidden and the text gets the same trailing
            // newline as on the sent side.
            holder.myContainer.setVisibility(View.GONE);
            holder.fromContainer.setVisibility(View.VISIBLE);
            holder.fromMessage.setText(data.getMessage() + "\n");

            if (data.getTimeStamp() != 0) {
                // Convert millisecond to date format
                Date currentTime = new Date(data.getTimeStamp());
                SimpleDateFormat df2 = new SimpleDateFormat("yyMMddHHmmssZ");
                String dateText = df2.format(currentTime);
                String date = Utils.getTimeString(mContext,"" +dateText, Conts.getChatMessageTimeFormat(mContext),timeZone);
                // After formatting, each substring "-8" through "-1" is rewritten to a digit "0"
                // through "7" in that order; for example "-3" becomes "5". This is applied only to
                // the other party's time text.
                date = date.replace("-8","0").replace("-7","1").replace("-6","2").replace("-5","3")
                        .replace("-4","4").replace("-3","5").replace("-2","6").replace("-1","7");

                holder.fromTime.setText(date);
            }
            holder.fromName.setText(fromName);
            Picasso.with(mContext).load(fromImage).placeholder(R.drawable.ic_account).placeholder(R.drawable.ic_account).into(holder.fromImage);


            // Same image, file and text choice as on the sent side. Here the download button is
            // shown for both images and files and hidden for plain text.
            if (data.isFile() || data.isImage() ){

                if (data.isImage()){
                    holder.fromMessageImage.setVisibility(View.VISIBLE);
                    holder.imageFromLL.setVisibility(View.VISIBLE);
                    holder.fromMsgLL.setVisibility(View.GONE);
                    holder.fromMessage.setVisibility(View.GONE);
                    holder.fromMessage.setVisibility(View.GONE);
                    Picasso.with(mContext).load(data.getMessage()).placeholder(R.drawable.noimage).placeholder(R.drawable.noimage).into(holder.fromMessageImage);
                }else{

                    holder.fromMessageImage.setVisibility(View.GONE);
                    holder.imageFromLL.setVisibility(View.GONE);
                    holder.fromMsgLL.setVisibility(View.VISIBLE);
                    holder.fromMessage.setVisibility(View.VISIBLE);
                    holder.fromMessage.setText(mContext.getString(R.string.file));
                }
                holder.fromDownload.setVisibility(View.VISIBLE);


            } else {
                holder.fromMessageImage.setVisibility(View.GONE);
                holder.fromMessage.setVisibility(View.VISIBLE);
                holder.imageFromLL.setVisibility(View.GONE);
                holder.fromMsgLL.setVisibility(View.VISIBLE);
                holder.fromDownload.setVisibility(View.GONE);
            }

        }

        // The download listener is attached on every bind, but the button is visible only on
        // received image or file rows. The message captured at bind time is handed to
        // onDownloadClick.
        holder.fromDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatClickListener.onDownloadClick(data);
            }
        });

        // Delete on long-press runs only while baseActivity reports it is online. The listener is
        // given the pressed message, whether it was last in the list, and a neighbouring message.
        // Any exception thrown while choosing the neighbour is printed and the press is ignored.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (baseActivity.isOnline()){
                    try {
                        // This uses the bind-time position. For a list of 3, pressing index 2
                        // passes isLast true and item 1. In a one-item list, index 0 is both last
                        // and first, so the pressed message is passed as its own neighbour.
                        if (position==mList.size()-1){
                            if (position==0){
                                mChatClickListener.onDeleteClick(data, true, mList.get(0));
                            }else{
                                mChatClickListener.onDeleteClick(data, true, mList.get(position - 1));
                            }

                        }
                        else if (holder.getAdapterPosition()==mList.size()-1&&mList.size()>1) {
                            mChatClickListener.onDeleteClick(data, false, mList.get(holder.getAdapterPosition() - 1));
                        } else{
                            // Any other row passes the item just before it, except index 0, which
                            // passes itself.
                            if (position==0){
                                mChatClickListener.onDeleteClick(data, false, mList.get(0));
                            }else{
                                mChatClickListener.onDeleteClick(data, false, mList.get(holder.getAdapterPosition() - 1));
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Returning false reports the long-press as not consumed.
                return false;
            }
        });

        holder.fromMessageImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(baseActivity, ZoomActivity.class);
                // The ZoomActivity intent carries the message text under the "id" extra, and for
                // image rows that text is the image address. It is read from the list by bind-time
                // position rather than from the captured message.
                intent.putExtra("id",mList.get(position).getMessage());
                baseActivity.startActivity(intent);

            }
        });
        holder.myMessageImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(baseActivity, ZoomActivity.class);
                intent.putExtra("id",mList.get(position).getMessage());
                baseActivity.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so any change the caller makes to that
        // list shows up here.
        return mList.size();
    }

    /**
     * In this adapter, onDeleteClick receives the pressed message as its first argument and its
     * neighbour as its third.
     */
    public interface OnChatClickListener {
        /**
         * isLast is true when the pressed row's bind-time position was the final index of the
         * list.
         */
        void onDeleteClick(PrivateMessage message, boolean isLast, PrivateMessage replaceLastMessage);

        void onDownloadClick(PrivateMessage data);
    }

    /**
     * Parses text in the same yyMMddHHmmssZ pattern used when binding. It then reformats it in the
     * device's default zone and logs both the zone name and ID and the result to FirebaseCrash. A
     * parse failure is printed, and the null date is passed on to format.
     */
    private String setTimeZoneAccordigToCountry(String d) {
        TimeZone zone1 = TimeZone.getDefault();
        FirebaseCrash.log("TimeZone   "+zone1.getDisplayName(false, TimeZone.SHORT)+" Timezon id :: " +zone1.getID());
        SimpleDateFormat dff=new SimpleDateFormat("yyMMddHHmmssZ");
        Date dc = null;
        try {
            dc = dff.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(dc);
        dff.setTimeZone(TimeZone.getTimeZone(zone1.getID()));
        FirebaseCrash.log(dff.format(dc));
        return dff.format(dc);
    }

    /**
     * Looks up every view of both halves once per holder, so binding only toggles visibility and
     * sets content.
     */
    public class ChatHolder extends RecyclerView.ViewHolder {
        TextView fromMessage, fromTime, fromName, myMessage,
                myTime, myName,seenTV;
        CircleImageView fromImage, myImage;
        ImageView fromMessageImage, myMessageImage,fromDownload,isSeenIV;
        View myContainer, fromContainer;
        LinearLayout imageMyLL, messgeLL, imageFromLL, fromMsgLL;

        public ChatHolder(View itemView) {
            super(itemView);
            fromMessage = itemView.findViewById(R.id.from_message);
            fromTime = itemView.findViewById(R.id.from_time);
            fromName = itemView.findViewById(R.id.from_name);
            myMessage = itemView.findViewById(R.id.my_message);
            myTime = itemView.findViewById(R.id.my_time);
            seenTV = itemView.findViewById(R.id.seenTV);
            myName = itemView.findViewById(R.id.my_name);
            fromImage = itemView.findViewById(R.id.from_image);
            myImage = itemView.findViewById(R.id.my_image);
            fromMessageImage = itemView.findViewById(R.id.from_message_image);
            fromDownload = itemView.findViewById(R.id.from_download);
            isSeenIV = itemView.findViewById(R.id.isSeenIV);
            myMessageImage = itemView.findViewById(R.id.my_message_image);
            fromContainer = itemView.findViewById(R.id.from_container);
            myContainer = itemView.findViewById(R.id.my_container);
            imageMyLL = itemView.findViewById(R.id.imageMyLL);
            messgeLL = itemView.findViewById(R.id.messgeLL);
            imageFromLL = itemView.findViewById(R.id.imageFromLL);
            fromMsgLL = itemView.findViewById(R.id.fromMsgLL);
        }
    }
}
