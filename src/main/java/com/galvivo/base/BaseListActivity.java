package com.galvivo.base;

import android.os.Bundle;

/**
 * A screen showing one paged card list from its layout's recycler_view (with optional
 * layout_refresh and layout_state). Subclasses give the request and parse hooks of
 * BaseListInterface; the first page loads in initData.
 */
public abstract class BaseListActivity extends BaseActivity implements BaseListInterface {

    public BaseListHelper listHelper;
    protected ListViewHolder viewHolder;

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ListViewHolder(getWindow().getDecorView());
        listHelper = new BaseListHelper(this, this);
        listHelper.init(viewHolder.recyclerView, viewHolder.refreshLayout, viewHolder.stateLayout);
        initView();
    }

    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listHelper.loadPage(1, false);
    }
}
