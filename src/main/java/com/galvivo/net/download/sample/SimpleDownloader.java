/*
 * Fetches a URL with the shared OkHttp client and streams its body into path plus ".part",
 * reporting each chunk to the listener. After the stream ends, the listener decides through
 * onComplete whether the file is kept; a kept file is renamed to path and any other is deleted. An
 * IOException during the transfer removes the partial file and reaches the caller.
 */
package com.galvivo.net.download.sample;

import android.content.Context;

import com.galvivo.net.OKHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Downloads one file at a time on the caller's thread, through a ".part" file. */
public class SimpleDownloader {

    public interface OnDownloadListener {
        void onProgress(String url, long downloaded, long length);

        /** @return whether the file is kept */
        boolean onComplete(String url, boolean downloaded);
    }

    private static SimpleDownloader instance;

    private SimpleDownloader() {
    }

    public static synchronized SimpleDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleDownloader();
        }
        return instance;
    }

    public void download(String url, String path, OnDownloadListener listener) throws IOException {
        File target = new File(path);
        File part = new File(path + ".part");
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        Request request = new Request.Builder().url(url).build();
        // execute() blocks until the response arrives, so callers run download off the main
        // thread.
        try (Response response = OKHttpUtils.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // OkHttp reports -1 when the length is unknown, and that value is passed to onProgress
            // as it is.
            long length = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress(url, done, length);
                    }
                }
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        // With no listener, the file is always kept.
        boolean keep = listener == null || listener.onComplete(url, true);
        if (keep && part.renameTo(target)) {
            return;
        }
        part.delete();
        // A refused file is deleted quietly; only a kept file that could not be renamed throws.
        if (keep) {
            throw new IOException("cannot write " + path);
        }
    }
}
