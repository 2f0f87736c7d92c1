/*
 * File checks and recursive deletion built on java.io.File.
 */
package com.galvivo.utils.file;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes everything in the directory, and the directory itself when deleteSelf is set.
     */
    public static void deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for a non-directory or on a read error, so a plain file passed in
        // is deleted only when deleteSelf is set.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child, true);
                } else {
                    // Failed deletes are ignored, so some entries may remain without any sign to
                    // the caller.
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
