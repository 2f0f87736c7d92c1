/*
 * Portrait player controller that shows the episode name and adds a row of menu buttons.
 * addMenuRow is shared with the landscape controller, which lays out the same buttons as a column.
 * Each button posts ShowPlayerMenuEvent with its type, and subscribers open the menu.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.event.ShowPlayerMenuEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.utils.VideoInfoUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Controller of the full-screen portrait player: the episode name on top and, for the room's
 * creator, a row of menu buttons (episodes, source, speed, skip head/tail).
 */
public class PlayerControllerLayoutForPortrait extends PlayerControllerImpl {
    static final String[] MENU_NAMES = {"选集", "换源", "倍速", "片头片尾", "弹幕", "内核"};
    /**
     * Parallel to MENU_NAMES: the button at index i posts MENU_TYPES[i], so the fourth button,
     * 片头片尾, posts 6. The loop runs over MENU_NAMES, so this array must be at least as long.
     */
    static final int[] MENU_TYPES = {0, 1, 2, 6, 7, 4};

    public PlayerControllerLayoutForPortrait(Context context) {
        super(context);
        orientation = 0;
    }

    /**
     * Adds the menu buttons; each posts ShowPlayerMenuEvent of its type.
     */
    @Override
    public void initControls() {
        super.initControls();
        // The superclass runs first, so the base controls exist before the row is appended.
        addMenuRow(this, Gravity.TOP | Gravity.END, LinearLayout.HORIZONTAL);
    }

    static void addMenuRow(PlayerControllerImpl controller, int gravity, int orientation) {
        Context context = controller.getContext();
        // Truncated density scales the padding and margin; density 2.0 gives 20 px of padding and
        // an 80 px top margin.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(orientation);
        for (int i = 0; i < MENU_NAMES.length; i++) {
            TextView button = new TextView(context);
            button.setText(MENU_NAMES[i]);
            button.setTextColor(Color.WHITE);
            button.setPadding(10 * dp, 10 * dp, 10 * dp, 10 * dp);
            final int type = MENU_TYPES[i];
            button.setOnClickListener(v -> EventBus.getDefault().post(new ShowPlayerMenuEvent(type)));
            row.addView(button);
        }
        // LayoutParams resolves through the superclass and takes gravity as its third argument.
        // The landscape caller passes centre-vertical end, and this class passes top end.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.topMargin = 40 * dp;
        controller.addView(row, params);
    }

    public void setMovieInfo(DramaBean drama, DramaVideosBean video) {
        setVideoName(VideoInfoUtil.getVideoName(drama, video));
    }
}
