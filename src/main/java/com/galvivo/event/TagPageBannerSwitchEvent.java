/*
 * Stores two ints, position and index, in private fields fixed at construction; only index has a
 * getter.
 */
package com.galvivo.event;

public class TagPageBannerSwitchEvent {
    private int position;
    private int index;

    public TagPageBannerSwitchEvent(int position, int index) {
        this.position = position;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
