package com.amap.api.col._3nsl;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's shared worker pool (one per process).
 */
public class sg {
    private static final int CORE_SIZE = 2;
    private static final int MAX_SIZE = 4;
    private static final sg INSTANCE = new sg();

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static sg f() {
        return INSTANCE;
    }

    public Executor c() {
        return executor;
    }

    /** Core pool size. */
    public int b() {
        return CORE_SIZE;
    }

    /** Maximum pool size. */
    public int d() {
        return MAX_SIZE;
    }
}
