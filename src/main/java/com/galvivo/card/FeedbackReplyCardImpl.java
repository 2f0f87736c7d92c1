/*
 * Renders one reply to a user's feedback from a FeedbackReplyInfo: the reply's unread marker, a
 * short relative time, the tag and content of the reply, and the text of the original feedback it
 * answers. bindData only stores the info and hands off to updateViews, which can also be called
 * directly after the stored info changes. Each half is filled only when it is present, so a
 * missing reply or original leaves those views showing what they held before.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.FeedbackReplyInfo;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.llkjixsjie.android.R;

import java.util.Date;

/**
 * 反馈回复的item view
 *
 */

public class FeedbackReplyCardImpl extends AbsCardItemView {

    public FeedbackReplyInfo replyInfo;

    public ViewHolder viewHolder;

    public FeedbackReplyCardImpl(Context context) {
        super(context);
    }

    public FeedbackReplyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_feedback_reply;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void bindData(CardItemData data) {
        this.replyInfo = (FeedbackReplyInfo) data.getData();
        updateViews();
    }

    /**
     * Returns without touching any view when nothing has been bound yet, so calling it before
     * bindData does nothing.
     */
    public void updateViews(){
       if (replyInfo == null){
           return;
       }

       RespFeedback.DataBean reply = replyInfo.getReplyFeedback();
       if (reply != null) {
           // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up the
           // same way.
           viewHolder.redDot.setVisibility(reply.isRead() ? View.INVISIBLE : View.VISIBLE);
           String date = RelativeDateFormat.formatShort(new Date(reply.getCreateTime()));
           viewHolder.timeText.setText(date + "");
           // The _reply string resource is formatted with the tag as its first argument and the
           // content as its second.
           viewHolder.replyText.setText(getResources().getString(R.string._reply , reply.getTag(), reply.getContent()));
       }
       RespFeedback.DataBean origin = replyInfo.getOriginalFeedback();
       if (origin != null) {
           viewHolder.contentText.setText(origin.getContent());
       }
    }

    /**
     * userPic and nameText are looked up here but are not written by updateViews.
     */
    static class ViewHolder {

        ImageView userPic;

        TextView nameText;

        TextView timeText;

        TextView contentText;

        TextView replyText;

        View redDot;

        ViewHolder(View view) {
            userPic = view.findViewById(R.id.iv_user_pic);
            nameText = view.findViewById(R.id.tv_name);
            timeText = view.findViewById(R.id.tv_time);
            contentText = view.findViewById(R.id.tv_content);
            replyText = view.findViewById(R.id.tv_replay);
            redDot = view.findViewById(R.id.v_red_dot);
        }
    }
}
