// Stand-in for the huijin ads SDK: the kind of ad a callback is about.
package com.huijin.ads.enity;

public enum AdsResourceEnum {
    SPLASH, INTERSTITIAL, REWARD, FEED
}
