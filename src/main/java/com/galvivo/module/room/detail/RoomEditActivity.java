/*
 * Asks for a room password before opening a room. start puts the movie id and create flag in the
 * intent and also stores the room and movie ids on PlayerDetailManager. initView reads the extras
 * back, and a valid password closes this screen and opens the room through
 * RoomDetailActvity.launchRoom with the stored pending room id. Either close control just finishes
 * the screen.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.mgr.RoomInputManager;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.StatefulLayout;
import com.llkjixsjie.android.R;

public class RoomEditActivity extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;
    private int mode = 1;
    private String movieId;
    private boolean create;

    /**
     * roomId and movieId are also stored on PlayerDetailManager through String.valueOf, so a null
     * argument is stored as the text "null". submitRoomEdit reads roomId back from there rather
     * than from the intent.
     */
    public static void start(Context context, String movieId , String roomId,boolean create) {
        Intent start = new Intent(context, RoomEditActivity.class);
        start.putExtra("movieId", movieId);
        PlayerDetailManager.getInstance().pendingRoomId = String.valueOf(roomId);
        PlayerDetailManager.getInstance().movieId= String.valueOf(movieId);
        start.putExtra("create", create);
        context.startActivity(start);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHolder = new ViewHolder(this);
        viewHolder.closeIcon.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
        viewHolder.closeText.setOnClickListener(this);
        // The password field gets focus as soon as the screen opens.
        viewHolder.passwordEdit.requestFocus();
        movieId = getIntent().getStringExtra("movieId");
        // Defaults to false when the intent carries no create flag.
        create = getIntent().getBooleanExtra("create",false);
    }

    private void submitRoomEdit() {
        String password = viewHolder.passwordEdit.getText().toString();
        // An invalid password returns at once, so the screen stays open for another try.
        if (!RoomInputManager.getInstance().isValidRoomPassword(password)) {
            return;
        }
        // finish only schedules the close, so this activity can still hide the keyboard and start
        // the room below.
        finish();
        CommonUtils.hideKeyboard(viewHolder.passwordEdit);
        RoomDetailActvity.launchRoom(this, movieId, PlayerDetailManager.getInstance().pendingRoomId,false, password);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_room_editor;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
        if (v.getId() == R.id.btn_submit) {
            submitRoomEdit();
        }
        if (v.getId() == R.id.tv_close) {
            finish();
        }
    }

    /**
     * Looks up every view once, after the activity has set its layout.
     */
    static class ViewHolder {
        ImageView closeIcon;
        TextView titleText;
        EditText passwordEdit;
        TextView submitButton;
        TextView closeText;
        StatefulLayout stateLayout;

        ViewHolder(BaseActivity activity) {
            closeIcon = activity.findViewById(R.id.iv_close);
            titleText = activity.findViewById(R.id.tv_title);
            passwordEdit = activity.findViewById(R.id.edit_password);
            submitButton = activity.findViewById(R.id.btn_submit);
            closeText = activity.findViewById(R.id.tv_close);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
