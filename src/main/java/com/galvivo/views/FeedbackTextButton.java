package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvivo.views.widgets.CommonToast;

/**
 * The "report a problem" button of the player page: a tap opens an input for the playing drama,
 * and the report is acknowledged.
 */
public class FeedbackTextButton extends AppCompatTextView {

    private int videoId;
    private String videoName;

    public FeedbackTextButton(Context context) {
        this(context, null);
    }

    public FeedbackTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> CommentInputDialog.show(getContext(), 2, null, videoName,
                (type, data) -> CommonToast.showToast("感谢反馈")));
    }

    public void setVideoInfo(int videoId, String videoName) {
        this.videoId = videoId;
        this.videoName = videoName;
    }
}
