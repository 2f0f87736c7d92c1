package com.galvivo.net.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

/** A JSON reply {code, message, data} read from its text; data stays raw until asked for. */
public class BaseResp {

    private static final Gson GSON = new Gson();

    private int code = -1;
    private String message;
    private JsonElement data;

    public BaseResp(String json) {
        if (json == null) {
            return;
        }
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        code = obj.has("code") && !obj.get("code").isJsonNull() ? obj.get("code").getAsInt() : -1;
        JsonElement msg = obj.has("message") ? obj.get("message") : obj.get("msg");
        message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
        data = obj.get("data");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    /** The data as text: a string as it is, anything else as JSON; null when absent. */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    public <T> T getData(Class<T> clazz) {
        return data == null ? null : GSON.fromJson(data, clazz);
    }

    /** @param quiet true: a data that does not fit gives null instead of throwing */
    public <T> T getData(Class<T> clazz, boolean quiet) {
        return getData((Type) clazz, quiet);
    }

    public <T> T getData(Type type) {
        return data == null ? null : GSON.fromJson(data, type);
    }

    public <T> T getData(Type type, boolean quiet) {
        try {
            return getData(type);
        } catch (RuntimeException e) {
            if (quiet) {
                return null;
            }
            throw e;
        }
    }

    public List<?> getDataList(Type listType) {
        return getData(listType);
    }
}
