package com.amap.api.col.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's shared worker pool. */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "AMapNaviTask");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void submit(BackgroundTask task) {
        pool.execute(task);
    }
}
