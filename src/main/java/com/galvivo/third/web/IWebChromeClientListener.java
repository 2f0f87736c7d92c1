package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * Progress and title of the page shown in a HiveWebView.
 */
public class IWebChromeClientListener {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
