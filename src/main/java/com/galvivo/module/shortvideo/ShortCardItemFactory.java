package com.galvivo.module.shortvideo;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.SnapFullVideoCardImpl;

/** Cards of the vertical short-video feed: every item is one full-height video page. */
public class ShortCardItemFactory implements ICardItemFactory<CardItemData, AbsCardItemView> {

    @Override
    public AbsCardItemView createCardView(Context context, int cardType) {
        return new SnapFullVideoCardImpl(context);
    }
}
