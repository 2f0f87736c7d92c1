package com.galvivo.third.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a HiveWebView. onPageStarted and shouldOverrideUrlLoading return true when the
 * listener claims the URL, which then is not loaded.
 */
public class IWebClientListener {

    public void onInterceptRequest(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean onPageStarted(WebView view, String url, Bitmap bitmap) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
