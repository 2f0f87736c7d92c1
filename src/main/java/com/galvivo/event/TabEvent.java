package com.galvivo.event;

/**
 * Main tab event: type is the kind (0 switch to tabId, 1 rebuild the tab's view).
 */
public class TabEvent {
    public int type;
    public String tabId;

    public TabEvent(int type) {
        this.type = type;
    }
}
