/*
 * Runs background work on one shared pool of four core threads, made at background priority by the
 * private constructor when the holder class first loads. Work enters through submit, or through
 * executeDelayed, which waits on the UI handler and then submits to the same pool. execute
 * bypasses the pool and starts a new thread each time. removeTask can drop a task only while it
 * still waits in the pool's queue.
 */
package com.galvivo.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */

public class ThreadPools {


    private static class SingleHolder {
        static ThreadPools instance = new ThreadPools();
    }

    public static ThreadPools getInstance() {

        // The holder's static initializer already set the instance when SingleHolder loaded, so
        // this locked branch runs only if the field has since been set back to null.
        if (SingleHolder.instance == null) {
            synchronized (ThreadPools.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new ThreadPools();
                }
            }
        }
        return SingleHolder.instance;
    }

    //线程池
    private ExecutorService executor;


    // 直接指定要执行的task，开始执行
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * 延迟指定的时间执行
     *
     * @param task        要执行的任务
     * @param delayMillis 延迟的毫秒数
     */
    public void executeDelayed(final Runnable task, long delayMillis) {

        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The handler only waits out the delay; the task itself then runs on a pool
                // thread.
                ThreadPools.getInstance().submit(task);
            }
        }, delayMillis);
    }

    /**
     * 移除任务
     *
     * @param task 要移除的任务
     */
    public void removeTask(Runnable task) {
        //线程池的去除任务只在任务还没开始执行时生效，
        //任务开始执行后，执行队列删除该任务就不生效了
        if (executor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) (executor)).remove(task);
        }
    }


    public void execute(Runnable run) {

        // Each call makes an unnamed thread at default priority, outside the pool's factory and
        // queue.
        new Thread(run).start();
    }

    private ThreadPools() {


        PriorityThreadFactory threadFactory = new PriorityThreadFactory(
                android.os.Process.THREAD_PRIORITY_BACKGROUND, "kg_t_pools");


        // Because the queue is unbounded, tasks beyond the four running ones wait in it rather
        // than start extra threads.
        executor = new ThreadPoolExecutor(4, 8,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());


    }


}
