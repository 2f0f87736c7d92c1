// Stand-in for the QR scan view library: a scan view without a camera; it decodes image files it is given.
package com.elneren.scan.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class QRCodeView extends FrameLayout {

    /** Scan results and camera events, called on the main thread. */
    public interface Delegate {

        /** The camera could not be opened. */
        void V();

        /** The surroundings turned dark (true) or light again (false). */
        void t(boolean isDark);

        /** A code was read; null when the image holds none. */
        void Y(String result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ScanBoxView scanBoxView;

    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Decodes the QR code in the image file on a worker thread and reports it to the delegate. */
    public void d(String picturePath) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new BufferedInputStream(new FileInputStream(picturePath))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
            String result = bitmap == null ? null : decodeBitmap(bitmap);
            mainHandler.post(() -> {
                if (delegate != null) {
                    delegate.Y(result);
                }
            });
        }, "qrcode-decode").start();
    }

    /** The text of the QR code in the bitmap, or null. */
    protected abstract String decodeBitmap(Bitmap bitmap);

    /** Flashlight on; there is no camera in this stand-in. */
    public void p() {
    }

    /** Flashlight off. */
    public void c() {
    }

    /** Start the camera. */
    public void w() {
    }

    /** Show the scan box. */
    public void u() {
    }

    /** Start scanning camera frames. */
    public void z() {
    }

    /** Stop scanning camera frames. */
    public void B() {
    }

    /** Stop the camera. */
    public void D() {
    }

    /** Stop scanning and hide the scan box, before decoding a picture. */
    public void A() {
    }

    /** Release the view when its screen goes. */
    public void l() {
        delegate = null;
    }
}
