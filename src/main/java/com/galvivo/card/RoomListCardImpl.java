/*
 * Shows a chat room in a list as a cover image, the room name and an online-member count. The card
 * has only the Context constructor, so it must be built in code. bindData casts the item to a
 * ChatRoomVO and keeps it in room. The avatar view is found in the layout but never filled, and
 * taps do nothing.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.utils.BirdImageLoader;
import com.llkjixsjie.android.R;

public class RoomListCardImpl extends AbsCardItemView implements View.OnClickListener {

    static class ViewHolder {

        TextView count;

        ImageView background;

        TextView title;

        ImageView avatar;

        ViewHolder(View view) {
            count = view.findViewById(R.id.tv_count);
            background = view.findViewById(R.id.iv_bg);
            title = view.findViewById(R.id.tv_title);
            avatar = view.findViewById(R.id.iv_avatar);
        }
    }

    private ViewHolder holder;
    private ChatRoomProto.ChatRoomVO room;

    public RoomListCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_room_item;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        setOnClickListener(this);
    }


    @Override
    public void bindData(CardItemData data) {
        room = (ChatRoomProto.ChatRoomVO) data.getData();
        // The count is the room's online number followed by a fixed suffix.
        holder.count.setText(room.getOnlineNumber() + "人");
        BirdImageLoader.load(holder.background, room.getVideoCover());
        holder.title.setText(room.getRoomName());
    }

    @Override
    public void onClick(View v) {

    }
}
