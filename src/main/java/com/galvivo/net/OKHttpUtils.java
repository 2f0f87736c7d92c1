/*
 * Lazily created singleton that owns two OkHttp clients with the same timeouts and interceptors,
 * one of which does not follow redirects. getAsync enqueues a GET and hands every outcome back
 * through a Handler on the main looper, turning non-2xx replies and exceptions thrown by the
 * success callback into onFailure calls. getSync runs a blocking GET on the no-redirect client and
 * leaves closing the response to the caller.
 */
package com.galvivo.net;

import android.os.Handler;
import android.os.Looper;

import com.galvivo.net.interceptor.HeaderInterceptor;
import com.galvivo.net.interceptor.HttpLoggingPrinter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpUtils {

    public interface IRequestCallback {
        void onFailure(Throwable e);

        void onSuccess(String data) throws Throwable;
    }

    private static OKHttpUtils instance;

    private final OkHttpClient client;
    private final OkHttpClient noRedirectClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OKHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new HttpLoggingPrinter())
                .build();
        // newBuilder keeps the timeouts, interceptors and connection pool of client; only redirect
        // following is turned off, so a 3xx reply comes back as it is instead of being followed.
        noRedirectClient = client.newBuilder().followRedirects(false).followSslRedirects(false).build();
    }

    public static synchronized OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Asynchronous GET; the callback runs on the main thread. A non-2xx reply is a failure.
     */
    public void getAsync(String url, IRequestCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the HTTP error
                // thrown just below.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // The body is read here, on OkHttp's worker thread and before posting, because
                    // the response is closed as soon as this block ends.
                    String body = r.body() == null ? "" : r.body().string();
                    mainHandler.post(() -> {
                        try {
                            callback.onSuccess(body);
                        } catch (Throwable t) {
                            // An exception from onSuccess is sent to onFailure on the main thread,
                            // so a callback can see onSuccess start and then receive onFailure.
                            callback.onFailure(t);
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    /**
     * Synchronous GET that does not follow redirects, so the caller can read "Location".
     * The caller closes the response.
     */
    public Response getSync(String url) throws IOException {
        // Blocks the calling thread until the reply headers arrive; a 3xx reply is returned as it
        // is, with its Location header readable.
        return noRedirectClient.newCall(new Request.Builder().url(url).get().build()).execute();
    }
}
