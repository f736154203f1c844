/*
 * Runs the example script examples/pda5501.json through a Host around a Robolectric activity and
 * checks the exact, ordered list of events that the plugins report. The ID card settings come from
 * a system property. That property is set only for the run and is cleared in finally, even if the
 * script throws. One scan code is queued before the run. Each recorded line is cut down to one
 * string before the list is compared, and the weight on the last line is checked on its own.
 */
package work.yedao.pda5501;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qs.wiget.PrintUtils;

import example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** README's 5501 example: every plugin of the 5501 group runs from the script, with the card and scan code set as settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public class Pda5501ExampleTest {
    @Test
    public void exampleScriptRunsEveryPlugin() throws Exception {
        System.setProperty("idcard.file", "examples/idcard.properties");
        PrintUtils.scanCodes.add("6901234567892");
        // Printed output goes to a null stream, because the test reads only host.lines.
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
        try {
            host.run(JSON.parseArray(new String(Files.readAllBytes(Paths.get("examples/pda5501.json")), "UTF-8")));
        } finally {
            System.clearProperty("idcard.file");
        }
        List<String> events = host.lines.stream().map(line -> {
            JSONObject data = line.getJSONObject("data");
            // A line with no data gives the first 22 characters of its return, so a PNG data URI
            // becomes just "data:image/png;base64," whatever the image is. A return shorter than
            // 22 characters would throw here. Data with a msg gives the msg, and any other data
            // gives "count=" plus its count.
            return data == null ? line.getString("return").substring(0, 22) : data.containsKey("msg") ? data.getString("msg") : "count=" + data.get("count");
        }).collect(Collectors.toList());
        assertEquals(List.of("complete", "complete", "complete", "complete", "6901234567892", "6901234567892", "0", "0",
                "data:image/png;base64,", "count=1", "初始化成功", "开启轮询读卡", "证件读取成功",
                "蓝牙权限未开启,弹窗请求中...", "用户允许了蓝牙", "初始化", "开始扫描蓝牙秤", "蓝牙秤数据接收成功"), events);
        // The weight sits two data levels deep in the last event, and delta 0 demands exact
        // equality.
        assertEquals(6.66, host.lines.get(host.lines.size() - 1).getJSONObject("data").getJSONObject("data").getDoubleValue("weight"), 0);
    }
}
