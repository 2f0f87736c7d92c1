/*
 * Holds the ad settings that Gson maps from the JSON string stored through MMKVTools under
 * config.ad.setting: app id, splash id and three nested id groups for feed, reward and
 * interstitial ads. loadFromCache never returns null. The section getters substitute a fresh empty
 * item when a section is absent, so callers can chain calls without null checks.
 */
package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.GsonHelper;

/**
 * 广告配置
 */
public class RemoteAdConfig {

    @SerializedName("appId")
    public String appId;
    @SerializedName("splashId")
    public String splashId;
    @SerializedName("infoFlow")
    private RemoteAdConfigFlowItem infoFlow;
    @SerializedName("reward")
    private RemoteAdConfigRewardItem reward;
    @SerializedName("interstitial")
    private RemoteAdConfigInterItem interstitial;

    /**
     * An empty or missing string makes Gson return null, which the check below replaces with an
     * empty config. A parse exception returns the default built before the try.
     */
    public static RemoteAdConfig loadFromCache(){
        String json;
        RemoteAdConfig result = new RemoteAdConfig();
        try{
            json = MMKVTools.getInstance().getString("config.ad.setting", "");
            result = GsonHelper.getInstance().fromJson(json, RemoteAdConfig.class);
        }catch (Exception e){
            return result;
        }

        if(result == null){
            return new RemoteAdConfig();
        }
        return result;
    }
    public String getAppId() {
        return appId;
    }

    /**
     * The substitute item is not stored, so each call on an absent section yields a new empty
     * object and any changes to it are lost.
     */
    public RemoteAdConfigFlowItem getInfoFlow() {
        if(infoFlow == null){
            return new RemoteAdConfigFlowItem();
        }
        return infoFlow;
    }

    public RemoteAdConfigInterItem getInterstitial() {

        if(interstitial == null){
            return new RemoteAdConfigInterItem();
        }
        return interstitial;
    }

    public RemoteAdConfigRewardItem getReward() {
        if(reward == null){
            return new RemoteAdConfigRewardItem();
        }
        return reward;
    }

    public String getSplashId() {
        return splashId;
    }

    @Override
    public String toString() {
        return "RemoteAdConfig{" +
                "appId='" + appId + '\'' +
                ", splashId='" + splashId + '\'' +
                ", infoFlow=" + infoFlow +
                ", reward=" + reward +
                ", interstitial=" + interstitial +
                '}';
    }
}
