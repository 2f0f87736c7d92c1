package com.galvivo.utils;

/**
 * Shared callback types.
 */
public class CommomListener {

    public interface Callback {
        void onCallback(int action, Object obj);
    }
}
