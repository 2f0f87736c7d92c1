package com.galvivo.plugin.provider;

/**
 * Casting to a TV (DLNA). Present only when a cast plug-in is loaded.
 */
public interface ICastProvider {

    interface Callback {
        void onResult(boolean success);
    }

    /**
     * Plays url on the connected device; callback may be null.
     */
    void play(String url, String title, Callback callback);

    /**
     * Seeks the device to position (ms); callback may be null.
     */
    void seek(long position, Callback callback);
}
