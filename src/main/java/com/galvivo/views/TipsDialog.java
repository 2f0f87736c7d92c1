/*
 * SampleDialog whose button taps go first to its own OnButtonClickListener, and only without one
 * fall back to SampleDialog's handling (its dialog listener, or else dismiss). The cancel button
 * can be hidden to leave a single confirm button.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.View;

/**
 * A notice dialog whose buttons report true (confirm) or false (cancel); the cancel button can
 * be hidden.
 */
public class TipsDialog extends SampleDialog {

    public interface OnButtonClickListener {
        void onButtonClick(boolean confirmed);
    }

    private OnButtonClickListener buttonClickListener;

    public TipsDialog(Context context) {
        super(context);
    }

    public void setCancelButtonVisible(boolean visible) {
        // GONE frees the space, leaving confirm alone at the end.
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    @Override
    protected void onButtonClick(boolean confirmed) {
        // This listener takes precedence over the one set with setOnDialogListener, and the dialog
        // is not dismissed here.
        if (buttonClickListener != null) {
            buttonClickListener.onButtonClick(confirmed);
        } else {
            super.onButtonClick(confirmed);
        }
    }
}
