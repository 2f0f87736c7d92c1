/*
 * Gson-mapped avatar configuration. The feature counts as enabled only when enableAvatar is 1 and
 * at least one listed avatar has state 1.
 */
package com.galvivo.net.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/** 头像配置 */
class ConfigAvatar : Serializable {
    @SerializedName("enableAvatar")
    private var enableAvatar = 0

    @SerializedName("avatarList")
    var avatarList: ArrayList<AvatarInfo>? = null

    fun isEnable(): Boolean {
        // A null or empty list turns the feature off even when the flag is 1.
        if (enableAvatar != 1 || avatarList == null || avatarList!!.isEmpty()) {
            return false
        }
        for (info in avatarList!!) {
            if (info.isEnable()) {
                return true
            }
        }
        return false
    }

    class AvatarInfo : Serializable {
        @SerializedName("state")
        private var state = 0

        @SerializedName("avatar")
        var avatar: String? = ""
        fun isEnable(): Boolean {
            return state == 1
        }
    }
}
