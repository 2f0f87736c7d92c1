/*
 * Shows one room member's round avatar, with a master badge when the member is the room creator.
 * bindData casts the item to a UserVO and keeps it in user. It compares that user's id with the
 * creator id of the chat room held by PlayerDetailManager, a shared singleton outside this card.
 * Tapping the card does nothing.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.base.model.proto.UserProto;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonListener;
import com.galvivo.views.widgets.CustomRoundImageView;
import com.llkjixsjie.android.R;

public class RoomIdHeadImpl extends AbsCardItemView implements View.OnClickListener,
        CommonListener.Callback, View.OnLongClickListener {

    static class ViewHolder {

        CustomRoundImageView avatar;
        ImageView masterIcon;
        ViewHolder(View view) {
            // The avatar view uses the ic_online id in room_online_number.
            avatar = view.findViewById(R.id.ic_online);
            masterIcon = view.findViewById(R.id.iv_master);
        }
    }

    public class ItemViewHolder {

    }

    public ViewHolder holder;

    /**
     * Member from the last bindData call, kept on the card after binding.
     */
    public UserProto.UserVO user;

    public RoomIdHeadImpl(Context context) {
        super(context);
    }

    public RoomIdHeadImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomIdHeadImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_online_number;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        setOnClickListener(this);
    }


    /**
     * The master badge shows only for the room creator. PlayerDetailManager's chatRoom must
     * already be set when binding, since its creator id is read here.
     */
    @Override
    public void bindData(CardItemData data) {
        user = (UserProto.UserVO) data.getData();
        // The default user icon is used when the head image cannot be shown.
        BirdImageLoader.loadAvatar(holder.avatar, user.getUserHeadImg(), R.mipmap.user_icon_default);
        if (user.getUserId() != PlayerDetailManager.getInstance().chatRoom.getCreatorId()) {
            holder.masterIcon.setVisibility(GONE);
        } else {
            holder.masterIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {

        return true;
    }

    @Override
    public void onCallback(int action, Object obj) {

    }

}
