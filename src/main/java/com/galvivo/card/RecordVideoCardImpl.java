/*
 * Shows one watch-history entry as a card with a cover, the video name and a line giving the last
 * update time and playback position. bindData stores the CardItemData and reads the VideoRecord
 * from it. onClick, onLongClick and the selection switch all act on that stored item. The item's
 * edit-mode flag decides whether the switch is shown and whether a tap changes the selection or
 * opens the player.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoRecord;
import com.galvivo.event.EditEvent;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Card for one watch-history entry; data.data must be a VideoRecord. In edit mode a tap toggles
 * the item's selection instead of opening the video.
 */
public class RecordVideoCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    static class ViewHolder {

        SwitchImageView switchCheck;

        MovieImageView thumb;

        TextView time;

        TextView info;

        TextView name;

        ViewHolder(View itemView) {
            switchCheck = itemView.findViewById(R.id.switch_check);
            thumb = itemView.findViewById(R.id.iv_thumb);
            time = itemView.findViewById(R.id.tv_time);
            name = itemView.findViewById(R.id.tv_name);
            info = itemView.findViewById(R.id.tv_info);
        }
    }

    private ViewHolder holder;
    /**
     * Last bound item. It stays null until bindData runs, so onClick and onSwitcherChanged check
     * it before use.
     */
    private CardItemData data;

    public RecordVideoCardImpl(Context context) {
        super(context);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.record_video_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        // The switch reports user toggles to onSwitcherChanged, while taps and long presses on the
        // whole card reach onClick and onLongClick.
        holder.switchCheck.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        this.data = data;
        holder.switchCheck.setSwitchStatus(data.isSelected());
        // The switch is shown only in edit mode, but its state is set first so it is already
        // correct when edit mode turns on.
        holder.switchCheck.setVisibility(data.isEditMode() ? VISIBLE : GONE);

        VideoRecord videoRecord = (VideoRecord) data.data;
        BirdImageLoader.load(holder.thumb, videoRecord.getVideoCover());
        // Joins the relative form of the record's update time with a fixed label and the formatted
        // playback position from getCurrTime.
        String text = RelativeDateFormat.format(videoRecord.getUpdateTime()) + "  上次看到  " + StringUtils.formatTime(videoRecord.getCurrTime());
        holder.info.setText(text);
        holder.name.setText(videoRecord.getVideoName());
        holder.thumb.setDramaBean(null);
    }

    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }
        if (data.isEditMode()) {
            // Flips the stored selection and then pushes it back to the switch, so the checkbox
            // and the data agree after a tap.
            data.setSelected(!data.isSelected());
            holder.switchCheck.setSwitchStatus(data.isSelected());
        } else {
            // Outside edit mode a tap opens the play detail screen by the record's drama id,
            // passing null for the other arguments.
            PlayDetailActvity.start(getContext(), null, ((VideoRecord) data.data).getDramaId(), null);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press posts EditEvent(0) on the default EventBus. Returning true consumes the
        // press, so no click follows it.
        EventBus.getDefault().post(new EditEvent(0));
        return true;
    }

    @Override
    public void onSwitcherChanged(boolean isOn) {
        // Keeps the item's selection equal to the switch state when the user toggles the switch
        // itself.
        if (data != null) {
            data.setSelected(isOn);
        }
    }
}
