// Stand-in for VasDolly: reads the install channel; an unsigned build carries none, so it is null.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
