package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A shop item of the points centre. */
public class IntegralGoodsBean implements Serializable {
    @SerializedName("goods_id")
    private int goodsId;
    @SerializedName("desc")
    private String a;
    @SerializedName("title")
    private String c;
    @SerializedName("points")
    private int d;

    public int getGoodsId() {
        return goodsId;
    }

    /** Description. */
    public String a() {
        return a;
    }

    /** Title. */
    public String c() {
        return c;
    }

    /** Price in points. */
    public int d() {
        return d;
    }
}
