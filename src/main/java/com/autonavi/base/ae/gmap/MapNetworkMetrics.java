/*
 * Keeps windowed counts and latency samples for map network requests and writes one summary log
 * line each time a window closes. The request code reports admissions, rejections, evictions and
 * terminal results; maybeLogLocked then logs and resets once 20 completions or 5 seconds have
 * built up. All counters, lists and the window start are guarded by this instance's monitor. The
 * volatile enabled flag gives a lock-free early return, and it is checked again under the lock.
 * PoolState takes a read-only snapshot of the executor for each log line.
 */
package com.autonavi.base.ae.gmap;

import android.os.SystemClock;
import android.util.Log;

import com.amap.api.col.internal.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

final class MapNetworkMetrics {

    static final String TAG = "MapNetworkMetrics";

    /**
     * Neither threshold runs on a timer; they are only tested when onRejected, onPoolRejected,
     * onTerminal or forceSnapshot calls maybeLogLocked, so a quiet window stays open past 5 s.
     */
    private static final long SNAPSHOT_INTERVAL_MS = 5_000L;

    private static final int SNAPSHOT_COMPLETIONS = 20;

    /**
     * Read without the lock as a fast path; every write happens inside setEnabled under the
     * monitor.
     */
    private volatile boolean enabled = false;

    /**
     * Based on SystemClock.elapsedRealtime, not wall-clock time, so windowMs is not affected by
     * clock changes.
     */
    private long windowStartMs;

    /**
     * Per-window counters: all are zeroed by resetWindowLocked and touched only under the monitor.
     */
    private int submitted;

    private int rejected;

    private int poolRejected;

    private int completed;

    private int succeeded;

    private int failed;

    private int evicted;

    private int callbackErrors;

    /**
     * Subtotals of failed: recordFailureSourceLocked increments exactly one of these for every
     * failure, so the five add up to failed.
     */
    private int failedReplaced;

    private int failedStopped;

    private int failedCanceled;

    private int failedNetwork;

    private int failedDestroyed;

    private int failedOther;

    // Callers check the volatile flag before locking; the flag and the window are re-checked and
    // updated only while holding the lock.
    void setEnabled(boolean value, TaskExecutor pool, int admissionLimit) {
        synchronized (this) {
            // Setting the flag to its current value returns early, which leaves the open window
            // and its data untouched.
            if (enabled == value) {
                return;
            }
            enabled = value;
            // Any on/off change starts a fresh, empty window, so data from an earlier enabled
            // period is never merged into a later one.
            resetWindowLocked();
            if (value) {
                PoolState ps = PoolState.from(pool);
                // Logged once on each enable, before any window line, with the executor limits and
                // the admission cap from the caller.
                String config = "MAP_NET_CONFIG enabled=1 poolCore=" + ps.core + " poolMax=" + ps.max
                        + " admissionMax=" + admissionLimit
                        + " scheduling=lifo_replace_oldest_queued replacementTerminal=failed";
                Log.i(TAG, config);
            }
        }
    }

