/*
 * Header of the invite list, showing the total reward as a rolling number. bindData expects a
 * boxed Float in the item data. The cast unboxes it, so a payload of any other type throws a
 * ClassCastException, and a null payload throws a NullPointerException.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.views.widgets.RollingNumberTextView;
import com.llkjixsjie.android.R;

public class InviteTitleCardImpl extends AbsCardItemView {

    private ViewHolder viewHolder;

    public InviteTitleCardImpl(Context context) {
        super(context);
    }

    public InviteTitleCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteTitleCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_title_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void bindData(CardItemData data) {
        // Only the item itself is checked for null, not its payload.
        if (data == null) {
            return;
        }
        float reward = (float) data.data;
        viewHolder.rewardNumberText.setNumber(reward, true);
    }

    /**
     * titleText is looked up here but never written, so the heading comes from the layout.
     */
    static class ViewHolder {

        TextView titleText;

        RollingNumberTextView rewardNumberText;

        ViewHolder(View view) {
            titleText = view.findViewById(R.id.tv_name);
            rewardNumberText = view.findViewById(R.id.tv_reward);
        }
    }
}
