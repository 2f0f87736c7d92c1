/*
 * Collapses and expands the layout_main_header view from nested vertical scrolls of the child
 * carrying this behavior, keeping the child just below it. The header's translationY moves between
 * 0 and collapsedHeight minus headerHeight. When the gesture ends, a Scroller stepped by Handler
 * posts snaps it to the nearer end, or to the side a fast fling points at. Every offset change
 * goes through setHeaderOffset, which shows the header's btn_more only near the collapsed offset.
 * A click on btn_more animates the header back to 0. layoutDependsOn finds header and button
 * before the other callbacks use them.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;
import com.llkjixsjie.android.R;

/**
 * 基于NestedScroll的滚动过渡动画
 */
public class SearchScrollingBehaviorN extends CoordinatorLayout.Behavior<View> implements View.OnClickListener {
    private View dependentView;
    private View headerView;
    private View moreButton;
    private Scroller scroller;
    /**
     * One dp in pixels from the app context; three of these set how close to collapsed the more
     * button appears, so about 9 px at density 3.
     */
    private int threshold = UIUtils.dp2px(GlobalApp.getAppContext(), 1);


    public SearchScrollingBehaviorN(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    private float getCollapsedHeight() {
        return headerView.getResources().getDimension(R.dimen.collapsed_header_height);
    }


    private float getHeaderHeight() {
        return headerView.getHeight();
    }

    private Handler handler;
    /**
     * Steps the Scroller and applies its current y through setHeaderOffset, so the button updates
     * during animations too. It reposts itself until the animation ends, then clears scrolling.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setHeaderOffset(scroller.getCurrY());
                handler.post(this);
            } else {
                scrolling = false;
            }
        }
    };

    private boolean scrolling = false;

    /**
     * Returns false, leaving the fling to the list, when the header already rests at either end.
     * Above speed 800 the fling direction picks the end; slower releases go to the nearer end and
     * take 625 ms. For example, with a collapsed offset of -450 and the header at -100, |-100| =
     * 100 is below |-100 + 450| = 350, so it expands.
     */
    private boolean startFling(float velocity) {
        float offset = headerView.getTranslationY();
        float targetOffset = getCollapsedHeight() - getHeaderHeight();
        if (offset == 0f || offset == targetOffset) {
            return false;
        }
        boolean fullyVisible;
        if (Math.abs(velocity) > 800) {
            // Fast upward fling collapses, anything else expands
            fullyVisible = velocity <= 0;
        } else {
            fullyVisible = Math.abs(offset) < Math.abs(offset - targetOffset);
            velocity = 800;
        }
        float targetY = fullyVisible ? 0f : targetOffset;
        // Duration is 500000/|velocity| ms: speed 800 gives 625 ms, 2000 gives 250 ms.
        scroller.startScroll(0, (int) offset, 0, (int) (targetY - offset),
                (int) ((1000f * 500) / Math.abs(velocity)));
        handler.post(scrollRunnable);
        scrolling = true;
        return true;
    }

    /**
     * Returns early when there is no button or it is already in the wanted state, so repeated
     * offsets on the same side leave visibility alone.
     */
    private void updateMoreButton(boolean show) {
        if (moreButton == null) {
            return;
        }
        if (moreButton.getVisibility() == (show ? View.VISIBLE : View.GONE)) {
            return;
        }
        moreButton.setVisibility(View.VISIBLE);
        if (show) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the gap to the collapsed offset after moving the header. For example, with header
     * 600, collapsed 150 and threshold 3 px, an offset of -445 gives a gap of 5, under 9, so the
     * button shows; -400 gives 50 and hides it.
     */
    private void setHeaderOffset(float offset) {
        headerView.setTranslationY(offset);
        float distance = Math.abs(offset - (-headerView.getHeight() + getCollapsedHeight()));
        updateMoreButton(distance < threshold * 3);
    }


    /**
     * Animates the header back to 0 over 250 ms, the duration for speed 2000. It does nothing
     * before the header is known.
     */
    public void expandHeader() {
        if (headerView == null) {
            return;
        }
        float offset = headerView.getTranslationY();
        float targetOffset = 0f;
        scroller.startScroll(0, (int) offset, 0, (int) (targetOffset - offset),
                (int) ((1000f * 500) / 2000));
        handler.post(scrollRunnable);
    }


    /**
     * Records the child on every call and claims only a dependency with id layout_main_header as
     * the header.
     */
    public boolean layoutDependsOn(CoordinatorLayout parent, @NonNull View child, View dependency) {
        this.dependentView = child;
        if (dependency != null && dependency.getId() == R.id.layout_main_header) {
            headerView = dependency;
            // The header's btn_more runs expandHeader(), which returns the header to 0.
            moreButton = dependency.findViewById(R.id.btn_more);
            moreButton.setOnClickListener(this);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_more) {
            expandHeader();
        }
    }

    /**
     * The child sits at headerHeight plus the header's translation, for example 600 + (-200) =
     * 400, right under the header's visible bottom.
     */
    public boolean onDependentViewChanged(CoordinatorLayout parent, @NonNull View child, View dependency) {
        dependentView.setTranslationY(getHeaderHeight() + headerView.getTranslationY());
        return true;
    }

    /**
     * A true return consumes the fling, so the list does not fling while the header snaps.
     */
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, @NonNull View child, View target, float velocityX, float velocityY) {
        return startFling(velocityY);
    }

    /**
     * distance equals the header's current offset. With offset -100, dy 50 and collapsed offset
     * -450, the header moves to -150 and all 50 pixels are consumed. A step that would reach -450
     * or beyond is left to the list, so the header can stop a few pixels short of collapsed, still
     * within the button's range.
     */
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull View child, View target, int dx, int dy, int[] consumed) {
        if (dy < 0) {
            return;
        }
        float distance = dependentView.getTranslationY() - getHeaderHeight();
        float translationY = distance - dy;
        float targetY = getCollapsedHeight() - getHeaderHeight();
        if (translationY > targetY) {
            setHeaderOffset(translationY);
            consumed[1] = dy;
        }
    }


    /**
     * Reacts only to downward scroll the list could not use: with offset -150 and dyUnconsumed
     * -30, the header moves to -120. Results of 0 or above are ignored, so it never passes its
     * expanded position.
     */
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) {
            return;
        }


        float distance = dependentView.getTranslationY() - getHeaderHeight();
        float translationY = distance - dyUnconsumed;
        if (translationY < 0) {
            setHeaderOffset(translationY);
        }
    }

    /**
     * A new touch scroll stops any snap animation, so the finger takes over from the current
     * position.
     */
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, @NonNull View child, View directTargetChild, View target, int nestedScrollAxes) {
        scroller.abortAnimation();
        scrolling = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * If no fling started an animation, a snap at speed 800 takes the header to its nearer end.
     */
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull View child, View target) {
        if (!scrolling) {
            startFling(800);
        }
    }

    /**
     * Accepts vertical nested scrolls only.
     */
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull View child, View directTargetChild, View target, int axes) {
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }
}