    void onSubmitted() {
        if (!enabled) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock because setEnabled(false) may have run between the
            // unlocked read and taking the monitor.
            if (!enabled) {
                return;
            }
            // Submissions are only counted here; they never trigger a snapshot by themselves.
            submitted++;
        }
    }

    void onRejected(TaskExecutor pool, int outstanding) {
        if (!enabled) {
            return;
        }
        synchronized (this) {
            if (!enabled) {
                return;
            }
            rejected++;
            maybeLogLocked(pool, outstanding, false);
        }
    }

    void onPoolRejected(TaskExecutor pool, int outstanding) {
        if (!enabled) {
            return;
        }
        synchronized (this) {
            if (!enabled) {
                return;
            }
            poolRejected++;
            maybeLogLocked(pool, outstanding, false);
        }
    }

    void onTerminal(
            boolean success,
            String failureReason,
            boolean callbackCompleted,
            long queuedAtMs,
            long runningAtMs,
            long terminalAtMs,
            TaskExecutor pool,
            int outstanding) {
        if (!enabled) {
            return;
        }
        synchronized (this) {
            if (!enabled) {
                return;
            }
            completed++;
            if (!callbackCompleted) {
                callbackErrors++;
            }
            // A non-positive terminal time falls back to the current wall-clock time.
            long end = terminalAtMs > 0L ? terminalAtMs : System.currentTimeMillis();
            if (success) {
                succeeded++;
                // Example: queued 1000, running 1300, end 1800 gives queue 300, network 500, total
                // 800; a success that never recorded a start (runningAtMs 0) counts its whole time
                // as queue and 0 as network.
                long queueWait = runningAtMs > 0L
                        ? nonNegative(runningAtMs - queuedAtMs)
                        : nonNegative(end - queuedAtMs);
                long network = runningAtMs > 0L ? nonNegative(end - runningAtMs) : 0L;
                successQueueTimes.add(queueWait);
                successNetworkTimes.add(network);
                successTotalTimes.add(nonNegative(end - queuedAtMs));
            } else {
                // Failures add no timing samples; the latency percentiles describe successes only.
                failed++;
                recordFailureSourceLocked(failureReason);
            }
            maybeLogLocked(pool, outstanding, false);
        }
    }

    void onEvicted(long queuedAtMs) {
        if (!enabled) {
            return;
        }
        synchronized (this) {
            if (!enabled) {
                return;
            }
            evicted++;
            // Eviction age is measured against the wall clock, so queuedAtMs must be a wall-clock
            // time; evictions never trigger a snapshot.
            evictedAges.add(nonNegative(System.currentTimeMillis() - queuedAtMs));
        }
    }

    void forceSnapshot(TaskExecutor pool, int outstanding) {
        if (!enabled) {
            return;
        }
        synchronized (this) {
            if (!enabled) {
                return;
            }
            // force skips the count and time thresholds but not the empty-window check in
            // maybeLogLocked.
            maybeLogLocked(pool, outstanding, true);
        }
    }

    private void recordFailureSourceLocked(String failureReason) {
        // Matched by exact string; any reason not listed here, including null, falls to
        // failedOther, except one containing "destroyed".
        if ("replaced by newer queued request".equals(failureReason)) {
            failedReplaced++;
        } else if ("network stopped".equals(failureReason)) {
            failedStopped++;
        } else if ("network cancelled".equals(failureReason)) {
            failedCanceled++;
        } else if ("network error".equals(failureReason)) {
            failedNetwork++;
        } else if (failureReason != null && failureReason.contains("destroyed")) {
            failedDestroyed++;
        } else {
            failedOther++;
        }
    }

    private void maybeLogLocked(TaskExecutor pool, int outstanding, boolean force) {
        long now = SystemClock.elapsedRealtime();
        // Example: 12 completions after 6 s logs; 12 completions after 3 s does not, until the
        // 20th completion or a later event past 5 s.
        if (!force
                && completed < SNAPSHOT_COMPLETIONS
                && now - windowStartMs < SNAPSHOT_INTERVAL_MS) {
            return;
        }
        // A window with only evictions counts as empty; it is left open without resetting, so its
        // windowMs keeps growing.
        if (submitted == 0 && completed == 0 && rejected == 0 && poolRejected == 0) {
            return;
        }
        PoolState ps = PoolState.from(pool);
        String summary = "MAP_NET_WINDOW"
                + " windowMs=" + Math.max(1L, now - windowStartMs)
                + " submitted=" + submitted
                + " completed=" + completed
                + " success=" + succeeded
                + " failed=" + failed
                + " evicted=" + evicted
                + " rejected=" + rejected
                + " poolRejected=" + poolRejected
                + " callbackErrors=" + callbackErrors
                + " failedReplaced=" + failedReplaced
                + " failedStopped=" + failedStopped
                + " failedCanceled=" + failedCanceled
                + " failedNetwork=" + failedNetwork
                + " failedDestroyed=" + failedDestroyed
                + " failedOther=" + failedOther
                + " evictedAgeP50Ms=" + percentile(evictedAges, 50)
                + " evictedAgeP95Ms=" + percentile(evictedAges, 95)
                + " queueP50Ms=" + percentile(successQueueTimes, 50)
                + " queueP95Ms=" + percentile(successQueueTimes, 95)
                + " networkP50Ms=" + percentile(successNetworkTimes, 50)
                + " networkP95Ms=" + percentile(successNetworkTimes, 95)
                + " totalP50Ms=" + percentile(successTotalTimes, 50)
                + " totalP95Ms=" + percentile(successTotalTimes, 95)
                + " outstanding=" + outstanding
                + " poolActive=" + ps.active
                + " poolQueue=" + ps.queue
                + " poolLargest=" + ps.largest
                + " poolCore=" + ps.core
                + " poolMax=" + ps.max;
        Log.i(TAG, summary);
        // Reset only after a line is written, so each window's data is logged at most once.
        resetWindowLocked();
    }

    private static long nonNegative(long v) {
        return Math.max(0L, v);
    }

    /**
     * Nearest-rank percentile over a sorted copy, so the live list keeps its insertion order.
     */
    private static long percentile(List<Long> values, int pct) {
        if (values.isEmpty()) {
            // -1 in the log means the window had no samples for this list.
            return -1L;
        }
        List<Long> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        // Example: 10 samples, pct 95 gives ceil(9.5)-1 = 9, the largest; pct 50 gives ceil(5)-1 =
        // 4, the fifth smallest.
        int idx = (int) Math.ceil((pct / 100.0) * sorted.size()) - 1;
        idx = Math.max(0, Math.min(idx, sorted.size() - 1));
        return sorted.get(idx);
    }

    private static final class PoolState {
        final int active;
        final int queue;
        final int largest;
        final int core;
        final int max;

        PoolState(int active, int queue, int largest, int core, int max) {
            this.active = active;
            this.queue = queue;
            this.largest = largest;
            this.core = core;
            this.max = max;
        }

        /**
         * Fields that cannot be read are -1: all of them for a null pool, and the live counts when
         * the executor is not a ThreadPoolExecutor, in which case core and max come from
         * TaskExecutor.
         */
        static PoolState from(TaskExecutor pool) {
            if (pool == null) {
                return new PoolState(-1, -1, -1, -1, -1);
            }
            Executor executor = pool.getExecutor();
            if (!(executor instanceof ThreadPoolExecutor)) {
                return new PoolState(-1, -1, -1, pool.getCoreSize(), pool.getMaxSize());
            }
            ThreadPoolExecutor tpe = (ThreadPoolExecutor) executor;
            return new PoolState(
                    tpe.getActiveCount(),
                    tpe.getQueue().size(),
                    tpe.getLargestPoolSize(),
                    tpe.getCorePoolSize(),
                    tpe.getMaximumPoolSize());
        }
    }

    /**
     * Per-window samples: the three success lists get one entry per success, and evictedAges gets
     * one per eviction. They are cleared together with the counters.
     */
    private final List<Long> successQueueTimes = new ArrayList<>();

    private final List<Long> successNetworkTimes = new ArrayList<>();

    private final List<Long> successTotalTimes = new ArrayList<>();

    private final List<Long> evictedAges = new ArrayList<>();

    private void resetWindowLocked() {
        windowStartMs = SystemClock.elapsedRealtime();
        submitted = 0;
        rejected = 0;
        poolRejected = 0;
        completed = 0;
        succeeded = 0;
        failed = 0;
        evicted = 0;
        callbackErrors = 0;
        failedReplaced = 0;
        failedStopped = 0;
        failedCanceled = 0;
        failedNetwork = 0;
        failedDestroyed = 0;
        failedOther = 0;
        successQueueTimes.clear();
        successNetworkTimes.clear();
        successTotalTimes.clear();
        evictedAges.clear();
    }
}
