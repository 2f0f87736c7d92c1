/*
 * Builds folder paths on each call from the root dir, and the sub helpers also create the folder
 * when it is missing.
 */
package com.galvivo.utils;

import java.io.File;

/** The app's storage folders (under the app's external files dir, else its files dir). */
public class BaseConst {

    public static String getRootDir() {
        File dir = GlobalApp.getContext().getExternalFilesDir(null);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is not available, so internal
            // storage is the fallback.
            dir = GlobalApp.getContext().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    private static String sub(String name) {
        File dir = new File(getRootDir(), name);
        // Creates missing parent folders too. The path is returned as <root>/<name>, for example
        // <root>/download, either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getVideoCacheDir() {
        return sub("video_cache");
    }

    public static String getImageCacheDir() {
        return sub("image_cache");
    }

    public static String getDownloadDir() {
        return sub("download");
    }
}
