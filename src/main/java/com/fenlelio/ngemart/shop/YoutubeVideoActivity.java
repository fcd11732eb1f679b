/*
 * Shows a full-screen WebView with JavaScript enabled, loads the address from the launching
 * intent's URL_VIDEO extra, and destroys the view when the activity ends.
 */
package com.fenlelio.ngemart.shop;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenlelio.ngemart.shop.base.ShopActivity;

/**
 * Plays a product's video: a WebView opened on the address passed under "URL_VIDEO".
 */
public class YoutubeVideoActivity extends ShopActivity {

    public static final String URL_VIDEO = "URL_VIDEO";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this view instead of handing it
            // to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            setContentView(webView);

            webView.loadUrl(getIntent().getStringExtra(URL_VIDEO));
        } catch (Exception e) {
            // Any exception during setup is passed to showErrorDialog rather than crashing the
            // activity.
            showErrorDialog(e);
        }
    }

    @Override
    protected void onDestroy() {
        // webView stays null if creating it threw.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
