package com.galvivo.db.service;

import com.galvivo.net.OnHttpListener;
import com.galvivo.utils.thread.UIHandlerUtils;

class VideoRecordService$11 extends OnHttpListener {
    private void postEmpty(boolean success) {
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }


    @Override
    public void onSuccess(Object response) throws Throwable {
        postEmpty(false);
        try {
            postEmpty(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onFailure(Throwable e) {
        return false;
    }
}
