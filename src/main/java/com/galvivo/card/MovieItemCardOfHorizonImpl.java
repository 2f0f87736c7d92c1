package com.galvivo.card;

import android.content.Context;

/**
 * A drama with a landscape cover, for the style-5 feed scroller.
 */
public class MovieItemCardOfHorizonImpl extends MovieItemCardImpl {

    public MovieItemCardOfHorizonImpl(Context context) {
        super(context);
    }

    @Override
    protected float getCoverRatio() {
        return 0.56f;
    }
}
