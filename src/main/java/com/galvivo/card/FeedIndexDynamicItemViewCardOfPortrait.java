package com.galvivo.card;

import android.content.Context;

/**
 * A drama of a 3-column feed grid (card style 1); the grid sizes the cell, the cover fills it.
 */
public class FeedIndexDynamicItemViewCardOfPortrait extends MovieItemCardImpl {

    public FeedIndexDynamicItemViewCardOfPortrait(Context context) {
        super(context);
    }

    @Override
    protected float getCoverRatio() {
        return 0;
    }
}
