/*
 * initView finds the views, wires the two bar buttons and builds the link-detection chain. A
 * WebUrlHandler gets page HTML through the HTMLOUT script interface and posts each found link to
 * the PopLayout, while a DetectorWebClient subclass saves every finished page to
 * WebHistoryService. Pages load through loadUrl, called directly, from history taps, from
 * favourites or from a type-0 WebEvent on the bus. A URL asked for before initView waits in
 * pendingUrl. Only loadUrl and loadHomePage switch between the web view and the home layout.
 */
package com.galvivo.module.web;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.galvivo.base.BaseFragment;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.module.search.DetectorWebClient;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.views.DialogFavoriteAdd;
import com.galvivo.views.widgets.ProgressView;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A web page with media-link detection; every page shown goes into the web history. Its bar
 * opens the web history and adds the page to the favourites. The home page lists the favourites,
 * then the visited pages.
 */
public class FragmentWeb extends BaseFragment {

    private HiveWebView webView;
    private WebHistoryLayout historyLayout;
    private View homeLayout;
    private LinearLayout favoritesLayout;
    private DetectorWebClient detector;
    private String pendingUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        View root = getLayoutView();
        webView = root.findViewById(R.id.web_view);
        historyLayout = root.findViewById(R.id.web_history_layout);
        homeLayout = root.findViewById(R.id.web_home);
        favoritesLayout = root.findViewById(R.id.web_favorites);
        root.findViewById(R.id.tv_web_history).setOnClickListener(v -> ActivityWebHistory.start(requireContext()));
        root.findViewById(R.id.tv_web_favorite).setOnClickListener(v -> {
            DialogFavoriteAdd dialog = new DialogFavoriteAdd(requireContext());
            ((EditText) dialog.findViewById(R.id.edit_content)).setText(webView.getUrl());
            dialog.show();
        });
        ProgressView progressView = root.findViewById(R.id.progress_view);
        PopLayout popLayout = root.findViewById(R.id.pop_layout);
        WebUrlHandler urlHandler = new WebUrlHandler();
        // Script-interface calls arrive on a background thread, so the row is added through post
        // on the UI thread.
        urlHandler.setOnDetectorListener((url, model) -> popLayout.post(() -> popLayout.addDetected(model, url)));
        detector = new DetectorWebClient(popLayout, webView, urlHandler) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Saved once loading has finished, so the entry carries the loaded page's title.
                WebHistoryService.save(url, view.getTitle());
            }
        };
        webView.setWebViewClientListener(detector);
        webView.addJavascriptInterface(urlHandler, "HTMLOUT");
        webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden at 0 and 100 so the bar shows only during a load; e.g. 40 shows it filled
                // to 0.4.
                progressView.setVisibility(newProgress == 0 || newProgress == 100 ? View.GONE : View.VISIBLE);
                progressView.setPercent(newProgress / 100f);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Stored on the shared instance, which is where WebUrlHandler.check and
                // PopLayout.show read the title for new links; urlHandler is a separate object.
                WebUrlHandler.getInstance().setTitle(title);
            }
        });
        historyLayout.setOnCardEventListener((event, data) -> {
            // Event 0 is the tap that WebHistoryLayout's cards dispatch with their WebHistory.
            if (event == 0) {
                loadUrl(((WebHistory) data).getUrl());
            }
        });
        if (pendingUrl != null) {
            loadUrl(pendingUrl);
        }
    }

    /** Shows url; before the views exist it is kept and shown once they do. */
    public void loadUrl(String url) {
        // webView stays null until initView runs.
        if (webView == null) {
            pendingUrl = url;
            return;
        }
        pendingUrl = null;
        homeLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadPage(url);
    }

    public void loadHomePage() {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.GONE);
        homeLayout.setVisibility(View.VISIBLE);
        historyLayout.refresh();
        favoritesLayout.removeAllViews();
        // 10 dp in pixels; at density 3 this is 30.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        // The favourites are rebuilt on every call, so the list always matches WebFavoriteService
        // at that moment.
        for (WebFavorite favorite : WebFavoriteService.getAll()) {
            TextView item = new TextView(requireContext());
            item.setText(favorite.getUrl());
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> loadUrl(favorite.getUrl()));
            favoritesLayout.addView(item);
        }
    }

    /** True when back went to the previous page or to the home page. */
    public boolean onBackPressed() {
        // Back is not consumed on the home page or before the views exist, which leaves it to the
        // caller.
        if (webView == null || webView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (webView.handleBack()) {
            return true;
        }
        // With no earlier page, back leaves the web view for the home page instead of leaving the
        // fragment.
        loadHomePage();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent event) {
        if (event.type == 0 && event.url != null) {
            loadUrl(event.url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        webView.destroy();
    }
}
