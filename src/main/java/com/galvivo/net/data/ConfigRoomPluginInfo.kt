/*
 * Gson-mapped config for the watch-search room plugin. enable() is true only when watchSearchStart
 * is 1 and both the HTTP and socket URLs are non-empty; an empty string for either URL turns it
 * off.
 */
package com.galvivo.net.data

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConfigRoomPluginInfo : Serializable {
    @SerializedName("watchSearchStart")
    var watchSearchStart = 0

    @SerializedName("watchSearchHttpUrl")
    var watchSearchHttpUrl = ""

    @SerializedName("watchSearchSocketUrl")
    var watchSearchSocketUrl = ""

    fun enable(): Boolean {
        return watchSearchStart == 1
                && !TextUtils.isEmpty(watchSearchHttpUrl)
                && !TextUtils.isEmpty(watchSearchSocketUrl)
    }
}
