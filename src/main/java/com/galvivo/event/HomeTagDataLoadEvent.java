package com.galvivo.event;

/**
 * Posted when the home categories finished loading; success is true when the load itself succeeded.
 */
public class HomeTagDataLoadEvent {
    public boolean success;

    public HomeTagDataLoadEvent(boolean success) {
        this.success = success;
    }
}
