package com.galvivo.views.widgets.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides up from the bottom of its parent (open) and back down (close).
 */
public class DrawerView extends FrameLayout {

    public enum STATE {
        UP, DOWN
    }

    private STATE state = STATE.DOWN;

    public DrawerView(Context context) {
        super(context);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public STATE getState() {
        return state;
    }

    /** Slides the panel up; listener may be null. */
    public void open(DrawerListener listener) {
        state = STATE.UP;
        setVisibility(VISIBLE);
        float from = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        setTranslationY(from);
        animate().translationY(0).setDuration(250).setListener(null).start();
    }

    /** Slides the panel down, then hides it and tells listener (may be null). */
    public void close(final DrawerListener listener) {
        state = STATE.DOWN;
        animate().translationY(getHeight()).setDuration(250).withEndAction(() -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onClosed(this);
            }
        }).start();
    }

    /** Hides the panel at once. */
    public void hide() {
        animate().cancel();
        state = STATE.DOWN;
        setVisibility(GONE);
    }
}
