/*
 * Hands the scroll view and pager straight to the title scroller from the fragment package, adding
 * nothing of its own.
 */
package com.galvivo.views.view_pager;

import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * The title bar binding of a PagerHostLayout.
 */
public class PagerTitleScroller extends com.galvivo.views.fragment.PagerTitleScroller {

    public PagerTitleScroller(HorizontalScrollView scrollView, ViewPager viewPager) {
        super(scrollView, viewPager);
    }
}
