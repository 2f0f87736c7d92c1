/*
 * Carries one entry of the points history: when it happened, its title, the amount and whether the
 * amount was added or deducted.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One points movement. */
public class IntegralDetailsBean implements Serializable {
    @SerializedName("time")
    private long time;
    @SerializedName("title")
    private String title;
    @SerializedName("points")
    private int points;
    @SerializedName("type")
    private int type;

    /** Time in seconds. */
    public long getTime() {
        // Multiply by 1000 before handing it to java.util.Date, which counts milliseconds.
        return time;
    }

    /** Title. */
    public String getTitle() {
        return title;
    }

    /** Amount. */
    public int getPoints() {
        return points;
    }

    /** 1 added, 2 deducted. */
    public int getType() {
        return type;
    }
}
