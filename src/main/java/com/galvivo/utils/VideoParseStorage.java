package com.galvivo.utils;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.net.data.DramaVideosBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work queue of a list parse: VideoParseTask workers take episodes one by one and put each
 * result back; every result counts the latch down once.
 */
public class VideoParseStorage {

    private static final int WORKERS = 3;

    private final List<DramaVideosBean> videos;
    private final CountDownLatch latch;
    private final List<ParseVideoBean> results = Collections.synchronizedList(new ArrayList<>());
    private int next;
    private ExecutorService pool;

    public VideoParseStorage(List<DramaVideosBean> videos, CountDownLatch latch) {
        this.videos = videos;
        this.latch = latch;
    }

    public void start() {
        pool = Executors.newFixedThreadPool(Math.max(1, Math.min(WORKERS, videos.size())));
        for (int i = 0; i < Math.max(1, Math.min(WORKERS, videos.size())); i++) {
            pool.execute(new VideoParseTask(this));
        }
        pool.shutdown();
    }

    /** The next episode to parse, or null when all are taken. */
    public synchronized DramaVideosBean takeNext() {
        return next < videos.size() ? videos.get(next++) : null;
    }

    public void putResult(ParseVideoBean result) {
        results.add(result);
        latch.countDown();
    }

    public List<ParseVideoBean> getResults() {
        return new ArrayList<>(results);
    }
}
