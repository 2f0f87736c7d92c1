package com.galvivo.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.feature.security.NetSecurityRequestManager;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.fragment.PagerTag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function3;

/** Turns reply data (JSON text in ApiResult.data) into the app's beans. */
public class DataProcessUtil {

    /** DramaBean type of an audio drama. */
    public static final int TYPE_AUDIO = 4;

    private static final Gson GSON = new Gson();

    public static DramaBean parseDramaBean(ByteString data) {
        return GSON.fromJson(data.toStringUtf8(), DramaBean.class);
    }

    public static ArrayList<DramaBean> parseDramaList(ByteString data) {
        return GSON.fromJson(data.toStringUtf8(), new TypeToken<ArrayList<DramaBean>>() {
        }.getType());
    }

    public static ParseVideoBean toParseVideoBean(ByteString data) {
        return GSON.fromJson(data.toStringUtf8(), ParseVideoBean.class);
    }

    /** Plain text of a brief: tags dropped, white space collapsed. */
    public static String formatBrief(String brief) {
        if (brief == null) {
            return "";
        }
        return brief.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    /** The episode of the drama that the watch record names (with its position), else its first episode. */
    public static DramaVideosBean findPlayVideo(DramaBean drama, VideoRecord record) {
        if (drama == null || drama.getVideos() == null) {
            return null;
        }
        if (record != null && record.getVideoUrl() != null) {
            for (DramaVideosBean video : drama.getVideos()) {
                if (record.getVideoUrl().equals(video.getPath())) {
                    video.setCurTime(record.getCurrTime());
                    return video;
                }
            }
        }
        return CommonVideoParser.getFirstVideo(drama.getVideos());
    }

    /**
     * Loads a drama on a worker thread (the copy kept under its id, else the server's detail) and
     * calls back there with the drama, the episode to play and whether it is audio. A failure
     * calls back with nulls.
     */
    public static void loadDramaData(int dramaId, Function3<DramaBean, DramaVideosBean, Boolean, ?> callback) {
        new Thread(() -> {
            DramaBean drama = null;
            try {
                String json = MMKVTools.getInstance().getString(String.valueOf(dramaId), null);
                if (!TextUtils.isEmpty(json)) {
                    drama = GSON.fromJson(json, DramaBean.class);
                }
                if (drama == null || drama.getVideos() == null || drama.getVideos().isEmpty()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(dramaId));
                    com.base.model.proto.ApiResultProto.ApiResult result = NetSecurityRequestManager.getInstance().requestDramaDetail(params).blockingFirst();
                    if (NetHelper.isSuccess((int) result.getCode())) {
                        drama = parseDramaBean(result.getData());
                        MMKVTools.getInstance().putString(String.valueOf(dramaId), GSON.toJson(drama));
                    }
                }
            } catch (RuntimeException e) {
                drama = null;
            }
            DramaVideosBean video = drama == null ? null : findPlayVideo(drama, VideoRecordService.getRecord(dramaId));
            callback.invoke(drama, video, drama != null && drama.getType() == TYPE_AUDIO);
        }, "drama-load").start();
    }

    /** The channel that a home page tag stands for, by name. */
    public static ConfigCateList.CateBean findCateBean(PagerTag tag) {
        List<ConfigCateList.CateBean> list = PreloadManager.INSTANCE.getCateList();
        if (list == null || tag == null) {
            return null;
        }
        for (ConfigCateList.CateBean bean : list) {
            if (TextUtils.equals(bean.getName(), tag.name)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The colourful header of a channel: a top-to-bottom gradient of its theme colours (index 1
     * and up start from the end colour).
     */
    public static Drawable createColorfulHeader(ConfigCateList.CateBean bean, int index) {
        int start = parseColor(bean.getThemeColorStart(), Color.DKGRAY);
        int end = parseColor(bean.getThemeColorEnd(), Color.TRANSPARENT);
        int top = index > 0 ? end : start;
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, Color.TRANSPARENT});
    }

    private static int parseColor(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
