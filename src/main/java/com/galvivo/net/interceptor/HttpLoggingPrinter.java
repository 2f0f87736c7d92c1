/*
 * Logs one line when a request leaves and another when its response or failure comes back, all
 * gated by a static switch.
 */
package com.galvivo.net.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request line, its status and time when enabled. */
public class HttpLoggingPrinter implements Interceptor {

    /**
     * Volatile so that a change made on any thread is seen by the threads running calls.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Log.d("HttpLog", "--> " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            // Nanoseconds divided by 1000000 give whole milliseconds; for example, 25400000 ns is
            // logged as 25ms.
            Log.d("HttpLog", "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
            return response;
        } catch (IOException e) {
            Log.d("HttpLog", "<-- FAILED " + request.url() + ": " + e);
            // Rethrown so the caller sees the same failure.
            throw e;
        }
    }
}
