package com.galvivo.db.service;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.utils.thread.ThreadPools;

/**
 * Reply of the remote history fetch: the entries are applied to the local store off the main
 * thread (VideoRecordService$5$1), then the caller's listener is told on the main thread.
 */
class VideoRecordService$5 extends OnHttpListener<BaseResult<Object>> {
    final OnHttpListener val$callback;

    VideoRecordService$5(OnHttpListener callback) {
        this.val$callback = callback;
    }

    @Override
    public void onSuccess(BaseResult<Object> response) throws Throwable {
        ThreadPools.getInstance().execute(new VideoRecordService$5$1(this, response));
    }

    @Override
    public boolean onFailure(Throwable e) {
        if (val$callback != null) {
            return val$callback.onFailure(e);
        }
        return false;
    }
}
