package com.galvivo.adapter.core;

import android.content.Context;

/**
 * Builds the card view for a card type.
 */
public interface ICardItemFactory<D, V> {

    V createCardView(Context context, int cardType);
}
