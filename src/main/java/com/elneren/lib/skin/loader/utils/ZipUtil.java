/*
 * Extracts a zip archive onto disk by reading entries in order from a ZipInputStream and copying
 * each file's bytes through one shared 8 KB buffer, creating folders as entries need them.
 */
package com.elneren.lib.skin.loader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /** Extracts every entry of the zip file into destDir, keeping the entries' folders. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // getNextEntry positions the stream at that entry's data, so the reads below return
            // only its bytes and -1 at its end.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip may list a file without a separate
                // directory entry for its folder.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
