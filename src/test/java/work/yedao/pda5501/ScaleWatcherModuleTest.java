/*
 * Drives the ScaleWatcherModule plugin through a Host around a Robolectric activity. The tests
 * cover the permission dialog and its result, the delayed scan start, simulated BLE
 * advertisements, stop, and the bluetooth query and switch calls. Each test reads the events the
 * module sends, as host.lines, and checks their msg, code and payload in order. A fresh Host is
 * built before each test and the module is stopped after each one.
 */
package work.yedao.pda5501;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSONObject;

import example.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HexFormat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScaleWatcherModuleTest {
    private static final String S = "ScaleWatcherModule";
    /**
     * This is the permission the module must request. Some tests grant it up front, so no dialog
     * is shown and init becomes event 0.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};
    /** Flags, then manufacturer 0x0100 data: scale id 256 at record bytes 12-13, 666 at data 10-11, stable/kg at 14. */
    private static final String SCALE = "02010612ff000100000000000001000000029a000010";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void tearDown() throws Exception {
        host.call(S, "stop");
    }

    /**
     * Events are indexed from this host's first line, so event(0) is the first thing the module
     * reported.
     */
    private JSONObject event(int i) {
        return host.lines.get(i).getJSONObject("data");
    }

    private void advertise(String record) {
        host.advertise("A4:C1:38:00:00:01", "Scale", HexFormat.of().parseHex(record));
    }

    @Test
    public void grantedScaleWeightsAreReported() throws Exception {
        host.call(S, "start", "callback");
        assertEquals("蓝牙权限未开启,弹窗请求中...", event(0).getString("msg"));
        assertArrayEquals(LOCATION, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        // Request code 2 with result 0 (PERMISSION_GRANTED) grants the permission. The module then
        // reports the grant and initialises.
        host.permissionResult(2, LOCATION, new int[]{0});
        assertEquals("用户允许了蓝牙", event(1).getString("msg"));
        assertEquals("初始化", event(2).getString("msg"));
        // The scan starts only once 2000 ms have passed on the simulated clock, so no fourth event
        // exists before this.
        host.waitMs(2000);
        assertEquals("开始扫描蓝牙秤", event(3).getString("msg"));
        advertise(SCALE);
        JSONObject weight = event(4);
        assertEquals("蓝牙秤数据接收成功", weight.getString("msg"));
        // The raw value 666 in the record comes back as weight 6.66.
        assertEquals(6.66, weight.getJSONObject("data").getDoubleValue("weight"), 0);
        assertEquals(1, weight.getJSONObject("data").getIntValue("stable"));
        assertEquals(0, weight.getJSONObject("data").getIntValue("unit"));
        // After stop, the same record adds no event, so the line count stays at 5.
        host.call(S, "stop");
        advertise(SCALE);
        assertEquals(5, host.lines.size());
    }

    @Test
    public void deniedPermissionIsReported() throws Exception {
        host.call(S, "start", "callback");
        // An empty result array counts as a refusal, which is reported as code 400 in the event
        // after the request.
        host.permissionResult(2, LOCATION, new int[0]);
        assertEquals(400, event(1).getIntValue("code"));
        assertEquals("蓝牙权限未开启,请设置", event(1).getString("msg"));
    }

    @Test
    public void aSecondStartOnlySwapsTheCallbackAndOtherIdsAreIgnored() throws Exception {
        shadowOf(host.activity.getApplication()).grantPermissions(LOCATION);
        host.call(S, "start", "callback");
        assertEquals("初始化", event(0).getString("msg"));
        // A second start on the same module does not initialise again; it only reports the
        // callback switch.
        host.call(S, "start", "callback");
        assertEquals("已经扫描切换回调", event(1).getString("msg"));
        host.waitMs(2000);
        // Changing the scale id from 0x0100 to 0x0200 (256 to 512) yields no event. The lines stay
        // at init, switch and scan start.
        advertise(SCALE.replace("0000000000000100", "0000000000000200"));
        assertEquals(3, host.lines.size());
    }

    private String lastMsg(Host h) {
        return h.lines.get(h.lines.size() - 1).getJSONObject("data").getString("msg");
    }

    /** Starting (again) scans after the delay, and the scale's weight arrives. */
    private void assertStartReadsTheScale() throws Exception {
        // This expects the permission to be granted already, and both callers grant it at their
        // start.
        host.call(S, "start", "callback");
        host.waitMs(2000);
        advertise(SCALE);
        assertEquals("蓝牙秤数据接收成功", lastMsg(host));
    }

    @Test
    public void aSecondModuleScansForItselfAndStopBeforeTheScanCancelsIt() throws Exception {
        shadowOf(host.activity.getApplication()).grantPermissions(LOCATION);
        Host other = new Host(host.activity, new PrintStream(OutputStream.nullOutputStream()));
        host.call(S, "start", "callback");
        // The second Host's module reports its own init rather than a callback switch, so the
        // running check belongs to each module.
        other.call(S, "start", "callback");
        assertEquals("初始化", other.lines.get(0).getJSONObject("data").getString("msg"));
        host.waitMs(1000);
        // Stopping at 1000 ms, before the 2000 ms scan delay, cancels this host's scan. The
        // advertisement then leaves host with only its init, while other gets the weight.
        host.call(S, "stop");
        host.waitMs(1000);
        advertise(SCALE);
        assertEquals(1, host.lines.size());
        assertEquals("蓝牙秤数据接收成功", lastMsg(other));
        other.call(S, "stop");
        assertStartReadsTheScale();
    }

    @Test
    public void bluetoothNotOnWhenTheScanStartsIsAFailureAndStartRetries() throws Exception {
        shadowOf(host.activity.getApplication()).grantPermissions(LOCATION);
        host.call(S, "start", "callback");
        // The adapter is switched off after start but before the delayed scan, so the scan start
        // itself is what fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.waitMs(2000);
        assertEquals(400, event(1).getIntValue("code"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Once the adapter is re-enabled, a fresh start scans and reads the scale, so a failed
        // scan does not block later starts.
        assertStartReadsTheScale();
    }

    @Test
    public void aBluetoothAdapterThatIsOffIsSwitchedOn() throws Exception {
        shadowOf(host.activity.getApplication()).grantPermissions(LOCATION);
        // With the adapter off at start, event 1 reports that it is being switched on, and the
        // adapter ends enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        host.call(S, "start", "callback");
        assertEquals("蓝牙开启中...", event(1).getString("msg"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void bluetoothCanBeQueriedAndSwitched() throws Exception {
        assertEquals(true, host.call(S, "isBluetoothSupported"));
        // Each call returns the plugin's result, so the switch off and on is seen through
        // isBluetoothEnabled.
        assertEquals(true, host.call(S, "turnOffBluetooth"));
        assertEquals(false, host.call(S, "isBluetoothEnabled"));
        assertEquals(true, host.call(S, "turnOnBluetooth"));
        assertEquals(true, host.call(S, "isBluetoothEnabled"));
    }
}
