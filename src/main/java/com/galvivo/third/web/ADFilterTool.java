package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * Hides the ad elements of a loaded page (common ad frames and containers) by a script.
 */
public class ADFilterTool {

    private static final String SCRIPT = "javascript:(function(){var s=['iframe[src*=\"ad\"]','[id^=\"ad_\"]',"
            + "'[class*=\"advert\"]','[class^=\"ad-\"]','ins.adsbygoogle'];for(var i=0;i<s.length;i++){"
            + "var e=document.querySelectorAll(s[i]);for(var j=0;j<e.length;j++){e[j].style.display='none';}}})()";

    private static final ADFilterTool INSTANCE = new ADFilterTool();

    public static ADFilterTool getInstance() {
        return INSTANCE;
    }

    public void filter(WebView webView) {
        webView.loadUrl(SCRIPT);
    }
}
