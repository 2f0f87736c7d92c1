package com.galvivo.net;

import android.util.Log;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * Subscriber for one request: onSuccess gets the reply; a failed request or a Throwable thrown by
 * onSuccess goes to onFailure.
 */
public abstract class OnHttpListener<T> implements FlowableSubscriber<T> {

    private Subscription subscription;

    @Override
    public void onSubscribe(Subscription s) {
        subscription = s;
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Throwable e) {
            onFailure(e);
        }
    }

    @Override
    public void onError(Throwable t) {
        onFailure(t);
    }

    @Override
    public void onComplete() {
    }

    public void cancel() {
        if (subscription != null) {
            subscription.cancel();
        }
    }

    public abstract void onSuccess(T data) throws Throwable;

    /**
     * @return true when the failure was handled by the override
     */
    public boolean onFailure(Throwable e) {
        Log.w("OnHttpListener", "request failed: " + e);
        return false;
    }
}
