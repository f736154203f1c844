/*
 * Exercises the 3505 module through a Host, with the device played by ShadowPosApi, which records
 * each device call as a list in commands. Each test starts from a reset shadow, a fresh Activity
 * and a Host whose output is discarded, and registers the info callback first. connect() waits out
 * the connect delay and clears the reports, while commands keeps its initPosDev entry, so a job's
 * first device call is command(1). Printed raster images are checked by decoding them back with
 * ZXing.
 */
package work.yedao.pda3505;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.posapi.ShadowPosApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import work.yedao.pda5501.Base64BitmapUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 3505 module's jobs, run through the host with the device played by ShadowPosApi. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPosApi.class)
public class PDA3505ModuleTest {
    private static final String M = "PDA3505Module";
    private Activity activity;
    private Host host;

    @Before
    public void setUp() throws Exception {
        ShadowPosApi.reset();
        // ShadowPosApi keeps static state and PrintUtils holds a static SDK reference, so both are
        // cleared before every test to keep the tests independent.
        PrintUtils.mPosSDK = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host(activity, new PrintStream(OutputStream.nullOutputStream()));
        // Because info is registered first, its callback also receives connect and printer message
        // reports, which is why many events appear twice.
        host.call(M, "info", "callback");
    }

    private void connect() throws Exception {
        host.call(M, "connect", new JSONObject(), "callback");
        // 2500 ms of looper time covers the module's delayed connect report.
        host.waitMs(2500);
        host.lines.clear();
    }

