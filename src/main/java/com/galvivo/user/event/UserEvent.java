package com.galvivo.user.event;

/**
 * Account and user-data change, posted on the default bus. type: 1 logged in (full history
 * sync), 2 login finished (login screens close), 4 profile changed, 6 local watch history
 * changed, 7 messages read.
 */
public class UserEvent {
    public int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
