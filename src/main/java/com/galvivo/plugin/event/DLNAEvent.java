package com.galvivo.plugin.event;

/**
 * Cast state from the cast provider: 0 casting started, 2 casting ended.
 */
public class DLNAEvent {
    public int type;

    public DLNAEvent(int type) {
        this.type = type;
    }
}
