/*
 * Draws one room chat message as a card from the comment_card_right_impl layout. bindData casts
 * the payload to UserRoomInfo, sets avatar and sender name, then shows the text with colored
 * @mentions when format is 0 or otherwise an emoji image looked up by index in RoomSocketManager's
 * list. Long-pressing the card opens a copy/translate pop menu whose selected position goes to
 * onMenuAction. initView builds the ViewHolder that all later methods rely on. onCallback turns a
 * type-0 string result into a reply by the signed-in user, inserted at the head of dramaComment's
 * replies with the reply count increased.
 */
package com.galvivo.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.room.entity.UserRoomInfo;
import com.galvivo.module.room.mgr.RoomSocketManager;
import com.galvivo.module.translate.TranslateDialogGoogle;
import com.galvivo.net.BaseResult;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonListener;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.popmenu.PopMenuManager;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.CustomRoundImageView;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentRoomCardImpl extends AbsCardItemView implements View.OnClickListener, CommonListener.Callback,
        View.OnLongClickListener {

    private UserModel userModel;
    /**
     * Null until initView runs; every view access goes through it.
     */
    public ViewHolder viewHolder;
    /**
     * Set by callers; onCallback dereferences it directly, so it must be assigned before a type-0
     * result is delivered.
     */
    public DramaCommentBean dramaComment;
    private CommentConfig commentConfig;

    public CommentRoomCardImpl(Context context) {
        super(context);
    }

    public CommentRoomCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentRoomCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_card_right_impl;
    }

    private SpannableString highlightMentions(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        // The non-greedy group ends at the nearest space, keeping consecutive mentions as separate
        // matches.
        Pattern pUser = Pattern.compile("@(.*?) ");
        Matcher m = pUser.matcher(spannableString);
        while (m.find()) {
            // Each match needs its own span object; reusing one would just relocate it to the last
            // match.
            ForegroundColorSpan span = new ForegroundColorSpan(0xFF198ACB);
            spannableString.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The index mirrors the two-entry list in onLongClick: 0 copies, 1 translates, other positions
     * are ignored.
     */
    private void onMenuAction(View view, String menu, int position) {
        switch (position) {
            case 0:
                ClipboardManager clipboard = (ClipboardManager) GlobalApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies plain text only, since toString discards the color spans.
                ClipData clip = ClipData.newPlainText("Label", viewHolder.contentView.getText().toString());
                clipboard.setPrimaryClip(clip);

                CommonToast.showToast("复制成功!");
                break;
            case 1: //翻译
                // The translation dialog receives the same plain text that copying would take.
                TranslateDialogGoogle.showDialog(getContext(), viewHolder.contentView.getText().toString());

                break;
        }
    }


    @Override
    protected void initView(View v) {

        viewHolder = new ViewHolder(v);
        setOnLongClickListener(this);

        userModel = UserProvider.getInstance().getUserInfo();

        commentConfig = CommentConfig.getInstance();
    }

    @Override
    public void bindData(CardItemData data) {

        // Anything other than a UserRoomInfo payload fails this cast with ClassCastException.
        bindRoomInfo((UserRoomInfo) data.getData());
    }

    @Override
    public boolean onLongClick(View view) {
        PopMenuManager.getInstance()
                .showMenu(viewHolder.contentView, Arrays.asList("复制", "翻译"), (menuView, menuText, position) -> {
                    onMenuAction(menuView, menuText, position);
                });

        // Returning true marks the long press handled, so no click follows it.
        return true;
    }

    public void bindRoomInfo(UserRoomInfo info) {
        // A missing head image URL sets the default icon; otherwise the loader uses that icon as
        // its fallback.
        if (info.headImg != null) {

            BirdImageLoader.loadImage(viewHolder.avatarView, info.headImg, R.mipmap.user_icon_default);
        } else {
            viewHolder.avatarView.setImageResource(R.mipmap.user_icon_default);
        }

        viewHolder.nameView.setText(info.senderName);

        // 0 shows the message text, otherwise the message is an emoji index
        if (info.format == 0) {
            // Visibility of both views is reset each bind, since a reused card may switch between
            // text and emoji.
            viewHolder.emojiView.setVisibility(GONE);
            viewHolder.contentView.setVisibility(VISIBLE);
            viewHolder.contentView.setText(highlightMentions(info.content));
        } else {
            viewHolder.contentView.setVisibility(GONE);
            viewHolder.emojiView.setVisibility(VISIBLE);
            int emojiIndex;
            try {
                // Unparseable content maps to -1 so the bounds check rejects it. Example: with 8
                // ids, "5" shows entry 5 and "8" clears the image.
                emojiIndex = Integer.parseInt(info.content);
            } catch (NumberFormatException e) {
                emojiIndex = -1;
            }
            if (emojiIndex >= 0 && emojiIndex < RoomSocketManager.getInstance().getEmojiResIds().size()) {
                viewHolder.emojiView.setImageResource(RoomSocketManager.getInstance().getEmojiResIds().get(emojiIndex));
            } else {
                viewHolder.emojiView.setImageDrawable(null);
            }
        }
    }

    static class ViewHolder {
        TextView nameView;
        TextView contentView;
        LinearLayout optionLayout;

        ImageView emojiView;

        private CustomRoundImageView avatarView;

        ViewHolder(View v) {
            nameView = v.findViewById(R.id.tv_name);
            contentView = v.findViewById(R.id.tv_content);
            optionLayout = v.findViewById(R.id.layout_opt);

            emojiView = v.findViewById(R.id.iv_emoji);
            avatarView = v.findViewById(R.id.rl_user_pic);
        }
    }

    @Override
    public void onCallback(int type, Object result) {
        // Any type other than 0, or a null result, leaves dramaComment untouched.
        if (type != 0) {
            return;
        }

        if (result == null) {
            return;
        }
        // The reply count is raised before the cast below, so a non-String result still leaves it
        // incremented.
        dramaComment.setReplyCount(dramaComment.getReplyCount() + 1);

        DramaCommentBean replyComment = new DramaCommentBean();
        replyComment.setReplyId(dramaComment.getId());

        replyComment.setReplyUser(dramaComment.getUser());

        replyComment.setContent((String) result);

        DramaCommentBean.UserBean replyUserBean = new DramaCommentBean.UserBean();
        DramaCommentBean.UserBean.UserDetailBean replyUserDetail = new DramaCommentBean.UserBean.UserDetailBean();
        // Avatar, nickname and, when detail exists, level come from the current user's profile.
        UserResp userResp = UserProvider.getInstance().getUserInfo();
        replyUserBean.setAvatar(userResp.getUser().getAvatar());
        replyUserBean.setNickname(userResp.getUser().getNickName());

        if (userResp.getDetail() != null) {
            replyUserDetail.setLevel(userResp.getDetail().getLevel());
        }
        replyUserBean.setUserDetail(replyUserDetail);

        replyComment.setUser(replyUserBean);

        List<DramaCommentBean> replies = dramaComment.getReplies();
        // A null reply list is replaced, then stored back with setReplies after the new reply is
        // inserted at index 0.
        if (replies == null) {
            replies = new ArrayList<>();
        }

        replies.add(0, replyComment);
        dramaComment.setReplies(replies);
    }

    public class ItemViewHolder {

    }

    /**
     * Toasts only when reportType is 2; reportType starts at 0, and other types finish without
     * feedback.
     */
    static class ReportResultListener extends OnHttpStateListener<BaseResult<String>> {
        int reportType;

        @Override
        public void onSuccess(BaseResult<String> result) throws Throwable {
            if (reportType == 2) {
                CommonToast.showToast("举报成功");
            }
        }
    }
}
