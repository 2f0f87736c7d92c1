/*
 * Wraps blocking OkHttp calls in cold Flowables through request. Each public method builds its
 * request with newRequest and runs it with call, which turns a non-2xx status into an IOException.
 * It then reads the body as text or parses it as an ApiResult protobuf. requestProto adds the
 * encrypted key header when NetSecurityParamsHelper has one, and it replaces successful non-empty
 * data with its decrypted text. HistoryService turns JSON replies into BaseResult through Gson,
 * and ChatService posts protobuf bodies to a base URL fixed when it is built.
 */
package com.galvivo.net;

import android.text.TextUtils;

import com.base.model.proto.ApiResultProto;
import com.galvivo.net.safe.NetSecurityParamsHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the app's servers as Flowables (cold: the call runs when subscribed). Paths are
 * relative to NetConfig.apiUrl unless they are full URLs.
 */
public class BaseApiService {

    public static final String PATH_RSA_EXCHANGE = "/api/proto/v5/rsa/exchange";
    public static final String PATH_HISTORY_SYNC = "/api/ex/v3/history/sync";
    public static final String PATH_HISTORY_LIST = "/api/ex/v3/history/list";
    public static final String PATH_HISTORY_DELETE = "/api/ex/v3/history/delete";
    public static final String PATH_ROOM_CREATE = "/api/proto/room/create";
    public static final String PATH_ROOM_GET = "/api/proto/room/get";
    public static final String PATH_ROOM_UPDATE = "/api/proto/room/update";

    private static final Gson GSON = new Gson();
    private static BaseApiService instance;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized BaseApiService getInstance() {
        if (instance == null) {
            instance = new BaseApiService();
        }
        return instance;
    }

    /**
     * Each call returns a new wrapper around the shared instance.
     */
    public static HistoryService getService() {
        return new HistoryService(getInstance());
    }

    /**
     * @param roomServer true: the watch-together server (NetConfig.roomHttpUrl) when one is known,
     *                   else the API server
     */
    public static ChatService getChatService(boolean roomServer) {
        // The base is fixed when the ChatService is made; a later change to NetConfig.roomHttpUrl
        // does not reach it.
        return new ChatService(getInstance(), roomServer && !TextUtils.isEmpty(NetConfig.roomHttpUrl) ? NetConfig.roomHttpUrl : NetConfig.apiUrl);
    }

    /** GET with query params; the reply body as text. */
    public Flowable<String> get(String path, Map<String, String> headers, Map<String, String> params) {
        // params go into the query string through newRequest.
        return request(() -> text(call(newRequest(NetHelper.buildUrl(path), headers, params).get().build())));
    }

