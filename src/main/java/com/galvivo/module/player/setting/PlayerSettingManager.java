/*
 * Keeps playback settings per video in memory and stores some of them in MMKV. The singleton holds
 * a map from video id to PlayerSetting, and every getter and setter works on the entry for the
 * current videoId, creating a default entry on first use. setVideoId therefore has to run before
 * the other calls. setSourceCn supplies playSource, which is the key for the stored play core.
 * Skip head and tail are also written under "<key>##<videoId>", so they outlive the in-memory map.
 * User-chosen aspect ratio and mirror mode win over plain values unless they are -1.
 */
package com.galvivo.module.player.setting;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.player.setting.PlayerSetting;
import com.galvivo.utils.global.MMKVTools;

import java.util.HashMap;

/**
 * 播放相关的设置管理器
 */
public class PlayerSettingManager {

     /**
      * Created lazily under the class lock in getInstance. Every caller shares this one instance
      * and its map.
      */
     static private PlayerSettingManager instance;

    private PlayerSettingManager() {

    }

    static public PlayerSettingManager getInstance() {
        synchronized (PlayerSettingManager.class) {
            if (instance == null) instance = new PlayerSettingManager();
            return instance;
        }
    }

    /**
     * No code here removes entries, so each video that is visited keeps its settings for the life
     * of the singleton. The map itself is not synchronized.
     */
    private HashMap<String, PlayerSetting> settingsByVideo = new HashMap<>();


    /**
     * Null until setVideoId runs. HashMap accepts a null key, so calls made earlier all share one
     * entry, and the skip keys are built as "...##null".
     */
    private String videoId;
    /**
     * Set only by setSourceCn. While it is null or empty, play core is neither read from nor
     * written to MMKV.
     */
    private String playSource;


    /**
     * On a miss, a PlayerSetting.newInstance() default is stored, so later calls for the same id
     * see the same object and its changes.
     */
    private PlayerSetting getPlayerSetting(String videoId) {
        Log.d("PlayerSettingManager", "getPlayerSetting videoId= " + videoId);
        PlayerSetting setting;
        if (settingsByVideo.containsKey(videoId)) {
            setting = settingsByVideo.get(videoId);
        } else {
            setting = PlayerSetting.newInstance();
            settingsByVideo.put(videoId, setting);
        }
        return setting;
    }

