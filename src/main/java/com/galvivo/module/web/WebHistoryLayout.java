/*
 * A list layout without pull-to-refresh. Its refresh reads every WebHistory from
 * WebHistoryService, wraps each as a card of type 0 and replaces the adapter's items. It then
 * switches the state layout between empty and content when there is one. initData only calls
 * refresh, and FragmentWeb calls refresh again each time its home page shows. Each HistoryCard
 * builds its own two-line view in code and, when tapped, dispatches event 0 with the WebHistory it
 * is bound to.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.BaseListLayout;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The visited web pages from WebHistoryService; a tap gives card event 0 with the WebHistory.
 */
public class WebHistoryLayout extends BaseListLayout {

    public WebHistoryLayout(Context context) {
        super(context);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_hot_search_layout;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public ICardItemFactory<?, ? extends ICardItemView<?>> getCardFactory() {
        // Every card type gets a HistoryCard; the type argument is not read.
        return (context, type) -> new HistoryCard(context);
    }

    @Override
    public void initData() {
        refresh();
    }

    /** Reads the history again. */
    @Override
    public void refresh() {
        List<CardItemData> items = new ArrayList<>();
        for (WebHistory history : WebHistoryService.getAll()) {
            items.add(new CardItemData(0, history));
        }
        // The whole item list is replaced, then refreshAll redraws it.
        listHelper.adapter.setItems(items);
        listHelper.adapter.refreshAll();
        // The layout may have no state layout, and then the empty or content switch is skipped.
        if (viewHolder.stateLayout != null) {
            if (items.isEmpty()) {
                viewHolder.stateLayout.showEmpty();
            } else {
                viewHolder.stateLayout.showContent();
            }
        }
    }

    /** One visited page: title and address. */
    static class HistoryCard extends AbsCardItemView {

        private TextView title;
        private TextView url;

        HistoryCard(Context context) {
            super(context);
        }

        @Override
        protected void initView(View view) {
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            // Uses the card's dp multiplier: 16 and 10 dp, e.g. 48 and 30 pixels when dp is 3.
            box.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
            title = new TextView(getContext());
            title.setTextSize(15);
            title.setSingleLine(true);
            url = new TextView(getContext());
            url.setTextSize(12);
            url.setSingleLine(true);
            box.addView(title);
            box.addView(url);
            addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // mCardItemData is read at tap time, so a reused card reports the data it was last
            // bound to.
            setOnClickListener(v -> dispatchEvent(0, mCardItemData.data));
        }

        @Override
        public void bindData(CardItemData data) {
            // Stored first so the click listener sees the current item.
            setCardItemData(data);
            WebHistory history = (WebHistory) data.data;
            // A page without a title shows its address on both lines.
            title.setText(TextUtils.isEmpty(history.getTitle()) ? history.getUrl() : history.getTitle());
            url.setText(history.getUrl());
        }
    }
}
