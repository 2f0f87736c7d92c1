package com.galvivo.card;

import android.content.Context;

/**
 * A drama with a portrait cover: home feed grids (type 800) and the style-4 feed scroller.
 */
public class MovieItemCardOfPortraitImpl extends MovieItemCardImpl {

    public MovieItemCardOfPortraitImpl(Context context) {
        super(context);
    }

    @Override
    protected float getCoverRatio() {
        return 1.4f;
    }
}
