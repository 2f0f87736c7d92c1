package com.galvivo.event;

/**
 * Posted when the home categories finished loading; a is true when the load itself succeeded.
 */
public class HomeTagDataLoadEvent {
    public boolean a;

    public HomeTagDataLoadEvent(boolean a) {
        this.a = a;
    }
}
