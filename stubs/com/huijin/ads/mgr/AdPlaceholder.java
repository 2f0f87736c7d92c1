// Stand-in for the huijin ads SDK: the placeholder ad every manager shows (a coloured box saying "广告").
package com.huijin.ads.mgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.huijin.ads.enity.AdsResourceEnum;
import com.huijin.ads.listener.SimpleAdsLoadListener;
import com.huijin.ads.util.AdsLog;

import java.util.function.Supplier;

final class AdPlaceholder {

    /** How long a placeholder takes to "load". */
    static final long LOAD_MS = 300;

    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static View create(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF607D8B);
        return view;
    }

    /**
     * After loading, shows the placeholder full screen over the activity for showMs, then removes
     * it. The listener is read at each callback, so one set right after the call still hears them.
     */
    static void showFullScreen(Activity activity, String adId, AdsResourceEnum type, long showMs,
                               Supplier<SimpleAdsLoadListener> listener) {
        mainHandler.postDelayed(() -> {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (activity.isFinishing() || content == null) {
                SimpleAdsLoadListener l = listener.get();
                if (l != null) {
                    l.onShowFailed(new CSJAdError(-1, "no window to show in"), adId, type, false);
                }
                return;
            }
            View ad = create(activity);
            content.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AdsLog.d(type + " shown " + adId);
            SimpleAdsLoadListener shown = listener.get();
            if (shown != null) {
                shown.onAdShown(adId, type);
            }
            mainHandler.postDelayed(() -> {
                content.removeView(ad);
                SimpleAdsLoadListener l = listener.get();
                if (l != null) {
                    if (type == AdsResourceEnum.REWARD) {
                        l.onRewardVerify(null, type, true);
                    }
                    l.onAdClosed(null, type, type == AdsResourceEnum.REWARD);
                }
            }, showMs);
        }, LOAD_MS);
    }
}
