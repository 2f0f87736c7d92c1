/*
 * Holds the session for the whole process: the token and user info are read from preferences at
 * first use, changed only through save and logout, and read through the getters. Login takes two
 * steps. requestLoginByName keeps the new token and marks the login as pending. A later
 * updateUserInfo loads the info, stores it and, once per login, posts the two login events. Every
 * parsed reply goes through result, which turns the JSON body into a typed BaseResult before the
 * listener sees it.
 */
package com.galvivo.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvivo.exception.BaseException;
import com.galvivo.feature.rights.MaxRightsManager;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.user.net.UserApi;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.GlobalApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in account: token and user info, kept between runs in SharedPreferences "user".
 */
public class UserProvider {

    private static final String PREFS = "user";
    private static final Gson GSON = new Gson();
    private static UserProvider instance;

    private String token;
    private UserResp userInfo;
    /** A login succeeded and its user info has not loaded yet. */
    private boolean loginPending;

    private UserProvider() {
        SharedPreferences sp = prefs();
        token = sp.getString("token", null);
        String json = sp.getString("info", null);
        if (json != null) {
            try {
                // Unreadable stored info is dropped, leaving userInfo null, so the user counts as
                // signed out.
                userInfo = GSON.fromJson(json, UserResp.class);
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized UserProvider getInstance() {
        if (instance == null) {
            instance = new UserProvider();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return GlobalApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        // A token alone is not enough. After a fresh login with no earlier info, this stays false
        // until the user info has loaded.
        return !TextUtils.isEmpty(token) && userInfo != null && userInfo.getUser() != null;
    }

    public String getUserToken() {
        return token;
    }

    public UserResp getUserInfo() {
        return userInfo;
    }

    /** The account of the signed-in user; an empty one when nobody is signed in. */
    public UserModel.UserBean getUser() {
        // The empty bean is new on each call, so callers need no null check, but fields set on it
        // are not kept.
        return userInfo != null && userInfo.getUser() != null ? userInfo.getUser() : new UserModel.UserBean();
    }

    public UserResp.UserDetailBean getUserDetail() {
        return userInfo == null ? null : userInfo.getUserDetail();
    }

    public String getUsername() {
        return isLogin() ? getUser().getUserName() : null;
    }

    public synchronized void logout() {
        token = null;
        userInfo = null;
        prefs().edit().remove("token").remove("info").apply();
        // Also clears the rights list held by MaxRightsManager.
        MaxRightsManager.getInstance().getRights().clear();
    }

    private synchronized void save(String newToken, UserResp info) {
        token = newToken;
        userInfo = info;
        // A null value given to putString removes the key, so null info also erases the stored
        // copy.
        prefs().edit().putString("token", newToken).putString("info", info == null ? null : GSON.toJson(info)).apply();
    }

    /** Reply data is the token; on code 200 it is kept. */
    public void requestLoginByName(String username, String password, OnHttpListener<BaseResult<String>> listener) {
        Map<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", password);
        result(BaseApiService.getInstance().post(UserApi.LOGIN, null, form), String.class)
                .doOnNext(result -> {
                    if (result.getCode() == 200) {
                        // Keeps the current userInfo, which the next updateUserInfo replaces. The
                        // listener still receives the whole reply, including non-200 codes.
                        save(result.getData(), userInfo);
                        loginPending = true;
                    }
                })
                .compose(RxTransformer.applySchedulers()).subscribe(listener);
    }

    public void register(String username, String password, OnHttpListener<BaseResult<UserModel>> listener) {
        Map<String, String> form = new HashMap<>();
        form.put("username", username);
        form.put("password", password);
        result(BaseApiService.getInstance().post(UserApi.REGISTER, null, form), UserModel.class)
                .compose(RxTransformer.applySchedulers()).subscribe(listener);
    }

    /**
     * Loads and keeps the user info; the listener (may be null) gets the UserResp. The first load
     * after a login (from the login or the register screen) posts UserEvent 1 and 2.
     */
    public void updateUserInfo(OnHttpListener listener) {
        // A null listener is replaced by a no-op one, so the info is still loaded and saved.
        fetchInfo().compose(RxTransformer.applySchedulers()).subscribe(listener != null ? listener : new OnHttpListener<UserResp>() {
            @Override
            public void onSuccess(UserResp data) {
            }
        });
    }

    private Flowable<UserResp> fetchInfo() {
        return result(BaseApiService.getInstance().get(UserApi.USER_INFO, null, null), UserResp.class)
                .map(result -> {
                    if (result.getCode() != 200 || result.getData() == null) {
                        // Turns a failed reply into an error, so nothing is saved and the
                        // listener's error path runs.
                        throw new BaseException(result.getMessage(), result.getCode());
                    }
                    save(token, result.getData());
                    // The flag is cleared before posting, so only the first successful load after
                    // a login sends events 1 and 2, in that order.
                    if (loginPending) {
                        loginPending = false;
                        EventBus.getDefault().post(new UserEvent(1));
                        EventBus.getDefault().post(new UserEvent(2));
                    }
                    return result.getData();
                });
    }

    /** Edits the account (nickname, avatar …); on success the kept user info is reloaded first. */
    public void editUser(Map<String, String> fields, OnHttpListener<BaseResult<UserModel>> listener) {
        result(BaseApiService.getInstance().post(UserApi.USER_EDIT, null, fields), UserModel.class)
                .doOnNext(result -> {
                    if (result.getCode() == 200) {
                        // Blocks this step until the info reload finishes, so the listener hears
                        // of success only after userInfo is updated. A failed reload makes the
                        // whole call fail even though the edit went through.
                        fetchInfo().blockingFirst();
                    }
                })
                .compose(RxTransformer.applySchedulers()).subscribe(listener);
    }

    /** Confirms a login on another device with a scanned code; the reply as text. */
    public void requestAuthLogin(String code, OnHttpListener<String> listener) {
        Map<String, String> form = new HashMap<>();
        form.put("code", code);
        // Sent as a plain form with no parsing, so the listener gets the raw reply text.
        BaseApiService.getInstance().post(UserApi.AUTH_LOGIN, null, form).compose(RxTransformer.applySchedulers()).subscribe(listener);
    }

    public void requestAvatarList(OnHttpListener<String> listener) {
        BaseApiService.getInstance().get(UserApi.AVATAR_LIST, null, null).compose(RxTransformer.applySchedulers()).subscribe(listener);
    }

    private <T> Flowable<BaseResult<T>> result(Flowable<String> source, Class<T> dataClass) {
        // Builds the type BaseResult<dataClass> at run time, for example BaseResult<UserResp>, so
        // Gson fills data with that class instead of a generic map.
        Type type = TypeToken.getParameterized(BaseResult.class, dataClass).getType();
        return source.map(json -> GSON.fromJson(json, type));
    }
}
