package com.galvivo.utils;

import android.content.Context;

import com.galvivo.event.HomeTagDataLoadEvent;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigCateList;

import org.greenrobot.eventbus.EventBus;

import java.util.function.BiFunction;

/**
 * The home channels (categories): loaded from the server at start (GET PATH_CATE_LIST, data is
 * the channel list), kept in SharedPreferences "preload" for the next start. When a load ends a
 * HomeTagDataLoadEvent(succeeded) is posted.
 */
public class PreloadManager {

    public static final PreloadManager INSTANCE = new PreloadManager();

    public static final String PATH_CATE_LIST = "/api/ex/v3/config/cateList";

    private ConfigCateList loaded;
    private boolean loading;

    private android.content.SharedPreferences prefs() {
        return GlobalApp.getContext().getSharedPreferences("preload", Context.MODE_PRIVATE);
    }

    /** Loads the channels now; the caller's thread waits for the reply. */
    public void preload() {
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        boolean failed = true;
        try {
            String json = BaseApiService.getInstance().get(PATH_CATE_LIST, null, null).blockingFirst();
            BaseResp resp = new BaseResp(json);
            ConfigCateList list = resp.isSuccess() ? resp.getData(ConfigCateList.class) : null;
            if (list != null) {
                synchronized (this) {
                    loaded = list;
                }
                prefs().edit().putString("cate_list", resp.getData()).apply();
                failed = false;
            }
        } catch (RuntimeException ignored) {
        } finally {
            synchronized (this) {
                loading = false;
            }
        }
        EventBus.getDefault().post(new HomeTagDataLoadEvent(!failed));
    }

    /** The channels from the last start, or null. */
    private ConfigCateList cached() {
        String json = prefs().getString("cate_list", null);
        try {
            return json == null ? null : new com.google.gson.Gson().fromJson(json, ConfigCateList.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A copy of the channels: the loaded ones, else those of the last start, else null. */
    public synchronized ConfigCateList getCateList() {
        ConfigCateList source = loaded != null ? loaded : cached();
        if (source == null) {
            return null;
        }
        ConfigCateList copy = new ConfigCateList();
        copy.addAll(source);
        return copy;
    }

    /**
     * Hands the channels to the callback: loaded ones as final (false); while a load runs, null
     * as final (the caller waits for the event); otherwise those of the last start as temporary
     * (true).
     */
    public void requestCateList(BiFunction<ConfigCateList, Boolean, Integer> callback) {
        ConfigCateList list;
        boolean temp;
        synchronized (this) {
            if (loaded != null) {
                list = getCateList();
                temp = false;
            } else if (loading) {
                list = null;
                temp = false;
            } else {
                list = getCateList();
                temp = true;
            }
        }
        callback.apply(list, temp);
    }

    /** Loads again on a worker thread; force also drops the loaded list first. */
    public void reload(boolean force) {
        if (force) {
            synchronized (this) {
                loaded = null;
            }
        }
        new Thread(this::preload, "preload").start();
    }

    /** Starts a load on a worker thread unless one runs. */
    public void preloadAsync() {
        synchronized (this) {
            if (loading) {
                return;
            }
        }
        new Thread(this::preload, "preload").start();
    }
}
