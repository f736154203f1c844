/*
 * Drives NetworkRequestLifecycle, a capacity-bounded registry of requests keyed by handler,
 * through admission, displacement, running, completion claims and shutdown. Each test builds a
 * small lifecycle and calls startAccepting before admitting anything. Requests then move from
 * queued to running through markRunning, and reserveLatest or reserve admit them. Claims come back
 * from displacement, claim or stopAcceptingAndClaimAll, and complete retires them. In these tests
 * awaitAllTerminals reports false while a handed-out claim is still uncompleted and true once all
 * are.
 */
package com.autonavi.base.ae.gmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.autonavi.base.ae.gmap.NetworkRequestLifecycle.CompletionClaim;
import com.autonavi.base.ae.gmap.NetworkRequestLifecycle.RequestContext;

import org.junit.Test;

import java.util.List;

public class NetworkRequestLifecycleTest {
    /**
     * A do-nothing cancel action, used both as the queued action that request installs and as the
     * running action passed to markRunning.
     */
    private final NetworkRequestLifecycle.CancelAction noop = () -> { };

    private RequestContext request(long handler) {
        RequestContext context = new RequestContext(handler, 0);
        context.setQueuedCancelAction(noop);
        return context;
    }

    private String reason(NetworkRequestLifecycle life, RequestContext context) {
        return life.reserveLatest(context).rejectionReason;
    }

    @Test
    public void fullRegistryDisplacesOldestQueuedRequestForTheNewest() {
        NetworkRequestLifecycle life = new NetworkRequestLifecycle(3);
        life.startAccepting();
        RequestContext running = request(1);
        RequestContext oldest = request(2);
        life.reserveLatest(running);
        life.reserveLatest(oldest);
        life.reserveLatest(request(3));
        assertTrue(life.markRunning(running, noop));

        // Capacity 3 is full with handler 1 running and 2 and 3 queued, so admitting 4 displaces
        // 2, the oldest queued one, never the running 1, and the size stays 3.
        NetworkRequestLifecycle.AdmissionResult result = life.reserveLatest(request(4));

        assertTrue(result.accepted);
        assertSame(oldest, result.replaced.context);
        assertFalse(life.isOutstanding(2));
        assertTrue(life.isRunning(running));
        assertEquals(3, life.size());
    }

    @Test
    public void admissionRejectsBadClosedDuplicateAndRunningFull() {
        NetworkRequestLifecycle life = new NetworkRequestLifecycle(1);
        // Before startAccepting, both admission calls refuse, and reserve reports it only as
        // false.
        assertEquals("not_accepting", reason(life, request(1)));
        assertFalse(life.reserve(request(1)));
        life.startAccepting();
        // Invalid covers a null context, handler 0, and a context that never got a queued cancel
        // action.
        assertEquals("invalid_request", reason(life, null));
        assertEquals("invalid_request", reason(life, request(0)));
        assertEquals("invalid_request", reason(life, new RequestContext(5, 0)));
        RequestContext first = request(1);
        assertTrue(life.reserve(first));
        // A second context for a handler that is still registered is refused rather than replacing
        // the first.
        assertEquals("duplicate_handler", reason(life, request(1)));
        // Unlike reserveLatest, reserve does not displace a queued request when the registry is
        // full.
        assertFalse(life.reserve(request(2)));
        life.markRunning(first, noop);
        // With capacity 1 held by a running request, nothing can be displaced.
        assertEquals("all_capacity_running", reason(life, request(2)));
        // markRunning matches the registered context object, so a new context with the same
        // handler is refused.
        assertFalse(life.markRunning(request(1), noop));
    }

    @Test
    public void requestCompletesThroughOneClaimAndLateClaimLeavesNewerRequest() {
        NetworkRequestLifecycle life = new NetworkRequestLifecycle(1);
        life.startAccepting();
        life.reserveLatest(request(1));
        // Capacity 1: handler 2 displaces handler 1, and then a new context for handler 1
        // displaces 2, so two claims are held for already displaced requests.
        CompletionClaim displaced = life.reserveLatest(request(2)).replaced;
        RequestContext newer = request(1);
        CompletionClaim second = life.reserveLatest(newer).replaced;

        // Completing the claim for the first handler-1 context leaves the newer handler-1 request
        // registered and still queued.
        life.complete(displaced);
        assertTrue(life.isOutstanding(1));
        assertEquals("1:QUEUED", life.describeOutstanding());
        life.complete(second);

        CompletionClaim claim = life.claim(1);
        assertSame(newer, claim.context);
        // A request can be claimed once; the second claim for the same handler is null.
        assertNull(life.claim(1));
        assertFalse(life.markRunning(newer, noop));
        // The negative timeout makes the call return at once; it is false because the claim for
        // the newer request is not yet completed.
        assertFalse(life.awaitAllTerminals(-5));
        life.complete(claim);
        assertTrue(life.awaitAllTerminals(-5));
    }

    @Test
    public void stopClaimsOutstandingAndWaitEndsOnTimeoutOrInterrupt() {
        NetworkRequestLifecycle life = new NetworkRequestLifecycle(4);
        life.startAccepting();
        life.reserve(request(1));
        life.reserve(request(2));
        CompletionClaim held = life.claim(2);

        // Handler 2 was claimed beforehand, so shutdown hands back a claim only for handler 1.
        List<CompletionClaim> claims = life.stopAcceptingAndClaimAll();

        assertEquals(1, claims.size());
        assertEquals(1, claims.get(0).context.handler);
        assertEquals("not_accepting", reason(life, request(3)));
        // The held claims keep the wait from finishing, so it ends after the 20 ms timeout.
        assertFalse(life.awaitAllTerminals(20));
        Thread.currentThread().interrupt();
        // With the interrupt flag set, the wait returns false at once, and the next line shows the
        // flag is left set for the caller.
        assertFalse(life.awaitAllTerminals(1000));
        assertTrue(Thread.interrupted());
        life.complete(held);
        life.complete(claims.get(0));
        // Both claims are now completed, so even a zero timeout reports that every request has
        // reached its end.
        assertTrue(life.awaitAllTerminals(0));
    }
}
