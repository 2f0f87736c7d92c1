package com.elneren.lib.skin.loader.handler.color;

import android.content.Context;
import android.content.res.ColorStateList;

import com.elneren.lib.skin.loader.entity.MaxSkin;

/**
 * Colors and text values from the current skin; with no skin loaded there are none.
 */
public class SkinColorHandler {

    public ColorStateList getColorStateList(Context context, MaxSkin skin, String entryName) {
        Integer color = skin == null ? null : skin.getColor(entryName);
        return color == null ? null : ColorStateList.valueOf(color);
    }

    public String getValue(MaxSkin skin, String entryName) {
        return skin == null ? null : skin.getValue(entryName);
    }
}
