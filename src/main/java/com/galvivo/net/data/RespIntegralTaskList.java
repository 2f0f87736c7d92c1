package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** The points tasks: {code, message, data: [task]}. */
public class RespIntegralTaskList implements Serializable {
    private int code;
    private List<IntegralTaskListBean> data;

    public List<IntegralTaskListBean> getData() {
        return data;
    }
}
