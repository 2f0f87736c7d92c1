// Stand-in for the huijin ads SDK: initialisation, which always succeeds (reported on the main thread).
package com.huijin.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huijin.ads.listener.AdsInitListener;
import com.huijin.ads.util.AdsLog;

public class AdsSdk {

    public static void init(Context context, AdsInitListener listener, String infoFlowId, String siteConfig,
                            String appId, String channel, String splashId) {
        AdsLog.d("init appId=" + appId + " channel=" + channel);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(true));
        }
    }
}
