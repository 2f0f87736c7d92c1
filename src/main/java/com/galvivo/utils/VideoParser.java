/*
 * Turns drama video entries into playable URLs. parseVideoPlayUrl sends the source and the
 * URL-encoded path to the secure request service, and handleParseResult decodes the protobuf
 * reply; when that reply asks for it, dealWithUrlRedirect resolves an HTTP redirect on a new
 * thread before calling back. parseVideoList runs a batch on the thread pool, where
 * VideoParseStorage drives the workers and a latch sized to the list signals when every video is
 * done.
 */
package com.galvivo.utils;

import android.text.TextUtils;
import android.util.Log;

import com.base.model.proto.ApiResultProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.engineer.LogUtil;
import com.galvivo.feature.security.NetSecurityRequestManager;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OKHttpUtils;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.thread.ThreadPools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

import org.reactivestreams.Subscription;

public class VideoParser {

    public static String TAG = "VideoParser";

    /**
     * The callback gets onSubscribe when the request starts, then the decoded result through
     * handleParseResult, or onFailed on a request error.
     */
    public static void parseVideoPlayUrl(String vodPlayFrom, String playUrl, OnParseVideoCallback callback) {
        LogUtil.log(TAG, "doParseVideoPlayUrl: vodPlayFrom = " + vodPlayFrom + ", playUrl = " + playUrl);

        HashMap<String, String> map = new HashMap<>();
        map.put("vodPlayFrom", vodPlayFrom);
        try {
            // The path is sent URL-encoded, so a space becomes + and a slash becomes %2F; if
            // encoding throws, the raw path is sent.
            map.put("playUrl", URLEncoder.encode(playUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put("playUrl", playUrl);
        }
        NetSecurityRequestManager.getInstance().requestVideoUsableUrl(map)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        handleParseResult(result, callback);
                    }

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        super.onSubscribe(subscription);
                        if (callback != null){
                            callback.onSubscribe(subscription);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        LogUtil.log(TAG, "doParseVideoPlayUrl fail,error = " + throwable);
                        callback.onFailed();
                        return true;
                    }
                });

    }

    /**
     * A null or empty list completes at once on the caller's thread with an empty list; otherwise
     * the blocking wait runs on a pool thread and onComplete is called from there.
     */
    public static void parseVideoList(List<DramaVideosBean> videoList, OnParseVideoListCallback callback){
        if (videoList == null || videoList.isEmpty()){
            if (callback != null){
                callback.onComplete(new ArrayList<>());
            }
            return;
        }
        ThreadPools.getInstance().execute(()->{
            parseListInBackground(videoList, callback);
        });
    }

    public static void dealWithUrlRedirect(ParseVideoBean bean, OnParseVideoCallback callback) {
        Log.d(TAG, "dealWithUrlRedirect: playUrl = " + bean.getPlayUrl());
        // The GET is synchronous, so it runs on a new thread and the callback is called from that
        // thread.
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    Response response = OKHttpUtils.getInstance().getSync(bean.getPlayUrl());
                    Log.d(TAG, "dealWithUrlRedirect: response = " + response.toString());
                    // Only the status, headers and request are read below, so the body is released now.
                    response.close();

                    // isRedirect is true for 300, 301, 302, 303, 307 and 308; the Location header
                    // then becomes the play URL, and it is null if the header is absent.
                    if (response.isRedirect()) {
                        String redirectUrl = response.header("Location");
                        Log.d(TAG, "dealWithUrlRedirect: redirectUrl = " + redirectUrl);
                        bean.setPlayUrl(redirectUrl);
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } else {
                        // For a 2xx code, response.request() is the request that produced the
                        // final response, so its URL is the one reached after any redirects the
                        // client followed.
                        if (response.isSuccessful()) {
                            String finalUrl = response.request().url().toString();
                            Log.d(TAG, "dealWithUrlRedirect: finalUrl = " + finalUrl);
                            bean.setPlayUrl(finalUrl);

                            if (callback != null) {
                                callback.onSuccess(bean);
                            }
                        } else {
                            // Any other status still reports success, with the play URL unchanged.
                            if (callback != null) {
                                callback.onSuccess(bean);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,String.valueOf(e.getMessage()));
                    // Any exception, such as a network error, ends in onFailed.
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Blocks its thread until the latch reaches zero; the latch goes to VideoParseStorage, which
     * must count it down once per video, so three videos need three countdowns.
     */
    private static void parseListInBackground(List<DramaVideosBean> videoList, OnParseVideoListCallback callback){
        Log.d(TAG, "任务开始：" + Thread.currentThread().getId());
        CountDownLatch countDownLatch = new CountDownLatch(videoList.size());   //总共的点播视频数
        VideoParseStorage storage = new VideoParseStorage(videoList, countDownLatch);
        storage.start();    //启动线程池
        try {
            countDownLatch.await(); //等待所有任务完成的信号
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so onComplete is not called.
            throw new RuntimeException(e);
        }
        Log.d(TAG, "任务结束返回：" + Thread.currentThread().getId());
        if (callback != null){
            callback.onComplete(storage.getResults());
        }
    }

    /**
     * The reply code is narrowed to int before NetHelper checks it; a failing code or a decoded
     * bean that is not successful both end in onFailed.
     */
    private static void handleParseResult(ApiResultProto.ApiResult parseResult, OnParseVideoCallback callback) throws InvalidProtocolBufferException {
        if (NetHelper.isSuccess((int) parseResult.getCode())) {

            ParseVideoBean videoBean = DataProcessUtil.toParseVideoBean(parseResult.getData());

            LogUtil.log(TAG, "parse video result = " + videoBean);

            if (videoBean.isSuccess()) {
                // With a redirect, the callback comes later from the redirect thread; otherwise it
                // is called here.
                if (videoBean.isNeedRedirect()) {
                    //判断是否需要处理302问题
                    dealWithUrlRedirect(videoBean, callback);
                } else {
                    callback.onSuccess(videoBean);
                }
                // The server message is logged after the callback has run or the redirect has
                // started.
                if (!TextUtils.isEmpty(videoBean.getMessage())){
                    DLog.log(TAG, videoBean.getMessage());
                }
            } else {
                callback.onFailed();
            }
        } else {
            callback.onFailed();
        }
    }

}
