/*
 * Describes one purchasable VIP product with an id, a name, a description and a length in days.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/** A VIP product. */
public class RespProduct implements Serializable {
    private long id;
    private String name;
    private String price;
    private String desc;
    private int days;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        // The price stays text as received; nothing here turns it into a number.
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public int getDays() {
        return days;
    }
}
