/*
 * One process-wide thread pool for SDK background work. BackgroundTask objects go in through
 * submit, and getExecutor exposes the same pool for other Runnables.
 */
package com.amap.api.col.internal;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The SDK's shared worker pool (one per process). */
public class TaskExecutor {
    private static final int CORE_SIZE = 2;
    private static final int MAX_SIZE = 4;
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * With an unbounded queue, a ThreadPoolExecutor adds threads beyond the core size only when
     * the queue is full, so in practice at most 2 threads run and the rest wait.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
        Thread thread = new Thread(r, "AMapNaviTask");
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * BackgroundTask.run catches and reports what runTask throws, so a failing task does not end
     * its worker thread.
     */
    public void submit(BackgroundTask task) {
        pool.execute(task);
    }

    public Executor getExecutor() {
        return pool;
    }

    public int getCoreSize() {
        return CORE_SIZE;
    }

    public int getMaxSize() {
        return MAX_SIZE;
    }
}