    /**
     * 获取影片比例设置
     */
    public int getAspectRatio() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager","setting.aspectRatio = "+setting.aspectRatio);
        Log.d("PlayerSettingManager","setting.aspectRatioFromUser = "+setting.aspectRatioFromUser);
        int aspectRatio = setting.aspectRatio;
        // -1 means the user never chose. For example, aspectRatio 2 and aspectRatioFromUser 3
        // return 3, while aspectRatioFromUser -1 returns 2.
        if (setting.aspectRatioFromUser != -1) {
            aspectRatio = setting.aspectRatioFromUser;
        }
        Log.d("PlayerSettingManager","setting.aspectRatio = "+aspectRatio);
        return aspectRatio;
    }

    public int getMirrorMode() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager","setting.mirrorMode = "+setting.mirrorMode);
        Log.d("PlayerSettingManager","setting.mirrorModeFromUser = "+setting.mirrorModeFromUser);
        int mirrorMode =setting.mirrorMode;
        // Same rule as aspect ratio: a user choice other than -1 overrides the plain mirror mode.
        if (setting.mirrorModeFromUser!= -1) {
            mirrorMode = setting.mirrorModeFromUser;
        }
        Log.d("PlayerSettingManager","setting.mirrorMode = "+mirrorMode);
        return mirrorMode;
    }

    public int getPlayCore() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager","getPlayCore1 setting.playCore = "+setting.playCore);
        int playCore = setting.playCore;
        // -1 means unset. The fallback is 1, or the value stored for playSource (default 1). The
        // result is cached in the setting only when playSource is known, so a call made before
        // setSourceCn returns 1 but still tries MMKV on a later call.
        if (playCore == -1){
            playCore = 1;
            if (!TextUtils.isEmpty(playSource)){
                playCore = MMKVTools.getInstance().getInt(playSource,1);
                setting.playCore = playCore;
            }
        }
        Log.d("PlayerSettingManager","getPlayCore2 setting.playCore = "+playCore);
        return playCore;
    }


    public float getPlaySpeed() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager","setting.playSpeed = "+setting.playSpeed);
        return setting.playSpeed;
    }

    static public String skipHeadDurationKey = "skip_head_duration";
    static public String skipTailDurationKey = "skip_tail_duration";

    /**
     * 获取播放起始秒数。
     * 用户修改过使用用户设置，未修改过则使用数据源数据
     */
    public int getSkipHead() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager","setting.skipHead = "+setting.skipHead);
        // A stored value wins over the in-memory one and is copied into it. For example, stored 90
        // with in-memory 0 returns 90, while no stored value (-1) returns the in-memory skipHead.
        int skipHead = MMKVTools.getInstance().getInt(skipHeadDurationKey + "##" +videoId,-1);
        if (skipHead != -1){
            setting.skipHead = skipHead;
        }
        return setting.skipHead;
    }


    /**
     * 获取片尾预留结束秒数
     */
    public int getSkipTail() {
        PlayerSetting setting = getPlayerSetting(videoId);
        // Same lookup as getSkipHead: a stored tail value other than -1 replaces the in-memory
        // one.
        int skipTail = MMKVTools.getInstance().getInt(skipTailDurationKey + "##" + videoId,-1);
        if (skipTail != -1){
            setting.skipTail = skipTail;
        }
        Log.d("PlayerSettingManager", "setting.skipTail = " + setting.skipTail);
        return setting.skipTail;
    }

    public String getSourceCn() {
        PlayerSetting setting = getPlayerSetting(videoId);
        Log.d("PlayerSettingManager","setting.sourceCn = "+setting.sourceCn);
        return setting.sourceCn;
    }

    /**
     * 设置影片比例
     *
     * @param isSetFromUser 是否是用户设定的
     */
    public void setAspectRatio(int aspectRatio, boolean isSetFromUser) {
        Log.d("PlayerSettingManager","setAspectRatio = "+aspectRatio);
        PlayerSetting setting = getPlayerSetting(videoId);
        // The plain value is always updated, but only a user call sets aspectRatioFromUser. A
        // later automatic call therefore does not override the user's choice in getAspectRatio.
        setting.aspectRatio = aspectRatio;
        if (isSetFromUser) {
            setting.aspectRatioFromUser = aspectRatio;
        }
    }


    public void setVideoId(String videoId){
        // Does not clear the map. Switching back to an earlier id brings back that video's
        // settings.
        this.videoId = videoId;
    }

    public void setMirrorMode(int mirrorMode, boolean isSetFromUser) {
        Log.d("PlayerSettingManager","setMirrorMode = "+mirrorMode);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.mirrorMode = mirrorMode;
        if (isSetFromUser) {
            setting.mirrorModeFromUser = mirrorMode;
        }
    }

    public void setPlayCore(int playCore, boolean isSetFromUser) {
        Log.d("PlayerSettingManager","setPlayCore="+playCore);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.playCore = playCore;
        if (isSetFromUser){
            Log.d("PlayerSettingManager","缓存播放内核：playSource="+playSource);
            // A user choice is stored per playSource, so every video from the same source starts
            // with that core.
            if (!TextUtils.isEmpty(playSource)){
                MMKVTools.getInstance().putInt(playSource,playCore);
            }

        }else {
            if (!TextUtils.isEmpty(playSource)){
                Log.d("PlayerSettingManager","cache setPlayCore="+playCore);
                // For an automatic set, a core already stored for playSource replaces the given
                // value, which is kept only when nothing is stored.
                setting.playCore = MMKVTools.getInstance().getInt(playSource,playCore);
            }
        }
    }

    /**
     * 设置速度
     */
    public void setPlaySpeed(float playSpeed) {
        Log.d("PlayerSettingManager","setPlaySpeed = "+playSpeed);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.playSpeed = playSpeed;
    }

    public void setSkipHead(int skipHead) {
        Log.d("PlayerSettingManager","setSkipHead = "+skipHead);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.skipHead = skipHead;
        // Persisted per video so getSkipHead can restore it for the same videoId later.
        MMKVTools.getInstance().putInt(skipHeadDurationKey + "##" + videoId,skipHead);
    }

    public void setSkipTail(int skipTail) {
        Log.d("PlayerSettingManager","setSkipTail = "+skipTail);
        PlayerSetting setting = getPlayerSetting(videoId);
        setting.skipTail = skipTail;
        MMKVTools.getInstance().putInt(skipTailDurationKey + "##" + videoId,skipTail);
    }

         public void setSourceCn(String sourceCn,String playSource) {
            Log.d("PlayerSettingManager","setSourceCn = "+sourceCn);
            // playSource is kept once for the whole manager, not per video. It must be set before
            // getPlayCore or setPlayCore for the core to be stored or restored.
            this.playSource = playSource;
            PlayerSetting setting = getPlayerSetting(videoId);
            setting.sourceCn = sourceCn;
         }



}
