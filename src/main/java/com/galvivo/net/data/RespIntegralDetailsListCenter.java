/*
 * Wraps the points history as a result code and a list of IntegralDetailsBean entries; message has
 * no getter.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** The points movements: {code, message, list}. */
public class RespIntegralDetailsListCenter implements Serializable {
    private int code;
    private String message;
    private List<IntegralDetailsBean> list;

    public int getCode() {
        return code;
    }

    public List<IntegralDetailsBean> getList() {
        return list;
    }
}
