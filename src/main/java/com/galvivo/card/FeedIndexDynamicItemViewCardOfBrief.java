package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DataProcessUtil;

/**
 * A drama of a 2-column feed grid with wide cells (card style 3).
 */
public class FeedIndexDynamicItemViewCardOfBrief extends MovieItemCardImpl {

    public FeedIndexDynamicItemViewCardOfBrief(Context context) {
        super(context);
    }

    @Override
    protected float getCoverRatio() {
        return 0;
    }

    /** The wide cells of this style have room for the brief instead of the info line. */
    @Override
    protected String getInfoText(DramaBean drama) {
        return TextUtils.isEmpty(drama.getBrief()) ? super.getInfoText(drama) : DataProcessUtil.formatBrief(drama.getBrief());
    }
}
