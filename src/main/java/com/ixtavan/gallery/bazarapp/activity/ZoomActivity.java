package com.ixtavan.gallery.bazarapp.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.ixtavan.gallery.bazarapp.R;
import com.ixtavan.gallery.bazarapp.utils.ZoomableImageView;

/**
 * Shows a chat picture (its URL is in the extra "id") full screen, to zoom and move.
 */
public class ZoomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        ZoomableImageView zoomIV = findViewById(R.id.zoomIV);
        Glide.with(this).load(getIntent().getStringExtra("id")).asBitmap().placeholder(R.drawable.noimage).into(zoomIV);
    }
}
