/*
 * Frame layout whose first child is a full-size ImageView that center-crops its drawable to fill
 * the layout; any children added later draw on top of it.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The colourful header behind a page's top: shows a drawable cropped to fill the layout.
 */
public class ImageColorLayout extends FrameLayout {

    private final ImageView imageView;

    public ImageColorLayout(Context context) {
        this(context, null);
    }

    public ImageColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 keeps the image beneath every child added afterwards.
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Passes the drawable straight to the inner image; null clears it.
     */
    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
