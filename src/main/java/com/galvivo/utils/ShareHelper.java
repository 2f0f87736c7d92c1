/*
 * Records a shared flag per drama id in the default key-value store and reads it back; a null
 * drama or a flag never written counts as not shared.
 */
package com.galvivo.utils;

import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.global.MMKVTools;

/**
 * Remembers which dramas the user has shared.
 */
public class ShareHelper {

    private static final String KEY_PREFIX = "drama_shared_";

    public static boolean hasShared(DramaBean drama) {
        if (drama == null) {
            return false;
        }
        Boolean shared = MMKVTools.getInstance().get(Boolean.class, KEY_PREFIX + drama.getId(), null);
        // A flag that was never written reads as null, not false.
        return shared != null && shared;
    }

    public static void markShared(DramaBean drama) {
        if (drama != null) {
            MMKVTools.getInstance().put(true, KEY_PREFIX + drama.getId(), null);
        }
    }
}
