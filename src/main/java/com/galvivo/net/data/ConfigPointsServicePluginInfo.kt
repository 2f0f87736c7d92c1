/*
 * Gson-mapped points service plugin config. It is enabled only when the enable flag is 1 and
 * serviceUrl is non-empty.
 */
package com.galvivo.net.data

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConfigPointsServicePluginInfo : Serializable {
    @SerializedName("enable")
    var enable = 0

    @SerializedName("serviceUrl")
    var serviceUrl = ""

    fun enable(): Boolean {
        return enable == 1 && !TextUtils.isEmpty(serviceUrl)
    }
}
