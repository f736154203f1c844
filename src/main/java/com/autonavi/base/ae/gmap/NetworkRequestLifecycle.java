/*
 * Tracks network requests admitted to a bounded pool, keyed by native handler, through the states
 * QUEUED, RUNNING, COMPLETING and COMPLETED. A caller sets a queued cancel action, admits the
 * context with reserve or reserveLatest (startAccepting must have been called first), and moves it
 * to RUNNING with markRunning. To end a request, it first takes a CompletionClaim and then passes
 * it to complete. Claiming is exclusive, so only one path finishes each request.
 * stopAcceptingAndClaimAll and awaitAllTerminals support shutdown. All map and state access
 * happens under one private lock.
 */
package com.autonavi.base.ae.gmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NetworkRequestLifecycle {

    /**
     * Stops the request's work; called by whoever holds the CompletionClaim, not by this class.
     */
    interface CancelAction {
        void cancel();
    }

    enum State {
        // Has been admitted but not yet executed.
        QUEUED,
        // The request is running and can be cancelled through its cancel action.
        RUNNING,
        // Claimed for completion; the only remaining transition is to COMPLETED.
        COMPLETING,
        // Completed; no longer outstanding.
        COMPLETED,
    }

    static final class RequestContext {
        /**
         * Map key; 0 is refused by both admission methods.
         */
        final long handler;
        final long queueStartTime;
        /**
         * Order of admission, used by reserveLatest to find the oldest queued request; the first
         * admitted request gets 1.
         */
        private long admissionSequence;
        private State state = State.QUEUED;
        /**
         * Holds the queued action until markRunning swaps in the running one; a claim copies
         * whichever is current when it is taken.
         */
        private CancelAction cancelAction;
        // Diagnostic trace info for this request; "unparsed" until set.
        private volatile String traceEndpoint = "unparsed";
        private volatile String traceTileIdentifier = "unparsed";

        RequestContext(long handler, long queueStartTime) {
            this.handler = handler;
            this.queueStartTime = queueStartTime;
        }

        String getTraceEndpoint() {
            return traceEndpoint;
        }

        String getTraceTileIdentifier() {
            return traceTileIdentifier;
        }

        /**
         * Must be called before reserve or reserveLatest, both of which reject a context with no
         * cancel action; unlike state changes, it is not taken under the lock.
         */
        void setQueuedCancelAction(CancelAction action) {
            cancelAction = action;
        }

        void setTraceInfo(String endpoint, String tileIdentifier) {
            traceEndpoint = endpoint;
            traceTileIdentifier = tileIdentifier;
        }
    }

    /**
     * Exclusive right to finish one request: claimLocked hands out at most one per context because
     * it returns null once the state is COMPLETING.
     */
    static final class CompletionClaim {
        final RequestContext context;
        final CancelAction cancelAction;

        CompletionClaim(RequestContext context, CancelAction cancelAction) {
            this.context = context;
            this.cancelAction = cancelAction;
        }
    }

    static final class AdmissionResult {
        final boolean accepted;
        /**
         * Non-null only when an accepted request displaced a queued one; that request is already
         * COMPLETING and out of the map.
         */
        final CompletionClaim replaced;
        final String rejectionReason;

        private AdmissionResult(boolean accepted, CompletionClaim replaced, String rejectionReason) {
            this.accepted = accepted;
            this.replaced = replaced;
            this.rejectionReason = rejectionReason;
        }

        static AdmissionResult accepted(CompletionClaim replaced) {
            // Accepted results carry "none" so the reason field is never null.
            return new AdmissionResult(true, replaced, "none");
        }

        static AdmissionResult rejected(String rejectionReason) {
            return new AdmissionResult(false, null, rejectionReason);
        }
    }

    private final Object lock = new Object();
    private final Map<Long, RequestContext> requests = new HashMap<>();
    private final int maxRequests;
    private boolean acceptingRequests;
    /**
     * Only changed under the lock, so sequence numbers are unique and increase.
     */
    private long nextAdmissionSequence;

    NetworkRequestLifecycle(int maxRequests) {
        this.maxRequests = maxRequests;
    }

    void startAccepting() {
        synchronized (lock) {
            acceptingRequests = true;
        }
    }

    /**
     * Plain admission: at capacity it fails instead of displacing anything, and it returns false
     * for every kind of refusal without a reason.
     */
    boolean reserve(RequestContext context) {
        synchronized (lock) {
            if (context == null || context.handler == 0L || context.cancelAction == null) {
                return false;
            }
            if (!acceptingRequests || requests.size() >= maxRequests || requests.containsKey(context.handler)) {
                return false;
            }
            context.admissionSequence = ++nextAdmissionSequence;
            requests.put(context.handler, context);
            return true;
        }
    }

    /**
     * Latest-first admission: on a full pool the newest request takes the place of the oldest
     * still-queued one, and each refusal gets a reason code.
     */
    AdmissionResult reserveLatest(RequestContext context) {
        synchronized (lock) {
            if (context == null || context.handler == 0L || context.cancelAction == null) {
                return AdmissionResult.rejected("invalid_request");
            }
            if (!acceptingRequests) {
                return AdmissionResult.rejected("not_accepting");
            }
            if (requests.containsKey(context.handler)) {
                return AdmissionResult.rejected("duplicate_handler");
            }
            if (requests.size() < maxRequests) {
                context.admissionSequence = ++nextAdmissionSequence;
                requests.put(context.handler, context);
                return AdmissionResult.accepted(null);
            }

            // At capacity, only the oldest request that is still queued is displaced;
            // running requests are never replaced.
            RequestContext oldestQueued = null;
            // Linear scan, since the HashMap keeps no order; the lowest sequence marks the oldest
            // queued request.
            for (RequestContext candidate : requests.values()) {
                if (candidate.state != State.QUEUED) {
                    continue;
                }
                if (oldestQueued == null || candidate.admissionSequence < oldestQueued.admissionSequence) {
                    oldestQueued = candidate;
                }
            }
            if (oldestQueued == null) {
                // The current capacity has been occupied by RUNNING/COMPLETING tasks. The latest task is rejected instead of
                // Cancel the running task.
                return AdmissionResult.rejected("all_capacity_running");
            }

            // The displaced request is claimed before removal so that markRunning and claim cannot
            // pick it up afterwards.
            CompletionClaim displaced = claimLocked(oldestQueued);
            // Removed at once rather than in complete, which frees the slot for the new request;
            // awaitAllTerminals therefore no longer waits for the displaced one.
            requests.remove(oldestQueued.handler);
            context.admissionSequence = ++nextAdmissionSequence;
            requests.put(context.handler, context);
            return AdmissionResult.accepted(displaced);
        }
    }

    boolean markRunning(RequestContext context, CancelAction cancelAction) {
        synchronized (lock) {
            RequestContext current = requests.get(context.handler);
            // Fails if the request was displaced, already claimed or already running, so a stale
            // worker cannot revive it.
            if (cancelAction == null || current != context || context.state != State.QUEUED) {
                return false;
            }
            context.cancelAction = cancelAction;
            context.state = State.RUNNING;
            return true;
        }
    }

    /**
     * Returns null for an unknown, displaced or already-claimed handler; a caller that gets null
     * must not finish the request.
     */
    CompletionClaim claim(long handler) {
        synchronized (lock) {
            RequestContext context = requests.get(handler);
            return claimLocked(context);
        }
    }

    boolean isRunning(RequestContext context) {
        synchronized (lock) {
            return context != null
                    && requests.get(context.handler) == context
                    && context.state == State.RUNNING;
        }
    }

    RequestContext getRunning(long handler) {
        synchronized (lock) {
            RequestContext context = requests.get(handler);
            return context != null && context.state == State.RUNNING ? context : null;
        }
    }

    List<CompletionClaim> stopAcceptingAndClaimAll() {
        synchronized (lock) {
            // Turned off first, under the same lock, so no request can be admitted after the
            // claims are collected.
            acceptingRequests = false;
            return claimAllLocked();
        }
    }

    void complete(CompletionClaim claim) {
        if (claim == null) {
            return;
        }
        synchronized (lock) {
            RequestContext context = claim.context;
            // Only a COMPLETING request moves on, so calling complete twice with the same claim
            // does nothing the second time.
            if (context.state == State.COMPLETING) {
                context.state = State.COMPLETED;
                // The identity check keeps a displaced request's completion from removing a newer
                // request that reused its handler.
                if (requests.get(context.handler) == context) {
                    requests.remove(context.handler);
                }
                // Wakes awaitAllTerminals to test again whether the map is empty.
                lock.notifyAll();
            }
        }
    }

    int size() {
        synchronized (lock) {
            return requests.size();
        }
    }

    boolean isOutstanding(long handler) {
        synchronized (lock) {
            RequestContext context = requests.get(handler);
            // A claimed request still in the map until complete runs counts as not outstanding
            // here, though size still includes it.
            return context != null && context.state != State.COMPLETING && context.state != State.COMPLETED;
        }
    }

    String describeOutstanding() {
        synchronized (lock) {
            StringBuilder builder = new StringBuilder();
            for (RequestContext context : requests.values()) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                // Produces entries such as "12:QUEUED,15:RUNNING" in HashMap iteration order,
                // which has no defined order.
                builder.append(context.handler).append(':').append(context.state);
            }
            return builder.toString();
        }
    }

    boolean awaitAllTerminals(long timeoutMs) {
        // A negative timeout counts as 0, so the call returns false at once if any request is
        // left.
        long deadlineNanos = System.nanoTime() + Math.max(0L, timeoutMs) * 1_000_000L;
        synchronized (lock) {
            // Looping re-checks after every wake-up, whether from complete, a spurious wake or a
            // timeout.
            while (!requests.isEmpty()) {
                long remainingNanos = deadlineNanos - System.nanoTime();
                if (remainingNanos <= 0L) {
                    return false;
                }
                try {
                    // Splits the remaining time for wait(long, int); example: 2,500,000 ns becomes
                    // 2 ms plus 500,000 ns.
                    long waitMillis = remainingNanos / 1_000_000L;
                    int waitNanos = (int) (remainingNanos % 1_000_000L);
                    lock.wait(waitMillis, waitNanos);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and reports failure instead of throwing.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    private CompletionClaim claimLocked(RequestContext context) {
        if (context == null
                || context.state == State.COMPLETING
                || context.state == State.COMPLETED) {
            return null;
        }
        context.state = State.COMPLETING;
        return new CompletionClaim(context, context.cancelAction);
    }

    private List<CompletionClaim> claimAllLocked() {
        // Claims every request that is not already being completed, running or queued, and skips
        // requests that already have a claim.
        List<CompletionClaim> claims = new ArrayList<>();
        for (RequestContext context : requests.values()) {
            CompletionClaim claim = claimLocked(context);
            if (claim != null) {
                claims.add(claim);
            }
        }
        return claims;
    }
}
