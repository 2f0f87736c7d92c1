/*
 * Holds one category with its id, name, type and count, each read from the JSON key of the same
 * name.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A category of the channel list. */
public class RespCategory implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private int type;
    @SerializedName("count")
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Type (2 = hidden). */
    public int getType() {
        // Only the value 2 has a meaning given here; other values pass through unchanged.
        return type;
    }

    /** Number of dramas. */
    public int getCount() {
        return count;
    }
}