    /** Each reported payload as "type/result/msg". */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (JSONObject line : host.lines) {
            // Every line must carry a data object. Missing fields print as null, as in
            // null/ok/complete.
            JSONObject data = line.getJSONObject("data");
            events.add(data.get("type") + "/" + data.get("result") + "/" + data.get("msg"));
        }
        return events;
    }

    private List<Object> command(int index) {
        return ShadowPosApi.commands.get(index);
    }

    /** Reads a printImage command's raster back as a barcode or QR code. */
    private static String decode(List<Object> printImage) throws Exception {
        // Width and height sit at indexes 1 and 2 of the command, and the packed raster at index
        // 5.
        int width = (Integer) printImage.get(1);
        int height = (Integer) printImage.get(2);
        byte[] raster = (byte[]) printImage.get(5);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The raster packs 8 pixels per byte, most significant bit first, with no row padding.
            // Pixel (9,1) of a 16-wide image is index 25, which is bit 0x40 of byte 3.
            pixels[i] = (raster[i / 8] & (0x80 >> (i % 8))) != 0 ? Color.BLACK : Color.WHITE;
        }
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    @Test
    public void exampleScriptRunsEveryJob() throws Exception {
        // The test requires only the listed events and no failure, whatever else the script does.
        host.run(JSON.parseArray(new String(Files.readAllBytes(Paths.get("examples/pda3505.json")), "UTF-8")));
        List<String> events = events();
        assertTrue(events.contains("connect/ok/complete"));
        assertTrue(events.contains("scancode/ok/6901234567892"));
        assertTrue(events.contains("message/ok/0"));
        assertTrue(events.stream().noneMatch(e -> e.contains("fail")));
    }

    @Test
    public void connectOpensThePrinterAndReportsOkAfterTheDelay() throws Exception {
        host.call(M, "connect", new JSONObject(), "callback");
        // connect makes its device calls at once but reports nothing until looper time is
        // advanced.
        assertEquals(Arrays.asList(Arrays.asList("initPosDev", "ima3507")), ShadowPosApi.commands);
        assertTrue(host.lines.isEmpty());
        host.waitMs(2500);
        // The event appears twice: once for connect's own callback and once for the info callback
        // registered in setUp.
        assertEquals(Arrays.asList("connect/ok/complete", "connect/ok/complete"), events());
        assertEquals("PDA3505Module.connect", host.lines.get(0).getString("callback"));
    }

    @Test
    public void withoutTheDeviceLibraryConnectFailsAndNothingPrints() throws Exception {
        // With the library flagged missing, connect reports the UnsatisfiedLinkError. Later print
        // requests then fail, and no device call is recorded.
        ShadowPosApi.libraryMissing = true;
        host.call(M, "connect", new JSONObject(), "callback");
        host.waitMs(2500);
        host.call(M, "sendCmd", JSON.parseObject("{\"printText\":{\"text\":\"A\"}}"), "callback");
        host.call(M, "sendCmdArray", JSON.parseArray("[{\"printText\":{\"text\":\"A\"}}]"), "callback");
        assertEquals(Arrays.asList("connect/fail/UnsatisfiedLinkError", "connect/fail/UnsatisfiedLinkError",
                "null/fail/isCanprint false", "null/fail/isCanprint false"), events());
        assertTrue(ShadowPosApi.commands.isEmpty());
    }

    @Test
    public void receiversReportScansAndPrinterMessagesUntilClosed() throws Exception {
        connect();
        host.broadcast("com.qs.scancode", new JSONObject().fluentPut("code", "6901234567892"));
        host.broadcast("com.qs35xx.getmassage", new JSONObject().fluentPut("message", 1));
        // After close the receivers stop, so the scan broadcast sent afterwards adds no event. The
        // message value 1 is reported with result fail.
        host.call(M, "close");
        host.broadcast("com.qs.scancode", new JSONObject().fluentPut("code", "after close"));
        assertEquals(Arrays.asList("scancode/ok/6901234567892", "scancode/ok/6901234567892",
                "message/fail/1", "message/fail/1"), events());
    }

    @Test
    public void scanAndInputDataBroadcastToTheScanner() throws Exception {
        host.call(M, "scan");
        host.call(M, "scanCode");
        host.call(M, "inputData", "12345");
        // The module's broadcasts are read back in order from the application's shadow.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("ismart.intent.scandown", sent.get(0).getAction());
        assertEquals("ismart.intent.scandown", sent.get(1).getAction());
        assertEquals("hibory.intent.action_input_data", sent.get(2).getAction());
        assertEquals("12345", sent.get(2).getStringExtra("data"));
    }

    @Test
    public void settingsScreensOpenForThisPackage() throws Exception {
        host.call(M, "goToAppSettings");
        host.call(M, "goToAppRight");
        // getNextStartedActivity returns the most recently started intent first, so the rights
        // intent comes out before the settings one.
        Intent rights = shadowOf(activity).getNextStartedActivity();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
        assertEquals("com.android.packageinstaller/.permission.ui.ManagePermissionsActivity", rights.getComponent().flattenToShortString());
        assertEquals("package:" + activity.getPackageName(), rights.getDataString());
        assertEquals(activity.getPackageName(), rights.getStringExtra("packagename"));
    }

    @Test
    public void printTextSendsTheTextCommandAndReportsThePrinterReply() throws Exception {
        connect();
        host.call(M, "printText", JSON.parseObject("{\"text\":\"Hi\",\"size\":2,\"align\":0}"), "callback");
        // Expected bytes: ESC a 0 for alignment 0, GS ! 0x11 for size 2, the text, then a newline.
        assertArrayEquals(new byte[]{0x1B, 0x61, 0, 0x1D, 0x21, 0x11, 'H', 'i', '\n'}, (byte[]) command(1).get(2));
        assertEquals(60, command(1).get(1));
        // The job's own callback reports complete first. The printer's reply of 0 then reaches
        // both callbacks.
        assertEquals(Arrays.asList("null/ok/complete", "message/ok/0", "message/ok/0"), events());
    }

    @Test
    public void labelTextEndsWithAFormFeedAndNoPaperIsReported() throws Exception {
        connect();
        // printerState 1 makes the printer reply 1, which is reported as fail.
        ShadowPosApi.printerState = 1;
        host.call(M, "printText", JSON.parseObject("{\"data\":\"x\",\"isLabel\":true}"), "callback");
        // With isLabel and no align or size, the text comes from data, alignment is 1, size is 0,
        // and a form feed 0x0C ends the job.
        assertArrayEquals(new byte[]{0x1B, 0x61, 1, 0x1D, 0x21, 0, 'x', '\n', 0x0C}, (byte[]) command(1).get(2));
        assertEquals(Arrays.asList("null/ok/complete", "message/fail/1", "message/fail/1"), events());
    }

    @Test
    public void printBarCodePrintsAReadableCode128() throws Exception {
        connect();
        host.call(M, "printBarCode", JSON.parseObject("{\"data\":\"PDA-3505\"}"), "callback");
        host.call(M, "printBarCode", JSON.parseObject("{\"data\":\"\"}"), "callback");
        host.call(M, "printBarCode", JSON.parseObject("{\"data\":\"条码\"}"), "callback");
        assertEquals("PDA-3505", decode(command(1)));
        // The empty and non-encodable inputs fail before reaching the device, so only initPosDev
        // and the first barcode are recorded.
        assertEquals(2, ShadowPosApi.commands.size());
        assertEquals(Arrays.asList("null/ok/complete", "message/ok/0", "message/ok/0",
                "null/fail/一维码内容不能为空", "null/fail/当前数据不能生成一维码"), events());
    }

    @Test
    public void onThe408ABarCodeIsCentredOnIts570DotLine() throws Exception {
        // Setting the model makes the module use its PDA-408 layout.
        ShadowBuild.setModel("PDA-408");
        connect();
        host.call(M, "printBarCode", JSON.parseObject("{\"data\":\"PDA-3505\",\"width\":300}"), "callback");
        List<Object> image = command(1);
        byte[] raster = (byte[]) image.get(5);
        int first = -1, last = -1;
        // Scans the first row for its leftmost and rightmost dots.
        for (int x = 0; x < (Integer) image.get(1); x++) {
            if ((raster[x / 8] & (0x80 >> (x % 8))) != 0) {
                first = first < 0 ? x : first;
                last = x;
            }
        }
        // The bars' midpoint must lie within 8 dots of 285, half of 570.
        assertEquals(570 / 2, (first + last) / 2, 8);
        assertEquals("PDA-3505", decode(image));
    }

    @Test
    public void printQRCodePrintsAReadableQrCode() throws Exception {
        connect();
        host.call(M, "printQRCode", JSON.parseObject("{\"data\":\"https://example.com/3505\"}"), "callback");
        host.call(M, "printQRCode", JSON.parseObject("{\"data\":\"\"}"), "callback");
        // The empty QR request fails with no device call, so the first QR image is still
        // command(1).
        assertEquals("https://example.com/3505", decode(command(1)));
        assertEquals(Arrays.asList("null/ok/complete", "message/ok/0", "message/ok/0", "null/fail/二维码内容不能为空"), events());
    }

    @Test
    public void printBitmapPrintsDarkOpaquePixelsAsDots() throws Exception {
        connect();
        // A 16 by 2 image: the black and dark gray pixels should print and the light gray one
        // should not.
        Bitmap image = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.BLACK);
        image.setPixel(9, 1, Color.DKGRAY);
        image.setPixel(1, 1, Color.LTGRAY);
        host.call(M, "printBitmap", new JSONObject().fluentPut("base64Image", Base64BitmapUtil.bitmapToBase64(image)), "callback");
        // An empty bitmap fails with the empty-image message and records no device call.
        host.call(M, "printBitmap", new JSONObject().fluentPut("bitmap", ""), "callback");
        assertEquals(Arrays.asList("printImage", 16, 2, 0, 60), command(1).subList(0, 5));
        // Black at (0,0) is bit 0x80 of byte 0, and dark gray at (9,1) is pixel 25, bit 0x40 of
        // byte 3. Light gray at (1,1), pixel 17, leaves byte 2 empty.
        assertArrayEquals(new byte[]{(byte) 0x80, 0, 0, 0x40}, (byte[]) command(1).get(5));
        assertEquals(Arrays.asList("null/ok/complete", "message/ok/0", "message/ok/0", "null/fail/打印的图标内容不能为空"), events());
    }

    @Test
    public void sendCmdRunsEachPrintJobAndReportsErrors() throws Exception {
        connect();
        // Both jobs in one sendCmd run, text first and then QR, and each reports complete. The
        // printer's replies then reach both callbacks for each job.
        host.call(M, "sendCmd", JSON.parseObject("{\"printText\":{\"text\":\"A\"},\"printQRCode\":{\"data\":\"Q\"}}"), "callback");
        // Bitmap data that does not decode to an image yields a fail report after the earlier
        // events.
        host.call(M, "sendCmd", JSON.parseObject("{\"printBitmap\":{\"bitmap\":\"AAAA\"}}"), "callback");
        assertEquals("printText", command(1).get(0));
        assertEquals("Q", decode(command(2)));
        List<String> events = events();
        assertEquals(Arrays.asList("null/ok/complete", "null/ok/complete", "message/ok/0", "message/ok/0",
                "message/ok/0", "message/ok/0"), events.subList(0, 6));
        assertTrue(events.get(6).startsWith("null/fail/"));
    }

    @Test
    public void sendCmdArrayRunsEveryCommandThenCompletes() throws Exception {
        connect();
        host.call(M, "sendCmdArray", JSON.parseArray("[{\"printText\":{\"text\":\"A\"}},{\"printText\":{\"text\":\"B\"}}]"), "callback");
        // Two text commands plus initPosDev make three recorded calls. The array reports complete
        // for each command and once more at the end, and each print's reply reaches both
        // callbacks.
        assertEquals(3, ShadowPosApi.commands.size());
        assertEquals(Arrays.asList("null/ok/complete", "null/ok/complete", "null/ok/complete",
                "message/ok/0", "message/ok/0", "message/ok/0", "message/ok/0"), events());
    }
}
