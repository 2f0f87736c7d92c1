/*
 * A worker that resolves drama videos one at a time: it takes the next video from the shared
 * VideoParseStorage, starts an asynchronous parse, blocks until that parse ends and stores the
 * result, and stops when takeNext gives null.
 */
package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;

import java.util.concurrent.CountDownLatch;

import org.reactivestreams.Subscription;

public class VideoParseTask implements Runnable{

    private final VideoParseStorage storage;
    private ParseVideoBean parseResult;    //用于作为开辟空间单独存储解析结果

    public VideoParseTask(VideoParseStorage storage) {
        this.storage = storage;
    }

    @Override
    public void run() {
        try {
            while (true){
                // Cleared and given a new latch for each video, so a failed parse stores null
                // instead of the previous result.
                parseResult = null;
                CountDownLatch latch = new CountDownLatch(1);
                DramaVideosBean video = storage.takeNext();
                if (video == null){
                    return;
                }
                VideoParser.parseVideoPlayUrl(video.getSource(), video.getPath(), new OnParseVideoCallback() {
                    @Override
                    public void onSubscribe(Subscription subscription) {

                    }

                    @Override
                    public void onSuccess(ParseVideoBean result) {
                        parseResult = result;
                        parseResult.dramaVideo = video;
                        latch.countDown();
                    }

                    @Override
                    public void onFailed() {
                        latch.countDown();
                    }
                });
                // Waits until onSuccess or onFailed counts the latch down.
                latch.await();
                storage.putResult(parseResult);
            }
        }catch (Exception e){
        }
    }
}
