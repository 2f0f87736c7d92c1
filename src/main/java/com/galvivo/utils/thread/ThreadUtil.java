package com.galvivo.utils.thread;

/**
 * Runs work off the main thread on the shared pool.
 */
public class ThreadUtil {

    public static void execute(Runnable task) {
        ThreadPools.getInstance().submit(task);
    }
}
