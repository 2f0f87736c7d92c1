/*
 * Wraps API endpoints as Flowables: each method builds a query or form map, calls
 * BaseApiService.get or post with a path constant, and parses the returned JSON text with Gson
 * into the endpoint's reply type. Most methods emit the whole BaseResult and leave the code check
 * to the caller. addFavorite and removeFavorite compose RxTransformer.resultData, so they emit
 * only data, fail with BaseException on a non-200 code and deliver on the main thread.
 * getFeedbackReplies parses straight into RespFeedback instead of BaseResult.
 */
package com.galvivo.net.api;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.net.data.RespProduct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/** Typed calls on the API server (JSON replies {code, message, data}). */
public class BirdApiService {

    /**
     * Endpoint paths handed to BaseApiService; each starts with a slash.
     */
    public static final String PATH_DRAMA_DETAIL = "/api/ex/v3/drama/getDetail";
    public static final String PATH_FEEDBACK_REPLIES = "/api/ex/v3/feedback/replies";
    public static final String PATH_FAVORITE_ADD = "/api/ex/v3/favorite/add";
    public static final String PATH_FAVORITE_REMOVE = "/api/ex/v3/favorite/remove";
    public static final String PATH_PRODUCTS = "/api/ex/v3/vip/products";
    public static final String PATH_CREATE_ORDER = "/api/ex/v3/vip/createOrder";
    public static final String PATH_JWT_TOKEN = "/api/ex/v3/user/jwtToken";
    public static final String PATH_COMMENT_COUNT = "/api/ex/v3/comment/count";
    public static final String PATH_COMMENT_ADD = "/api/ex/v3/comment/add";
    /** The bullet comments of an episode (dramaId, episode): [{text, color, time}]. */
    public static final String PATH_DANMU_LIST = "/api/ex/v3/danmu/list";

    private static BirdApiService instance;

    /**
     * Taken once when the singleton is built, so every call goes through the instance returned at
     * that moment.
     */
    private final BaseApiService api = BaseApiService.getInstance();

    public static synchronized BirdApiService getInstance() {
        if (instance == null) {
            instance = new BirdApiService();
        }
        return instance;
    }

    /**
     * The headers map is passed through as given; the drama id goes out as the "id" query
     * parameter.
     */
    public Flowable<BaseResult<DramaBean>> getDramaDetail(String id, Map<String, String> headers) {
        Map<String, String> query = new HashMap<>();
        query.put("id", id);
        return result(api.get(PATH_DRAMA_DETAIL, headers, query), new TypeToken<BaseResult<DramaBean>>() {
        });
    }

    /** The whole reply {code, message, data: [replies]}. */
    public Flowable<RespFeedback> getFeedbackReplies(int id) {
        Map<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(id));
        // Parses the full reply into RespFeedback rather than BaseResult, so code and message
        // travel with the replies and no code check happens here.
        return api.get(PATH_FEEDBACK_REPLIES, null, query).map(json -> new Gson().fromJson(json, RespFeedback.class));
    }

    /** The new favourite's id. */
    public Flowable<String> addFavorite(String dramaId) {
        Map<String, String> form = new HashMap<>();
        form.put("dramaId", dramaId);
        // resultData unwraps data on code 200 and otherwise fails with BaseException; it also
        // subscribes on the io pool and delivers on the main thread.
        return result(api.post(PATH_FAVORITE_ADD, null, form), new TypeToken<BaseResult<String>>() {
        }).compose(RxTransformer.resultData());
    }

    public Flowable<Object> removeFavorite(String favoriteId) {
        Map<String, String> form = new HashMap<>();
        form.put("id", favoriteId);
        // With Object as the data type Gson yields whatever JSON structure data holds, such as a
        // map, list, string or number, and that value is what is emitted.
        return result(api.post(PATH_FAVORITE_REMOVE, null, form), new TypeToken<BaseResult<Object>>() {
        }).compose(RxTransformer.resultData());
    }

    public Flowable<BaseResult<List<RespProduct>>> getProducts() {
        // No query and no extra headers: both nulls are handed to BaseApiService as they are.
        return result(api.get(PATH_PRODUCTS, null, null), new TypeToken<BaseResult<List<RespProduct>>>() {
        });
    }

    public Flowable<BaseResult<RespCreateOrder>> createOrder(Map<String, String> params) {
        return result(api.post(PATH_CREATE_ORDER, null, params), new TypeToken<BaseResult<RespCreateOrder>>() {
        });
    }

    public Flowable<BaseResult<String>> requestJwtToken() {
        // POST with no form fields; the token arrives as the text of data.
        return result(api.post(PATH_JWT_TOKEN, null, null), new TypeToken<BaseResult<String>>() {
        });
    }

    /** The drama's comment count (data: the number as text). */
    public Flowable<BaseResult<String>> getCommentCount(int dramaId) {
        Map<String, String> query = new HashMap<>();
        query.put("dramaId", String.valueOf(dramaId));
        // The drama id is sent as text in the "dramaId" query parameter; the count comes back as
        // text in data, so the caller parses it.
        return result(api.get(PATH_COMMENT_COUNT, null, query), new TypeToken<BaseResult<String>>() {
        });
    }

    /** Adds the user's comment to the drama (data: the new comment's id). */
    public Flowable<BaseResult<String>> addComment(int dramaId, String content) {
        Map<String, String> form = new HashMap<>();
        form.put("dramaId", String.valueOf(dramaId));
        form.put("content", content);
        return result(api.post(PATH_COMMENT_ADD, null, form), new TypeToken<BaseResult<String>>() {
        });
    }

    /**
     * Each bullet comment is read as a map of string values keyed by the reply's field names.
     */
    public Flowable<BaseResult<List<Map<String, String>>>> getDanmuList(int dramaId, int episode) {
        Map<String, String> query = new HashMap<>();
        query.put("dramaId", String.valueOf(dramaId));
        query.put("episode", String.valueOf(episode));
        return result(api.get(PATH_DANMU_LIST, null, query), new TypeToken<BaseResult<List<Map<String, String>>>>() {
        });
    }

    /**
     * The TypeToken carries the full generic type, such as BaseResult<List<RespProduct>>, which a
     * plain Class cannot express; a new Gson is built for each reply, and malformed JSON makes
     * fromJson throw inside map, which ends the Flowable with that error.
     */
    private static <T> Flowable<T> result(Flowable<String> source, TypeToken<T> type) {
        return source.map(json -> new Gson().fromJson(json, type.getType()));
    }
}