    /** POST of a form; the reply body as text. */
    public Flowable<String> post(String path, Map<String, String> headers, Map<String, String> form) {
        return request(() -> {
            FormBody.Builder body = new FormBody.Builder();
            if (form != null) {
                for (Map.Entry<String, String> e : form.entrySet()) {
                    // Null form values are sent as empty fields instead of being skipped.
                    body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            // The form map is read inside the callable, so its content at subscribe time is what
            // gets sent.
            return text(call(newRequest(NetHelper.buildUrl(path), headers, null).post(body.build()).build()));
        });
    }

    /** POST of a body (JSON or any other); the reply body as text. */
    public Flowable<String> postBody(String url, RequestBody body) {
        return request(() -> text(call(newRequest(url, null, null).post(body).build())));
    }

    /**
     * Secured protobuf call: the body comes from NetSecurityParamsHelper.buildRequestBody, the
     * session key travels RSA-encrypted in its header, and the reply's data (AES with the session
     * key) is handed on decrypted.
     */
    public Flowable<ApiResultProto.ApiResult> requestProto(String path, Map<String, String> headers, RequestBody body) {
        return request(() -> {
            NetSecurityParamsHelper helper = NetSecurityParamsHelper.getInstance();
            Request.Builder builder = newRequest(NetHelper.buildUrl(path), headers, null).post(body);
            // Without both a key name and an encrypted key, the request is sent with no key
            // header.
            if (helper.getKeyName() != null && helper.getEncryptedKey() != null) {
                builder.header(helper.getKeyName(), helper.getEncryptedKey());
            }
            ApiResultProto.ApiResult result = proto(call(builder.build()));
            // Only a success code with non-empty data is decrypted; any other result passes
            // through as received.
            if (NetHelper.isSuccess((int) result.getCode()) && !result.getData().isEmpty()) {
                String plain = helper.decrypt(result.getData().toStringUtf8());
                // Protobuf messages are immutable, so a copy is built that carries the decrypted
                // text as UTF-8 bytes.
                result = result.toBuilder().setData(ByteString.copyFromUtf8(plain)).build();
            }
            return result;
        });
    }

    /** Sends an RSARequest; the reply's data is an RSAPublic message. */
    public Flowable<ApiResultProto.ApiResult> requestRsaKey(RequestBody body) {
        return protoPost(NetHelper.buildUrl(PATH_RSA_EXCHANGE), body);
    }

    Flowable<ApiResultProto.ApiResult> protoPost(String url, RequestBody body) {
        return request(() -> proto(call(newRequest(url, null, null).post(body).build())));
    }

    <T> Flowable<BaseResult<T>> result(Flowable<String> source, Type dataType) {
        // Builds the type BaseResult<dataType> so that Gson fills the generic field; Object.class
        // gives BaseResult<Object>.
        Type type = TypeToken.getParameterized(BaseResult.class, dataType).getType();
        return source.map(json -> GSON.fromJson(json, type));
    }

    /**
     * Runs a blocking call when subscribed. A failure reaches the subscriber; one that follows a
     * cancel (which interrupts the call) ends quietly, as nobody is left to receive it.
     */
    static <T> Flowable<T> request(Callable<T> call) {
        // The callable runs once per subscription, on whatever scheduler the subscriber picks, and
        // emits a single value.
        return Flowable.create(emitter -> {
            try {
                emitter.onNext(call.call());
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError returns false instead of passing the error to the global handler when
                // the downstream is already cancelled.
                emitter.tryOnError(e);
            }
        }, BackpressureStrategy.BUFFER);
    }

    static Request.Builder newRequest(String url, Map<String, String> headers, Map<String, String> params) {
        // A malformed URL makes HttpUrl.get throw, which inside request becomes the Flowable's
        // error.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // setQueryParameter replaces an existing value of the same name, e.g. "?page=1"
                // with page=2 becomes "?page=2".
                ub.setQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = ub.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Entries with a null key or value are skipped; header replaces any earlier value
                // of the same name.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return builder;
    }

    static Response call(Request request) throws IOException {
        Response response = OKHttpUtils.getInstance().getClient().newCall(request).execute();
        // Closed here because the caller never receives it; the message carries code and path,
        // e.g. "HTTP 404 /api/ex/v3/translate".
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + request.url().encodedPath());
        }
        return response;
    }

    static String text(Response response) throws IOException {
        // try-with-resources closes the response whether or not reading succeeds.
        try (Response r = response) {
            return r.body() == null ? "" : r.body().string();
        }
    }

    static ApiResultProto.ApiResult proto(Response response) throws IOException {
        try (Response r = response) {
            return ApiResultProto.ApiResult.parseFrom(r.body().bytes());
        }
    }

    /** Watch history on the API server (JSON). */
    public static class HistoryService {
        private final BaseApiService api;

        HistoryService(BaseApiService api) {
            this.api = api;
        }

        public Flowable<BaseResult<Object>> syncHistory(RequestBody body) {
            // Resolved to a full URL here because postBody uses its URL as given.
            return api.result(api.postBody(NetHelper.buildUrl(PATH_HISTORY_SYNC), body), Object.class);
        }

        public Flowable<BaseResult<Object>> getHistory(Map<String, String> params) {
            return api.result(api.get(PATH_HISTORY_LIST, null, params), Object.class);
        }

        public Flowable<BaseResult<Object>> deleteHistory(Map<String, String> params) {
            return api.result(api.post(PATH_HISTORY_DELETE, null, params), Object.class);
        }
    }

    /** Watch-together rooms (protobuf bodies, ApiResult replies). */
    public static class ChatService {
        private final BaseApiService api;
        private final String base;

        ChatService(BaseApiService api, String base) {
            this.api = api;
            this.base = base;
        }

        public Flowable<ApiResultProto.ApiResult> createChatRoom(RequestBody body) {
            // Paths resolve against the base chosen in getChatService, which may be the room
            // server.
            return api.protoPost(NetHelper.buildUrl(base, PATH_ROOM_CREATE), body);
        }

        public Flowable<ApiResultProto.ApiResult> getChatRoom(RequestBody body) {
            return api.protoPost(NetHelper.buildUrl(base, PATH_ROOM_GET), body);
        }

        public Flowable<ApiResultProto.ApiResult> updateChatRoom(RequestBody body) {
            return api.protoPost(NetHelper.buildUrl(base, PATH_ROOM_UPDATE), body);
        }
    }
}
