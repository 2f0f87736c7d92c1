/*
 * Carries a new order's id, payment URL and integer status; nothing here sets or checks these
 * values.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/** A created VIP order. */
public class RespCreateOrder implements Serializable {
    private String orderId;
    private String payUrl;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public int getStatus() {
        return status;
    }
}
