package com.galvivo.views.fragment;

/**
 * A fragment page of a PagerHostFragment, titled by its PagerTag.
 */
public interface IPagerFragment {

    void setPagerTag(PagerTag pagerTag);

    PagerTag getPagerTag();
}
