/*
 * Watches the touches an activity passes in from dispatchTouchEvent, and finishes the activity on
 * a fast rightward swipe begun near the left edge. A VelocityTracker exists only for a gesture
 * that started in the left eighth of the screen. It is released on the next down, on up and on
 * cancel.
 */
package com.galvivo.base;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Closes an activity on a quick swipe to the right that starts near its left edge.
 */
class SwipeBackHelper {

    private final Activity activity;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /** Returns true when the swipe closed the activity and the event is used up. */
    boolean onTouchEvent(MotionEvent ev) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recycle();
                downX = ev.getX();
                downY = ev.getY();
                // Only a touch in the left eighth starts tracking: on a 1080 px wide screen, downX
                // must be under 135.
                if (downX < width / 8f) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    int minVelocity = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity() * 4;
                    // All three tests must hold. On a 1080 px screen, a swipe with dx 400 and dy
                    // 100 passes both distance tests (400 > 360 and 400 > 200), and it still needs
                    // an x velocity above four times the system minimum fling velocity.
                    boolean swiped = dx > width / 3f && dx > dy * 2 && velocityTracker.getXVelocity() > minVelocity;
                    recycle();
                    if (swiped) {
                        activity.finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycle();
                break;
        }
        return false;
    }

    private void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
