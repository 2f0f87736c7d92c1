package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseFragment;
import com.llkjixsjie.android.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment of pages under a title bar: the layout holds a ViewPager (view_pager) and a
 * HorizontalScrollView of titles (title_view). Subclasses build their pages in
 * initPagerFragments and hand them to setPagerFragments; each page gets a title view of type T.
 */
public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment
        implements ViewPager.OnPageChangeListener, PagerTitleScroller.OnDrawTitleListener<PagerTitleScroller> {

    public static class PagerHolder {
        public ViewPager viewPager;
        public HorizontalScrollView titleView;
        public PagerTitleScroller titleScroller;

        PagerHolder(View root) {
            viewPager = root.findViewById(R.id.view_pager);
            titleView = root.findViewById(R.id.title_view);
            if (viewPager != null && titleView != null) {
                titleScroller = new PagerTitleScroller(titleView, viewPager);
            }
        }
    }

    /** Adapter over the page fragments; getItem gives the page's own instance. */
    public static class HostPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> pages;

        HostPagerAdapter(FragmentManager fm, List<Fragment> pages, boolean lazy) {
            super(fm, lazy ? BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT : BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.pages = pages;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public long getItemId(int position) {
            return System.identityHashCode(pages.get(position));
        }
    }

    protected List<IPagerFragment> fragments = new ArrayList<>();
    protected List<T> titleViews = new ArrayList<>();
    protected PagerHolder pagerHolder;
    protected HostPagerAdapter pagerAdapter;
    /** One dp in pixels. */
    protected int density;

    @Override
    protected void initView() {
        density = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        pagerHolder = new PagerHolder(getLayoutView());
        if (pagerHolder.viewPager != null) {
            pagerHolder.viewPager.addOnPageChangeListener(this);
        }
        if (pagerHolder.titleScroller != null && isIndicatorEnabled()) {
            pagerHolder.titleScroller.setOnDrawTitleListener(this);
        }
        initPagerFragments();
    }

    /** Builds the pages and hands them to setPagerFragments. */
    protected void initPagerFragments() {
    }

    /** Whether onDrawTitleIndicator is called to draw over the titles. */
    protected boolean isIndicatorEnabled() {
        return true;
    }

    /** The id of the view that marks the bottom of the title bar, or 0. */
    protected int getAnchorViewId() {
        return 0;
    }

    /** Whether pages other than the shown one stay paused. */
    protected boolean useLazyLoad() {
        return true;
    }

    @Override
    public void onDrawTitleIndicator(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int scrollState) {
    }

    /** Shows the pages, each under a title made from its PagerTag. */
    public void setPagerFragments(List<? extends IPagerFragment> pagerFragments) {
        List<Fragment> pages = new ArrayList<>();
        titleViews.clear();
        for (int i = 0; i < pagerFragments.size(); i++) {
            IPagerFragment page = pagerFragments.get(i);
            pages.add((Fragment) page);
            PagerTag tag = page.getPagerTag();
            if (tag != null) {
                tag.position = i;
            }
            titleViews.add(createTitleView(tag, tag == null ? null : tag.obj));
        }
        showPages(pages);
    }

    void showPages(List<Fragment> pages) {
        pagerAdapter = new HostPagerAdapter(getChildFragmentManager(), pages, useLazyLoad());
        pagerHolder.viewPager.setAdapter(pagerAdapter);
        if (pagerHolder.titleScroller != null) {
            pagerHolder.titleScroller.setTitleViews(titleViews);
            pagerHolder.titleScroller.onPageSelected(pagerHolder.viewPager.getCurrentItem());
        }
    }

    /** Makes the title view of a page: a T built from the class's type argument. */
    @SuppressWarnings("unchecked")
    protected T createTitleView(PagerTag tag, Object obj) {
        try {
            Type type = getClass().getGenericSuperclass();
            while (!(type instanceof ParameterizedType)) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            Class<T> titleClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
            T titleView = titleClass.getConstructor(android.content.Context.class).newInstance(getContext());
            titleView.setPagerTag(tag);
            return titleView;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Fragment getCurrentFragment() {
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return null;
        }
        return pagerAdapter.getItem(pagerHolder.viewPager.getCurrentItem());
    }

    /** Shows the page whose tag is tag. */
    public void setCurrentTag(PagerTag tag) {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getItem(i);
            if (page instanceof IPagerFragment && ((IPagerFragment) page).getPagerTag() == tag) {
                pagerHolder.viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    @Override
    public void refreshViews() {
        for (T titleView : titleViews) {
            titleView.updateStatus();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
