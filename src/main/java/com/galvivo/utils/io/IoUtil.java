/*
 * Byte-stream helpers: readBytes copies a whole stream into memory one chunk at a time, and
 * closeQuietly closes a resource without letting its IOException escape.
 */
package com.galvivo.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {

    /**
     * Reads the stream to its end, bufferSize bytes at a time.
     */
    public static byte[] readBytes(InputStream in, int bufferSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        int n;
        // read returns -1 only at end of stream; writing just the n bytes read keeps a short last
        // chunk from adding stale buffer bytes.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // A null resource is a no-op, and only IOException is swallowed; other exceptions still
        // reach the caller.
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
