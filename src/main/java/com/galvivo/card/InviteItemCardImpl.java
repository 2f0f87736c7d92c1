/*
 * Shows one row of the invite list: the invitee's name, a formatted time and the coin reward, all
 * taken from a RespInviteList.ListBean. A null payload leaves the row's previous text in place.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.BirdFormatUtils;
import com.llkjixsjie.android.R;

public class InviteItemCardImpl extends AbsCardItemView {

    private ViewHolder viewHolder;

    public InviteItemCardImpl(Context context) {
        super(context);
    }

    public InviteItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void bindData(CardItemData data) {
        Object item = data.data;
        if (item == null) {
            return;
        }
        RespInviteList.ListBean listBean = (RespInviteList.ListBean) item;
        // An empty or null name falls back to a fixed label.
        viewHolder.nameText.setText(TextUtils.isEmpty(listBean.getName()) ? "绑定邀请码" : listBean.getName());
        viewHolder.timeText.setText(BirdFormatUtils.formatTime(listBean.getTime()));
        // The formatted coin amount gets a leading plus sign and a trailing coin unit, so a reward
        // that formats as 10 reads "+10金币".
        viewHolder.rewardText.setText("+" + BirdFormatUtils.formatCoin(listBean.getReward()) + "金币");
    }

    static class ViewHolder {

        TextView nameText;

        TextView timeText;

        TextView rewardText;

        ViewHolder(View view) {
            nameText = view.findViewById(R.id.tv_name);
            timeText = view.findViewById(R.id.tv_time);
            rewardText = view.findViewById(R.id.tv_reward);
        }
    }
}
