/*
 * Tests two CarbonGo paths. With the feature off, the accumulation check fails with
 * FEATURE_UNAVAILABLE and CarbonGoActivity finishes as soon as it is set up. The feedback
 * requester posts to the local server: it reports granted while the server runs and a request
 * failure once the server is stopped.
 */
package com.amap.api.navi.component;

import static com.amap.api.navi.core.auth.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amap.api.navi.component.activity.CarbonGoActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarbonGoTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void featureIsOff() {
        List<CarbonGoManager.AccumulationCheckError> errors = new ArrayList<>();
        CarbonGoManager.checkAccumulationCondition(context, "3600", new CarbonGoManager.AccumulationCheckCallback() {
            public void onSuccess(CarbonGoManager.AccumulationCheckResult result) {
                // Throws so that any success report fails the test.
                throw new AssertionError();
            }

            public void onFailure(CarbonGoManager.AccumulationCheckError error) {
                errors.add(error);
            }
        });
        assertEquals(CarbonGoManager.AccumulationCheckError.Type.FEATURE_UNAVAILABLE, errors.get(0).getType());
        assertTrue(Robolectric.buildActivity(CarbonGoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void feedbackIsGrantedBySignedRequestElseFails() throws Exception {
        LocalServer server = LocalServer.start();
        List<String> results = new ArrayList<>();
        CarbonTradeRequester.FeedbackCallback callback = new CarbonTradeRequester.FeedbackCallback() {
            public void onGranted() { results.add("granted"); }
            public void onDenied() { results.add("denied"); }
            public void onRequestFailure() { results.add("failure"); }
        };
        new CarbonTradeRequester(context).submitFeedback(callback);
        // The callback arrives asynchronously, so the test waits for it before starting the second
        // request.
        await(() -> results.size() == 1);
        // With the server stopped, the second submission cannot connect and goes to
        // onRequestFailure.
        server.stop();
        new CarbonTradeRequester(context).submitFeedback(callback);
        await(() -> results.size() == 2);
        assertEquals(List.of("granted", "failure"), results);
        // The server keeps its log after stopping, and it shows exactly one signed POST, from the
        // first submission.
        assertEquals(List.of("POST /rest/feedback/carbon_trade"), server.received());
    }
}
