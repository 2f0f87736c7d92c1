/*
 * Wraps the points shop as a result code and a list of IntegralGoodsBean items; message has no
 * getter.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** The points shop: {code, message, list}. */
public class RespIntegralSkuList implements Serializable {
    private int code;
    private String message;
    private List<IntegralGoodsBean> list;

    public int getCode() {
        return code;
    }

    public List<IntegralGoodsBean> getList() {
        return list;
    }
}
