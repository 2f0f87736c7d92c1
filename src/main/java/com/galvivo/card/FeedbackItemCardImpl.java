/*
 * Shows one feedback entry with its tag, content and creation time, and below it a list of replies
 * that either came with the entry or is fetched on demand. bindData renders everything from the
 * RespFeedback.DataBean held in the CardItemData, and it keeps both the item and the bean so later
 * work can render them again. Tapping the expand button requests the replies for the current
 * entry's id. On success the replies are stored on that same bean and bindData runs again, which
 * now takes the filled-list branch. initView must run before bindData, since both the click
 * handler and the rendering go through viewHolder.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;
import com.llkjixsjie.android.R;

import java.util.Date;

public class FeedbackItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private RespFeedback.DataBean replyBean;

    private ViewHolder viewHolder;

    public FeedbackItemCardImpl(Context context) {
        super(context);
    }

    /**
     * Casts the list's layout params to RelativeLayout.LayoutParams, so the reply list must sit
     * directly inside a RelativeLayout in the card layout. setLayoutParams is called again so that
     * the changed margin leads to a new layout pass.
     */
    private void setListTopMargin(int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.replyList.getLayoutParams();
        params.topMargin = marginTop;
        viewHolder.replyList.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.expandButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the expand button has this card as its listener, but the id check keeps any other
        // view from starting a request.
        if (v.getId() == R.id.tv_btn_expend) {
            // The id is captured now so that the callback can compare it with whichever bean is
            // bound when the response arrives.
            final int dataId = replyBean.getId();
            BirdApiService.getInstance().getFeedbackReplies(dataId)
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpListener<RespFeedback>() {
                        @Override
                        public void onSuccess(RespFeedback resp) throws Throwable {
                            // ignore responses for a card that has been rebound meanwhile
                            if (dataId != replyBean.getId()) return;
                            // A null list leaves the bean untouched. An empty list shows the same
                            // toast but is still stored and rendered again, so the card keeps its
                            // no-replies look with the list hidden.
                            if (resp.getData() == null) {
                                CommonToast.showToast("没有回复");
                                return;
                            }
                            if (resp.getData().isEmpty()) {
                                CommonToast.showToast("没有回复");
                            }
                            replyBean.setReplies(resp.getData());
                            // Renders again from the saved cardData rather than patching views, so
                            // fetched replies go through the same layout rules as replies that
                            // arrived with the entry.
                            bindData(cardData);
                        }
                    });
        }
    }

    /**
     * Set by bindData so that the asynchronous callback in onClick can render the same item again.
     */
    private CardItemData cardData;

    @Override
    public void bindData(CardItemData data) {
        this.cardData = data;
        replyBean = (RespFeedback.DataBean) data.getData();
        viewHolder.contentText.setText(replyBean.getContent());
        viewHolder.tagText.setText(replyBean.getTag());
        viewHolder.timeText.setText(StringUtils.formatDate(new Date(replyBean.getCreateTime())));
        // With no replies, the expand button shows only when getReplyState() is 1, and the list's
        // top margin is then 32 * dp instead of 6 * dp. For example, state 0 with no replies hides
        // both the list and the button.
        if (CollectionUtil.isEmpty(replyBean.getReplies())) {
            viewHolder.replyList.setVisibility(GONE);
            viewHolder.expandButton.setVisibility(replyBean.getReplyState() == 1 ? VISIBLE : GONE);
            setListTopMargin(replyBean.getReplyState() == 1 ? 32 * dp : dp * 6);
        } else {
            viewHolder.replyList.setVisibility(VISIBLE);
            viewHolder.expandButton.setVisibility(GONE);
            // Clearing first matters because the card is bound more than once, by the adapter and
            // after a fetch. Without it, each bind would append another copy of every reply.
            viewHolder.replyList.removeAllViews();
            setListTopMargin(dp * 6);
            for (int i = 0; i < replyBean.getReplies().size(); i++) {
                // A fresh row view is inflated for each reply on every bind, and nothing is
                // recycled between binds.
                ItemViewHolder replyHolder = new ItemViewHolder();
                replyHolder.bind(replyBean.getReplies().get(i));
                viewHolder.replyList.addView(replyHolder.getView());
            }

        }
    }

    /**
     * Builds one reply row. Its constructor inflates the reply layout and finds the row's views,
     * and bind fills in the content and a relative creation time.
     */
    public class ItemViewHolder {

        private RespFeedback.DataBean replyBean;

        private View itemView;

        TextView timeText;

        TextView contentText;

        public ItemViewHolder() {
            // Inflating with a null parent means the layout_ attributes on the XML root are not
            // applied, so addView in bindData gives the row the LinearLayout's default params.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item_card_reply_impl, null);
            timeText = itemView.findViewById(R.id.tv_item_time);
            contentText = itemView.findViewById(R.id.tv_item_content);
        }

        public void bind(RespFeedback.DataBean dataBean) {
            this.replyBean = dataBean;
            contentText.setText(dataBean.getContent());
            timeText.setText(RelativeDateFormat.format(new Date(replyBean.getCreateTime())));
        }

        public View getView() {
            return itemView;
        }
    }


    /**
     * Looks up the card's fixed views once, in initView. Every later access assumes these ids
     * exist in the card layout.
     */
    static class ViewHolder {

        TextView tagText;

        TextView contentText;

        TextView timeText;

        TextDrawableView expandButton;

        LinearLayout replyList;

        ViewHolder(View view) {
            tagText = view.findViewById(R.id.tv_item_tag);
            contentText = view.findViewById(R.id.tv_item_content);
            expandButton = view.findViewById(R.id.tv_btn_expend);
            replyList = view.findViewById(R.id.layout_list);
            timeText = view.findViewById(R.id.tv_item_time);
        }

    }
}
