/*
 * Holds interstitial ad slot settings parsed by Gson from remote JSON, with each snake_case key
 * mapped to a public String field through @SerializedName. Most screens or events have two fields:
 * a slot ID and a matching "_interval" field. Only the launch-complete and room slots have no
 * interval field. Every value stays a raw String, so callers parse intervals themselves and must
 * handle null when a key is missing from the JSON. toString reports only the slot IDs and leaves
 * out the room slot and every interval field.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

public class RemoteAdConfigInterItem {
    /**
     * 打开APP完全屏幕广告位ID
     */
    @SerializedName("launch_complete_interstitial")
    public String launchCompleteInterstitial;

    /**
     * 首页
     */
    @SerializedName("home_interstitial")
    public String homeInterstitial;

    /**
     * 排行榜
     */
    @SerializedName("rankings_interstitial")
    public String rankingsInterstitial;

    /**
     * 房间页
     */
    @SerializedName("room_interstitial")
    public String roomInterstitial;

    /**
     * 我的
     */
    @SerializedName("my_page_interstitial")
    public String myPageInterstitial;

    /**
     * 搜索页
     */
    @SerializedName("search_page_interstitial")
    public String searchPageInterstitial;

    /**
     * 播放页
     */
    @SerializedName("playback_page_interstitial")
    public String playbackPageInterstitial;

    /**
     * 历史观看记录页
     */
    @SerializedName("history_page_interstitial")
    public String historyPageInterstitial;

    /**
     * 列表暂停播放页(竖)
     */
    @SerializedName("playback_pause_vertical_interstitial")
    public String playbackPauseVerticalInterstitial;

    /**
     * 下载页
     */
    @SerializedName("download_page_interstitial")
    public String downloadPageInterstitial;

    /**
     * 播放暂停(横)
     */
    @SerializedName("player_pause_landscape_interstitial")
    public String playerPauseLandscapeInterstitial;

    /**
     *
     *  应用恢复时插屏广告
     */
    @SerializedName("application_resume_interstitial")
    public String applicationResumeInterstitial;

    /**
     * 首页
     */
    @SerializedName("home_interstitial_interval")
    public String homeInterstitialInterval;

    /**
     * 排行榜
     */
    @SerializedName("rankings_interstitial_interval")
    public String rankingsInterstitialInterval;

    /**
     * 我的
     */
    @SerializedName("my_page_interstitial_interval")
    public String myPageInterstitialInterval;

    /**
     * 搜索页
     */
    @SerializedName("search_page_interstitial_interval")
    public String searchPageInterstitialInterval;

    /**
     * 播放页
     */
    @SerializedName("playback_page_interstitial_interval")
    public String playbackPageInterstitialInterval;

    /**
     * 历史观看记录页
     */
    @SerializedName("history_page_interstitial_interval")
    public String historyPageInterstitialInterval;

    /**
     * 列表暂停播放页(竖)
     */
    @SerializedName("playback_pause_vertical_interstitial_interval")
    public String playbackPauseVerticalInterstitialInterval;

    /**
     * 下载页
     */
    @SerializedName("download_page_interstitial_interval")
    public String downloadPageInterstitialInterval;

    /**
     * 播放暂停(横)
     */
    @SerializedName("player_pause_landscape_interstitial_interval")
    public String playerPauseLandscapeInterstitialInterval;

    /**
     *
     *  应用恢复时插屏广告
     */
    @SerializedName("application_resume_interstitial_interval")
    public String applicationResumeInterstitialInterval;

    /**
     * The output labels use the JSON key names, not the Java field names, so a logged line can be
     * matched against the remote payload key by key.
     */
    @Override
    public String toString() {
        // Concatenating a null field prints the word null inside the quotes, as
        // home_interstitial='null'. That keeps an absent key apart from a key sent as an empty
        // string, which prints as ''.
        return "RemoteAdConfigInterItem{" +
                "launch_complete_interstitial='" + launchCompleteInterstitial + '\'' +
                ", home_interstitial='" + homeInterstitial + '\'' +
                ", rankings_interstitial='" + rankingsInterstitial + '\'' +
                ", my_page_interstitial='" + myPageInterstitial + '\'' +
                ", search_page_interstitial='" + searchPageInterstitial + '\'' +
                ", playback_page_interstitial='" + playbackPageInterstitial + '\'' +
                ", history_page_interstitial='" + historyPageInterstitial + '\'' +
                ", playback_pause_vertical_interstitial='" + playbackPauseVerticalInterstitial + '\'' +
                ", download_page_interstitial='" + downloadPageInterstitial + '\'' +
                ", player_pause_landscape_interstitial='" + playerPauseLandscapeInterstitial + '\'' +
                ", application_resume_interstitial='" + applicationResumeInterstitial + '\'' +
                '}';
    }
}
