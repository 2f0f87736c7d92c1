/*
 * Sends bullet comments for whatever episode the shared config names. Callers fill getConfig()'s
 * dramaId and episode before calling send, which reads them on each call. The reply is not
 * examined.
 */
package com.galvivo.plugin.danmu;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.plugin.provider.IDanmuManagerProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own bullet comment provider: sends through the API server for the episode in its
 * config.
 */
public class DanmuManager implements IDanmuManagerProvider {

    public static final String PATH_DANMU_SEND = "/api/ex/v3/danmu/send";

    /**
     * There is one config per manager, and ComponentManager keeps a single manager, so every
     * caller that gets this provider through it edits the same object.
     */
    private final DanmuConfig config = new DanmuConfig();

    @Override
    public DanmuConfig getConfig() {
        return config;
    }

    @Override
    public void send(String text, long time, String color) {
        // All values go as strings, so a time of 125000 is sent as "125000".
        Map<String, String> form = new HashMap<>();
        form.put("dramaId", String.valueOf(config.dramaId));
        form.put("episode", String.valueOf(config.episode));
        form.put("time", String.valueOf(time));
        form.put("text", text);
        form.put("color", color);
        // The header map is empty, and the empty onSuccess means a sent comment is neither echoed
        // nor confirmed here.
        BaseApiService.getInstance().post(PATH_DANMU_SEND, new HashMap<>(), form)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }
                });
    }
}
