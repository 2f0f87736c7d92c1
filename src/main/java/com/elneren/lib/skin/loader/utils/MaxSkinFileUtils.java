package com.elneren.lib.skin.loader.utils;

import android.content.Context;

import java.io.File;

import skin.support.utils.SkinFileUtils;

/**
 * Names and places of skin files. A skin named "abc" is downloaded to
 * files/skin/abc.skin (the "default" skin ships as assets/default.skin) and unpacked under the skin
 * library's cache directory.
 */
public class MaxSkinFileUtils {

    private static final String SKIN_FILE_SUFFIX = ".skin";

    /** The key skin files are encoded with (16 characters, used as an AES-128 key). */
    private static final String SKIN_DECODE_KEY = "MaxSkinPackage01";

    public static String getSkinDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "skin");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getSkinFileName(String skinName) {
        return skinName + SKIN_FILE_SUFFIX;
    }

    public static String getDecodeKey() {
        return SKIN_DECODE_KEY;
    }

    /** The same directory as SkinFileUtils.getSkinDir, where MaxSkinFileLoader.getSkinPath looks for unpacked skins. */
    public static String getSkinCacheDir(Context context) {
        return SkinFileUtils.getSkinDir(context);
    }
}
