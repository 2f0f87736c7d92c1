/*
 * Describes one item that can be bought with points, read from the JSON keys named in its
 * SerializedName annotations.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A shop item of the points centre. */
public class IntegralGoodsBean implements Serializable {
    /**
     * The one key that differs from its field name: the JSON key goods_id fills goodsId.
     */
    @SerializedName("goods_id")
    private int goodsId;
    @SerializedName("desc")
    private String desc;
    @SerializedName("title")
    private String title;
    @SerializedName("points")
    private int points;

    public int getGoodsId() {
        return goodsId;
    }

    /** Description. */
    public String getDesc() {
        return desc;
    }

    /** Title. */
    public String getTitle() {
        return title;
    }

    /** Price in points. */
    public int getPoints() {
        return points;
    }
}
