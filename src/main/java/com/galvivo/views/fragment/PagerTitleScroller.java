/*
 * Keeps a row of title views in step with a ViewPager by listening to the pager itself.
 * onPageScrolled stores position and offset, gives each title a progress and scrolls the bar to
 * follow. onPageSelected tells each title whether it is selected, and onPageScrollStateChanged
 * records the drag state. A drawable in the title row's overlay reads that same state on each draw
 * and hands it to the listener, so any change followed by an invalidate repaints the indicator.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Binds a title bar (a HorizontalScrollView around a row of PagerTitleViews) to a ViewPager: taps
 * select pages, the titles follow the scroll, the selected title is kept in view, and the
 * listener draws an indicator over the row on every frame.
 */
public class PagerTitleScroller implements ViewPager.OnPageChangeListener {

    /**
     * Called on every draw of the title row with the last pager state; S lets a subclass receive
     * itself with its own type.
     */
    public interface OnDrawTitleListener<S extends PagerTitleScroller> {
        void onDrawTitleIndicator(S scroller, Canvas canvas, int position, float offset, int scrollState);
    }

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final ViewPager viewPager;
    private OnDrawTitleListener listener;
    /**
     * The last pager state seen, read by the overlay drawable, so each change needs an invalidate
     * of the title row to show.
     */
    private int position;
    private float offset;
    private int scrollState;

    /**
     * The overlay is drawn after the titles, so what the listener draws lands on top of them; no
     * paint is kept here, hence the empty alpha and colour filter methods.
     */
    private final Drawable indicatorLayer = new Drawable() {
        @Override
        @SuppressWarnings("unchecked")
        public void draw(@NonNull Canvas canvas) {
            if (listener != null) {
                listener.onDrawTitleIndicator(PagerTitleScroller.this, canvas, position, offset, scrollState);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public PagerTitleScroller(HorizontalScrollView scrollView, ViewPager viewPager) {
        this.scrollView = scrollView;
        this.viewPager = viewPager;
        // The scroll view must be empty or hold a LinearLayout, since a HorizontalScrollView takes
        // only one direct child; an empty one gets a new horizontal row.
        View child = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : null;
        if (child instanceof LinearLayout) {
            titleContainer = (LinearLayout) child;
        } else {
            titleContainer = new LinearLayout(scrollView.getContext());
            titleContainer.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.addView(titleContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The overlay drawable needs bounds to draw into; a row laid out 900 wide and 48 high
        // gives bounds 0, 0, 900, 48.
        titleContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            indicatorLayer.setBounds(0, 0, r - l, b - t);
            v.invalidate();
        });
        titleContainer.getOverlay().add(indicatorLayer);
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnDrawTitleListener(OnDrawTitleListener<?> listener) {
        this.listener = listener;
    }

    /** Replaces the titles; a tap on a title selects its page. */
    public void setTitleViews(List<? extends PagerTitleView> titleViews) {
        titleContainer.removeAllViews();
        for (int i = 0; i < titleViews.size(); i++) {
            final int index = i;
            PagerTitleView titleView = titleViews.get(i);
            // A tap selects the page at the title's list index, so titles must be given in page
            // order.
            titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
            titleContainer.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Titles start in step with the page the pager already shows, not page 0.
        position = viewPager.getCurrentItem();
        offset = 0;
        updateTitles();
    }

    /**
     * Null when index is outside the row, as for position + 1 on the last page.
     */
    public View getTitleView(int index) {
        return titleContainer.getChildAt(index);
    }

    private void updateTitles() {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            if (!(child instanceof PagerTitleView)) {
                continue;
            }
            PagerTitleView titleView = (PagerTitleView) child;
            // Progress passes from the current title to the next as the pager scrolls: at position
            // 2 with offset 0.25, title 2 gets 0.75, title 3 gets 0.25 and the rest 0.
            float progress = 0;
            if (i == position) {
                progress = 1 - offset;
            } else if (i == position + 1) {
                progress = offset;
            }
            titleView.onScrolling(progress);
        }
        titleContainer.invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        updateTitles();
        View current = getTitleView(position);
        View next = getTitleView(position + 1);
        if (current != null) {
            // Centres the bar on a point slid from the current title's centre toward the next
            // one's: centres 100 and 300 at offset 0.5 give 200, so a bar 400 wide scrolls to 0;
            // HorizontalScrollView clamps the scroll to its range.
            float center = current.getLeft() + current.getWidth() / 2f;
            if (next != null) {
                float nextCenter = next.getLeft() + next.getWidth() / 2f;
                center += (nextCenter - center) * positionOffset;
            }
            scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int selected) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof PagerTitleView) {
                PagerTitleView titleView = (PagerTitleView) child;
                titleView.onPageSelected(i == selected, titleView.getPagerTag());
            }
        }
        // While the pager drags or settles, onPageScrolled keeps position and offset current; they
        // are set here only when the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            position = selected;
            offset = 0;
            updateTitles();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // Redraws so the listener sees the new scroll state.
        titleContainer.invalidate();
    }
}
