/*
 * Checks FaceDetectorModule.findFace, which takes a base64 image in the "base64" field and reports
 * through the "callback" event, with ShadowFaceDetector replacing the platform face detector under
 * Robolectric.
 */
package work.yedao.pda5501;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public class FaceDetectorModuleTest {
    /** A 41x40 opaque PNG: a skin-toned oval on white. */
    static final String FACE = "iVBORw0KGgoAAAANSUhEUgAAACkAAAAoCAIAAADsXkQEAAAAdUlEQVR42u3Y0RGAMAgD0Kzrbg7lJuoCRemlhpNw/X8cPyXg1BVs5+vYt0/t2xu9hXagznUALpziwVVTHRS2p+E3PNbBj3xJmwLHfD2bCAe8bdtCmw6PeM/cdl+76x/aeGcS76mNs4E4j+lzqDh/6+8OP7n1XL5VK6H88dqwAAAAAElFTkSuQmCC";

    @Test
    public void findFaceCountsTheFaceOfAnOddWidthImage() throws Exception {
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
        host.call("FaceDetectorModule", "findFace", new JSONObject().fluentPut("base64", FACE), "callback");
        // One detected face in the 41-pixel-wide image shows that the odd width is handled rather
        // than rejected.
        assertEquals(1, host.lines.get(0).getJSONObject("data").getIntValue("count"));
    }

    @Test
    public void anUnreadableImageIsReportedAsAFailure() throws Exception {
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
        host.call("FaceDetectorModule", "findFace", new JSONObject().fluentPut("base64", "%%%"), "callback");
        host.call("FaceDetectorModule", "findFace", new JSONObject(), "callback");
        host.call("FaceDetectorModule", "findFace", new JSONObject().fluentPut("base64", "aGVsbG8="), "callback");
        // Each bad input (invalid base64, a missing "base64" field, and base64 that is not an
        // image) yields exactly one line, so no failure goes unreported or is reported twice.
        assertEquals(3, host.lines.size());
        for (JSONObject line : host.lines) {
            assertEquals("fail", line.getJSONObject("data").getString("result"));
        }
    }
}
