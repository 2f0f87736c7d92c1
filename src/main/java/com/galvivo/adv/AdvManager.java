package com.galvivo.adv;

import android.app.Activity;
import android.app.Dialog;

import com.galvivo.adv.views.StartUpImageConfig;
import com.galvivo.global.GlobalConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's own image ads: the interstitial of each position (config "app.config.interstitialPic",
 * a list of items) and the dialogs each screen has open, so a screen can release them when it
 * goes.
 */
public class AdvManager {

    /**
     * One interstitial: the position it is for, whether it is on, and its image.
     */
    public static class InterstitialItem {
        private int position;
        private boolean enabled;
        private StartUpImageConfig.ImageInfo imageInfo;

        public StartUpImageConfig.ImageInfo getImageInfo() {
            return imageInfo;
        }
    }

    private static AdvManager instance;

    private final Map<Activity, List<Dialog>> dialogs = new WeakHashMap<>();
    private final Map<Activity, Set<Integer>> shown = new WeakHashMap<>();

    public static synchronized AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }

    /**
     * The enabled interstitial with an image for the position, or null.
     */
    public InterstitialItem getInterstitial(int position) {
        List<InterstitialItem> items = GlobalConfig.getInstance().getList("app.config.interstitialPic", InterstitialItem.class, null);
        if (items != null) {
            for (InterstitialItem item : items) {
                if (item != null && item.position == position && item.enabled && item.imageInfo != null && item.imageInfo.getUrl() != null) {
                    return item;
                }
            }
        }
        return null;
    }

    public boolean isShown(Activity activity, int position) {
        Set<Integer> positions = shown.get(activity);
        return positions != null && positions.contains(position);
    }

    public void onShown(Activity activity, int position, Dialog dialog) {
        Set<Integer> positions = shown.get(activity);
        if (positions == null) {
            positions = new HashSet<>();
            shown.put(activity, positions);
        }
        positions.add(position);
        List<Dialog> list = dialogs.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(activity, list);
        }
        list.add(dialog);
    }

    /**
     * Dismisses the ad dialogs of the screen and forgets it.
     */
    public void release(Activity activity) {
        List<Dialog> list = dialogs.remove(activity);
        shown.remove(activity);
        if (list != null) {
            for (Dialog dialog : list) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
