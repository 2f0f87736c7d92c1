/*
 * Shows one chat room as a square card with the video cover, room name, episode number, a lock for
 * password rooms and up to two member avatars plus a count. bindData casts the item to a
 * ChatRoomVO and keeps it in room, and onClick reads that field to choose where to go. A tap needs
 * a logged-in user. setPic sizes the background box from the screen width on every bind, so two
 * cards fit side by side.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.detail.RoomEditActivity;
import com.galvivo.permissions.PermissionsUtils;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonListener;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.RoundFrameLayout;
import com.llkjixsjie.android.R;

import java.util.List;

public class RoomIdCardImpl extends AbsCardItemView implements View.OnClickListener, CommonListener.Callback, View.OnLongClickListener {

    static class ViewHolder {

        MovieImageView background;
        TextView title;
        TextView episode;
        ImageView logo;
        ImageView logoFirst;
        ImageView logoSecond;
        ImageView logoThird;
        RelativeLayout logoLayout;
        TextView count;
        ImageView lock;
        RoundFrameLayout thumb;
        RelativeLayout backgroundLayout;

        ViewHolder(View view) {
            background = view.findViewById(R.id.iv_bg);
            title = view.findViewById(R.id.tv_name);
            episode = view.findViewById(R.id.tv_episode);
            logo = view.findViewById(R.id.logo);
            logoFirst = view.findViewById(R.id.logo1);
            logoSecond = view.findViewById(R.id.logo2);
            logoThird = view.findViewById(R.id.logo3);
            logoLayout = view.findViewById(R.id.logo_rl);
            count = view.findViewById(R.id.tv_count);
            lock = view.findViewById(R.id.iv_lock);
            thumb = view.findViewById(R.id.layout_thumb);
            backgroundLayout = view.findViewById(R.id.ll_bg);
        }
    }

    public class ItemViewHolder {

    }

    public ViewHolder holder;

    /**
     * Room from the last bindData call; onClick reads it, so a tap before binding has no room to
     * use.
     */
    public ChatRoomProto.ChatRoomVO room;

    public RoomIdCardImpl(Context context) {
        super(context);
    }

    public RoomIdCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomIdCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_id_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        setOnClickListener(this);
    }


    @Override
    public void bindData(CardItemData data) {

        room = (ChatRoomProto.ChatRoomVO) data.getData();

        // The lock icon is shown only for rooms that have a password.
        if (room.getHavePwd()) {
            holder.lock.setVisibility(VISIBLE);
        } else {
            holder.lock.setVisibility(GONE);
        }

        setPic(holder.backgroundLayout);
        // The room name is wrapped in quotes with a fixed suffix, and the episode line puts
        // getVideoNum between a fixed prefix and suffix.
        holder.title.setText(String.format("\"%s\"房间", room.getRoomName()));
        holder.episode.setText("第" + room.getVideoNum() + "集");
        BirdImageLoader.load(holder.background, room.getVideoCover());

        // Hides both member avatars and the count badge first, so a reused card does not keep
        // avatars from an earlier room.
        holder.logoFirst.setVisibility(GONE);
        holder.logoSecond.setVisibility(GONE);
        holder.logoLayout.setVisibility(GONE);

        // The main logo always shows the room's own head image, rounded with radius 12 and with
        // the default icon as fallback.
        BirdImageLoader.loadRounded(holder.logo, room.getUserHeadImg(), 12, R.mipmap.user_icon_default);

        // Members come only from the first user-list group, and only when it is non-empty;
        // otherwise the member slots stay hidden.
        if (room.getUserListCount() > 0 && !room.getUserList(0).getUserList().isEmpty()) {

            List<UserProto.UserVO> userVOS = room.getUserList(0).getUserList();

            // Only indexes 0 and 1 are drawn, into logoFirst and logoSecond; further members only
            // affect the count below.
            for (int i = 0; i < userVOS.size(); i++) {

                if (i == 0) {
                    holder.logoFirst.setVisibility(VISIBLE);
                    BirdImageLoader.loadAvatar(holder.logoFirst, userVOS.get(i).getUserHeadImg(), R.mipmap.user_icon_default);

                }

                if (i == 1) {
                    holder.logoSecond.setVisibility(VISIBLE);
                    BirdImageLoader.loadAvatar(holder.logoSecond, userVOS.get(i).getUserHeadImg(), R.mipmap.user_icon_default);

                }
            }

            // The badge appears for three or more members and shows size plus one, so three
            // members display "4".
            if (userVOS.size() > 2) {
                holder.logoLayout.setVisibility(VISIBLE);
                holder.count.setText(userVOS.size() + 1 + "");
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (UserProvider.getInstance().isLogin()) {

            // A password room whose creator is not the current user opens RoomEditActivity. The
            // creator of such a room, or anyone for an open room, goes straight into it through
            // launchRoom.
            if (room.getHavePwd() && room.getCreatorId() != UserProvider.getInstance().getUser().getUserId()) {
                RoomEditActivity.start(getContext(), String.valueOf(room.getVideoId()), String.valueOf(room.getId()), false);
            } else {
                RoomDetailActvity.launchRoom(getContext(), String.valueOf(room.getVideoId()), String.valueOf(room.getId()), false, null);
            }

        } else {
            // Users who are not logged in are sent to the login screen instead of the room.
            JumpCenter.openLogin(getContext(), PermissionsUtils.getString(R.string.login));
        }
    }


    @Override
    public boolean onLongClick(View v) {

        return true;
    }

    @Override
    public void onCallback(int action, Object obj) {

    }

    /**
     * Makes the given box a square of half the width left after three gaps. The screen width comes
     * from the system display metrics, and the dp values are converted with the app's resources.
     */
    public void setPic(RelativeLayout relativeLayout) {

        int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
        int sideSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int spaceBase = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        // Example: a 1080 px screen at density 3 gives 16 dp = 48 px and 6 dp = 18 px, so width =
        // (1080 - 48 - 48 - 18) / 2 = 483 px.
        int width = (screenWidth - sideSpace- space - spaceBase) / 2;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        relativeLayout.setLayoutParams(layoutParams);

        // The 6 dp gap is also used as the left margin of the box.
        layoutParams.leftMargin = spaceBase;

        relativeLayout.setLayoutParams(layoutParams);
    }
}
