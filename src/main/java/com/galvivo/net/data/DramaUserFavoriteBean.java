package com.galvivo.net.data;

import java.io.Serializable;

/** The signed-in user's favourite entry of a drama. */
public class DramaUserFavoriteBean implements Serializable {
    private long id;

    public long getId() {
        return id;
    }
}
