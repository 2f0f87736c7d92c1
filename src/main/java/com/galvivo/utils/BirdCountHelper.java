package com.galvivo.utils;

import com.galvivo.utils.global.MMKVTools;

/**
 * The user's remaining play and download counts, as last stored; a negative count means no limit.
 */
public class BirdCountHelper {

    private static final String KEY_PLAY = "count.play";
    private static final String KEY_DOWNLOAD = "count.download";

    private static int playCount = -1;
    private static int downloadCount = -1;

    /**
     * Reads the counts again from the store.
     */
    public static void update() {
        playCount = MMKVTools.getInstance().getInt(KEY_PLAY, -1);
        downloadCount = MMKVTools.getInstance().getInt(KEY_DOWNLOAD, -1);
    }

    public static int getPlayCount() {
        return playCount;
    }

    public static int getDownloadCount() {
        return downloadCount;
    }
}
