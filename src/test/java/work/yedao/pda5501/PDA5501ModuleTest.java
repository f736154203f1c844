/*
 * Exercises PDA5501Module against PrintUtils, whose static fields record every print job, every
 * raw command sent, the queued scan codes and the open port descriptor. setUp clears that static
 * state and builds a new Host, so each test starts disconnected and empty. connect reports only
 * after a delay, so tests that need a connected printer call connect and wait 2500 ms through the
 * Host before printing. Calls made before that fail with the isCanSend or isCanprint messages.
 * Device broadcasts travel the other way, turning scanner and printer intents into events in
 * host.lines.
 */
package work.yedao.pda5501;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qs.wiget.PrintUtils;

import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDA5501ModuleTest {
    private static final String M = "PDA5501Module";
    /** A 3x2 red PNG as a data URL. */
    static final String RED = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR42mP4z8AAQQxwFgBB0gX7b/EWxwAAAABJRU5ErkJggg==";
    private Host host;

    @Before
    public void setUp() throws Exception {
        // PrintUtils state is static and survives between tests, so it is closed and cleared
        // before each one; otherwise jobs and sent would accumulate and mComFd could stay open.
        PrintUtils.closeCommonApi();
        PrintUtils.missingLibrary = false;
        PrintUtils.jobs.clear();
        PrintUtils.sent.clear();
        PrintUtils.scanCodes.clear();
        host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
    }

    private JSONObject last() {
        // Returns the newest line's "data" object, where result, msg and type are read.
        return host.lines.get(host.lines.size() - 1).getJSONObject("data");
    }

    private void assertLast(String result, String msg) {
        assertEquals(result, last().getString("result"));
        assertEquals(msg, last().getString("msg"));
    }

    private void connect() throws Exception {
        host.call(M, "connect", new JSONObject(), "callback");
        // 2500 ms covers the delay after which connect completes, as the first test checks by
        // seeing no line before it.
        host.waitMs(2500);
    }

    @Test
    public void connectOpensThePrinterAfterTheDelay() throws Exception {
        host.call(M, "connect", JSON.parseObject("{\"checkBlack\":false}"), "callback");
        // There is no report yet, because connect only opens the printer once the delay has
        // passed.
        assertEquals(0, host.lines.size());
        host.waitMs(2500);
        assertEquals("connect", last().getString("type"));
        assertLast("", "complete");
        // mComFd becomes 1 once connected, and close resets it to 0.
        assertEquals(1, PrintUtils.mComFd);
    }

    @Test
    public void connectFailsWithoutTheLibraryOrWhenClosedBeforeTheDelay() throws Exception {
        PrintUtils.missingLibrary = true;
        host.call(M, "connect", new JSONObject(), "callback");
        // When the native library is flagged as missing, connect fails at once with the error's
        // simple name, without waiting.
        assertLast("fail", "UnsatisfiedLinkError");
        PrintUtils.missingLibrary = false;
        host.call(M, "connect", new JSONObject(), "callback");
        // Closing before the delay elapses makes the delayed open report fail with msg "error".
        host.call(M, "close");
        host.waitMs(2500);
        assertLast("fail", "error");
    }

    @Test
    public void closeStopsTheEvents() throws Exception {
        connect();
        host.call(M, "close");
        int before = host.lines.size();
        host.broadcast("com.qs.scancode", new JSONObject().fluentPut("data", "123"));
        // After close, scan broadcasts no longer become lines.
        assertEquals(before, host.lines.size());
        assertEquals(0, PrintUtils.mComFd);
    }

    @Test
    public void sendRawSendsTheLowBytesOnlyWhenConnected() throws Exception {
        host.call(M, "sendRaw", JSON.parseArray("[27,64,300]"), "callback");
        assertLast("fail", "isCanSend false");
        connect();
        host.call(M, "sendRaw", JSON.parseArray("[27,64,300]"), "callback");
        assertLast("", "sendRaw ok");
        // Each value is cut to its low byte, so 300 becomes 300 − 256 = 44, while 27 and 64 pass
        // unchanged.
        assertArrayEquals(new byte[]{27, 64, 44}, PrintUtils.sent.get(PrintUtils.sent.size() - 1));
    }

    @Test
    public void checkBlackSendsTwoCommandsToStartAndOneToStop() throws Exception {
        host.call(M, "checkBlack", true);
        // checkBlack needs no connection: turning it on sends two commands and turning it off
        // sends one more, three in total.
        assertEquals(2, PrintUtils.sent.size());
        host.call(M, "checkBlack", false);
        assertEquals(3, PrintUtils.sent.size());
    }

    @Test
    public void printTextPrintsTextOrData() throws Exception {
        host.call(M, "printText", JSON.parseObject("{\"text\":\"Hello\",\"size\":2,\"align\":0}"), "callback");
        host.call(M, "printText", JSON.parseObject("{\"data\":\"World\",\"isLabel\":true}"), "callback");
        assertLast("", "complete");
        // "data" is used when "text" is absent, and missing fields default to size 1, align 1 and
        // label false.
        assertEquals(Arrays.asList("text size=2 align=0 label=false Hello", "text size=1 align=1 label=true World"), PrintUtils.jobs);
    }

    /** The print job refuses an empty image or code with this message, then prints the given one as this job. */
    private void assertRefusesEmptyThenPrints(String method, String emptyMsg, JSONObject args, String job) throws Exception {
        // An empty argument object has no content, so the job is refused before it reaches
        // PrintUtils.
        host.call(M, method, new JSONObject(), "callback");
        assertLast("fail", emptyMsg);
        host.call(M, method, args, "callback");
        assertLast("", "complete");
        // jobs holds only the one job, so the refused call printed nothing.
        assertEquals(List.of(job), PrintUtils.jobs);
    }

    @Test
    public void printBarCodeRefusesEmptyAndNonAsciiData() throws Exception {
        host.call(M, "printBarCode", JSON.parseObject("{\"data\":\"条码\"}"), "callback");
        // Non-ASCII data cannot be encoded as a one-dimensional barcode and is refused with its
        // own message.
        assertLast("fail", "当前数据不能生成一维码");
        assertRefusesEmptyThenPrints("printBarCode", "一维码内容不能为空", JSON.parseObject("{\"data\":\"6901234567892\"}"),
                "barcode 384x100 align=1 label=false 6901234567892");
    }

    @Test
    public void printQRCodeRefusesEmptyData() throws Exception {
        // The given width and height pass through unchanged as 200x200.
        assertRefusesEmptyThenPrints("printQRCode", "二维码内容不能为空", JSON.parseObject("{\"data\":\"https://example.org\",\"width\":200,\"height\":200}"),
                "qrcode 200x200 align=1 label=false https://example.org");
    }

    @Test
    public void printBitmapDecodesTheDataUrl() throws Exception {
        host.call(M, "printBitmap", new JSONObject().fluentPut("bitmap", "aGVsbG8="), "callback");
        // A string that does not decode to an image is refused with the decode-failure message,
        // and no job is made.
        assertLast("fail", "图片解码失败");
        // The printed bitmap keeps the image's own 3x2 size.
        assertRefusesEmptyThenPrints("printBitmap", "打印的图标内容不能为空", new JSONObject().fluentPut("bitmap", RED), "bitmap 3x2 align=1 label=false");
    }

    @Test
    public void printHisPrintsALabelOnlyWhenConnected() throws Exception {
        JSONObject label = JSON.parseObject("{\"url\":\"https://example.org/w/1\",\"date\":\"2024-05-01\",\"category_name\":\"A\","
                + "\"\":\"x\",\"name\":\"Li\",\"hospital_name\":\"Clinic\"}");
        host.call(M, "printHis", label, "callback");
        assertLast("fail", "isCanprint false");
        connect();
        host.call(M, "printHis", label, "callback");
        assertLast("", "complete");
        // The label is rendered as a single 384x330 bitmap, the same size as a canvas created with
        // no arguments, and is sent as a label job.
        assertEquals(List.of("bitmap 384x330 align=1 label=true"), PrintUtils.jobs);
    }

    @Test
    public void sendCmdRunsEachPresentJobAndReportsFailures() throws Exception {
        JSONObject cmd = JSON.parseObject("{\"printText\":{\"text\":\"T\"},\"printQRCode\":{\"data\":\"Q\"}}");
        host.call(M, "sendCmd", cmd, "callback");
        // Before connecting, no job runs and the command fails with the print check message.
        assertLast("fail", "isCanprint false");
        connect();
        host.call(M, "sendCmd", cmd, "callback");
        // Each present key becomes one job, and a QR code given no size uses 280x280.
        assertEquals(List.of("text size=1 align=1 label=false T", "qrcode 280x280 align=1 label=false Q"), PrintUtils.jobs);
        host.call(M, "sendCmd", JSON.parseObject("{\"printBitmap\":{\"bitmap\":\"%%\"}}"), "callback");
        // One failing job, here an undecodable bitmap, makes the whole command report fail.
        assertEquals("fail", last().getString("result"));
    }

    @Test
    public void sendCmdArrayRunsEveryCommandWhenConnected() throws Exception {
        JSONArray cmds = JSON.parseArray("[{\"printText\":{\"text\":\"1\"}},{\"printText\":{\"text\":\"2\"}}]");
        host.call(M, "sendCmdArray", cmds, "callback");
        assertLast("fail", "isCanprint false");
        // The refusal happens before any command runs, so no job is recorded.
        assertEquals(0, PrintUtils.jobs.size());
        connect();
        host.call(M, "sendCmdArray", cmds, "callback");
        assertLast("", "complete");
        // Both commands of the array are printed once connected.
        assertEquals(2, PrintUtils.jobs.size());
    }

    @Test
    public void scanCodeReadsTheNextCodeAsAScancodeEvent() throws Exception {
        PrintUtils.scanCodes.add("6901234567892");
        host.call(M, "info", "callback");
        host.call(M, "scanCode");
        // Before connect, scanCode adds no line, even with a code queued and info registered.
        assertEquals(0, host.lines.size());
        connect();
        host.call(M, "scanCode");
        assertEquals("scancode", last().getString("type"));
        // The queued code comes back as the msg of a "scancode" event.
        assertLast("", "6901234567892");
        assertEquals(4, host.lines.size());
    }

    @Test
    public void scannerAndPrinterBroadcastsBecomeEvents() throws Exception {
        connect();
        host.broadcast("com.qs.scancode", null);
        // A scan broadcast with no extras still produces an event, with an empty msg.
        assertLast("", "");
        host.broadcast("com.qs.getmassage", new JSONObject().fluentPut("message", 0));
        assertEquals("", last().getString("result"));
        host.broadcast("com.qs.getmassage", new JSONObject().fluentPut("message", 3));
        // A message of 0 gives an empty result, while 3 gives "fail" and the number is carried as
        // msg.
        assertEquals("fail", last().getString("result"));
        assertEquals(3, last().getIntValue("msg"));
    }

    @Test
    public void scanAndInputDataBroadcastToTheDevice() throws Exception {
        host.call(M, "scan");
        host.call(M, "inputData", "42");
        // Both calls send broadcasts, which Robolectric records on the application in the order
        // they were sent.
        List<Intent> sent = shadowOf(host.activity.getApplication()).getBroadcastIntents();
        assertEquals("ismart.intent.scandown", sent.get(0).getAction());
        assertEquals("hibory.intent.action_input_data", sent.get(1).getAction());
        // inputData passes its argument in the "data" extra.
        assertEquals("42", sent.get(1).getStringExtra("data"));
    }

    @Test
    public void goToAppSettingsAndAppRightOpenTheSystemScreens() throws Exception {
        host.call(M, "goToAppSettings");
        Intent settings = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The app details screen is opened for this app through a "package:" URI.
        assertEquals("package:" + host.activity.getPackageName(), settings.getDataString());
        host.call(M, "goToAppRight");
        Intent right = shadowOf(host.activity).getNextStartedActivity();
        // The permissions screen is addressed to the package installer by component, with the
        // app's package name passed as an extra.
        assertEquals("com.android.packageinstaller", right.getComponent().getPackageName());
        assertEquals(host.activity.getPackageName(), right.getStringExtra("packageName"));
    }
}
