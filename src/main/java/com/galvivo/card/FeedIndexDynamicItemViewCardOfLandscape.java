package com.galvivo.card;

import android.content.Context;

/**
 * A drama of a 2-column feed grid with landscape cells (card style 2).
 */
public class FeedIndexDynamicItemViewCardOfLandscape extends MovieItemCardImpl {

    public FeedIndexDynamicItemViewCardOfLandscape(Context context) {
        super(context);
    }

    @Override
    protected float getCoverRatio() {
        return 0;
    }
}
