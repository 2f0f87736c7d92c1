/*
 * Builds a form from the engine name, the two languages and the text, posts it and runs the
 * request on an io scheduler. A reply whose BaseResp is not a success becomes onError with its
 * message. Otherwise source and target fall back to the caller's from and to when the data lacks
 * them. A transport failure also reaches onError, wrapped in an Exception when it is some other
 * Throwable.
 */
package com.galvivo.module.translate;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.data.BaseResp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Translates through the app server: POST PATH_TRANSLATE, form engine, from, to, text; reply
 * data {source, target, result}. The listener is called on a worker thread.
 */
public class TranslateApi {

    public static final String PATH_TRANSLATE = "/api/ex/v3/translate";

    public static void translate(ITranslateInterface.TranslateEngineType type, String from, String to, String text,
                                 ITranslateInterface.OnTranslateListener listener) {
        Map<String, String> form = new HashMap<>();
        form.put("engine", type.getEngine());
        form.put("from", from);
        form.put("to", to);
        // A null text is sent as an empty field.
        form.put("text", text == null ? "" : text);
        BaseApiService.getInstance().post(PATH_TRANSLATE, null, form)
                .subscribeOn(Schedulers.io())
                .subscribe(new OnHttpListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        BaseResp resp = new BaseResp(json);
                        if (!resp.isSuccess()) {
                            listener.onError(new Exception(resp.getMessage()));
                            return;
                        }
                        JsonObject data = JsonParser.parseString(resp.getData()).getAsJsonObject();
                        // Example: data {"result":"hi"} with from "auto" and to "en" gives
                        // onResult(type, "auto", "en", "hi").
                        listener.onResult(type, data.has("source") ? data.get("source").getAsString() : from,
                                data.has("target") ? data.get("target").getAsString() : to, data.get("result").getAsString());
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        listener.onError(e instanceof Exception ? (Exception) e : new Exception(e));
                        return true;
                    }
                });
    }
}
