package com.galvivo.views.fragment;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerHostFragment whose pages are given as PageData (fragment class and tag) and made when
 * shown. A tap on a title goes through e(titleView).
 */
public abstract class PagerHostFragmentN<T extends PagerTitleView> extends PagerHostFragment<T> {

    /** The pages' adapter. */
    protected HostPagerAdapter e;
    /** The pages as given to f0. */
    protected List<PageData> k = new ArrayList<>();

    /** Shows the pages: makes each page's fragment from its class and its title from its tag. */
    protected void f0(List<PageData> pageList) {
        k = pageList;
        List<Fragment> pages = new ArrayList<>();
        titleViews.clear();
        fragments.clear();
        for (PageData pageData : pageList) {
            Fragment fragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), pageData.c.getName());
            if (fragment instanceof IPagerFragment) {
                ((IPagerFragment) fragment).setPagerTag(pageData.b);
                fragments.add((IPagerFragment) fragment);
            }
            pages.add(fragment);
            final T titleView = Z(pageData.b, pageData.b == null ? null : pageData.b.obj);
            titleViews.add(titleView);
        }
        showPages(pages);
        e = pagerAdapter;
        for (T titleView : titleViews) {
            titleView.setOnClickListener(v -> e(titleView));
        }
    }

    /** A title was tapped: shows its page. */
    public void e(T titleView) {
        int index = titleViews.indexOf(titleView);
        if (index >= 0) {
            pagerHolder.viewPager.setCurrentItem(index);
        }
    }

    /** The colour of a colour resource. */
    protected int I(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
