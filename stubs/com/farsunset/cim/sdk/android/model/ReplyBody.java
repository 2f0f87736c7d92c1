// Stand-in for the CIM push SDK: the server's answer to a SentBody (same key, a code and a message).
package com.farsunset.cim.sdk.android.model;

public class ReplyBody {

    private String key;

    private String code;

    private String message;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ReplyBody{key=" + key + ", code=" + code + ", message=" + message + "}";
    }
}
