package com.galvivo.module;

import com.galvivo.module.home.HomePageData;
import com.galvivo.views.fragment.PagerTag;

/**
 * A home tab of one drama category: the dramas of the category's type id, taken from the tab's
 * HomePageData.
 */
public class FragmentMoviesCategory extends FragmentMoviesFilter {

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        if (pagerTag != null && pagerTag.obj instanceof HomePageData) {
            setTypeId(((HomePageData) pagerTag.obj).typeId);
        }
    }
}
