package com.galvivo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.SystemProperty;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects the soft keyboard by comparing the window's visible height with the screen side that is
 * vertical in the current orientation, since the display metrics are read once in the constructor.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {


    public interface SoftKeyboardStateListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

    private final View rootView;
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private int longerSide, shorterSide, lastVisibleHeight;
    private boolean keyboardShowing, paddingEnabled;
    private int bottomOffset;

    public SoftKeyboardStateHelper(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        bottomOffset = SystemProperty.getStatusBarHeight(activity);
        longerSide = Math.max(width, height);
        shorterSide = Math.min(width, height);
        // This is the first child of the content frame. It is null if no content view is set yet,
        // and getVisibleHeight then reports 0.
        rootView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int getVisibleHeight() {
        if (rootView != null) {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }
        return 0;
    }

    private void notifyKeyboardHidden() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null){
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null){
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
        // Resets the state so the next layout pass with the keyboard open reports it as shown
        // again, even when the visible height has not changed since the last pass.
        keyboardShowing = false;
        lastVisibleHeight = 0;
        // The layout listener is registered once, with the first listener; removeListener drops it
        // with the last one.
        if (listeners.size() == 1) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public int getKeyboardHeight() {
        int deviceHeight = CommonTools.isLandscape(rootView.getContext()) ? shorterSide : longerSide;
        // The visible frame already leaves out the status bar. For example, with a long side of
        // 2340, a visible height of 1500 and a status bar of 80, this gives 2340 - 1500 - 80 = 760.
        return deviceHeight - getVisibleHeight() - bottomOffset;
    }

    public void removeListener(SoftKeyboardStateListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);

        if (listeners.size() == 0) {
            if (rootView != null && rootView.getViewTreeObserver() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }

        }
    }

    @Override
    public void onGlobalLayout() {
        int measuredHeight = getVisibleHeight();
        // Layout passes that leave the visible height unchanged are ignored, so listeners fire
        // only on real transitions.
        if (rootView == null || measuredHeight == lastVisibleHeight) {
            return;
        }

        int deviceHeight = CommonTools.isLandscape(rootView.getContext()) ? shorterSide : longerSide;
        int differ = deviceHeight - measuredHeight;

        // the keyboard counts as shown once it hides more than a quarter of the screen
        if (differ > deviceHeight / 4) {
            // For example, with a device height of 2340 the threshold is 585. Listeners are told
            // only when the state flips, never again while it stays shown.
            if (!keyboardShowing) {
                // The difference includes the status bar, which the keyboard does not cover.
                notifyKeyboardShown(differ - bottomOffset);
                keyboardShowing = true;
            }
        } else {
            if (keyboardShowing) {
                notifyKeyboardHidden();
                keyboardShowing = false;
            }
        }

        if (paddingEnabled)
            rootView.setPadding(0, 0, 0, getKeyboardHeight());

        // This is stored last, so a pass that changed the height is compared against it next time.
        lastVisibleHeight = measuredHeight;
    }

}
