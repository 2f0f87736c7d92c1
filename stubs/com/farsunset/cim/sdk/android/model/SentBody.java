// Stand-in for the CIM push SDK: a request sent to the server, a key plus string data.
package com.farsunset.cim.sdk.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class SentBody {

    private String key;

    private final Map<String, String> data = new LinkedHashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void put(String name, String value) {
        data.put(name, value);
    }

    public String get(String name) {
        return data.get(name);
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SentBody{key=" + key + ", data=" + data + "}";
    }
}
