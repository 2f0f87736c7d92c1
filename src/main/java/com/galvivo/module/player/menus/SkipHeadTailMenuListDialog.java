/*
 * Menu of ten choices: five head skips followed by five tail skips, from 0 to 120 seconds. Each is
 * stored through PlayerSettingManager, and no event is posted.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import com.galvivo.module.player.setting.PlayerSettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Skip head / skip tail menu: seconds skipped at the start and left out at the end of each
 * episode of the video, kept by PlayerSettingManager.
 */
public class SkipHeadTailMenuListDialog extends MenuListDialog {
    private static final int[] SECONDS = {0, 30, 60, 90, 120};

    public static void show(FragmentManager manager) {
        new SkipHeadTailMenuListDialog().show(manager, "SkipHeadTailMenuListDialog");
    }

    @Override
    String getTitle() {
        return "跳过片头 / 片尾";
    }

    @Override
    List<String> getItems() {
        List<String> items = new ArrayList<>();
        for (int s : SECONDS) {
            items.add("片头 " + s + "秒");
        }
        // Tail items follow the head items, so a tail choice's index is SECONDS.length plus its
        // position in SECONDS.
        for (int s : SECONDS) {
            items.add("片尾 " + s + "秒");
        }
        return items;
    }

    @Override
    int getSelectedIndex() {
        int head = PlayerSettingManager.getInstance().getSkipHead();
        for (int i = 0; i < SECONDS.length; i++) {
            if (SECONDS[i] == head) return i;
        }
        // Only the head setting is marked; tail choices never show as current.
        return -1;
    }

    @Override
    void onItemSelected(int index) {
        if (index < SECONDS.length) {
            PlayerSettingManager.getInstance().setSkipHead(SECONDS[index]);
        } else {
            // Index 7 gives SECONDS[2], a 60-second tail.
            PlayerSettingManager.getInstance().setSkipTail(SECONDS[index - SECONDS.length]);
        }
    }
}
