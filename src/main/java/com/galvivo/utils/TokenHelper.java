/*
 * Keeps a login token fresh for the app's web views and chat component. refreshToken first copies
 * the cookies held in the saved TokenModel into the WebView CookieManager for the forum URL from
 * ConfigBbsSetting, then, when JWT is enabled, requests a new JWT. On code 200 the token is saved
 * in preferences and handed to the chat provider, and its payload becomes the new TokenModel,
 * which is synced to cookies again. On 401 the handler reruns refreshToken after two seconds, and
 * retryCount and the handler are shared by every call on one instance.
 */
package com.galvivo.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigBbsSetting;
import com.galvivo.net.data.TokenCookieModel;
import com.galvivo.net.data.TokenModel;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;

import java.util.List;

public class TokenHelper {

    /**
     * Goes down once per scheduled 401 retry and is never reset; starting at 3, retries are
     * scheduled at counts 3, 2, 1 and 0, so one instance schedules at most four.
     */
    private int retryCount = 3;

    /**
     * Message 0 is the retry signal posted by the 401 branch, and it runs refreshToken again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                refreshToken();
            }
        }
    };

    /**
     * Returns without touching the cookie store when the settings URL, the cookie JSON or its
     * parsed model is missing; any exception is printed and dropped.
     */
    private void syncCookies(){
        try {
            TokenModel model = TokenModel.load();
            ConfigBbsSetting setting = ConfigBbsSetting.load();
            if (setting == null || TextUtils.isEmpty(setting.getUrl())){
                return;
            }
            if (model == null || TextUtils.isEmpty(model.getCookieJson())){
                return;
            }
            TokenCookieModel tokenCookieModel = GsonHelper.getInstance().fromJson(model.getCookieJson(), TokenCookieModel.class);
            if (tokenCookieModel == null){
                return;
            }
            CookieManager cm = CookieManager.getInstance();
            // CookieSyncManager.getInstance needs createInstance to have run first, and it is used
            // below on every API level.
            CookieSyncManager.createInstance(GlobalApp.getContext());
            // Session cookies are cleared before the stored ones are written, so once the cookie
            // JSON has parsed they are gone even if it carries no data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cm.removeSessionCookies(null);
                cm.flush();
            }else{
                cm.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }
            //设置Cookie
            cm.setAcceptCookie(true);
            if (tokenCookieModel.getData() == null){
                return;
            }
            List<String> cookieList = tokenCookieModel.getData().getCookies();
            for (int i = 0; i < cookieList.size(); i++) {
                String sessionCookie = cookieList.get(i);
                // Each cookie string is stored as is for the settings URL, HttpOnly included.
                cm.setCookie(setting.getUrl(), sessionCookie);
            }
            CookieSyncManager.getInstance().sync();
            String newCookie = cm.getCookie(setting.getUrl());
            // Only whether a cookie is present is logged, not its value.
            DLog.error("TokenHelper", String.format("get cookie info %s", newCookie != null ? "present" : "absent"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cookies are synced even when JWT is disabled or the settings are missing; a null flag counts
     * as disabled.
     */
    public void refreshToken(){
        syncCookies();
        ConfigBbsSetting setting = ConfigBbsSetting.load();
        if (setting == null || setting.getJwtEnabled() == null || !setting.getJwtEnabled()){
            return;
        }
        BirdApiService.getInstance()
                .requestJwtToken()
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        if (result.getCode() == 200) {
                            DefaultSPTools.getInstance().putString("JwtToken", result.getData());
                            pushTokenToChatProvider();
                            // A JWT has three dot-separated parts. The middle one is the URL-safe
                            // Base64 payload, which is parsed as a TokenModel, saved and then synced
                            // again as cookies.
                            String[] chunks = result.getData().split("\\.");
                            // With fewer than three parts there is no payload, so the saved
                            // TokenModel stays as it was.
                            if (chunks.length > 2){
                                TokenModel model = GsonHelper.getInstance().fromJson(new String(Base64.decode(chunks[1], Base64.URL_SAFE)), TokenModel.class);
                                if (model != null){
                                    model.save();
                                    syncCookies();
                                }
                            }
                            return;
                        }
                        // Codes other than 200 and 401 are ignored.
                        if (result.getCode() == 401) {
                            if (retryCount < 0){
                                return;
                            }
                            // Dropping any pending message first keeps at most one retry queued.
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, 2000);
                            retryCount--;
                            return;
                        }
                    }
                });
    }

    /**
     * Returns true only when the chat provider exists and a non-empty JWT has been saved.
     */
    public boolean pushTokenToChatProvider(){
        IChatProvider chatProvider = (IChatProvider) ComponentManager.getInstance().getProvider(IChatProvider.class);
        if (chatProvider != null) {
            String token = DefaultSPTools.getInstance().getString("JwtToken", "");
            if (!TextUtils.isEmpty(token)) {
                chatProvider.setJwtToken(token);
                return true;
            }
        }
        return false;
    }

}
