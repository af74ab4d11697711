/*
 * Shows video thumbnails, opens the tapped video in YoutubeActivity, and lets a long press reveal
 * selection checkboxes. Each bind extracts the YouTube id from the item's video_url with
 * getYoutubeVideoId and stores it on the item as vId, which both the thumbnail load and the click
 * intent read. The isshow and isCheck flags live on the data objects themselves, so they survive
 * view recycling and are read back on every bind. Changing them calls notifyDataSetChanged to
 * redraw.
 */
package com.ixtavan.gallery.bazarapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.BaseActivity;
import com.ixtavan.gallery.bazarapp.activity.YoutubeActivity;
import com.ixtavan.gallery.bazarapp.data.VEdioData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter  extends RecyclerView.Adapter<VideoAdapter.MyViewHolder>  {

    private ArrayList<VEdioData.Data> horizontalList;
    Context context;
    BaseActivity baseActivity;

    public VideoAdapter(ArrayList<VEdioData.Data> horizontalList, BaseActivity context) {
        this.horizontalList = horizontalList;
        this.context = context;
        baseActivity = context;
    }

    @Override
    public VideoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoAdapter.MyViewHolder holder, final int position) {

        // vId is recomputed on every bind; a URL that is not recognized yields an empty id.
        horizontalList.get(position).vId = getYoutubeVideoId(horizontalList.get(position).video_url);
        // Picasso loads the YouTube thumbnail for the id, with noimage used both while loading and
        // on failure.
        Picasso.with(context).load("http://img.youtube.com/vi/"+horizontalList.get(position).vId+"/0.jpg").error(R.drawable.noimage).placeholder
                (R.drawable.noimage).into(holder.vedioIV);

        // Both branches are needed because holders are recycled: a checkbox shown or checked for
        // an earlier item has to be reset here.
        if (horizontalList.get(position).isshow){
            holder.checkCB.setVisibility(View.VISIBLE);
        } else {
            holder.checkCB.setVisibility(View.GONE);
        }

        if (horizontalList.get(position).isCheck){
            holder.checkCB.setChecked(true);
        } else {
            holder.checkCB.setChecked(false);
        }

        holder.vedioIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The "url" extra carries the extracted id, not the original URL.
                Intent intent = new Intent(context, YoutubeActivity.class);
                intent.putExtra("url", horizontalList.get(position).vId);
                context.startActivity(intent);
            }
        });

        holder.vedioIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // When check_user is 1, the long press is not consumed and nothing changes.
                if (baseActivity.store.getInt("check_user") == 1){
                    return false;
                }

                // Long press shows the selection checkboxes on every item
                if (baseActivity.store.getBoolean("user_view")){

                    for (int i = 0; i<horizontalList.size(); i++){
                        horizontalList.get(i).isshow = true;
                    }

                    notifyDataSetChanged();
                    return true;
                } else {
                    return false;
                }

            }
        });

        holder.checkCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isCheck on the item at the position captured when this holder was bound;
                // the full refresh then rebinds the checkbox from that flag.
                if (!horizontalList.get(position).isCheck){
                    horizontalList.get(position).isCheck = true;
                } else {
                    horizontalList.get(position).isCheck = false;
                }

                notifyDataSetChanged();
            }
        });
    }

    public static String getYoutubeVideoId(String youtubeUrl) {
        String video_id = "";
        // Returns "" unless the URL is non-blank and starts with lower-case "http".
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {

            // Group 7 holds the video id
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                // For a URL ending in watch?v=abcdefghijk&t=10, the watch? alternative matches,
                // "v=" is skipped, and group 7 stops at the "&", giving abcdefghijk. An id that is
                // not exactly 11 characters long is rejected.
                String groupIndex1 = matcher.group(7);
                if (groupIndex1 != null && groupIndex1.length() == 11)
                    video_id = groupIndex1;
            }
        }
        return video_id;
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView vedioIV;
        LinearLayout topFL;
        CheckBox checkCB;

        public MyViewHolder(View view) {
            super(view);

            // This sets the adapter's context field to this item's context, which the thumbnail
            // load and the click intent then use.
            context = itemView.getContext();

            vedioIV = (ImageView) itemView.findViewById(R.id.vedioIV);
            topFL = (LinearLayout) itemView.findViewById(R.id.topFL);
            checkCB = (CheckBox) itemView.findViewById(R.id.checkCB);
        }

    }
}
