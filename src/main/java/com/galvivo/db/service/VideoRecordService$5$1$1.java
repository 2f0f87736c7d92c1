package com.galvivo.db.service;

import com.galvivo.net.OnHttpListener;

/**
 * Runs on the main thread once the remote history is stored and hands the reply to the caller's
 * listener.
 */
class VideoRecordService$5$1$1 implements Runnable {
    final VideoRecordService$5$1 owner;

    VideoRecordService$5$1$1(VideoRecordService$5$1 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        OnHttpListener callback = owner.owner.val$callback;
        if (callback == null) {
            return;
        }
        try {
            callback.onSuccess(owner.val$response);
        } catch (Throwable throwable) {
            callback.onFailure(throwable);
        }
    }
}
