package com.galvivo.net.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class SectionsCardInfo : Serializable {
    @SerializedName("cardStyle")
    var cardStyle = 0

    @SerializedName("maxRow")
    var maxRow = 0

    /** 当前最多显示多少个视频  */
    private var maxShowMovieList: ArrayList<DramaBean>? = null

    
    @SerializedName("vodList")

    var vodList: ArrayList<DramaBean>? = null

    
    @SerializedName("sectionName")

    var sectionName: String? = ""

    
    /**
     * Defaults to 1, so the arrow shows unless the data sets another value.
     */
    @SerializedName("showArrow")

    private var showArrow = 1

    
    @SerializedName("moreText")

    var moreText: String? = ""
    /**
     * The first call caches the first min(maxCount, vodList size) items, and later calls return
     * that cache whatever maxCount is. For example, 4 and then 8 both give 4 items. An empty vodList
     * returns null and caches nothing.
     */
    fun getMovieList(maxCount: Int): ArrayList<DramaBean>? {
        if (vodList == null || maxShowMovieList != null) {
            return maxShowMovieList
        }
        if (vodList!!.isEmpty()) {
            return null
        }
        var maxSize = maxCount
        if (maxSize > vodList!!.size) {
            maxSize = vodList!!.size
        }
        maxShowMovieList = ArrayList<DramaBean>(maxSize)
        for (j in 0 until maxSize) {
            maxShowMovieList!!.add(vodList!![j])
        }
        return maxShowMovieList
    }

    fun showArrow(): Boolean {
        return showArrow == 1
    }
}
