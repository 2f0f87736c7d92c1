// Stand-in for the Aria download library: entry point to the one in-process HTTP download queue.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    /** The download queue; obj (the caller) does not matter, as the stand-in sends no events. */
    public static DownloadReceiver download(Object obj) {
        return DownloadReceiver.INSTANCE;
    }
}
