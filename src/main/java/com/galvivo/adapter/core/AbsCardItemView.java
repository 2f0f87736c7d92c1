package com.galvivo.adapter.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of every card: inflates getLayoutId() into itself (when not 0), then initView, and shows a
 * CardItemData in bindData. Clicks and actions go up to the list host through the listener the
 * adapter sets.
 */
public abstract class AbsCardItemView extends FrameLayout implements ICardItemView<CardItemData> {

    /** One dp in pixels. */
    protected int dp;
    public CardItemData mCardItemData;
    private OnCardItemListener cardItemListener;

    public AbsCardItemView(Context context) {
        this(context, null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        initAttributes(attrs);
        View view = null;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            view = LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initView(view == null ? this : view);
    }

    protected void initAttributes(AttributeSet attrs) {
    }

    /** The card's layout; 0 (the default) for a card that builds its views in initView. */
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void initView(View view);

    @Override
    public abstract void bindData(CardItemData data);

    public CardItemData getItemData() {
        return mCardItemData;
    }

    public void setCardItemData(CardItemData data) {
        this.mCardItemData = data;
    }

    public void setCardItemListener(OnCardItemListener listener) {
        this.cardItemListener = listener;
    }

    /** A text of the given size (sp) and colour, for cards that build their rows in code. */
    protected TextView newText(int sp, String color) {
        TextView text = new TextView(getContext());
        text.setTextSize(sp);
        text.setTextColor(Color.parseColor(color));
        return text;
    }

    /** A vertical row holder, for cards that build their rows in code. */
    protected LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    /**
     * Adds child to this card over a rounded box with the given corner radius and margins (dp);
     * returns the box, whose colour the card sets.
     */
    protected GradientDrawable addBox(View child, int radius, int marginH, int marginV) {
        GradientDrawable box = new GradientDrawable();
        box.setCornerRadius(dp * radius);
        child.setBackground(box);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp * marginH, dp * marginV, dp * marginH, dp * marginV);
        addView(child, lp);
        return box;
    }

    /** Passes a click on this card's item up to the host. */
    protected void dispatchItemClick(int position, Object data) {
        if (cardItemListener != null) {
            cardItemListener.onCardItemClick(position, data, this);
        }
    }

    /** Passes an action of this card up to the host. */
    protected void dispatchEvent(int actionType, Object data) {
        if (cardItemListener != null) {
            cardItemListener.onCardItemAction(actionType, data, this);
        }
    }
}
