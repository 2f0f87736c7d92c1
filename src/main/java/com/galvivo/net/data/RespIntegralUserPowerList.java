/*
 * Wraps the user's rights as a list of integer right types inside data; code has no getter, so
 * only data is readable.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** The user's rights: {code, message, data: {rightsList: [right type]}}. */
public class RespIntegralUserPowerList implements Serializable {
    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<Integer> rightsList;

        public List<Integer> getRightsList() {
            return rightsList;
        }
    }
}
