package com.galvivo.feature.ads;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the feed (info-flow) ad placements, one placement id per page. A key missing from
 * the JSON leaves its field null.
 */
public class RemoteAdConfigFlowItem {

    @SerializedName("myPage")
    public String myPage;

    @SerializedName("playPage")
    public String playPage;

    @SerializedName("searchPage")
    public String searchPage;

    @SerializedName("downloadPage")
    public String downloadPage;

    @SerializedName("historyPage")
    public String historyPage;

    @Override
    public String toString() {
        return "RemoteAdConfigFlowItem{myPage='" + myPage + "', playPage='" + playPage + "', searchPage='" + searchPage
                + "', downloadPage='" + downloadPage + "', historyPage='" + historyPage + "'}";
    }
}
