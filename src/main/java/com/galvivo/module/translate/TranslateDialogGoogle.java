/*
 * Fixes the translate dialog's engine to GOOGLE; showDialog builds a dialog, sets its text and
 * shows it in one call.
 */
package com.galvivo.module.translate;

import android.content.Context;

/**
 * The translate dialog with the Google engine.
 */
public class TranslateDialogGoogle extends TranslateDialog {

    public TranslateDialogGoogle(Context context) {
        super(context);
    }

    @Override
    public ITranslateInterface.TranslateEngineType getEngineType() {
        return ITranslateInterface.TranslateEngineType.GOOGLE;
    }

    /** Shows text with its translation. */
    public static void showDialog(Context context, String text) {
        // Each call creates a new dialog, and no reference to it is kept.
        TranslateDialogGoogle dialog = new TranslateDialogGoogle(context);
        dialog.setText(text);
        dialog.show();
    }
}
