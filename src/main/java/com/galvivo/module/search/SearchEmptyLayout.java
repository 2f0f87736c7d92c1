/*
 * Centres one grey TextView across the full width of the frame; setKeyword replaces its whole text
 * with a fixed message that quotes the given keyword, so the note shows no words until it is
 * called.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The "nothing found" note of a search tab, naming the keyword.
 */
public class SearchEmptyLayout extends FrameLayout {

    private final TextView textView;

    public SearchEmptyLayout(Context context) {
        this(context, null);
    }

    public SearchEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // ARGB value: opaque alpha with equal mid-grey channels.
        textView.setTextColor(0xFF999999);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setKeyword(String keyword) {
        textView.setText("没有找到与“" + keyword + "”相关的影片");
    }
}
