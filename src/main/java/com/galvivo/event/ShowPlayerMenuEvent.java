package com.galvivo.event;

/**
 * Asks the player page to open one of its menus; type picks the menu.
 */
public class ShowPlayerMenuEvent {
    public int type;

    public ShowPlayerMenuEvent(int type) {
        this.type = type;
    }
}
