/*
 * Sets up an X5 WebView entirely in its constructor: a link handler that keeps navigation inside
 * the view, plus page settings for scripts, storage and fit-to-width display.
 */
package com.mivoria.z1.mine.sevicecenter;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 web view for the service pages: JavaScript and DOM storage on, pages fitted to the screen
 * width, and links opened inside the view unless a caller sets its own WebViewClient.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same view and reported as handled, so no
                // outside browser is opened.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lays pages out at their own viewport width and
        // shrinks them to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
    }
}
