/*
 * Sets up a WebView for scripted, wide-viewport pages and routes each WebViewClient and
 * WebChromeClient callback it overrides to two replaceable listener objects. Both listeners start
 * as no-op instances, so events that arrive before a setter is called are dropped instead of
 * failing. A listener can stop a page or take over a URL by returning true. loadPage adds a
 * default scheme, and handleBack walks the history.
 */
package com.galvivo.third.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that hands its page events to an IWebClientListener and its
 * progress and title to an IWebChromeClientListener.
 */
public class HiveWebView extends WebView {

    private IWebClientListener clientListener = new IWebClientListener();
    private IWebChromeClientListener chromeListener = new IWebChromeClientListener();

    public HiveWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public HiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only reports the URL. Returning null lets the WebView fetch the resource itself.
                // This callback runs off the UI thread, so listener code here must not touch
                // views.
                clientListener.onInterceptRequest(view, request.getUrl().toString());
                return null;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                clientListener.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Loading has already begun when this fires, so a claimed URL is stopped rather
                // than prevented.
                if (clientListener.onPageStarted(view, url, favicon)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                clientListener.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True keeps the WebView from loading the URL; false lets it load as usual.
                return clientListener.shouldOverrideUrlLoading(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                chromeListener.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                chromeListener.onReceivedTitle(view, title);
            }
        });
    }

    public void setWebViewClientListener(IWebClientListener listener) {
        clientListener = listener;
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        chromeListener = listener;
    }

    /** Loads url; an address without a scheme is taken as http. */
    public void loadPage(String url) {
        loadUrl(url.contains("://") || url.startsWith("javascript:") ? url : "http://" + url);
    }

    /** Goes back in the page history; false when there is no page to go back to. */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
