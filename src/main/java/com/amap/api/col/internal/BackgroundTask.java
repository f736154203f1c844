package com.amap.api.col.internal;

/** A unit of work for TaskExecutor; runTask runs on a pool thread, and what it throws is reported. */
public abstract class BackgroundTask implements Runnable {
    public abstract void runTask();

    @Override
    public final void run() {
        try {
            runTask();
        } catch (Throwable t) {
            ErrorReporter.report(t, getClass().getName(), "runTask");
        }
    }
}
