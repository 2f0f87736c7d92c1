/*
 * Shows one RespCategory as a centred grey box with its name and dramas count, and reports taps
 * through dispatchItemClick with the bound category.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespCategory;

/**
 * A drama category of ActivityChannels (type 17): its name and number of dramas. A tap goes to
 * the host with the category.
 */
public class ChannelCardImpl extends AbsCardItemView implements View.OnClickListener {

    private TextView nameView;
    private RespCategory category;

    public ChannelCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setPadding(dp * 4, dp * 12, dp * 4, dp * 12);
        addBox(nameView, 6, 5, 5).setColor(Color.parseColor("#F4F4F4"));
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        category = (RespCategory) data.getData();
        // With a null category the text of the previously bound item stays. Otherwise a name with
        // a count of 12 shows as the name, a line break, then "12部".
        if (category != null) {
            nameView.setText(category.getName() + "\n" + category.getCount() + "部");
        }
    }

    @Override
    public void onClick(View v) {
        // Position 0 is used when no item data is bound; the category passed on may be null.
        dispatchItemClick(mCardItemData == null ? 0 : mCardItemData.position, category);
    }
}
