// Stand-in for the huijin ads SDK: ad id helpers; the stand-in uses ids as they are given.
package com.huijin.ads.util;

public class AdInfoUtil {

    public static void init(String infoFlowId) {
        AdsLog.d("AdInfoUtil.init " + infoFlowId);
    }

    public static String getRealId(String adId) {
        return adId;
    }
}
