package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** The BBS cookies carried by the JWT payload: {data: {cookies: ["k=v; Path=/", …]}}. */
public class TokenCookieModel implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<String> cookies;

        public List<String> getCookies() {
            return cookies;
        }
    }
}
