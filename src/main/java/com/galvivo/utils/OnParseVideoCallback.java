package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;

import org.reactivestreams.Subscription;

/** Result of parsing an episode's play path into a playable URL. */
public interface OnParseVideoCallback {

    default void onSubscribe(Subscription subscription) {
    }

    void onSuccess(ParseVideoBean result);

    void onFailed();
}
