package com.galvivo.event;

/**
 * Main tab event: a is the kind (0 switch to tabId, 1 rebuild the tab's view).
 */
public class TabEvent {
    public int a;
    public String tabId;

    public TabEvent(int a) {
        this.a = a;
    }
}
