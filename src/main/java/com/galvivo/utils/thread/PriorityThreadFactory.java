/*
 * Thread factory whose threads set their own Android process priority before running their task,
 * named after a shared prefix and a running number.
 */
package com.galvivo.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named threads that run at the given android.os.Process priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;
    private final String name;
    /**
     * Atomic so threads made at the same time still get distinct numbers.
     */
    private final AtomicInteger number = new AtomicInteger();

    public PriorityThreadFactory(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    @Override
    public Thread newThread(final Runnable r) {
        // The task is wrapped because setThreadPriority applies to the calling thread, so the
        // priority must be set from inside the new thread.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(priority);
                r.run();
            }
        }, name + "-" + number.incrementAndGet());
    }
}
