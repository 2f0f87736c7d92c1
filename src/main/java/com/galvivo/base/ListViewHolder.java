package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.views.StatefulLayout;
import com.llkjixsjie.android.R;

/**
 * The views of a list page layout: recycler_view, and the optional layout_refresh and
 * layout_state.
 */
public class ListViewHolder {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public StatefulLayout stateLayout;

    public ListViewHolder(View root) {
        recyclerView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.layout_refresh);
        stateLayout = root.findViewById(R.id.layout_state);
    }
}
