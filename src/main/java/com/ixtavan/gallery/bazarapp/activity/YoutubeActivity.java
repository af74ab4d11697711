/*
 * Loads the embed URL in a WebView with JavaScript on, which the player needs, and a
 * WebChromeClient, and destroys the WebView when the screen goes.
 */
package com.ixtavan.gallery.bazarapp.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixtavan.gallery.bazarapp.R;

/**
 * Plays the YouTube video whose id is in the extra "url", in YouTube's embedded player.
 */
public class YoutubeActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the page and its playback end with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
