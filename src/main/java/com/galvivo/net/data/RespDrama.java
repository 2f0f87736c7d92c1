/*
 * Wraps one page of drama beans and the total across all pages; data and its list are null when
 * absent.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** A page of dramas: {code, message, data: {list, total}}. */
public class RespDrama implements Serializable {

    /**
     * code and message have no getters, so only data is readable.
     */
    private int code;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<DramaBean> list;
        private int total;

        public List<DramaBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
