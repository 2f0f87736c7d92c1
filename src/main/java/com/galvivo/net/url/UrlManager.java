/*
 * Picks the server domain at run time. loadUrls takes a list of candidate addresses, from settings
 * or from a built-in encoded list, and parseOssUrls requests every candidate at once with
 * OKHttpUtils. The first reply whose JSON has enabled true copies its domain into the BaseConfig
 * and NetConfig address fields and into serverUrl, which fires onServerUrlReady. Replies that fail
 * or are not enabled are counted by onUrlUpdateFailed, and once every candidate has failed it
 * fires onUrlsFailed. loadUrls also restores plugin addresses cached in MMKV, and fetchPluginInfo
 * refreshes that cache and the NetConfig fields from the API; all state sits in the one instance
 * from getInstance.
 */
package com.galvivo.net.url;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.engineer.LogUtil;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.NetConfig;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigPointsServicePluginInfo;
import com.galvivo.net.data.ConfigRoomPluginInfo;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理从远端拉取的 api 和oss 的服务器地址
 */
public class UrlManager {

    /**
     * The single shared instance, created lazily under the class lock in getInstance.
     */
    private static UrlManager instance;

    /**
     * Domain from the first enabled reply; null until then and not changed afterwards, because
     * setServerUrl writes it only while it is null.
     */
    private String serverUrl;

    /**
     * Raw candidate list, taken from settings or from the decoded built-in value; parseOssUrls
     * turns it into addresses.
     */
    private String ossUrls;

    /**
     * Set once every candidate has failed, so that a listener attached later through setListener
     * is still told.
     */
    private boolean allFailed;


    /**
     * urlCount is the number of parsed candidates; failCount counts failed or disabled replies and
     * is compared against urlCount in onUrlUpdateFailed.
     */
    private int urlCount, failCount;

    public interface OnUrlUpdateListener {
        void onServerUrlReady();

        void onUrlsFailed();
    }

    private OnUrlUpdateListener listener;

    private UrlManager() {
    }

    public static UrlManager getInstance() {
        synchronized (UrlManager.class) {
            if (instance == null) {
                instance = new UrlManager();
            }
        }
        return instance;
    }

