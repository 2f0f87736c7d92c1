package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One points movement. */
public class IntegralDetailsBean implements Serializable {
    @SerializedName("time")
    private long a;
    @SerializedName("title")
    private String b;
    @SerializedName("points")
    private int c;
    @SerializedName("type")
    private int d;

    /** Time in seconds. */
    public long a() {
        return a;
    }

    /** Title. */
    public String b() {
        return b;
    }

    /** Amount. */
    public int c() {
        return c;
    }

    /** 1 added, 2 deducted. */
    public int d() {
        return d;
    }
}
