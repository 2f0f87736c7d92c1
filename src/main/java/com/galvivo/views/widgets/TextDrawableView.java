/*
 * Places one drawable above or to the left of the text, replacing any drawables set before, and
 * applies a stored tint colour through the tint helper. The colour is kept in drawableColor, so
 * drawables set after setDrawableColor are tinted as well.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with one drawable beside it, which can be tinted.
 */
public class TextDrawableView extends AppCompatTextView {

    /**
     * Null until setDrawableColor is called. While it is null, tint leaves drawables untouched.
     */
    private Integer drawableColor;

    public TextDrawableView(Context context) {
        super(context);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableTop(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(null, tint(drawable), null, null);
    }

    public void setDrawableLeft(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(tint(drawable), null, null, null);
    }

    /** Tints the drawables with color, now and when set later. */
    public void setDrawableColor(int color) {
        drawableColor = color;
        for (Drawable drawable : getCompoundDrawables()) {
            tint(drawable);
        }
    }

    private Drawable tint(Drawable drawable) {
        if (drawable != null && drawableColor != null) {
            // mutate keeps the filter from reaching other users of the same drawable's shared
            // state.
            drawable.mutate().setColorFilter(drawableColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
