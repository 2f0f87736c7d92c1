/*
 * Menu of six bullet comment choices. The first three set DanmuConfig.textSize from SIZES, and the
 * last three set DanmuConfig.speed to 0, 1 or 2. Each choice calls DanmuConfig.apply and then
 * posts DanmuConfigUpdateEvent.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import com.galvivo.danmu.presenter.DanmuConfigUpdateEvent;
import com.galvivo.plugin.danmu.DanmuConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Bullet comment display settings: text size and speed, kept by DanmuConfig.apply().
 */
public class DanmuSettingDialog extends MenuListDialog {
    private static final int[] SIZES = {14, 16, 20};

    public static void show(FragmentManager manager) {
        new DanmuSettingDialog().show(manager, "DanmuSettingDialog");
    }

    @Override
    String getTitle() {
        return "弹幕设置";
    }

    @Override
    List<String> getItems() {
        return Arrays.asList("字号 小", "字号 中", "字号 大", "速度 慢", "速度 中", "速度 快");
    }

    @Override
    int getSelectedIndex() {
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == DanmuConfig.textSize) return i;
        }
        // Only the text size is marked; a size not in SIZES marks nothing.
        return -1;
    }

    @Override
    void onItemSelected(int index) {
        if (index < SIZES.length) {
            DanmuConfig.textSize = SIZES[index];
        } else {
            // Speed items come after the three sizes, so index 4 gives speed 1.
            DanmuConfig.speed = index - SIZES.length;
        }
        new DanmuConfig().apply();
        EventBus.getDefault().post(new DanmuConfigUpdateEvent());
    }
}
