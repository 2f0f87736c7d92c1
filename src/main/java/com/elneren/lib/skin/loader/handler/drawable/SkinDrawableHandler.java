package com.elneren.lib.skin.loader.handler.drawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.elneren.lib.skin.loader.entity.MaxSkin;
import com.galvivo.utils.GlobalApp;

import java.io.File;

/**
 * Images and color drawables from the current skin. An entry the skin lacks (or any entry before
 * a skin loads) comes from the app's own resource of the same name.
 */
public class SkinDrawableHandler {

    public Drawable getDrawable(Context context, MaxSkin skin, String entryName) {
        String path = skin == null ? null : skin.getValue(entryName);
        if (path != null) {
            File file = new File(skin.getSkinPath(), path);
            if (file.isFile()) {
                return Drawable.createFromPath(file.getAbsolutePath());
            }
        }
        int id = context.getResources().getIdentifier(entryName, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }

    public Drawable getColorDrawable(Context context, MaxSkin skin, String entryName) {
        Integer color = getColor(context, skin, entryName);
        return color == null ? null : new ColorDrawable(color);
    }

    /**
     * The skin's color value for the entry name; when the skin has none, the app's own color of
     * that name, and -1 only when the app has none either.
     */
    public int getSkinColor(MaxSkin skin, String entryName) {
        Integer color = getColor(GlobalApp.getContext(), skin, entryName);
        return color == null ? -1 : color;
    }

    /** The skin's color for the entry name, else the app's own color of that name, else null. */
    private static Integer getColor(Context context, MaxSkin skin, String entryName) {
        Integer color = skin == null ? null : skin.getColor(entryName);
        if (color != null) {
            return color;
        }
        int id = context.getResources().getIdentifier(entryName, "color", context.getPackageName());
        return id == 0 ? null : context.getColor(id);
    }
}
