package example;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import work.yedao.pda5501.ShadowFaceDetector;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays the plugin host on an Activity and runs the call script named by the setting
 * host.script (see README). Surefire runs it only when named: -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {android.posapi.ShadowPosApi.class, ShadowFaceDetector.class})
public class HostExample {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity, System.out);
        host.run(JSON.parseArray(new String(Files.readAllBytes(Paths.get(script)), "UTF-8")));
    }
}
