/*
 * Empties the shared page cache of server replies, then runs the optional callback at once on the
 * calling thread.
 */
package com.galvivo.net;

import com.galvivo.utils.PageCacheManager;

/** Clears the cached server replies. */
public class CacheManager {

    public static void clear(Runnable onDone) {
        PageCacheManager.INSTANCE.clear();
        if (onDone != null) {
            onDone.run();
        }
    }
}
