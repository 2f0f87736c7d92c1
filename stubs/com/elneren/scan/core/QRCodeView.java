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
        void onScanQRCodeOpenCameraError();

        /** The surroundings turned dark (true) or light again (false). */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        /** A code was read; null when the image holds none. */
        void onScanQRCodeSuccess(String result);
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
    public void decodeQRCode(String picturePath) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new BufferedInputStream(new FileInputStream(picturePath))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
            }
            String result = bitmap == null ? null : decodeBitmap(bitmap);
            mainHandler.post(() -> {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            });
        }, "qrcode-decode").start();
    }

    /** The text of the QR code in the bitmap, or null. */
    protected abstract String decodeBitmap(Bitmap bitmap);

    /** Flashlight on; there is no camera in this stand-in. */
    public void openFlashlight() {
    }

    /** Flashlight off. */
    public void closeFlashlight() {
    }

    /** Start the camera. */
    public void startCamera() {
    }

    /** Show the scan box. */
    public void showScanRect() {
    }

    /** Start scanning camera frames. */
    public void startSpot() {
    }

    /** Stop scanning camera frames. */
    public void stopSpot() {
    }

    /** Stop the camera. */
    public void stopCamera() {
    }

    /** Show the scan box and start scanning camera frames. */
    public void startSpotAndShowRect() {
    }

    /** Release the view when its screen goes. */
    public void onDestroy() {
        delegate = null;
    }
}
