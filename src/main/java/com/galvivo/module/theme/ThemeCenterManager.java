/*
 * Tracks which skin theme is current and switches themes on a background thread. switchTheme
 * records the chosen theme in a shared field, then a worker fetches the skin file if it is not
 * already on disk, applies it through MaxSkinManager, shows a toast, finishes the calling screen
 * when it is an Activity, and saves the theme name under KEY_CURRENT_THEME_NAME. isCurrentTheme
 * and applySavedTheme fall back on that saved name, "default" when none was stored, until a switch
 * happens in this process.
 */
package com.galvivo.module.theme;

import android.app.Activity;
import android.content.Context;

import com.galvivo.net.data.ThemeBean;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.thread.ThreadUtil;
import com.galvivo.views.widgets.CommonToast;
import com.elneren.lib.skin.MaxSkinManager;

public class ThemeCenterManager {
    private static ThemeCenterManager instance;

    /**
     * Locks on the class for every call, so concurrent first calls still create only one instance.
     */
    public static ThemeCenterManager getInstance() {
        synchronized (ThemeCenterManager.class) {
            if (instance == null) {
                instance = new ThemeCenterManager();
            }
        }
        return instance;
    }

    private ThemeCenterManager() {
    }

    /**
     * Last theme passed to switchTheme; null before any switch and after a failed download. It is
     * volatile because the caller's thread sets it and the worker thread reads and clears it.
     */
    private volatile ThemeBean theme;

    /**
     * With no theme switched in this run, the saved theme counts as current.
     */
    public boolean isCurrentTheme(ThemeBean theme) {
        if (this.theme == null) {
            return theme.getName().equals(savedThemeName());
        }
        return this.theme.getName().equals(theme.getName());
    }

    public void applySavedTheme(Context context) {
        MaxSkinManager.getInstance().changeSkin(context, savedThemeName());
    }

    private static String savedThemeName() {
        return MMKVTools.getInstance().getString("KEY_CURRENT_THEME_NAME", "default");
    }

    public void switchTheme(Context context, ThemeBean theme, int index) {
        // Picking the recorded theme again (by equals) does nothing, but after a failed download
        // the field is null, so a retry goes through.
        if (this.theme != null && this.theme.equals(theme)) return;

        // Set before the work starts, so isCurrentTheme already reports the new theme while its
        // file is still being fetched.
        this.theme = theme;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The name is that of the theme this call switches to, even when a later call
                // has changed the field since.
                String themeName = theme.getName();

                boolean isApply = true;

                String skinPath = MaxSkinManager.getInstance().getSkinFilePath(context, themeName);

                // Download the skin file first if it is not cached locally
                if (!FileUtils.exists(skinPath)) {
                    try {

                        SimpleDownloader downloader = SimpleDownloader
                                .getInstance(GlobalApp.context);

                        downloader.download(theme.getUrl(), skinPath, new SimpleDownloader.OnDownloadListener() {
                            @Override
                            public void onProgress(String url, long downloaded, long length) {
                            }

                            @Override
                            public boolean onComplete(String url, boolean downloaded) {
                                return downloaded;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        isApply = false;
                        // The failed theme no longer counts as current, so it can be picked again.
                        if (ThemeCenterManager.this.theme == theme) {
                            // The identity check leaves a newer choice made by a later call in
                            // place.
                            ThemeCenterManager.this.theme = null;
                        }
                        CommonToast.showToast("下载主题出错");
                    }
                }

                // Reached with isApply true when the file was already on disk or the download call
                // did not throw.
                if (isApply) {
                    MaxSkinManager.getInstance().changeSkin(context, themeName);
                    CommonToast.showToast("切换" + theme.getTitle() + "主题成功", 200);
                    if (context instanceof Activity) ((Activity) context).finish();
                    // Saved only after the skin is applied, so applySavedTheme never picks up a
                    // theme whose setup failed.
                    MMKVTools.getInstance().putString("KEY_CURRENT_THEME_NAME", themeName);
                }
            }
        });
    }
}
