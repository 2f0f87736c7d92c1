package com.galvivo.views.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with confirm and cancel buttons that report to an IOnBtnClickListener.
 */
public class CustomBaseDialog extends Dialog {

    public interface IOnBtnClickListener {
        void onConfirm();

        void onCancel();
    }

    public CustomBaseDialog(Context context) {
        super(context);
    }
}
