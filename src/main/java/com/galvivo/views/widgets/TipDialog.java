package com.galvivo.views.widgets;

import android.content.Context;
import android.view.View;

import com.galvivo.views.SampleDialog;

/**
 * A titled message with confirm and cancel buttons, or one button that runs an action.
 */
public class TipDialog extends SampleDialog {

    private CustomBaseDialog.IOnBtnClickListener btnClickListener;
    private Runnable singleAction;

    public TipDialog(Context context, String title, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setTitleText(title);
    }

    public void setOnBtnClickListener(CustomBaseDialog.IOnBtnClickListener listener) {
        this.btnClickListener = listener;
    }

    public void setMessage(String message) {
        setContentText(message);
    }

    /** Leaves one button with this text; a tap closes the dialog and runs action (may be null). */
    public void setSingleButton(String text, Runnable action) {
        cancelButton.setVisibility(View.GONE);
        confirmButton.setText(text);
        singleAction = action != null ? action : () -> { };
    }

    @Override
    protected void onButtonClick(boolean confirmed) {
        if (confirmed && singleAction != null) {
            dismiss();
            singleAction.run();
        } else if (btnClickListener == null) {
            dismiss();
        } else if (confirmed) {
            btnClickListener.onConfirm();
        } else {
            btnClickListener.onCancel();
        }
    }
}