    /**
     * Returns MaxEncryptor.decrypt of the argument; loadUrls uses it to turn the built-in list
     * into text.
     */
    public String encryptString(String urls) {
        return MaxEncryptor.decrypt(urls);
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public boolean hasServerUrl() {
        return !TextUtils.isEmpty(this.serverUrl);
    }

    /**
     * Loads the server addresses and tells the listener when the first one is ready or when all
     * have failed.
     */
    public void requestUrlUpdate(OnUrlUpdateListener listener) {
        // The listener is stored before any request starts, so replies that arrive while loadUrls
        // runs reach it.
        setListener(listener);
        loadUrls();
    }


    public void loadUrls() {
        // The list is stored in encoded form and only turned into readable text by MaxEncryptor.decrypt
        // before parsing.
        // This machine's list comes from the settings (NetConfig.setting "server.urls"); the built-in
        // encoded list is the fallback.
        ossUrls = NetConfig.setting("server.urls");
        if (TextUtils.isEmpty(ossUrls)) ossUrls = encryptString("jQKwzp8ITvIKLTVnlMgoJxAEj8+zqnqXE35ER7O5j4+vJPNvE8jYI/sBtuseFAAs9OLHi8NVdrN3XGzR1NXtdOIVLxOUFQhwZS1wdNFQbcWZDqwfJOtv7i26HrZet+2nvbGSv2aLKNV7AkxVWqnQdV4BLHmWMwhQfZjtxCSdgLu6Z8OAF4sX/j1/kPGAnHIPyqdB10QH/jWj7s9w68ADYw==");

        // The requests start here and finish asynchronously, so loadUrls returns before any reply.
        parseOssUrls();

        //get cache
        ConfigRoomPluginInfo roomCfg = MMKVTools.getInstance().getObject(ConfigRoomPluginInfo.class, "watchTogether");

        // Plugin info cached by fetchPluginInfo on an earlier run; when there is none, the
        // NetConfig room and socket fields keep their current values.
        if (roomCfg != null) {
            NetConfig.roomHttpUrl = roomCfg.getWatchSearchHttpUrl();
            NetConfig.socketUrl= roomCfg.getWatchSearchSocketUrl();
        }

        ConfigPointsServicePluginInfo pointsServiceInfo = MMKVTools.getInstance().getObject(ConfigPointsServicePluginInfo.class, "pointService");
        // The points URL is taken from the cache only when the cached plugin reports itself
        // enabled.
        if (pointsServiceInfo != null && pointsServiceInfo.enable()) {
            NetConfig.pointsUrl = pointsServiceInfo.getServiceUrl();
        }
    }

    private void parseOssUrls() {
        logMessage("parserUrlsFromOss mOSSUrls:" + ossUrls);
        if (!TextUtils.isEmpty(ossUrls)) {
            try {
                String urls = ossUrls.trim();
                JSONArray urlList = new JSONArray();
                try {
                    // Text without a comma is used as one address as it is. Text with commas loses
                    // every bracket and double quote and is then split, so ["a","b"] becomes a and
                    // b; the parts are not trimmed.
                    if (!urls.contains(",")) {
                        urlList.put(urls);
                    } else {
                        urls = urls.replace("[", "");
                        urls = urls.replace("]", "");
                        urls = urls.replace("\"", "");
                        String[] split = urls.split(",");
                        if (split != null && split.length > 0) {
                            for (String part : split) {
                                urlList.put(part);
                            }
                        }
                    }
                } catch (Exception e) {
                    // If splitting throws, the whole trimmed text is used as a single address.
                    urlList.put(urls);
                    logMessage("e:" + e.getMessage());
                }

                logMessage("ossUrls:" + urlList);

                // Set before any request is sent, so onUrlUpdateFailed compares its count against
                // the full number of candidates.
                urlCount = urlList.length();

                for (int i = 0; i < urlCount; i++) {
                    String url = urlList.getString(i);
                    logMessage("oss_url:" + url);

                    // One request per candidate, all in flight together; the first enabled reply
                    // to come back decides the domain.
                    OKHttpUtils.getInstance().getAsync(url, new OKHttpUtils.IRequestCallback() {
                        @Override
                        public void onFailure(Throwable e) {
                            logMessage("onFailure:" + e);
                            onUrlUpdateFailed(url);
                        }

                        @Override
                        public void onSuccess(String data) throws Throwable {
                            logMessage("resp data:" + data);

                            JSONObject json = JsonUtil.parse(data);
                            // A reply counts only if it parses as JSON with enabled true; anything
                            // else is counted as a failure for this address.
                            if (json != null && JsonUtil.getBoolean(json, "enabled")) {

                                String domain = JsonUtil.getString(json, "domain");

                                // Only the first successful reply sets the base URLs, the same
                                // domain that setServerUrl keeps.
                                if (getServerUrl() == null) {
                                    applyBaseUrls(domain);
                                }

                                // Has effect only for the first enabled reply; setServerUrl
                                // ignores later ones.
                                setServerUrl(domain);
                            } else {
                                onUrlUpdateFailed(url);
                            }
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void logMessage(String msg) {
        Log.e("UrlManager", msg);
    }

    private void setServerUrl(String domain) {
        // Only the first call stores the domain and notifies the listener; later calls do nothing.
        if (this.serverUrl == null) {
            logMessage("setServerUrl: " + domain);
            this.serverUrl = domain;
            if (this.listener != null) {
                this.listener.onServerUrlReady();
            }
        }
    }

    /**
     * Writes the same domain into each base address field of BaseConfig and NetConfig.
     */
    private void applyBaseUrls(String domain) {
        //获取请求地址
        BaseConfig.apiUrl = domain;
        //获取其他地址
        BaseConfig.f = domain;
        BaseConfig.g = domain;
        BaseConfig.h = domain;


        NetConfig.apiUrl = domain;
        NetConfig.d = domain;
        NetConfig.b = domain;
        NetConfig.c = domain;
    }

    public void setListener(OnUrlUpdateListener listener) {
        this.listener = listener;
        // Replays the all-failed result at once to a listener attached after the failure.
        if (allFailed) {
            listener.onUrlsFailed();
        }
    }


    /**
     * Synchronized so that failure callbacks from concurrent requests update failCount one at a
     * time.
     */
    private synchronized void onUrlUpdateFailed(String failedUrl) {
        DLog.error("UrlManager", "onUrlUpdateFailed url=" + failedUrl);

        // When no candidate was parsed there is nothing to count.
        if (urlCount <= 0) {
            return;
        }

        // Checked before the increment. With three candidates, the failures seen at failCount 0
        // and 1 do nothing, and the third, at failCount 2, meets 2 >= 2 and reports that all have
        // failed.
        boolean isTheLastFailedUrl = failCount >= urlCount - 1;

        failCount++;

        if (isTheLastFailedUrl) {

            DLog.error("UrlManager", "onUrlUpdateFailed return result");

            allFailed = true;
            if (listener != null) {
                listener.onUrlsFailed();
            }
        }

    }

    /**
     * Asks the API for the plugin config stored under key. On success it caches the parsed kValue
     * in MMKV under that same key, which loadUrls reads on its next run, and updates the matching
     * NetConfig fields. Only "watchTogether" and "pointService" are handled; for any other key the
     * reply is fetched but nothing is stored.
     */
    public static void fetchPluginInfo(String key) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        form.put("key", key);
        BaseApiService
                .getInstance()
                .post("/api/plugin/getPlugin.do", headers, form)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public boolean onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        LogUtil.debug("UrlManager", "getRoomPluginInfo error e=" + throwable.getMessage());
                        return true;
                    }

                    @Override
                    public void onSuccess(String rsp) throws Throwable {
                        BaseResp resp = new BaseResp(rsp);
                        LogUtil.debug("UrlManager", "getRoomPluginInfo success data=" + resp.getData());

                        // A response that BaseResp does not mark as successful leaves both the
                        // cache and NetConfig unchanged.
                        if (!resp.isSuccess()) {
                            return;
                        }

                        JSONObject ob = new JSONObject(resp.getData());
                        // kValue holds the plugin settings as a JSON string, which Gson parses
                        // again below.
                        String kValue = ob.getString("kValue");
                        if (key.equals("watchTogether")) {
                            ConfigRoomPluginInfo info = GsonHelper.getInstance().fromJson(kValue, ConfigRoomPluginInfo.class);
                            MMKVTools.getInstance().putObject(info, "watchTogether");
                            NetConfig.roomHttpUrl = info.getWatchSearchHttpUrl();
                            NetConfig.socketUrl = info.getWatchSearchSocketUrl();
                        } else if (key.equals("pointService")) {
                            ConfigPointsServicePluginInfo info = GsonHelper.getInstance().fromJson(kValue, ConfigPointsServicePluginInfo.class);
                            MMKVTools.getInstance().putObject(info, "pointService");
                            NetConfig.pointsUrl = info.getServiceUrl();
                        }
                    }
                });
    }
}
