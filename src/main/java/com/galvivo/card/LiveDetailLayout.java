package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the comment detail drawer of the room player page. The page gives it no content
 * yet (its CommentDetailEvent handler is empty).
 */
public class LiveDetailLayout extends FrameLayout {

    public LiveDetailLayout(Context context) {
        super(context);
    }

    public LiveDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
