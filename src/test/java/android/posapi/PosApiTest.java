/*
 * Tests PosApi by calling the entry points its native layer would call, such as
 * commStatusCallback, the update callbacks and keyEventCallback. ShadowPosApi stands in for the
 * device. After each reply the main looper is idled so that posted dispatches run. Each test then
 * compares one shared, ordered log of listener calls, together with the broadcast intents
 * Robolectric captured.
 */
package android.posapi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PosApi as a library: device replies reach listeners and broadcasts as native code hands them in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPosApi.class)
public class PosApiTest {
    /**
     * A single log shared by every proxy, so the assertions also fix the order of calls across
     * different listener types.
     */
    private final List<String> calls = new ArrayList<>();
    private Application app;
    private PosApi api;

    @Before
    public void setUp() {
        // ShadowPosApi keeps static state, such as printerState, which would otherwise leak from
        // one test into the next.
        ShadowPosApi.reset();
        app = RuntimeEnvironment.getApplication();
        api = PosApi.getInstance(app);
    }

    /** A listener of any PosApi type that records each call as its name and arguments. */
    private <T> T listener(Class<T> type) {
        // The proxy implements just the one interface, so any listener type can be recorded
        // without writing a class for it.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered locally and not logged: identity equals, a constant
                // hashCode and the type name as toString. This lets PosApi store, compare and
                // remove the proxies.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            // An entry is the method name plus its arguments. For example, onGetState(1) logs
            // "onGetState[1]", while a no-argument method logs just its name.
            calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
            return null;
        }));
    }

    /** What the device sends back for a command, then the main thread's dispatch. */
    private void reply(int cmdFlag, int state, int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The narrowing cast is why 0x90 shows up as -112 in the expected logs.
            data[i] = (byte) values[i];
        }
        reply(cmdFlag, state, data);
    }

    private void reply(int cmdFlag, int state, byte[] data) {
        api.commStatusCallback(cmdFlag, state, data, data.length);
        // Dispatch is posted to the main thread, so the listener calls exist only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void printRepliesReachThePrintListenerAndAreBroadcast() {
        api.setOnPrintEventListener(listener(PosApi.OnPrintEventListener.class));
        api.setOnComEventListener(listener(PosApi.OnCommEventListener.class));
        // Sets the device result for the printText call; it becomes the first log entry,
        // onNoPaper, and the first broadcast's status.
        ShadowPosApi.printerState = PosApi.ERR_POS_PRINT_NO_PAPER;
        api.printText(60, new byte[]{'A'}, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Picture replies with states 0, 2 and 4 map to onSuccess, onFailed and onHighVoltage, in
        // the expected order.
        for (int state = 0; state <= 4; state += 2) {
            reply(PosApi.POS_PRINT_PICTURE, state);
        }
        reply(PosApi.POS_PRINT_TEXT, PosApi.ERR_POS_PRINT_VOLTAGE_LOW);
        // The get-state reply reaches both onGetState and the comm listener. No earlier print
        // reply reaches the comm listener.
        reply(PosApi.POS_PRINT_GET_STATE, 1);
        assertEquals(Arrays.asList("onNoPaper", "onSuccess", "onFailed", "onHighVoltage", "onLowVoltage",
                "onGetState[1]", "onCommState[44, 1, [], 0]"), calls);
        Intent first = broadcasts().get(0);
        assertEquals(PosApi.ACTION_POS_COMM_STATUS, first.getAction());
        assertEquals(PosApi.POS_PRINT_TEXT, first.getIntExtra(PosApi.KEY_CMD_FLAG, -1));
        assertEquals(PosApi.ERR_POS_PRINT_NO_PAPER, first.getIntExtra(PosApi.KEY_CMD_STATUS, -1));
    }

    @Test
    public void swipedCardIsSplitIntoTracksAndCardNumber() {
        api.setOnSwipingListener(listener(PosApi.OnSwipingListener.class));
        // After two leading bytes, the payload is read as length-prefixed fields: 2 bytes "ab", 1
        // byte "c", an empty third track reported as null, then 4 bytes of card number.
        reply(PosApi.POS_SWIPING_CARD, 1, 0, 0, 2, 'a', 'b', 1, 'c', 0, 4, '6', '2', '2', '8');
        reply(PosApi.POS_SWIPING_CARD, 0);
        reply(PosApi.POS_SWIPING_CARD, 2);
        // A field length of 9 with only one byte left is reported as onFailed(-2).
        reply(PosApi.POS_SWIPING_CARD, 1, 0, 0, 9, 'a');
        assertEquals(Arrays.asList("onSuccess[6228, [97, 98], [99], null]", "onFailed[0]", "onFailed[2]", "onFailed[-2]"), calls);
    }

    @Test
    public void icAndPsamRepliesReachTheirCalls() {
        api.setOnIcPasmEventListener(listener(PosApi.OnIcPasmEventListener.class));
        reply(PosApi.POS_IC_RESET, 1, 0x3B);
        reply(PosApi.POS_IC_CMD, 1, 0x90, 0);
        reply(PosApi.POS_PSAM_CMD, 1, 0x61);
        reply(PosApi.POS_PSAM_CLOSE, 1);
        assertEquals(Arrays.asList("onReset[1, -1, [59], 1]", "onApdu[1, -1, [-112, 0], 2]", "onApdu[1, -1, [97], 1]", "onClose[1, -1]"), calls);
    }

    @Test
    public void cardSearchesGiveTheSerialInHex() {
        api.setOnM1CardEventListener(listener(PosApi.OnM1CardEventListener.class));
        api.setOnRficEventListener(listener(PosApi.OnRficEventListener.class));
        // Serial bytes become upper-case hex with leading zeros kept: 0x12 0xAB gives "12AB" and
        // 0x0C gives "0C". A timeout gives a null serial.
        reply(PosApi.POS_M1_SEARCH, PosApi.COMM_STATUS_SUCCESS, 0x12, 0xAB);
        reply(PosApi.POS_M1_SEARCH, PosApi.COMM_STATUS_TIMEOUT);
        reply(PosApi.POS_M1_READ, 1, 7);
        reply(PosApi.POS_RFIC_SEARCH, PosApi.COMM_STATUS_SUCCESS, 0x0C);
        reply(PosApi.POS_RFIC_CMD, 1, 5);
        assertEquals(Arrays.asList("onSearch[1, 12AB]", "onSearch[2, null]", "onRead[1, [7], 1]", "onSearch[1, 0C]", "onCmd[1, [5], 1]"), calls);
    }

    @Test
    public void canAndSerialRepliesReachEveryRegisteredListener() {
        api.setOnCanEventListener(listener(PosApi.OnCanEventListener.class));
        PosApi.OnSerialEventListener serial = listener(PosApi.OnSerialEventListener.class);
        api.setOnSerialEventListener(serial);
        // Registering the same listener twice doubles delivery: each serial reply below is logged
        // twice.
        api.setOnSerialEventListener(serial);
        reply(PosApi.POS_EXPAND_CAN, 1, 8);
        reply(PosApi.POS_EXPAND_CAN_INIT, 1);
        reply(PosApi.POS_EXPAND_SERIAL3, 1, 3);
        reply(PosApi.POS_EXPAND_SERIAL_INIT, 1);
        // One removal drops both registrations, so the last serial reply logs nothing.
        api.removeOnSerialEventListener(serial);
        reply(PosApi.POS_EXPAND_SERIAL2, 1, 2);
        assertEquals(Arrays.asList("onReceived[31, [8], 1]", "onInit[1]", "onReceived[20, [3], 1]", "onReceived[20, [3], 1]",
                "onInit[1]", "onInit[1]"), calls);
    }

    @Test
    public void temperatureAndStatusRepliesAreParsed() {
        api.setOnTDSensorChangeListener(listener(PosApi.OnTDSensorChangeListener.class));
        api.setOnDeviceStateListener(listener(PosApi.OnDeviceStateListener.class));
        reply(PosApi.POS_TEMPERATRUE, 1, "25/3045/60".getBytes(StandardCharsets.US_ASCII));
        // A reply too short to parse gives 0.0 for both values, not an error.
        reply(PosApi.POS_TEMPERATRUE, 1, "25/3".getBytes(StandardCharsets.US_ASCII));
        // Five state bytes, then text split at the comma into version and serial; state 0 instead
        // gives nulls and -1 for every field.
        reply(PosApi.POS_GET_STATUS, 1, concat(new byte[]{1, 0, 1, 0, 2}, "V1.2,SN0001".getBytes(StandardCharsets.US_ASCII)));
        reply(PosApi.POS_GET_STATUS, 0);
        assertEquals(Arrays.asList("onChange[25.3, 45.6]", "onChange[0.0, 0.0]", "OnGetState[1, V1.2, SN0001, 1, 0, 1, 0, 2]",
                "OnGetState[0, null, null, -1, -1, -1, -1, -1]"), calls);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void firmwareAndFontUpdatesReachTheUpdateListener() {
        api.setOnDeviceUpdateListener(listener(PosApi.OnDeviceUpdateListener.class));
        for (int state = 1; state <= 4; state++) {
            // Firmware states 1 to 4 map to onStart, onProgress, onFinish and onFailed; the second
            // argument surfaces only as the progress value or the failure code.
            api.PosUpdateStatusCallback(state, state == 4 ? PosApi.ERR_WRITE_FLASH_FAILED : 50);
        }
        api.PosUpdateFontsCallBack(1, 0);
        api.PosUpdateFontsCallBack(2, 100);
        api.PosUpdateFontsCallBack(-1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onStart", "onProgress[50]", "onFinish", "onFailed[-4]",
                "onStart", "onProgress[100]", "onFinish", "onFailed[-1]"), calls);
        // The font callbacks are broadcast as well; the second broadcast is the state-2 font
        // report with its progress.
        Intent font = broadcasts().get(1);
        assertEquals(PosApi.ACTION_POS_UPDATE_FONTS_STATUS, font.getAction());
        assertEquals(2, font.getIntExtra(PosApi.KEY_POS_STATUS, 0));
        assertEquals(100, font.getIntExtra(PosApi.KEY_POS_UPDATE_PROGRESS, 0));
    }

    @Test
    public void keyEventsAreBroadcastAndOtherRepliesGoToTheCommListenerUntilRemoved() {
        PosApi.OnCommEventListener comm = listener(PosApi.OnCommEventListener.class);
        api.setOnComEventListener(comm);
        // Key events are only broadcast and never reach a listener.
        api.keyEventCallback("F1");
        reply(PosApi.POS_LED, 1, 4);
        // Returns true for a listener that was registered; later LED replies no longer reach it.
        assertTrue(api.removeEventListener(comm));
        reply(PosApi.POS_LED, 1, 4);
        assertEquals(Arrays.asList("onCommState[19, 1, [4], 1]"), calls);
        assertEquals("F1", broadcasts().get(0).getStringExtra(PosApi.KEY_KEY_VALUE));
        assertArrayEquals(new byte[]{4}, broadcasts().get(1).getByteArrayExtra(PosApi.KEY_CMD_DATA_BUFFER));
    }
}
