package com.galvivo.utils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.galvivo.utils.GlobalApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding and saving of bitmaps. Relative file names go to the app's external cache dir.
 */
public class BitmapUtils {

    private static File toFile(String filename) {
        File file = new File(filename);
        if (file.isAbsolute()) {
            return file;
        }
        File dir = GlobalApp.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = GlobalApp.getContext().getCacheDir();
        }
        return new File(dir, filename);
    }

    /**
     * Saves the bitmap as PNG; returns the file's path, or null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String filename) {
        File file = toFile(filename);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(GlobalApp.getContext().getResources(), resId);
    }

    /**
     * Draws the view into a bitmap and saves it; returns the saved file's path.
     */
    public static String saveViewAsImage(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveBitmap(bitmap, "view_" + System.currentTimeMillis() + ".png");
    }
}
