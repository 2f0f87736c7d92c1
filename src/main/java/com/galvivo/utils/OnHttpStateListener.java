package com.galvivo.utils;

import android.app.Activity;

import com.galvivo.net.OnHttpListener;

/**
 * OnHttpListener bound to a screen: when the given activity is finishing or destroyed the reply
 * is dropped.
 */
public abstract class OnHttpStateListener<T> extends OnHttpListener<T> {

    private final Activity activity;

    public OnHttpStateListener() {
        this(null);
    }

    public OnHttpStateListener(Activity activity) {
        this.activity = activity;
    }

    private boolean isGone() {
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    @Override
    public void onNext(T t) {
        if (!isGone()) {
            super.onNext(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isGone()) {
            super.onError(t);
        }
    }
}
