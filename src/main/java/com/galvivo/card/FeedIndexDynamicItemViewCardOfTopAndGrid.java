package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

/**
 * Feed section of card styles 6 and 7: the first drama large with a landscape cover, the rest in
 * a grid under it (3 portrait columns, or with style 7 2 landscape columns). The data is the
 * section's List of DramaBean.
 */
public class FeedIndexDynamicItemViewCardOfTopAndGrid extends AbsCardItemView {

    private MovieItemCardOfHorizonImpl topCard;
    private CustomGridView gridView;
    private boolean landscape;

    public FeedIndexDynamicItemViewCardOfTopAndGrid(Context context) {
        super(context);
    }

    /** true (style 7) lays the rest out in 2 landscape columns, false (style 6) in 3 portrait ones. */
    public void setCardStyle(boolean landscape) {
        this.landscape = landscape;
        gridView.setColumnCount(landscape ? 2 : 3);
        gridView.setGridRate(landscape ? 0.8f : 1.6f);
    }

    @Override
    protected void initView(View view) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        topCard = new MovieItemCardOfHorizonImpl(getContext());
        root.addView(topCard, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gridView = new CustomGridView(getContext());
        root.addView(gridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setCardStyle(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindData(CardItemData data) {
        List<DramaBean> list = (List<DramaBean>) data.getData();
        gridView.removeAllViews();
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        topCard.bindData(new CardItemData(list.get(0)));
        for (int i = 1; i < list.size(); i++) {
            AbsCardItemView item = landscape ? new FeedIndexDynamicItemViewCardOfLandscape(getContext()) : new FeedIndexDynamicItemViewCardOfPortrait(getContext());
            gridView.addView(item);
            item.bindData(new CardItemData(list.get(i)));
        }
    }
}
