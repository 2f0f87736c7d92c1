/*
 * Wraps the list of ThemeBean themes with a result code; message has no getter.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** The themes: {code, message, list}. */
public class RespThemeCenter implements Serializable {
    private int code;
    private String message;
    private List<ThemeBean> list;

    public int getCode() {
        return code;
    }

    public List<ThemeBean> getList() {
        return list;
    }
}
