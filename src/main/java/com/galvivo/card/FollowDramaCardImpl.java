/*
 * Shows a followed drama's cover, name, optional remark and the point where the user last stopped,
 * and supports a multi-select edit mode. The selected flag lives on the CardItemData, so the
 * switch listener, row taps and bindData all read and write the same item. bindData must run
 * before any of them, because they all dereference itemData.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoFollow;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.SwitchImageView;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Row in the followed-drama list. A tap opens the detail page (in edit mode it checks the row)
 * and a long press posts an edit event.
 */
public class FollowDramaCardImpl extends AbsCardItemView implements View.OnClickListener,
    View.OnLongClickListener{

    private VideoFollow follow;

    private ViewHolder viewHolder;

    private CardItemData itemData;

    public FollowDramaCardImpl(Context context) {
        super(context);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.follow_movie_card;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        // The lambda reads the itemData field at the moment of each toggle, so after a new bind it
        // updates the newly bound item.
        viewHolder.switchCheck.setOnSwitcherListener(on -> itemData.setSelected(on));
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        itemData = data;
        follow = (VideoFollow) data.data;
        // Both the selection state and the switch's visibility come from the item, so the adapter
        // can turn edit mode on or off, or clear selections, by binding again.
        viewHolder.switchCheck.setSwitchStatus(data.isSelected());
        viewHolder.switchCheck.setVisibility(data.isEditMode() ? VISIBLE : GONE);
        BirdImageLoader.load(viewHolder.coverImage, follow.getCoverUrl());
        String info = "您上次看到  ";
        // Type 2 reports an episode number, so episode 5 gives "第5集". Every other type reports the
        // stored position formatted as a duration.
        if (follow.getType() == 2) {
            info = info + String.format("第%s集", follow.getEpisode());
        } else {
            info = info + StringUtils.formatDuration(follow.getPosition());
        }
        viewHolder.infoText.setText(info);
        viewHolder.nameText.setText(follow.getName());
        // An empty remark hides the view, and the text is set either way.
        viewHolder.remarkText.setVisibility(TextUtils.isEmpty(follow.getRemark()) ? GONE : VISIBLE);
        viewHolder.remarkText.setText(follow.getRemark());
    }

    @Override
    public void onClick(View v) {
        if (itemData == null) return;
        if (itemData.isEditMode()) {
            // Updates the item first and then the switch, which keeps the two in step without
            // another bind.
            itemData.setSelected(!itemData.isSelected());
            viewHolder.switchCheck.setSwitchStatus(itemData.isSelected());
            return;
        }
        // Opens the detail page by the followed video's id, read from the item rather than from
        // the follow field.
        PlayDetailActvity.start(getContext(), null, ((VideoFollow) itemData.data).getVideoId(), null);
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        // Returning true consumes the press, so a long press does not also trigger onClick.
        return true;
    }

    static class ViewHolder {

        ImageView coverImage;

        TextView remarkText;

        RoundFrameLayout thumbLayout;

        TextView nameText;

        TextView infoText;

        SwitchImageView switchCheck;

        ViewHolder(View view) {
            coverImage = view.findViewById(R.id.iv_thumb);
            remarkText = view.findViewById(R.id.tv_remark);
            thumbLayout = view.findViewById(R.id.layout_thumb);
            nameText = view.findViewById(R.id.tv_name);
            infoText = view.findViewById(R.id.tv_info);
            switchCheck = view.findViewById(R.id.switch_check);
        }
    }
}
