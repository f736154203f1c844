/*
 * Drives IDCardModule through init, info, start, stop and close, with the reader taking its card
 * from a properties file named by the idcard.file system property. Placing a card writes that
 * file. A background reader thread polls the file and posts results that reach host.lines only
 * when host.idle runs, so tests alternate between sleeping and idling. The module requires init
 * before start and reports each placement of an identity card once through the info callback, and
 * tests inspect its fields and recorded pin states directly via host.plugin.
 */
package work.yedao.pda5501;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.zyapi.CommonApi;

import com.alibaba.fastjson.JSONObject;
import com.boyadianzi.byyj_crtvcmvuart.CrtvCmvUart;

import example.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IDCardModuleTest {
    private static final String ID = "IDCardModule";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;
    private File card;

    @Before
    public void setUp() throws Exception {
        // CommonApi.failWith and CrtvCmvUart.openResult are static, so each test resets them to 0
        // before any module call reads them.
        CommonApi.failWith = 0;
        CrtvCmvUart.openResult = 0;
        card = new File(folder.getRoot(), "card.properties");
        // Set before the Host is built so the module finds this path; the file itself does not
        // exist until place writes it.
        System.setProperty("idcard.file", card.getPath());
        host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void tearDown() throws Exception {
        // Stopping first keeps one test's reader thread from outliving it and reading the next
        // test's file.
        host.call(ID, "stop");
        System.clearProperty("idcard.file");
    }

    /** Lays a card of this kind on the reader. */
    private void place(int kind) throws Exception {
        // Keeps only the base64 after the comma of the RED data URL, because the file stores the
        // bare image data.
        String photo = PDA5501ModuleTest.RED.substring(PDA5501ModuleTest.RED.indexOf(',') + 1);
        // kind selects the document type, and in these tests only kind 1 is reported through info.
        Files.write(card.toPath(), ("name=张三\nsex=男\nid=110101199001011234\nkind=" + kind + "\nsubKind=1\nphoto=" + photo + "\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void startReading(int kind) throws Exception {
        place(kind);
        host.call(ID, "init", "callback");
        host.call(ID, "info", "callback");
        host.call(ID, "start", "callback");
    }

    private IDCardModule module() throws Exception {
        return (IDCardModule) host.plugin(ID);
    }

    /** Lets the reader thread work, delivering what it posts, until there are this many lines. */
    private void pollUntil(int lines) throws Exception {
        // Waits at most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and
        // the assertions that follow report the failure.
        for (int i = 0; i < 500 && host.lines.size() < lines; i++) {
            Thread.sleep(10);
            host.idle();
        }
    }

    private void assertLast(String result, String msg) {
        // Takes the "data" object of the newest line, so it only sees the outcome of the most
        // recent report.
        JSONObject data = host.lines.get(host.lines.size() - 1).getJSONObject("data");
        assertEquals(result, data.getString("result"));
        assertEquals(msg, data.getString("msg"));
    }

    @Test
    public void aCardOnTheReaderIsReportedOnceToInfo() throws Exception {
        place(1);
        host.call(ID, "init", "callback");
        assertLast("ok", "初始化成功");
        host.call(ID, "info", "callback");
        host.call(ID, "start", "callback");
        // Waits for three lines: the init result, the start message at index 1, and the card
        // report at index 2 sent to the info callback.
        pollUntil(3);
        assertEquals("开启轮询读卡", host.lines.get(1).getJSONObject("data").getString("msg"));
        assertEquals("IDCardModule.info", host.lines.get(2).getString("callback"));
        assertLast("ok", "证件读取成功");
        JSONObject data = host.lines.get(2).getJSONObject("data").getJSONObject("data");
        assertEquals("张三", data.getString("name"));
        assertEquals("110101199001011234", data.getString("id"));
        assertTrue(data.getString("img").startsWith("data:image/png;base64,"));
        Thread.sleep(50);
        host.idle();
        // After another 50 ms of polling, the same card still on the reader has produced no new
        // line.
        assertEquals(3, host.lines.size());
        host.call(ID, "stop");
        host.call(ID, "close");
        // After close, the third element of the state recorded for pins 53 and 83 is back to 0.
        assertEquals(0, module().mCommonApi.pins.get(53)[2]);
        assertEquals(0, module().mCommonApi.pins.get(83)[2]);
    }

    @Test
    public void aCardTakenOffAndPutBackIsReportedAgain() throws Exception {
        startReading(1);
        pollUntil(3);
        assertTrue(card.delete());
        // Waits until the reader thread has seen that the card is gone and cleared OldID, since a
        // card placed before then would match the last one and go unreported.
        for (int i = 0; i < 500 && !module().OldID.isEmpty(); i++) {
            Thread.sleep(10);
        }
        place(1);
        pollUntil(4);
        assertLast("ok", "证件读取成功");
    }

    @Test
    public void onlyIdentityCardsAreSent() throws Exception {
        startReading(2);
        // The thread reads kind 2 but sends nothing, and the extra sleep and idle give any posted
        // report a chance to arrive before the lines are counted.
        for (int i = 0; i < 500 && module().iKind != 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(20);
        host.idle();
        assertEquals("证件类型 香港", module().Kind);
        // Only the init and start lines are present, with no info report.
        assertEquals(2, host.lines.size());
    }

    @Test
    public void startNeedsInitAndAnOpenPort() throws Exception {
        host.call(ID, "start", "callback");
        // The order matters here: start before init fails, and a second init is refused. With init
        // done, start then fails according to the port's open result, with -1 and -2 giving
        // different messages.
        assertLast("fail", "还没初始化");
        host.call(ID, "init", "callback");
        host.call(ID, "init", "callback");
        assertLast("fail", "已经初始化过了");
        CrtvCmvUart.openResult = -1;
        host.call(ID, "start", "callback");
        assertLast("fail", "串口打开错误");
        CrtvCmvUart.openResult = -2;
        host.call(ID, "start", "callback");
        assertLast("fail", "设备错误");
    }

    @Test
    public void closeWhileReadingEndsTheReaderAndReadingCanStartAgain() throws Exception {
        startReading(1);
        pollUntil(3);
        // The thread is captured before close so the test can wait for that same thread to end.
        Thread reader = module().workThread;
        host.call(ID, "close");
        reader.join(1000);
        host.call(ID, "init", "callback");
        host.call(ID, "start", "callback");
        // A second start while polling reports ok with a different message instead of starting
        // another reader.
        assertLast("ok", "开启轮询读卡");
        host.call(ID, "start", "callback");
        assertLast("ok", "轮询中");
    }

    @Test
    public void initPowersTheReaderByModel() throws Exception {
        ShadowBuild.setModel("5502");
        host.call(ID, "init", "callback");
        assertLast("ok", "初始化成功");
        // With model "5502", init picks /dev/ttyS1 and sets the recorded state of pin 27 to 1, and
        // close sets it back to 0.
        assertEquals("/dev/ttyS1", module().port1);
        assertEquals(1, module().mCommonApi.pins.get(27)[2]);
        host.call(ID, "close");
        assertEquals(0, module().mCommonApi.pins.get(27)[2]);
        // A non-zero failWith makes init fail, even on a fresh attempt after close.
        CommonApi.failWith = 7;
        host.call(ID, "init", "callback");
        assertLast("fail", "初始化失败");
    }

    @Test
    public void nfcEnableSwitchesTheAdapterOn() throws Exception {
        // The NFC adapter lookup returns null unless the NFC system feature is present, so the
        // feature is enabled first.
        shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        host.call(ID, "nfcEnable");
        assertTrue(NfcAdapter.getDefaultAdapter(host.activity).isEnabled());
    }
}
