package com.galvivo.views.view_pager;

import android.view.View;

import com.galvivo.views.fragment.PagerTag;

/**
 * A view page of a PagerHostLayout, titled by its PagerTag.
 */
public interface IPagerLayout {

    View getLayoutView();

    PagerTag getPagerTag();

    void setPagerTag(PagerTag pagerTag);

    /** The page was shown (true) or left (false). */
    void setUserVisibleHint(boolean isVisibleToUser);
}
