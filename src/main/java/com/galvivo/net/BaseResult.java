/*
 * Holds one decoded server reply: a status code, a message and a payload of type T. Gson fills it
 * by field name when BirdApiService parses a reply, and RxTransformer.resultData treats code 200
 * as success and unwraps data.
 */
package com.galvivo.net;

import java.io.Serializable;

/** JSON reply {code, message, data}. */
public class BaseResult<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResult{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
