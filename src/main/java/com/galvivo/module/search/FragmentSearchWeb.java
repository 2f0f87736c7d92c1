/*
 * One web search tab, driven by a configured site template. search puts the keyword into the
 * site's URL and loads it in a HiveWebView. DetectorWebClient and a WebUrlHandler, also exposed to
 * page scripts as HTMLOUT, detect media on that page. The handler reports finds through
 * onDetected, which queues message 2 so handleMessage can add them to the pop layout. Message 1 is
 * a self-renewing timer that runs detectVideo 2 seconds after setup and then every 4 seconds until
 * the view is destroyed.
 */
package com.galvivo.module.search;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galvivo.module.web.UrlModel;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.ProgressView;
import com.llkjixsjie.android.R;

import org.eclipse.jetty.util.UrlEncoded;

public class FragmentSearchWeb extends PagerFragment
        implements WebUrlHandler.OnDetectorListener, WorkHandler.IWorkHandler {

    private ViewHolder views;

    private DetectorWebClient detector;
    private WebUrlHandler urlHandler;
    private WorkHandler workHandler;
    /**
     * Holds the last non-empty keyword, even when the host calls search before the view exists, so
     * initView can replay it.
     */
    private String keyword;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_web;
    }

    @Override
    public void initView() {
        super.initView();
        workHandler = new WorkHandler(this);
        views = new ViewHolder(getLayoutView());
        // The handler is created and given this listener before the client that uses it is built.
        urlHandler = new WebUrlHandler();
        urlHandler.setOnDetectorListener(this);
        views.webView.getSettings().setBuiltInZoomControls(false);
        detector = new DetectorWebClient(views.popLayout, views.webView, urlHandler);
        views.webView.setWebViewClientListener(detector);
        // The interface name must stay HTMLOUT, because DetectorWebClient.detectVideo calls
        // HTMLOUT.processHTML from page script.
        views.webView.addJavascriptInterface(urlHandler, "HTMLOUT");
        // Removing first keeps at most one pending detection tick, even if initView runs again.
        workHandler.removeMessages(1);
        workHandler.sendEmptyMessageDelayed(1, 2000);
        views.webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 0 and 100 hide the bar. Example: a progress of 45 shows it at 0.45.
                if (newProgress == 0 || newProgress == 100) {
                    views.progressView.setVisibility(View.GONE);
                } else {
                    views.progressView.setVisibility(View.VISIBLE);
                    views.progressView.setPercent((float) newProgress / 100);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                WebUrlHandler.getInstance().setTitle(title);
            }
        });
        // Replays a keyword that arrived before the views existed. When none is stored, search
        // returns at once.
        search(keyword);
    }

    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Stored before the views check so initView can replay it.
        this.keyword = keyword;
        if(views == null) {
            return;
        }
        // The tag object must be the BtSearchBean set by FragmentSearchHost.buildFragments.
        ConfigBtwebSetting.BtSearchBean bean = (ConfigBtwebSetting.BtSearchBean) pagerTag.obj;
        // String.replace fills every {key} placeholder. When the site needs encoding, the keyword
        // is form-URL-encoded first, so a space becomes '+'.
        String url = bean.getUrl().replace("{key}", bean.needEncode() ? UrlEncoded.encodeString(keyword): keyword);
        views.webView.loadPage(url);
    }

    @Override
    public void onDetected(String url, UrlModel urlModel) {
        Message message = new Message();
        message.what = 2;
        // The array order (url, then model) must match how case 2 unpacks it.
        message.obj = new Object[] {url, urlModel};
        workHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Periodic video detection on the current page
                detector.detectVideo();
                workHandler.removeMessages(1);
                // Each tick schedules the next one, so detection repeats every 4 seconds after the
                // first 2-second delay.
                workHandler.sendEmptyMessageDelayed(1, 4000);
                break;
            }
            case 2: {
                Object[] objects = (Object[]) msg.obj;
                views.popLayout.addDetected((UrlModel) objects[1], (String) objects[0]);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the detection loop started in initView.
        workHandler.removeMessages(1);
    }

    public boolean onBackPressed() {
        // The result tells FragmentSearchHost whether the web view used the back press (for
        // example, to go back in its history).
        return views.webView.handleBack();
    }

    static class ViewHolder {

        HiveWebView webView;
        ProgressView progressView;
        PopLayout popLayout;

        ViewHolder(View itemView) {
            webView = itemView.findViewById(R.id.web_view);
            progressView = itemView.findViewById(R.id.progress_view);
            popLayout = itemView.findViewById(R.id.pop_layout);
        }
    }
}
