/*
 * Web view callbacks for a search web tab. Every URL the page starts, loads or requests is passed
 * to WebUrlHandler.checkUrl. Favicon loads update the stored icons of matching favorites and
 * history entries. Media links clicked in the page are kept out of the web view and offered in the
 * shared PopLayout. After each page finishes, and whenever FragmentSearchWeb's timer calls
 * detectVideo, the page HTML and the first video's src are pushed to the same url handler.
 */
package com.galvivo.module.search;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.third.web.ADFilterTool;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebClientListener;
import com.galvivo.views.widgets.CommonToast;

public class DetectorWebClient extends IWebClientListener {

    private PopLayout popLayout;
    private HiveWebView webView;
    private WebUrlHandler urlHandler;

    /**
     * FragmentSearchWeb.initView passes in its own pop layout, web view and url handler, so
     * detections from this client and the fragment's timer land in the same objects.
     */
    public DetectorWebClient(PopLayout popLayout, HiveWebView webView, WebUrlHandler urlHandler) {
        this.popLayout = popLayout;
        this.webView = webView;
        this.urlHandler = urlHandler;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onInterceptRequest(WebView view, String url) {
        super.onInterceptRequest(view, url);
        // Each sub-request is also screened, so media loaded by scripts can be detected without
        // any navigation.
        urlHandler.checkUrl(url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        urlHandler.checkUrl(url);
        // The page URL (view.getUrl()) is the key and the loaded resource URL is the stored icon,
        // so only entries for the page currently shown are updated.
        if (url.contains("favicon.ico")) {
            WebFavoriteService.updateIcon(view.getUrl(), url);
            WebHistoryService.updateIcon(view.getUrl(), url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        detectVideo();
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap bitmap) {
        // The pop layout is cleared first, so detections from the previous page are gone even when
        // the start is then claimed.
        popLayout.reset();
        // When checkUrl claims the URL, the start is reported as handled. The superclass step and
        // the handler's current-url reset are then skipped, and the handler keeps its previous
        // page state.
        if (urlHandler.checkUrl(url)) {
            return true;
        } else {
            super.onPageStarted(view, url, bitmap);
            urlHandler.setCurrentUrl(url);
            urlHandler.clear();
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        boolean proxyUrl = urlHandler.checkUrl(url);
        int type = WebUrlTools.getMediaType(url);
        // A non-negative media type marks a media link. Example: type 0 with checkUrl false shows
        // the toast and the pop, then returns true. With checkUrl true the pop is not shown, but
        // the load is still blocked.
        if (type >= 0 && !proxyUrl) {
            CommonToast.showToast("点击右侧可下载播放！");
            popLayout.show(url);
        }
        return type >= 0;
    }

    // Hands the page HTML and the first video source to the url handler, then filters ads
    public void detectVideo() {
        // HTMLOUT is the name FragmentSearchWeb registers urlHandler under, so the page's full
        // HTML reaches the handler's processHTML.
        webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        webView.evaluateJavascript("document.querySelectorAll('video')[0].src", urlHandler);
        ADFilterTool.getInstance().filter(webView);
    }
}
