/*
 * Stores the token fields (user id, expiry and cookie JSON) as one JSON string in preferences:
 * save writes this object and load reads it back.
 */
package com.galvivo.net.data;

import com.galvivo.utils.DefaultSPTools;
import com.google.gson.Gson;

import java.io.Serializable;

/** The JWT payload; cookieJson holds a TokenCookieModel. Kept in DefaultSPTools "JwtTokenModel". */
public class TokenModel implements Serializable {
    private static final String KEY = "JwtTokenModel";

    private String userId;
    private long exp;
    private String cookieJson;

    public String getUserId() {
        return userId;
    }

    public long getExp() {
        return exp;
    }

    public String getCookieJson() {
        return cookieJson;
    }

    public void save() {
        // Gson writes every non-static, non-transient field, so KEY is not stored.
        DefaultSPTools.getInstance().putString(KEY, new Gson().toJson(this));
    }

    public static TokenModel load() {
        String json = DefaultSPTools.getInstance().getString(KEY, null);
        try {
            // Returns null when nothing is stored; a malformed string makes Gson throw a
            // RuntimeException, which also yields null.
            return json == null ? null : new Gson().fromJson(json, TokenModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
