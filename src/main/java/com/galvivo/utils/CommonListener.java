/*
 * Holds one generic callback that carries an int action and an untyped payload.
 */
package com.galvivo.utils;

/**
 * Shared callback types.
 */
public class CommonListener {

    public interface Callback {
        void onCallback(int action, Object obj);
    }
}
