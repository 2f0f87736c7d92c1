package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The info header of the watch-together detail page, the same as the plain detail page's.
 */
public class MovieRoomInfoCardImpl extends MovieInfoCardImpl {

    public MovieRoomInfoCardImpl(Context context) {
        super(context);
    }

    public MovieRoomInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
