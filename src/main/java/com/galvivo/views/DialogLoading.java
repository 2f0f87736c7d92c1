/*
 * A plain loading dialog that applies the base_dialog style and shows the dialog_loading layout,
 * with no behavior of its own.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.llkjixsjie.android.R;

/**
 * 加载中
 */
public class DialogLoading extends Dialog {

    public DialogLoading(@NonNull Context context) {
        super(context, R.style.base_dialog);
        this.setContentView(R.layout.dialog_loading);
    }
}
