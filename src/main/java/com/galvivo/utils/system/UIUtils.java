/*
 * Pixel conversion and image tinting helpers for views.
 */
package com.galvivo.utils.system;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

/**
 * View size and tint helpers.
 */
public class UIUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setImageTint(ImageView view, int colorRes) {
        // colorRes is a color resource id, resolved through the view's own context before being
        // made into a single-color tint.
        view.setImageTintList(ColorStateList.valueOf(view.getContext().getResources().getColor(colorRes)));
    }
}
