/*
 * Hosts one paged card list in a layout view. initView collects recycler_view and the optional
 * refresh and state views, builds a BaseListHelper that reads this object's BaseListInterface
 * hooks, and starts loading. Card actions go on to one OnCardEventListener; card clicks fall to
 * the interface's no-op default unless a subclass overrides it.
 */
package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * A view showing one paged card list from its layout's recycler_view (with optional
 * layout_refresh and layout_state). initData runs, then the first page loads.
 */
public abstract class BaseListLayout extends BaseLayout implements BaseListInterface {

    public interface OnCardEventListener {
        void onCardEvent(int event, Object data);
    }

    /**
     * Null until initView runs, so calling refresh() before then throws.
     */
    public BaseListHelper listHelper;
    protected ListViewHolder viewHolder;
    private OnCardEventListener cardEventListener;

    public BaseListLayout(Context context) {
        super(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ListViewHolder(view);
        listHelper = new BaseListHelper(getContext(), this);
        listHelper.init(viewHolder.recyclerView, viewHolder.refreshLayout, viewHolder.stateLayout);
        // initData runs before the first request, so whatever it sets up is in place for the first
        // page; this first load passes false where refresh() passes true.
        initData();
        listHelper.loadPage(1, false);
    }

    public void initData() {
    }

    /** Reloads the first page. */
    public void refresh() {
        listHelper.loadPage(1, true);
    }

    public void setOnCardEventListener(OnCardEventListener listener) {
        this.cardEventListener = listener;
    }

    @Override
    public void onCardItemAction(int actionType, Object data, AbsCardItemView itemView) {
        if (cardEventListener != null) {
            cardEventListener.onCardEvent(actionType, data);
        }
    }
}
