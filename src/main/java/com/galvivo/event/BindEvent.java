/*
 * Carries a single ReplyBody in a public field set by the constructor.
 */
package com.galvivo.event;

import com.farsunset.cim.sdk.android.model.ReplyBody;

public class BindEvent {
    public ReplyBody replyBody;
    public BindEvent(ReplyBody replyBody){
        this.replyBody = replyBody;
    }
}
