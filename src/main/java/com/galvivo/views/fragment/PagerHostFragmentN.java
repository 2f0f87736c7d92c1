package com.galvivo.views.fragment;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerHostFragment whose pages are given as PageData (fragment class and tag) and made when
 * shown. A tap on a title goes through onTitleClick(titleView).
 */
public abstract class PagerHostFragmentN<T extends PagerTitleView> extends PagerHostFragment<T> {

    /** The pages as given to setPageDataList. */
    protected List<PageData> pageDataList = new ArrayList<>();

    /** Shows the pages: makes each page's fragment from its class and its title from its tag. */
    protected void setPageDataList(List<PageData> pageList) {
        pageDataList = pageList;
        List<Fragment> pages = new ArrayList<>();
        titleViews.clear();
        fragments.clear();
        for (PageData pageData : pageList) {
            Fragment fragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), pageData.fragmentClass.getName());
            if (fragment instanceof IPagerFragment) {
                ((IPagerFragment) fragment).setPagerTag(pageData.tag);
                fragments.add((IPagerFragment) fragment);
            }
            pages.add(fragment);
            final T titleView = createTitleView(pageData.tag, pageData.tag == null ? null : pageData.tag.obj);
            titleViews.add(titleView);
        }
        showPages(pages);
        for (T titleView : titleViews) {
            titleView.setOnClickListener(v -> onTitleClick(titleView));
        }
    }

    /** A title was tapped: shows its page. */
    public void onTitleClick(T titleView) {
        int index = titleViews.indexOf(titleView);
        if (index >= 0) {
            pagerHolder.viewPager.setCurrentItem(index);
        }
    }

    /** The colour of a colour resource. */
    protected int getResColor(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
