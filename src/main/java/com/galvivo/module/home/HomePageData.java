package com.galvivo.module.home;

import android.graphics.drawable.Drawable;

import com.galvivo.net.data.ConfigCateList;

/**
 * The data of one home page tab: its kind (a drama category, or a regular tag page of feed
 * sections), the category's type id, the channel it came from and its colourful header.
 */
public class HomePageData {

    /** A regular tag page (feed sections). */
    public static final int PAGE_TYPE_NORMAL = 0;
    /** A drama category page (dramas of one type id). */
    public static final int PAGE_TYPE_CATEGORY = 1;

    public int pageType;
    public int typeId;
    public ConfigCateList.CateBean data;
    public Drawable colorfulHeader;

    public HomePageData(int pageType, int typeId) {
        this.pageType = pageType;
        this.typeId = typeId;
    }
}
