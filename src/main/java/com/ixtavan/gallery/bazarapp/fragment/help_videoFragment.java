/*
 * Help screen listing six tutorial videos, each with a title from string resources and a YouTube
 * thumbnail. Each link is reduced to its video id by getYoutubeVideoId. The thumbnail is built
 * from that id and loaded by Picasso. Tapping a thumbnail opens YoutubeActivity with the bare id.
 */
package com.ixtavan.gallery.bazarapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.activity.YoutubeActivity;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class help_videoFragment extends BaseFragment {
    private View view;
    /**
     * The six image/title pairs match the six link fields by number.
     */
    private ImageView vedioIV1,vedioIV2,vedioIV3,vedioIV4,vedioIV5,vedioIV6;
    private TextView titleTV1,titleTV2,titleTV3,titleTV4,titleTV5,titleTV6;
    /**
     * Only the id taken from each link is used, so a link the regex cannot parse leads to an empty
     * id.
     */
    private String video_url1="https://youtu.be/q_uks859FyE",video_url2="https://youtu.be/WXsnms9Pr0s",
            video_url3="https://youtu.be/gDkr6kebO5I",video_url4="https://youtu.be/rh1jeZ2ASBE",
            video_url5="https://www.youtube.com/watch?v=v4k6zvBm8ms&feature=youtu.be&fbclid=IwAR2ZwSoBPV6AFKklYt6rVyjR42OT91Rho90t6nhv1Wj6WhfIrmgRfHHAgw4",
            video_url6="https://youtu.be/lI-1WdCjFmQ";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help_video, container, false);

        // check_user 1 means the host is CustomerMainActivity, otherwise MainActivity.
        if (baseActivity.store.getInt("check_user")==1) {
            ((CustomerMainActivity) getActivity()).setActionBarCustom(getString(R.string.nav_help), true);
        } else {
            ((MainActivity) getActivity()).setActionBarCustom(getString(R.string.nav_help), true);
        }

        // Keeps the fragment instance across configuration changes; the view is still recreated,
        // so onCreateView and init run again.
        setRetainInstance(true);

        init(view);
        return view;
    }

    private void init(View view){
        vedioIV1=view.findViewById(R.id.vedioIV1);
        titleTV1=view.findViewById(R.id.titleTV1);
        vedioIV2=view.findViewById(R.id.vedioIV2);
        titleTV2=view.findViewById(R.id.titleTV2);
        vedioIV3=view.findViewById(R.id.vedioIV3);
        titleTV3=view.findViewById(R.id.titleTV3);
        vedioIV4=view.findViewById(R.id.vedioIV4);
        titleTV4=view.findViewById(R.id.titleTV4);
        vedioIV5=view.findViewById(R.id.vedioIV5);
        titleTV5=view.findViewById(R.id.titleTV5);
        vedioIV6=view.findViewById(R.id.vedioIV6);
        titleTV6=view.findViewById(R.id.titleTV6);

        // Titles are set in the same order as the link fields they describe.
        titleTV1.setText(getString(R.string.what_is_bazargallery));
        titleTV2.setText(getString(R.string.how_to_use_bazargallery));
        titleTV3.setText(getString(R.string.how_to_add_item));
        titleTV4.setText(getString(R.string.adding_item_title_price));
        titleTV5.setText(getString(R.string.how_to_search_items));
        titleTV6.setText(getString(R.string.add_your_place));

        setData();
    }

    private void setData() {
        // Kept final so the click listener below can capture it.
        final String v1 = getYoutubeVideoId(video_url1);
        // noimage is shown while the thumbnail loads and stays if the load fails.
        Picasso.with(getContext())
                .load("http://img.youtube.com/vi/"+v1+"/0.jpg")
                .error(R.drawable.noimage)
                .placeholder(R.drawable.noimage)
                .into(vedioIV1);

        vedioIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), YoutubeActivity.class);
                // YoutubeActivity receives the bare video id under the "url" key, not the full
                // link.
                intent.putExtra("url",v1);
                getContext().startActivity(intent);
            }
        });

        // The remaining five videos repeat the same steps as the first: extract the id, load the
        // thumbnail, open the player on tap.
        final String v2 = getYoutubeVideoId(video_url2);
        Picasso.with(getContext())
                .load("http://img.youtube.com/vi/"+v2+"/0.jpg")
                .error(R.drawable.noimage)
                .placeholder(R.drawable.noimage)
                .into(vedioIV2);

        vedioIV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), YoutubeActivity.class);
                intent.putExtra("url",v2);
                getContext().startActivity(intent);
            }
        });

        final String v3 = getYoutubeVideoId(video_url3);
        Picasso.with(getContext())
                .load("http://img.youtube.com/vi/"+v3+"/0.jpg")
                .error(R.drawable.noimage)
                .placeholder(R.drawable.noimage)
                .into(vedioIV3);

        vedioIV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), YoutubeActivity.class);
                intent.putExtra("url",v3);
                getContext().startActivity(intent);
            }
        });

        final String v4 = getYoutubeVideoId(video_url4);
        Picasso.with(getContext())
                .load("http://img.youtube.com/vi/"+v4+"/0.jpg")
                .error(R.drawable.noimage)
                .placeholder(R.drawable.noimage)
                .into(vedioIV4);
        vedioIV4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), YoutubeActivity.class);
                intent.putExtra("url",v4);
                getContext().startActivity(intent);
            }
        });

        final String v5 = getYoutubeVideoId(video_url5);
        Picasso.with(getContext())
                .load("http://img.youtube.com/vi/"+v5+"/0.jpg")
                .error(R.drawable.noimage)
                .placeholder(R.drawable.noimage)
                .into(vedioIV5);
        vedioIV5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), YoutubeActivity.class);
                intent.putExtra("url",v5);
                getContext().startActivity(intent);
            }
        });

        final String v6 = getYoutubeVideoId(video_url6);
        Picasso.with(getContext())
                .load("http://img.youtube.com/vi/"+v6+"/0.jpg")
                .error(R.drawable.noimage)
                .placeholder(R.drawable.noimage)
                .into(vedioIV6);
        vedioIV6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), YoutubeActivity.class);
                intent.putExtra("url",v6);
                getContext().startActivity(intent);
            }
        });
    }

    // Extracts the 11-character video id from a YouTube link, or "" if none is found
    public static String getYoutubeVideoId(String youtubeUrl){
        String video_id="";
        // Null, blank and non-"http" inputs return "" without running the regex.
        if (youtubeUrl!= null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {
            // The greedy ^.* makes the last marker that still allows a match win. The dots in
            // youtu.be are unescaped and match any character. After the marker, an optional "?",
            // "v" and "=" are skipped, and group 7 takes everything up to the next '#', '&' or
            // '?'.
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            // CASE_INSENSITIVE lets the markers match in any letter case.
            Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            // matches() needs the whole string to match; the trailing .* takes whatever follows
            // the id.
            if (matcher.matches()){
                String groupIndex1 = matcher.group(7);
                // Only an id of exactly 11 characters is returned; a 10- or 12-character group 7
                // gives "".
                if(groupIndex1!=null && groupIndex1.length()==11)
                    video_id = groupIndex1;
            }
        }
        return video_id;
    }
}
