package com.galvivo.adapter.core;

/**
 * Receives clicks and actions that a card passes up to its list host.
 */
public interface OnCardItemListener {

    void onCardItemClick(int position, Object data, AbsCardItemView view);

    void onCardItemAction(int actionType, Object data, AbsCardItemView itemView);
}
