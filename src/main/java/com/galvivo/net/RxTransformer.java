package com.galvivo.net;

import android.os.Handler;
import android.os.Looper;

import com.galvivo.exception.BaseException;

import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class RxTransformer {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Runs work on the Android main thread. */
    public static final Scheduler MAIN = Schedulers.from(MAIN_HANDLER::post);

    /** Subscribes on the io pool and delivers on the main thread. */
    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(MAIN);
    }

    /**
     * Like applySchedulers, and unwraps a BaseResult: code 200 gives its data, any other code fails
     * with a BaseException carrying the server's message and code.
     */
    public static <T> FlowableTransformer<BaseResult<T>, T> resultData() {
        return upstream -> upstream.map(result -> {
            if (result.getCode() != 200) {
                throw new BaseException(result.getMessage(), result.getCode());
            }
            return result.getData();
        }).subscribeOn(Schedulers.io()).observeOn(MAIN);
    }
}
