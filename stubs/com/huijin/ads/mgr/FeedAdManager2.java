// Stand-in for the huijin ads SDK: feed ads, a placeholder of the given size put into the container.
package com.huijin.ads.mgr;

import android.app.Activity;
import android.view.ViewGroup;

public class FeedAdManager2 {

    private static final FeedAdManager2 instance = new FeedAdManager2();

    public static FeedAdManager2 getInstance() {
        return instance;
    }

    /** Replaces the container's content with a width x height placeholder once it has loaded. */
    public void loadAndShow(Activity activity, ViewGroup container, int width, int height, String adId) {
        if (container == null) {
            return;
        }
        AdPlaceholder.mainHandler.postDelayed(() -> {
            container.removeAllViews();
            container.addView(AdPlaceholder.create(activity), new ViewGroup.LayoutParams(width, height));
        }, AdPlaceholder.LOAD_MS);
    }
}
