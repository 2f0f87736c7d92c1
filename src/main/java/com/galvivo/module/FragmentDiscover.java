/*
 * Shows the function entries from TabHelper.getFunctionTabs as a two-column grid of tiles in a
 * list fragment. initView builds the items, hands them to the base helper's adapter and switches
 * the state layout between empty and content. The card factory makes every item a
 * FunctionEnterItemCardImpl whatever card type is asked for, and pull to refresh is off.
 */
package com.galvivo.module;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.TabHelper;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListFragment;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.net.data.HomeTabs;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover tab (f10 and its variants): the configured function entries
 * ("config.function.list"), each a tile that opens its page.
 */
public class FragmentDiscover extends BaseListFragment {

    /**
     * cardType is ignored, so every item uses the function entry card.
     */
    private final ICardItemFactory<CardItemData, AbsCardItemView> cardFactory =
            (context, cardType) -> new FunctionEnterItemCardImpl(context);
    private String tabId;

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rank_pager_list;
    }

    @Override
    protected void initView() {
        List<CardItemData> dataList = new ArrayList<>();
        // One item per function tab, in the order TabHelper returns them.
        for (HomeTabs tab : TabHelper.getFunctionTabs()) {
            dataList.add(new CardItemData(tab));
        }
        // The items are replaced first, then refreshAll redraws the whole list.
        listHelper.getAdapter().setItems(dataList);
        listHelper.getAdapter().refreshAll();
        // If the layout has no state view, the grid shows without any empty or content switching.
        if (viewHolder.stateLayout != null) {
            if (dataList.isEmpty()) {
                viewHolder.stateLayout.showEmpty();
            } else {
                viewHolder.stateLayout.showContent();
            }
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        // The entries come from TabHelper rather than a request, so there is nothing for a pull to
        // reload.
        return false;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return cardFactory;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two tiles per row; a new manager is made on each call.
        return new GridLayoutManager(getContext(), 2);
    }
}
