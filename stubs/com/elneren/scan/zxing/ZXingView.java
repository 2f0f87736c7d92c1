// Stand-in for the QR scan view library: the scan view that decodes with zxing core.
package com.elneren.scan.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.elneren.scan.core.QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // the local-threshold pass first; an image it misreads gets the global one, then the whole image as one code
        String text = read(new BinaryBitmap(new HybridBinarizer(source)), hints);
        if (text == null) {
            text = read(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        }
        if (text == null) {
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            text = read(new BinaryBitmap(new HybridBinarizer(source)), hints);
        }
        return text;
    }

    private static String read(BinaryBitmap image, Map<DecodeHintType, Object> hints) {
        try {
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
