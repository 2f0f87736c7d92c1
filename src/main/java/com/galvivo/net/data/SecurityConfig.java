package com.galvivo.net.data;

import java.io.Serializable;

/** Server config "config.app.security": where the integrity warning sends the user. */
public class SecurityConfig implements Serializable {
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }
}
