// Stand-in for the QR scan view library: the scan box over the preview, here just its tip text.
package com.elneren.scan.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ScanBoxView extends TextView {

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** With no camera frames to crop, the stand-in always decodes whole images. */
    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
    }

    public String getTipText() {
        return getText().toString();
    }

    public void setTipText(String tipText) {
        setText(tipText);
    }
}
