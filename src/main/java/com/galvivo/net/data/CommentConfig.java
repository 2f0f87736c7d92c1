/*
 * Typed view of the server config "config.comment.setting", fetched from GlobalConfig on each
 * getInstance call; sendInterval stays 0 when the JSON omits it.
 */
package com.galvivo.net.data;

import com.galvivo.global.GlobalConfig;

import java.io.Serializable;

/** Server config "config.comment.setting". */
public class CommentConfig implements Serializable {

    private int sendInterval;

    public int getSendInterval() {
        return sendInterval;
    }

    public static CommentConfig getInstance() {
        return GlobalConfig.getInstance().getConfig("config.comment.setting", CommentConfig.class, null);
    }
}
