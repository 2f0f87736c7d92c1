/*
 * Sends each usage event as a form post on an I/O thread and forgets it; the named helpers only
 * fix the event name and shape the value.
 */
package com.galvivo.utils;

import android.util.Log;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.data.DramaVideosBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/** Reports usage events to the server (POST form {event, value}), fire and forget. */
public class StatisticsHelper {

    public static final StatisticsHelper INSTANCE = new StatisticsHelper();

    public static final String PATH_EVENT = "/api/ex/v3/stat/event";

    public void onEvent(String event, String value) {
        Log.d("Statistics", event + ": " + value);
        Map<String, String> form = new HashMap<>();
        form.put("event", event);
        // A null value is sent as an empty string, so the form always holds both fields.
        form.put("value", value == null ? "" : value);
        // Replies are discarded and a failure is only logged; nothing is retried or reported to
        // the caller.
        BaseApiService.getInstance().post(PATH_EVENT, null, form).subscribeOn(Schedulers.io())
                .subscribe(reply -> {
                }, error -> Log.d("Statistics", "report failed: " + error));
    }

    public void onCastEvent(String event, String dramaName) {
        onEvent(event, dramaName);
    }

    public void onPlayError(DramaVideosBean video) {
        // The value is the source and path joined by "|", e.g. source "A" and path "/v/1" give
        // "A|/v/1"; a null video sends an empty value.
        onEvent("播放失败", video == null ? "" : video.getSourceCn() + "|" + video.getPath());
    }

    public void onSearch(String keyword) {
        onEvent("搜索", keyword);
    }

    public void reportSplashEvent(String value) {
        onEvent("启动", value);
    }

    public void reportError(String where, String message) {
        onEvent("错误", where + ": " + message);
    }

    /** A home channel was shown. */
    public void onChannelShow(String channelName) {
        onEvent("频道", channelName);
    }
}
