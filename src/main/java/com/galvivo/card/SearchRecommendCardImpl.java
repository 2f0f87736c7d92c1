package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recommended search words under the history of the search panel: the hot words of the
 * server config, tap to search.
 */
public class SearchRecommendCardImpl extends SearchHotWordsCardImpl {

    public SearchRecommendCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
