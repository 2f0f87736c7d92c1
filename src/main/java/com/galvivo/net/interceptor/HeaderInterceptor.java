/*
 * Copies each entry of BirdFormatUtils.getRequestParam into the outgoing request's headers before
 * passing the request down the chain.
 */
package com.galvivo.net.interceptor;

import com.galvivo.utils.BirdFormatUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the app's common headers (version, channel, token …) unless the request sets them. */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The map is fetched for every request, so a changed value reaches the next call.
        for (Map.Entry<String, String> e : BirdFormatUtils.getRequestParam().entrySet()) {
            // Entries with null values are skipped.
            if (request.header(e.getKey()) == null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
