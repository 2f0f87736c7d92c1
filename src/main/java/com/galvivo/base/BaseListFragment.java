package com.galvivo.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fragment showing one paged card list from its layout's recycler_view (with optional
 * layout_refresh and layout_state). The first page loads once the view is made.
 */
public abstract class BaseListFragment extends BaseFragment implements BaseListInterface {

    public BaseListHelper listHelper;
    protected ListViewHolder viewHolder;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewHolder = new ListViewHolder(view);
        listHelper = new BaseListHelper(getContext(), this);
        listHelper.init(viewHolder.recyclerView, viewHolder.refreshLayout, viewHolder.stateLayout);
        super.onViewCreated(view, savedInstanceState);
        initData();
        listHelper.loadPage(1, false);
    }

    protected void initData() {
    }
}
