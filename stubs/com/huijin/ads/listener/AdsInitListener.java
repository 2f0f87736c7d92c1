// Stand-in for the huijin ads SDK: the result of AdsSdk.init, on the main thread.
package com.huijin.ads.listener;

public interface AdsInitListener {

    void onInitFinished(boolean success);

    void onInitError();
}
