/*
 * Frame layout whose GradientDrawable background has 8dp corners and starts white, raised by 2dp
 * of elevation for its shadow. setBgColor recolours that same drawable, so the rounded corners and
 * the shadow outline stay.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A rounded card with a soft shadow (elevation) and a settable background colour.
 */
public class ShadowShapeLayout extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public ShadowShapeLayout(Context context) {
        this(context, null);
    }

    public ShadowShapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(8 * density);
        background.setColor(0xFFFFFFFF);
        setBackground(background);
        // The elevation shadow follows the outline of the rounded background.
        setElevation(2 * density);
    }

    public void setBgColor(int color) {
        // Recolours the existing drawable instead of replacing the background.
        background.setColor(color);
    }
}
