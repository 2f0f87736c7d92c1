/*
 * Holds rewarded ad slot settings parsed by Gson from remote JSON: four slot IDs, each paired with
 * a String field whose key adds the "_interval" suffix. These keys are camelCase, unlike the
 * snake_case interstitial keys, so each @SerializedName must match the payload exactly. Every
 * value is a raw String and is null when its key is absent. toString lists all eight fields.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

public class RemoteAdConfigRewardItem {
    /**
     * 前贴广告ID
     */
    @SerializedName("preReward")
    public String preReward;

    /**
     * 首页引导广告ID
     */
    @SerializedName("indexReward")
    public String indexReward;

    /**
     * 预下载广告ID
     */
    @SerializedName("preDownloadReward")
    public String preDownloadReward;


    /**
     * Interval values are kept as text. Any numeric meaning, and the handling of null or
     * non-numeric input, is left to the code that reads them.
     */
    @SerializedName("preReward_interval")
    public String preRewardInterval;

    @SerializedName("indexReward_interval")
    public String indexRewardInterval;

    @SerializedName("preDownloadReward_interval")
    public String preDownloadRewardInterval;

    @SerializedName("pointsReward")
    public String pointsReward;

    @SerializedName("pointsReward_interval")
    public String pointsRewardInterval;

    @Override
    public String toString() {
        return "RemoteAdConfigRewardItem{" +
                "preReward='" + preReward + '\'' +
                ", indexReward='" + indexReward + '\'' +
                ", preDownloadReward='" + preDownloadReward + '\'' +
                ", preReward_interval='" + preRewardInterval + '\'' +
                ", indexReward_interval='" + indexRewardInterval + '\'' +
                ", preDownloadReward_interval='" + preDownloadRewardInterval + '\'' +
                ", pointsReward='" + pointsReward + '\'' +
                ", pointsReward_interval='" + pointsRewardInterval + '\'' +
                '}';
    }
}
