/*
 * Runs examples/pda.json through a Host whose output is captured in memory, then checks the
 * printed text line by line against the expected connect, completion and PNG results.
 */
package example;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The README's start: the example script connects the 3505, prints, and draws a canvas to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExampleTest {
    @Test
    public void exampleScriptPrintsEveryResultAsJsonLines() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(printed, true, "UTF-8"));
        host.run(JSON.parseArray(new String(Files.readAllBytes(Paths.get("examples/pda.json")), "UTF-8")));

        // The printed line count must equal host.lines, which shows each report became exactly one
        // printed line.
        String[] lines = printed.toString("UTF-8").trim().split("\n");
        assertEquals(host.lines.size(), lines.length);
        // The second report is expected to be the info callback carrying a successful connect.
        JSONObject connected = JSON.parseObject(lines[1]);
        assertEquals("PDA3505Module.info", connected.getString("callback"));
        assertEquals("connect", connected.getJSONObject("data").getString("type"));
        assertEquals("ok", connected.getJSONObject("data").getString("result"));
        assertEquals("complete", JSON.parseObject(lines[2]).getJSONObject("data").getString("msg"));
        // The last report is a return value holding a PNG data URL. The checked prefix is the
        // base64 form of the standard PNG signature.
        String png = JSON.parseObject(lines[lines.length - 1]).getString("return");
        assertTrue(png.startsWith("data:image/png;base64,iVBORw0KGgo"));
    }
}
