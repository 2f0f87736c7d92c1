/*
 * Carries one UserProto.UserVO in a public field set at construction.
 */
package com.galvivo.event;

import com.base.model.proto.UserProto;

public class UpdateEvent {

    public UserProto.UserVO user;

    public UpdateEvent(UserProto.UserVO user) {
        this.user = user;
    }
}
