package com.galvivo.card;

import android.content.Context;

/**
 * A drama of the 4-column feed grid used on pads for every card style.
 */
public class FeedIndexDynamicItemViewCardForPadVer extends MovieItemCardImpl {

    public FeedIndexDynamicItemViewCardForPadVer(Context context) {
        super(context);
    }

    @Override
    protected float getCoverRatio() {
        return 0;
    }
}
