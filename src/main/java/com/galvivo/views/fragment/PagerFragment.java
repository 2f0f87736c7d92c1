/*
 * Abstract BaseFragment that keeps its PagerTag in a field so a pager host can set and read it;
 * subclasses provide the page content.
 */
package com.galvivo.views.fragment;

import com.galvivo.base.BaseFragment;

/**
 * A plain fragment page of a pager.
 */
public abstract class PagerFragment extends BaseFragment implements IPagerFragment {

    /**
     * Null until a host calls setPagerTag.
     */
    protected PagerTag pagerTag;

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }
}
