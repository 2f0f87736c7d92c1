/*
 * Builds, in code, a row of an avatar and a text column, then fills it from a CommentReplyInfo.
 * The reply supplies the avatar, the name line and the content, and the original comment goes in a
 * grey box that is hidden when there is none.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.CommentReplyInfo;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.utils.BirdImageLoader;

/**
 * A reply to one of the user's comments (type 61, CommentReplyListActivity): the replier's avatar,
 * name and time, the reply, and the user's own comment under it.
 */
public class CommentReplyCardImpl extends AbsCardItemView {

    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView originView;

    public CommentReplyCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        LinearLayout root = new LinearLayout(getContext());
        root.setPadding(dp * 12, dp * 10, dp * 12, dp * 10);
        avatarView = new ImageView(getContext());
        // The avatar is a fixed square; the text column takes the rest of the row.
        root.addView(avatarView, new LinearLayout.LayoutParams(dp * 36, dp * 36));
        LinearLayout texts = newColumn();
        texts.setPadding(dp * 10, 0, 0, 0);
        nameView = newText(12, "#999999");
        contentView = newText(15, "#333333");
        originView = newText(13, "#666666");
        originView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        originView.setPadding(dp * 8, dp * 6, dp * 8, dp * 6);
        texts.addView(nameView);
        texts.addView(contentView);
        texts.addView(originView);
        root.addView(texts, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(CardItemData data) {
        CommentReplyInfo info = (CommentReplyInfo) data.getData();
        // A null info leaves every view as the previous bind left it.
        if (info == null) {
            return;
        }
        DramaCommentBean reply = info.getReplyComment();
        DramaCommentBean origin = info.getOriginComment();
        if (reply != null) {
            DramaCommentBean.UserBean user = reply.getUser();
            // A missing user still loads the avatar with a null value, and leaves an empty name
            // before the time.
            BirdImageLoader.loadAvatar(avatarView, user == null ? null : user.getAvatar());
            // The name line is the nickname, two spaces, then the create time.
            nameView.setText((user == null ? "" : user.getNickname()) + "  " + reply.getCreateTime());
            contentView.setText(reply.getContent());
        }
        // Visibility is set on every bind, so a recycled card that once hid the box shows it again
        // for a reply that has an original.
        originView.setVisibility(origin == null ? GONE : VISIBLE);
        if (origin != null) {
            originView.setText(origin.getContent());
        }
    }
}
