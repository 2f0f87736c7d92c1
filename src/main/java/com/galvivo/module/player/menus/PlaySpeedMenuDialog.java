/*
 * Menu of six playback speeds from 0.5x to 2x. A choice is stored in PlayerSettingManager before
 * PlayerSpeedSelectedEvent is posted, so subscribers that read the setting see the new value.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import com.galvivo.event.PlayerSpeedSelectedEvent;
import com.galvivo.module.player.setting.PlayerSettingManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback speed menu; the choice is kept for the video and posted as PlayerSpeedSelectedEvent.
 */
public class PlaySpeedMenuDialog extends MenuListDialog {
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public static void show(FragmentManager manager) {
        new PlaySpeedMenuDialog().show(manager, "PlaySpeedMenuDialog");
    }

    @Override
    String getTitle() {
        return "倍速";
    }

    @Override
    List<String> getItems() {
        List<String> items = new ArrayList<>();
        for (float speed : SPEEDS) {
            // Float text gives labels such as 0.5X, 1.0X and 2.0X.
            items.add(speed + "X");
        }
        return items;
    }

    @Override
    int getSelectedIndex() {
        float current = PlayerSettingManager.getInstance().getPlaySpeed();
        for (int i = 0; i < SPEEDS.length; i++) {
            // Uses exact float comparison, so a stored speed not in SPEEDS, e.g. 1.1, marks
            // nothing.
            if (SPEEDS[i] == current) return i;
        }
        return -1;
    }

    @Override
    void onItemSelected(int index) {
        PlayerSettingManager.getInstance().setPlaySpeed(SPEEDS[index]);
        EventBus.getDefault().post(new PlayerSpeedSelectedEvent(SPEEDS[index]));
    }
}
