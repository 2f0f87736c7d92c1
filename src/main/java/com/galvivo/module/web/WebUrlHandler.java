package com.galvivo.module.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the media links of the current page: among the URLs the page loads, in its HTML (given
 * by the "HTMLOUT" script interface) and as the source of its first video element. Each link is
 * reported once per page to the OnDetectorListener, from whatever thread found it.
 */
public class WebUrlHandler implements ValueCallback<String> {

    public interface OnDetectorListener {
        void onDetected(String url, UrlModel urlModel);
    }

    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>\\\\]+");
    private static WebUrlHandler instance;

    private final Set<String> detected = new HashSet<>();
    private OnDetectorListener listener;
    private String currentUrl;
    private String title;

    /** The shared handler that keeps the title of the page shown last. */
    public static synchronized WebUrlHandler getInstance() {
        if (instance == null) {
            instance = new WebUrlHandler();
        }
        return instance;
    }

    public void setOnDetectorListener(OnDetectorListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /** Forgets the links found on the previous page. */
    public synchronized void clear() {
        detected.clear();
    }

    /**
     * True when url is a media link; a new one is reported to the listener.
     */
    public boolean checkUrl(String url) {
        return check(url, WebUrlTools.getMediaType(url));
    }

    private boolean check(String url, int type) {
        if (type < 0) {
            return false;
        }
        boolean isNew;
        synchronized (this) {
            isNew = detected.add(url);
        }
        if (isNew && listener != null) {
            listener.onDetected(url, new UrlModel(url, type, currentUrl, getInstance().getTitle()));
        }
        return true;
    }

    /** The page's HTML, from the script "HTMLOUT.processHTML(...)". */
    @JavascriptInterface
    public void processHTML(String html) {
        if (html == null) {
            return;
        }
        Matcher m = LINK.matcher(html);
        while (m.find()) {
            checkUrl(m.group().replace("&amp;", "&"));
        }
    }

    /** The source of the page's first video element, as a JSON value ("null" when none). */
    @Override
    public void onReceiveValue(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return;
        }
        String src = value.replaceAll("^\"|\"$", "");
        if (src.startsWith("http")) {
            int type = WebUrlTools.getMediaType(src);
            check(src, type < 0 ? WebUrlTools.TYPE_VIDEO : type);
        }
    }
}
