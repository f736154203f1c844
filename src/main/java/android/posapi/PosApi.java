/*
 * Wraps a native point-of-sale device library and turns its asynchronous results into typed
 * listener calls. Public callback methods (commStatusCallback, PosUpdateStatusCallback,
 * PosUpdateFontsCallBack) pack their arguments into a Bundle and post it to a Handler. That
 * Handler then routes each message to disposeComm, disposeDeviceUpdate or disposeFontUpdate on the
 * Handler's thread. disposeComm picks a listener by the command flag and, for magnetic swipes and
 * the temperature sensor, parses the raw byte payload first. Listeners are held in single fields,
 * except serial listeners, which sit in a list; the one shared instance comes from getInstance,
 * whose first call creates the Handler.
 */
package android.posapi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared entry point: the constructor is private, so every caller shares the one instance
 * and its listener fields.
 */
public class PosApi {

    /**
     * Mode codes for a GPIO pin; none of them is read elsewhere in this class.
     */
    public static final int GPIO_MODE_OUT = 0;
    public static final int GPIO_MODE_IN = 1;
    public static final int GPIO_MODE_FLICKER = 2;

    /**
     * Intent action and extra-key names for broadcasts; the internal Handler bundles use their own
     * literal keys ("cmdFlag", "state", "data", "dataLen") rather than these.
     */
    public static final String ACTION_POS_COMM_STATUS = "cn.ismart1.pos.commStatus";
    public static final String KEY_CMD_FLAG = "cmdFlag";
    public static final String KEY_CMD_DATA_LENGTH = "length";
    public static final String KEY_CMD_DATA_BUFFER = "buffer";
    public static final String KEY_CMD_STATUS = "status";

    // cmdFlag
    public static final int POS_INIT = 0x00;
    /**
     * Each asynchronous result carries one of these flags, and disposeComm chooses the listener by
     * comparing against them.
     */
    public static final int POS_GET_STATUS = 0x01;
    public static final int POS_SWIPING_CARD = 0x02;

    public static final int POS_IC_RESET = 0x03;
    public static final int POS_IC_CLOSE = 0x04;
    public static final int POS_IC_CMD = 0x05;

    public static final int POS_PSAM_RESET = 0x06;
    public static final int POS_PSAM_CLOSE = 0x07;
    public static final int POS_PSAM_CMD = 0x08;

    public static final int POS_RECEIVE_KEY = 0x09;
    public static final int POS_INPUT_PASSWORD = 0x0A;
    public static final int POS_PRINT_TEXT = 0x0B;
    public static final int POS_PRINT_PICTURE = 0x0C;
    public static final int POS_PRINT_BARCODE = 0x0D;

    public static final int POS_EXPAND_SERIAL1 = 0x0E;
    public static final int POS_EXPAND_SERIAL2 = 0x0F;
    public static final int POS_GPIO = 0x12;
    public static final int POS_LED = 0x13;

    public static final int POS_EXPAND_SERIAL3 = 0x14;
    public static final int POS_EXPAND_SERIAL4 = 0x15;
    public static final int POS_EXPAND_SERIAL_INIT = 0x16;
    public static final int POS_EXPAND_SERIAL_CLOSE = 0x17;

    public static final int POS_EXPAND_SERIAL5 = 0x18;
    public static final int POS_BARCODE_INIT = 0x19;
    public static final int POS_BARCODE_CONFIG = 0x1A;
    public static final int POS_BARCODE_RESET = 0x1B;
    public static final int POS_BARCODE_SET_OUTPUT = 0x1C;
    public static final int POS_BARCODE_CLOSE = 0x1D;

    public static final int POS_EXPAND_CAN = 0x1F;

    public static final int POS_EXPAND_CAN_INIT = 0x20;
    public static final int POS_EXPAND_CAN_CLOSE = 0x21;
    public static final int POS_EXPAND_CAN_CMD = 0x22;

    public static final int POS_RFIC_SEARCH = 0x23;
    public static final int POS_RFIC_SELECT = 0x24;
    public static final int POS_RFIC_CMD = 0x25;
    public static final int POS_RFIC_CLOSE = 0x26;
    public static final int POS_M1_SEARCH = 0x27;
    public static final int POS_M1_AUTH = 0x28;
    public static final int POS_M1_READ = 0x29;
    public static final int POS_M1_WRITE = 0x2A;
    public static final int POS_M1_EXIT = 0x2B;

    public static final int POS_PRINT_GET_STATE = 0x2C;

    public static final int POS_PRINT_SETTING = 0x2D;

    public static final int POS_TEMPERATRUE = 0x2E;

    public static final int POS_EXPAND_SERIAL6 = 0x2F;

    public static final int POS_DOOR_STATE = 0x41;

    /**
     * These values equal memory-card flags declared below (0x35 read, 0x36 write, 0x37 modify
     * password), so disposeComm treats a result carrying one of them as that memory-card event.
     */
    public static final int POS_IC_RESET_EX = 0x35;
    public static final int POS_IC_CLOSE_EX = 0x36;
    public static final int POS_IC_CMD_EX = 0x37;
    public static final int POS_MEMORY_CARD_SELCET = 0x32;
    public static final int POS_MEMORY_CARD_MODIFYPASSWORD = 0x37;
    public static final int POS_MEMORY_CARD_RESET = 0x33;
    public static final int POS_MEMORY_CARD_READ = 0x35;
    public static final int POS_MEMORY_CARD_AUTH = 0x34;
    public static final int POS_MEMORY_CARD_WRITE = 0x36;
    public static final int POS_MEMORY_CARD_CLOSE = 0x38;
    public static final int POS_MEMORY_CARD_READERROR = 0x39;
    public static final int POS_MEMORY_CARD_READ_PROTECT_DATA = 0x3A;
    public static final int POS_MEMORY_CARD_WRITE_PROTECT_DATA = 0x3B;
    public static final int POS_MEMORY_CARD_READ_PROTECT_DATA_BIT = 0x3C;
    public static final int POS_MEMORY_CARD_WRITE_PROTECT_DATA_BIT = 0x3D;
    /**
     * These reuse 0x38–0x3A, which also belong to memory-card close, read-error count and
     * read-protect; disposeComm only tests the POS_MEMORY_CARD_ names.
     */
    public static final int POS_Memory_CARD_GET_TYPE = 0x38;
    public static final int POS_Memory_CARD_READ = 0x39;
    public static final int POS_Memory_CARD_WRITE = 0x3A;

    /**
     * The `state` values that command results report; the swipe branch of disposeComm acts on
     * FAILED, SUCCESS and TIMEOUT only, so a CANCEL result there reaches no listener.
     */
    public static final String KEY_POS_STATUS = "posStatus";
    public static final int COMM_STATUS_FAILED = 0x00;
    public static final int COMM_STATUS_SUCCESS = 0x01;
    public static final int COMM_STATUS_TIMEOUT = 0x02;
    public static final int COMM_STATUS_CANCEL = 0x03;
    /**
     * Negative error codes; ERR_SYNC_BAUDRATE_FAILED (-2) is also what the swipe handler passes to
     * onFailed when the track payload cannot be parsed.
     */
    public static final int ERR_MCU_CONNECT_FAILED = -1;
    public static final int ERR_SYNC_BAUDRATE_FAILED = -2;
    public static final int ERR_ERASE_FLASH_FAILED = -3;
    public static final int ERR_WRITE_FLASH_FAILED = -4;
    public static final int GPIO_LEVEL_LOW = 0;
    public static final int GPIO_LEVEL_HIGH = 1;
    public static final String ACTION_POS_UPDATE_STATUS = "cn.ismart1.pos.update";
    /**
     * Firmware-update states that disposeDeviceUpdate maps to onStart, onProgress, onFinish and
     * onFailed, in that order.
     */
    public static final int MSG_UPDATE_CALLBACK_ON_START = 0x01;
    public static final int MSG_UPDATE_CALLBACK_ON_PROGRESS = 0x02;
    public static final int MSG_UPDATE_CALLBACK_ON_SUCCESS = 0x03;
    public static final int MSG_UPDATE_CALLBACK_ON_FAIL = 0x04;
    public static final String KEY_POS_UPDATE_PROGRESS = "progress";
    public static final String ACTION_POS_KEY_EVENT = "cn.ismart1.pos.keyEvent";
    public static final String KEY_KEY_VALUE = "keyValue";
    /**
     * Print result states for text and picture jobs, each turned into one OnPrintEventListener
     * method by disposeComm.
     */
    public static final int ERR_POS_PRINT_SUCC = 0x0;
    public static final int ERR_POS_PRINT_NO_PAPER = 0x01;
    public static final int ERR_POS_PRINT_FAILED = 0x02;
    public static final int ERR_POS_PRINT_VOLTAGE_LOW = 0x03;
    public static final int ERR_POS_PRINT_VOLTAGE_HIGH = 0x04;
    public static final String ACTION_POS_SWIPING_CARD = "cn.ismart1.pos.swipingCard";
    public static final String KEY_SWIPING_CARD_NO = "cardNo";
    public static final String KEY_SWIPING_CARD_TRACK1 = "track1";
    public static final String KEY_SWIPING_CARD_TRACK2 = "track2";
    public static final String KEY_SWIPING_CARD_TRACK3 = "track3";
    public static final String ACTION_POS_GET_STATUS = "cn.ismart1.pos.status";
    public static final String KEY_POS_SERIALNO = "serialNo";
    public static final String KEY_POS_FIRMWARE = "firmware";

    public static final String PRODUCT_MODEL_IPM351 = "ipm351";

    public static final String PRODUCT_MODEL_IPM122 = "ipm122";
    public static final String PRODUCT_MODEL_IPM01 = "ipm01";
    public static final String PRODUCT_MODEL_IMA80M01 = "ima80m01";

    public static final String PRODUCT_MODEL_IMA3507 = "ima3507";
    public static final String PRODUCT_MODEL_IMA3511 = "ima3511";

    public static final String PRODUCT_MODEL_IMA128 = "ima128";
    private static final String TAG = "PosSDK";

    public static final String ACTION_POS_UPDATE_FONTS_STATUS = "cn.ismart1.pos.update.fonts";
    /**
     * Handler message codes, one per kind of callback; the Handler's switch picks the dispose
     * method by these.
     */
    private static final int MSG_COMM_CALLBACK = 0x11;
    private static final int MSG_DEVICE_UPDATE_CALLBACK = 0x12;
    private static final int MSG_DEVICE_FONT_UPDATE = 0x13;
    /**
     * Lazily created in getInstance under the class lock.
     */
    private static PosApi instace = null;
    /**
     * When false, logD and logE print nothing, though their message strings are still built by the
     * caller.
     */
    private boolean isDebug = false;
    private String mCurDev = "";
    /**
     * The Context from the first getInstance call; later calls with another Context do not replace
     * it.
     */
    private Context context;

    private OnM1CardEventListener onM1CardEventListener = null;
    private OnRficEventListener onRficEventListener = null;
    private OnIcPasmEventListener onIcPasmEventListener = null;
    private OnCanEventListener onCanEventListener = null;
    private OnPrintEventListener onPrintEventListener = null;
    private OnDeviceUpdateListener onDeviceUpdateListener = null;
    private OnSwipingListener onSwipingListener = null;
    private OnCommEventListener onCommEventListener = null;
    /**
     * Unlike the other listeners, several serial listeners can be registered at once; each
     * receives every serial result in registration order.
     */
    private List<OnSerialEventListener> onSerialEventListenerList = new ArrayList<>();
    private OnTDSensorChangeListener onTDSensorChangeListener = null;
    private OnDeviceStateListener onDeviceStateListener = null;
    private OnMemoryCardEventListener onMemoryCardEventListener = null;


    /**
     * Overwritten by the Handler with the latest comm result before disposeComm runs, so they
     * always hold the most recent message's values.
     */
    private byte[] mData = null;
    private int mCmdFlag = -1;
    private int mState = -1;
    private int mDataLen = -1;

    /**
     * Built by the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance; that thread must have a Looper, and every listener call runs on it.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Bundle bundle = null;

            switch (msg.what) {
                // Unpacks the Bundle written by commStatusCallback, using the same literal keys.
                case MSG_COMM_CALLBACK:
                    bundle = msg.getData();
                    mDataLen = bundle.getInt("dataLen");
                    mCmdFlag = bundle.getInt("cmdFlag");
                    mData = bundle.getByteArray("data");
                    mState = bundle.getInt("state");
                    disposeComm(mCmdFlag, mState, mData, mDataLen);
                    break;
                case MSG_DEVICE_UPDATE_CALLBACK:
                    bundle = msg.getData();
                    int state = bundle.getInt("state");
                    int progress = bundle.getInt("progress");
                    disposeDeviceUpdate(state, progress);
                    break;
                // `state` and `progress` were declared in the previous case and are in scope
                // across the whole switch block, so they are only reassigned here.
                case MSG_DEVICE_FONT_UPDATE: {
                    bundle = msg.getData();
                    state = bundle.getInt("state");
                    progress = bundle.getInt("progress");
                    disposeFontUpdate(state, progress);
                }
                break;
            }
        }

    };

    static {
        // Runs once when the class is initialized, before any instance exists, so the native
        // methods below are bound before any of them can be called.
        System.loadLibrary("PosApi");
    }

    private PosApi(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two instances, each with
     * its own Handler.
     */
    public static synchronized PosApi getInstance(Context context) {
        if (instace == null) {
            instace = new PosApi(context);
            Log.d("PosSDK", "PosApi---> instance==null");
        }
        return instace;
    }

    /**
     * Affects logD and logE only; the verbose log in commStatusCallback is written regardless.
     */
    public void setDebug(boolean debug) {
        this.isDebug = debug;
    }

    public void setOnTDSensorChangeListener(OnTDSensorChangeListener onTDSensorChangeListener) {
        this.onTDSensorChangeListener = onTDSensorChangeListener;
    }

    /**
     * Receives every command result that no other branch of disposeComm handles.
     */
    public void setOnComEventListener(OnCommEventListener onComEventListener) {
        this.onCommEventListener = onComEventListener;
    }

    public void setOnM1CardEventListener(OnM1CardEventListener onM1CardEventListener) {
        this.onM1CardEventListener = onM1CardEventListener;
    }

    public void setOnRficEventListener(OnRficEventListener onRficEventListener) {
        this.onRficEventListener = onRficEventListener;
    }

    public void setOnIcPasmEventListener(OnIcPasmEventListener onIcPasmEventListener) {
        this.onIcPasmEventListener = onIcPasmEventListener;
    }

    public void setOnCanEventListener(OnCanEventListener onCanEventListener) {
        this.onCanEventListener = onCanEventListener;
    }

    public void setOnDeviceUpdateListener(OnDeviceUpdateListener onDeviceUpdateListener) {
        this.onDeviceUpdateListener = onDeviceUpdateListener;
    }

    public void setOnPrintEventListener(OnPrintEventListener onPrintEventListener) {
        this.onPrintEventListener = onPrintEventListener;
    }

    public void setOnSwipingListener(OnSwipingListener onSwipingListener) {
        this.onSwipingListener = onSwipingListener;
    }

    /**
     * Appends without checking for duplicates, so adding the same listener twice delivers each
     * serial result to it twice; the argument must not be null because toString() is evaluated
     * before logD checks the debug flag.
     */
    public void setOnSerialEventListener(OnSerialEventListener onSerialEventListener) {
        this.onSerialEventListenerList.add(onSerialEventListener);
        logD("add OnSerialEventListener" + onSerialEventListener.toString());


    }

    /**
     * Removes every entry identical (==) to the argument; the argument must be non-null for the
     * same toString() reason.
     */
    public void removeOnSerialEventListener(OnSerialEventListener onSerialEventListener) {

        logD("Remove OnSerialEventListener -->src " + onSerialEventListener.toString());
        for (int i = 0; i < onSerialEventListenerList.size(); i++) {

            if (onSerialEventListenerList.get(i) == onSerialEventListener) {
                logD("Remove OnSerialEventListener -->" + onSerialEventListenerList.get(i).toString());
                // Decrementing after removal makes the loop re-examine the element that shifted
                // into index i, so adjacent duplicates are also removed.
                onSerialEventListenerList.remove(i--);
            }

        }
        logD("Remove OnSerialEventListener -->size：" + onSerialEventListenerList.size());

    }

    public OnDeviceStateListener getOnDeviceStateListener() {
        return onDeviceStateListener;
    }

    public void setOnDeviceStateListener(OnDeviceStateListener onDeviceStateListener) {
        this.onDeviceStateListener = onDeviceStateListener;
    }

    public void setOnMemoryCardEventListener(OnMemoryCardEventListener onMemoryCardEventListener) {

        this.onMemoryCardEventListener = onMemoryCardEventListener;

    }

    /**
     * Compares by identity in a fixed order and clears only the first matching field, returning
     * true; serial and temperature listeners are not checked. A null argument matches any field
     * that is already null, so it returns true while changing nothing.
     */
    public boolean removeEventListener(Object listener) {


        if (listener == onCanEventListener) {
            this.onCanEventListener = null;
            return true;
        } else if (listener == onPrintEventListener) {
            this.onPrintEventListener = null;
            return true;
        } else if (listener == onIcPasmEventListener) {
            this.onIcPasmEventListener = null;
            return true;
        } else if (listener == onM1CardEventListener) {
            this.onM1CardEventListener = null;
            return true;
        } else if (listener == onDeviceUpdateListener) {
            this.onDeviceUpdateListener = null;
            return true;
        } else if (listener == onRficEventListener) {
            this.onRficEventListener = null;
            return true;
        } else if (listener == onSwipingListener) {
            this.onSwipingListener = null;
            return true;
        } else if (listener == onCommEventListener) {
            this.onCommEventListener = null;
            return true;
        } else if (listener == onDeviceStateListener) {
            this.onDeviceStateListener = null;
            return true;
        } else if (listener == onMemoryCardEventListener) {
            this.onMemoryCardEventListener = null;
            return true;
        }

        return false;

    }

    /**
     * Posts the result to the Handler so listeners run on its thread, then passes the same values
     * to PosBroadcastSender as well.
     */
    public void commStatusCallback(int cmdFlag, int state, byte[] data, int dataLen) {
        Log.v("hello", "commStatus:" + cmdFlag + " status :" + state);
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("cmdFlag", cmdFlag);
        bundle.putInt("state", state);
        bundle.putInt("dataLen", dataLen);
        Message message = handler.obtainMessage(MSG_COMM_CALLBACK);
        message.setData(bundle);
        message.sendToTarget();

        PosBroadcastSender.sendPosCommStatus(context, cmdFlag, state, data, dataLen);
    }

    /**
     * Font-update state codes: -1 fails (onFailed receives the state itself), 1 starts, 2 reports
     * progress. For example, state 2 with progress 100 calls onProgress(100) and then onFinish();
     * any other state is ignored.
     */
    private void disposeFontUpdate(int state, int progress) {
        if (onDeviceUpdateListener != null) {
            if (state == -1) {
                onDeviceUpdateListener.onFailed(state);
            } else if (state == 1) {
                onDeviceUpdateListener.onStart();
            } else if (state == 2) {
                onDeviceUpdateListener.onProgress(progress);
                if (progress == 100) {
                    onDeviceUpdateListener.onFinish();
                }
            }
        }
    }

    /**
     * Unlike the font path, a failure passes the `progress` argument to onFailed, and finishing
     * needs its own state rather than progress 100.
     */
    private void disposeDeviceUpdate(int state, int progress) {
        if (onDeviceUpdateListener != null) {
            if (state == MSG_UPDATE_CALLBACK_ON_START) {
                onDeviceUpdateListener.onStart();
            } else if (state == MSG_UPDATE_CALLBACK_ON_PROGRESS) {
                onDeviceUpdateListener.onProgress(progress);
            } else if (state == MSG_UPDATE_CALLBACK_ON_SUCCESS) {
                onDeviceUpdateListener.onFinish();
            } else if (state == MSG_UPDATE_CALLBACK_ON_FAIL) {
                onDeviceUpdateListener.onFailed(progress);
            }
        }
    }

    /**
     * Print flags are handled first and may return early; then come serial and temperature flags,
     * and then a switch over the rest, whose default branch forwards to the generic comm listener.
     */
    private void disposeComm(int cmdFlag, int state, byte[] data, int dataLen) {
        // Text and picture jobs share one status mapping and always return here, so they never
        // reach the generic listener.
        if (cmdFlag == POS_PRINT_TEXT || cmdFlag == POS_PRINT_PICTURE) {
            if (onPrintEventListener == null) {
                return;
            }
            if (state == PosApi.ERR_POS_PRINT_SUCC) {
                onPrintEventListener.onSuccess();
            } else if (state == PosApi.ERR_POS_PRINT_NO_PAPER) {
                onPrintEventListener.onNoPaper();
            } else if (state == PosApi.ERR_POS_PRINT_FAILED) {
                onPrintEventListener.onFailed();
            } else if (state == PosApi.ERR_POS_PRINT_VOLTAGE_LOW) {
                onPrintEventListener.onLowVoltage();
            } else if (state == PosApi.ERR_POS_PRINT_VOLTAGE_HIGH) {
                onPrintEventListener.onHighVoltage();
            }
            return;
        }
        // With no return after onGetState, this flag goes on into the chains below, matches no
        // explicit case and so also reaches the default branch that calls onCommState.
        if (cmdFlag == POS_PRINT_GET_STATE) {
            if (onPrintEventListener == null) {
                return;
            }
            onPrintEventListener.onGetState(state);


        }
        // Goes on into the chains below in the same way after onPrinterSetting.
        if (cmdFlag == POS_PRINT_SETTING) {
            if (onPrintEventListener == null) {
                return;
            }
            onPrintEventListener.onPrinterSetting(state);
        }
        // Each data-bearing serial flag is fanned out to every registered serial listener, tagged
        // with the flag so a listener can tell the ports apart.
        if (cmdFlag == POS_EXPAND_SERIAL3) {
            for (int i = 0; i < onSerialEventListenerList.size(); i++) {
                onSerialEventListenerList.get(i).onReceived(POS_EXPAND_SERIAL3, data, dataLen);
            }
        } else if (cmdFlag == POS_EXPAND_SERIAL4) {
            for (int i = 0; i < onSerialEventListenerList.size(); i++) {
                onSerialEventListenerList.get(i).onReceived(POS_EXPAND_SERIAL4, data, dataLen);
            }
        } else if (cmdFlag == POS_EXPAND_SERIAL5) {
            for (int i = 0; i < onSerialEventListenerList.size(); i++) {
                onSerialEventListenerList.get(i).onReceived(POS_EXPAND_SERIAL5, data, dataLen);
            }
        } else if (cmdFlag == POS_EXPAND_SERIAL6) {
            for (int i = 0; i < onSerialEventListenerList.size(); i++) {
                onSerialEventListenerList.get(i).onReceived(POS_EXPAND_SERIAL6, data, dataLen);
            }
        } else if (cmdFlag == POS_EXPAND_SERIAL_INIT) {
            // Initialization results go to onInit with only the state; no data is passed.
            for (int i = 0; i < onSerialEventListenerList.size(); i++) {
                onSerialEventListenerList.get(i).onInit(state);
            }

        } else if (cmdFlag == POS_TEMPERATRUE) {
            // The payload is read as ASCII text: carriage return (0x0D) becomes a newline and
            // every other byte becomes the char of the same value.
            byte[] mReceiver;
            String res = null;
            try {
                mReceiver = data;
                logD("POS_TEMPERATRUE  receiver:" + Conversion.Bytes2HexString(mReceiver));
                StringBuffer temp = new StringBuffer();
                for (int i = 0; i < mReceiver.length; i++) {

                    switch (mReceiver[i]) {
                        case 0xD://回车符号
                            temp.append("\n");
                            break;

                        default:
                            temp.append((char) mReceiver[i]);
                            break;

                    }

                }
                res = temp.toString();
                // Turns '/' into a decimal point so the fields parse as floats. For example, the
                // text "25/3045/60" becomes "25.3045.60", giving temperature 25.30 and humidity
                // 45.60.
                res = res.replace('/', '.');
                logD("POS_TEMPERATRUE  receiver switch:" + res+"bufferLen:"+ dataLen);
                float temperature = 0;
                float humidity = 0;
                // Temperature is characters 0–4 and humidity characters 5–9; a shorter string
                // leaves the missing value at 0, and non-numeric text throws and is caught below.
                if (res.length() > 4) {
                    temperature = Float.valueOf(res.substring(0, 5));
                    logD("POS_TEMPERATRUE TEMPERATRUE:" + temperature);
                }
                if (res.length() > 9) {
                    humidity = Float.valueOf(res.substring(5, 10));

                    logD("POS_TEMPERATRUE Humidity:" + humidity);
                }

             // Called only when parsing succeeded, since any exception above skips straight to the
             // catch.
             if(onTDSensorChangeListener!=null) {
                    onTDSensorChangeListener.onChange(temperature, humidity);
                }



            } catch (Exception e) {
                // A null payload or an unparsable number ends here, and the sensor listener is not
                // called.
                e.printStackTrace();
                logE("get temperatrue failed:" + e.getMessage());
            }
        } else {
            switch (cmdFlag) {
                case POS_GET_STATUS:
                    if (onDeviceStateListener == null) {
                        return;
                    }
                    // On success the state passed on is the literal 1, and bytes 0–4 of the
                    // payload are the M1, PSAM, RF, door and printer statuses, each a signed byte
                    // widened to int.
                    if (state == COMM_STATUS_SUCCESS) {
                        String version = PosSdkTools.getPosVersionFromData(data);
                        String serialNo = PosSdkTools.getPosSerialNo(data);
                        int m1Status = data[0];
                        int psamStatus = data[1];
                        int rfStatus = data[2];
                        int doorStatus = data[3];
                        int printStatus = data[4];
                        onDeviceStateListener.OnGetState(1, version, serialNo, m1Status,
                                psamStatus, rfStatus, doorStatus, printStatus);
                    } else {
                        // On any other state the version and serial number are null and every
                        // module status is -1.
                        onDeviceStateListener.OnGetState(state, null, null, -1, -1, -1, -1, -1);
                    }
                    break;
                case POS_EXPAND_SERIAL2:
                    for (int i = 0; i < onSerialEventListenerList.size(); i++) {
                        onSerialEventListenerList.get(i).onReceived(POS_EXPAND_SERIAL2, data, dataLen);
                    }
                    break;
                case POS_SWIPING_CARD:
                    if (onSwipingListener == null) {
                        return;
                    }
                    switch (state) {
                        // A failed swipe reports onFailed(0) and a timeout onFailed(2).
                        case COMM_STATUS_FAILED:
                            onSwipingListener.onFailed(COMM_STATUS_FAILED);
                            break;
                        case COMM_STATUS_SUCCESS:
                            // A successful result with no payload reports nothing to the listener.
                            if (data == null) {
                                break;
                            }
                            try {
                                logD("processSwingCard : " + Conversion.Bytes2HexString(data) + "   len:" + dataLen);
                                // The layout is length-prefixed, with byte 2 holding track 1's
                                // length and its bytes starting at index 3. For example, if
                                // data[2] is 4, track 1 is data[3..6] and track 2's length is at
                                // data[7].
                                int track1Size = data[2];
                                logD("processSwingCard track1Size: " + track1Size);
                                byte[] track1 = null;
                                // A track whose length is zero or negative stays null, but its
                                // length byte still takes part in every later offset.
                                if (track1Size > 0) {
                                    track1 = new byte[track1Size];
                                    System.arraycopy(data, 3, track1, 0, track1Size);
                                    logD("processSwingCard track1: " + Conversion.Bytes2HexString(track1));
                                }

                                // Track 2's length byte sits right after track 1's bytes, at 3 +
                                // track1Size.
                                int track2Size = data[3 + track1Size];
                                logD("processSwingCard track2Size: " + track2Size);
                                byte[] track2 = null;
                                if (track2Size > 0) {
                                    track2 = new byte[track2Size];
                                    System.arraycopy(data, 3 + track1Size + 1, track2, 0, track2Size);
                                    logD("processSwingCard track2: " + Conversion.Bytes2HexString(track2));
                                }

                                // Each further length byte is preceded by all earlier tracks and
                                // their one-byte length prefixes.
                                int track3Size = data[3 + track1Size + 1 + track2Size];
                                logD("processSwingCard track3Size: " + track3Size);
                                byte[] track3 = null;
                                if (track3Size > 0) {
                                    track3 = new byte[track3Size];
                                    System.arraycopy(data, 3 + track1Size + 1 + track2Size + 1, track3, 0, track3Size);
                                    logD("processSwingCard track3: " + Conversion.Bytes2HexString(track3));
                                }

                                // The card-number length follows track 3; a zero length leaves
                                // cardNo null.
                                int cardNolen = data[3 + track1Size + 1 + track2Size + 1 + track3Size];
                                logD("processSwingCard cardNolen: " + cardNolen);
                                String cardNo = null;
                                if (cardNolen > 0) {
                                    byte[] cardNoData = new byte[cardNolen];
                                    System.arraycopy(data, 3 + track1Size + 1 + track2Size + 1 + track3Size + 1, cardNoData, 0, cardNolen);
                                    String cardNoStr = Conversion.Bytes2HexString(cardNoData);
                                    // The card-number bytes are turned to a hex string and then
                                    // back to text by ByteTools.AsciiStringToString.
                                    cardNo = ByteTools.AsciiStringToString(cardNoStr);
                                }
                                onSwipingListener.onSuccess(cardNo, track1, track2, track3);
                            } catch (Exception e) {
                                e.printStackTrace();
                                logE(e.getMessage());
                                // Any indexing or copy error in the length-prefixed parse is
                                // reported as -2 rather than as a swipe status code.
                                onSwipingListener.onFailed(ERR_SYNC_BAUDRATE_FAILED);
                            }
                            break;
                        case COMM_STATUS_TIMEOUT:
                            onSwipingListener.onFailed(COMM_STATUS_TIMEOUT);
                            break;
                    }
                    break;
                // IC and PSAM results share one listener and always pass -1 as the slot, so the
                // listener cannot learn the slot from these calls.
                case POS_IC_CMD:
                    if (onIcPasmEventListener != null) {
                        onIcPasmEventListener.onApdu(state, -1, data, dataLen);
                    }
                    break;
                case POS_IC_RESET:
                    if (onIcPasmEventListener != null) {
                        onIcPasmEventListener.onReset(state, -1, data, dataLen);
                    }
                    break;
                case POS_IC_CLOSE:
                    if (onIcPasmEventListener != null) {
                        onIcPasmEventListener.onClose(state, -1);
                    }
                    break;
                case POS_PSAM_CMD:
                    if (onIcPasmEventListener != null) {
                        onIcPasmEventListener.onApdu(state, -1, data, dataLen);
                    }
                    break;
                case POS_PSAM_RESET:
                    if (onIcPasmEventListener != null) {
                        onIcPasmEventListener.onReset(state, -1, data, dataLen);
                    }
                    break;
                case POS_PSAM_CLOSE:
                    if (onIcPasmEventListener != null) {
                        onIcPasmEventListener.onClose(state, -1);
                    }
                    break;
                // On success the whole payload is passed as a hex string; on any other state the
                // serial number is null.
                case POS_M1_SEARCH:
                    if (onM1CardEventListener != null) {
                        if (state == PosApi.COMM_STATUS_SUCCESS) {
                            String serialNo = Conversion.Bytes2HexString(data);
                            onM1CardEventListener.onSearch(state, serialNo);
                        } else {
                            onM1CardEventListener.onSearch(state, null);
                        }
                    }

                    break;
                case POS_M1_AUTH:
                    if (onM1CardEventListener != null) {
                        onM1CardEventListener.onAuth(state);
                    }
                    break;
                case POS_M1_READ:
                    if (onM1CardEventListener != null) {
                        onM1CardEventListener.onRead(state, data,dataLen);
                    }
                    break;
                case POS_M1_WRITE:
                    if (onM1CardEventListener != null) {
                        onM1CardEventListener.onWrite(state);
                    }
                    break;
                case POS_M1_EXIT:
                    if (onM1CardEventListener != null) {
                        onM1CardEventListener.onExit(state);
                    }
                    break;
                // Uses the same rule as the M1 search: the payload becomes hex only on success.
                case POS_RFIC_SEARCH:
                    if (onRficEventListener != null) {
                        if (state == PosApi.COMM_STATUS_SUCCESS) {
                            String serialNo = Conversion.Bytes2HexString(data);
                            onRficEventListener.onSearch(state, serialNo);
                        } else {
                            onRficEventListener.onSearch(state, null);
                        }
                    }
                    break;
                case POS_RFIC_SELECT:
                    if (onRficEventListener != null) {
                        onRficEventListener.onSelect(state);
                    }
                    break;
                case POS_RFIC_CMD:
                    if (onRficEventListener != null) {
                        onRficEventListener.onCmd(state, data, dataLen);
                    }
                    break;
                case POS_RFIC_CLOSE:
                    if (onRficEventListener != null) {
                        onRficEventListener.onExit(state);
                    }
                    break;
                // Command, init and close results carry only the state; the payload is dropped.
                case POS_EXPAND_CAN_CMD:
                    if (onCanEventListener != null) {
                        onCanEventListener.onCmd(state);
                    }
                    break;

                case POS_EXPAND_CAN_INIT:
                    if (onCanEventListener != null) {
                        onCanEventListener.onInit(state);
                    }
                    break;
                case POS_EXPAND_CAN_CLOSE:
                    if (onCanEventListener != null) {
                        onCanEventListener.onClose(state);
                    }
                    break;

                // Received CAN frames pass the flag in the `cmd` slot together with the raw
                // payload.
                case POS_EXPAND_CAN:
                    logD("POS_EXPAND_CAN  POS_EXPAND_CAN POS_EXPAND_CAN ");
                    if (onCanEventListener != null) {
                        logD("POS_EXPAND_CAN  onCanEventListener!=null");
                        onCanEventListener.onReceived(cmdFlag, data, dataLen);
                    }
                    break;
                // Memory-card results are dropped when no memory-card listener is set; they do not
                // go to the generic listener.
                case POS_MEMORY_CARD_RESET:
                    if (onMemoryCardEventListener != null) {
                        onMemoryCardEventListener.onReset(state, data, dataLen);
                    }
                    break;
                case POS_MEMORY_CARD_CLOSE:
                    if (onMemoryCardEventListener != null) {
                        onMemoryCardEventListener.onClose(state);
                    }
                    break;
                case POS_MEMORY_CARD_SELCET:
                    if (onMemoryCardEventListener != null) {
                        onMemoryCardEventListener.onSelect(state);
                    }
                    break;
                case POS_MEMORY_CARD_AUTH:
                    if (onMemoryCardEventListener != null) {
                        onMemoryCardEventListener.onAuth(state);
                    }
                    break;
                case POS_MEMORY_CARD_READ:
                    if (onMemoryCardEventListener != null) {
                        onMemoryCardEventListener.onRead(state, data,dataLen);
                    }
                    break;
                case POS_MEMORY_CARD_MODIFYPASSWORD:
                    if (onMemoryCardEventListener != null) {
                        onMemoryCardEventListener.onModifyPassword(state);
                    }
                    break;
                case POS_MEMORY_CARD_WRITE:
                    if (onMemoryCardEventListener != null) {
                        onMemoryCardEventListener.onWrite(state);
                    }
                    break;
                case POS_MEMORY_CARD_READERROR:
                    if (onMemoryCardEventListener != null) {
                        // Only the first payload byte is used, as a signed value, so counts above
                        // 127 arrive negative; an empty or null payload throws here.
                        onMemoryCardEventListener.onReadErrorCount(data[0]);
                    }
                    break;
                // Any flag without its own case, including the print-state and print-setting flags
                // that run on from above, goes here.
                default: {
                    if (onCommEventListener == null) {
                        return;
                    }
                    onCommEventListener.onCommState(cmdFlag, state, data, dataLen);
                }
            }
        }
    }


    /**
     * Key events are only broadcast; no listener in this class is called.
     */
    public void keyEventCallback(String keyValue) {
        PosBroadcastSender.sendPosKeyEvent(context, keyValue);

    }

    /**
     * Only posts to the Handler; unlike the comm and font paths, nothing is broadcast here.
     */
    public void PosUpdateStatusCallback(int state, int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putInt("progress", progress);
        Message message = handler.obtainMessage(MSG_DEVICE_UPDATE_CALLBACK);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * The font path both posts to the Handler and broadcasts, and its state codes follow
     * disposeFontUpdate rather than the MSG_UPDATE_CALLBACK_ constants.
     */
    public void PosUpdateFontsCallBack(int state, int progress) {
        logD("PosUpdateFontsCallBack:" + state + " progress :" + progress);
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putInt("progress", progress);
        Message message = handler.obtainMessage(MSG_DEVICE_FONT_UPDATE);
        message.setData(bundle);
        message.sendToTarget();
        PosBroadcastSender.sendPosUpdateFontsStatus(context, state, progress);
    }

    /**
     * Shared by the parsing branches for optional logging under the "PosSDK" tag.
     */
    private void logD(String s) {
        if (isDebug) {
            Log.d(TAG, s);
        }
    }

    private void logE(String s) {
        if (isDebug) {
            Log.e(TAG, s);
        }
    }

    /**
     * The native methods below are bound through JNI to the library loaded in the static block; if
     * it has no matching symbol, the call throws UnsatisfiedLinkError.
     */
    public native String getLibVersion();

    /**
     * Initialize board interface
     */
    public native int initPosDev(String device);

    public native int resetDev(String device);

    public native int closeDev();

    public native int getDevStatus();

    public native String getUpdaterVersion();

    /**
     * The firmware image is passed with an explicit length; progress for it is reported through
     * PosUpdateStatusCallback.
     */
    public native int updateDevice(String devName, byte[] data, int len);

    /**
     * Progress of the font upload is reported through PosUpdateFontsCallBack.
     */
    public native int updateFonts(byte[] buf, int bufLen);

    public native int swipingCard(int mode, int asciiLen, int timeOut);

    public native int icReset(int slot);

    public native int icCmd(byte[] sndData, int sndLen);

    public native int icClose(int slot);

    public native int psamCmd(int addr, byte[] sendData, int sndLen);

    public native int canInit(int baudrate);

    public native int canClose();

    public native int canCmd(int id, byte[] sndData, int sndLen);

    public native int m1Search(int mode);

    public native int m1Auth(int block, int mode, byte[] password);

    public native int m1Read(int block);

    public native int m1Write(int block, byte[] data);

    public native int m1Exit(int mode);

    public native int closePsam(int addr);

    public native int rficSearch(int mode);

    public native int rficSelect(int mode);

    public native int rficCmd(byte[] sndData, int sndLen);

    public native int rficClose(int pol);

    public native int sendKeyCmd(int KeyCmd);

    public native int printText(int ptf, byte[] text, int len);

    public native int printImage(int width, int height, int mode, int ptf, byte[] imgData);

    public native int extendSerialInit(int dev_type, int baudrate,
                                       int bits, int parity, int stop, int flowctrl);

    public native int extendSerialCmd(int dev_type, byte[] data, int len);

    public native int extendSerialClose(int dev_type);

    public native int printerGetState(int ptf);

    public native int printBarcode1D(int ptf, int height, int width, int align, int hri, byte[] code);

    public native int updateDev(byte[] devName, int devNameLen);


    public native int barcodeInit(int cmd);

    public native int barcodeConfig(int cmd, int data, int data2, int data3);

    public native int barcodeReset();

    public native int barcodeOutput(int cmd);

    public native int barcodeClose();

    public native int barcodeSetting(int cmd, int data);

    public native int initDeviceEx(String ex);


    public native int printBarcode2D(int codestatus, byte[] data);

    public native int barcodeTrigger();

    public native int doorCheck();

    public native int gpioControl(byte gpio_num, int cmd, int data);

    public native int getTemperatureHumidity();

    public native int readoutUnprotect();

    public native int writeUnportect();

    public native int flashErase(int start_addr, int page_count);

    public native int flashWrite(int start_addr, byte[] data, int data_len);

    public native int flashCheckSum(int start_addr, int data_len);

    public native int doorOpen(int arg);

    public native int printerSetting(int cmd, int data1);


    public native int ledNumber(byte[] data, int data_len);

    public native int resetPsam(int slot, int vcc);


    public native int memorycardSelect(byte cardSlot);

    public native int memorycardReset();

    public native int memorycardAuth(byte[] pwd, int pwdLen);

    public native int memorycardRead(int blockNum, int readFlag);

    public native int memorycardWrite(int blockNum, byte[] data, int len);

    public native int memorycardModifyPassword(byte[] pwd, int pwdLen);

    public native int memorycardClose();

    public native int memorycardReadErrorCount();//return count

    /**
     * Shared by IC and PSAM results; see disposeComm for the fixed slot value.
     */
    public interface OnIcPasmEventListener {
        void onReset(int state, int slot, byte[] data, int dataLen);

        void onApdu(int state, int slot, byte[] data, int dataLen);

        void onClose(int state, int slot);
    }

    /**
     * For M1 search, onSearch gets the payload as hex on success and null otherwise.
     */
    public interface OnM1CardEventListener {
        void onInit(int state);

        void onRead(int state, byte[] uid, int uidlen);

        void onWrite(int state);

        void onExit(int state);

        void onSearch(int state, String serialNo);

        void onAuth(int state);

    }

    /**
     * For RFIC search, onSearch gets the payload as hex on success and null otherwise; onExit
     * answers the close flag.
     */
    public interface OnRficEventListener {
        void onInit(int state);

        void onCmd(int state, byte[] data, int len);

        void onExit(int state);

        void onSearch(int state, String serialNo);

        void onSelect(int state);
    }

    /**
     * onReceived gets the CAN flag as `cmd` together with the raw frame bytes.
     */
    public interface OnCanEventListener {
        void onInit(int state);

        void onReceived(int cmd, byte[] data, int dataLen);

        void onCmd(int state);

        void onClose(int state);
    }

    /**
     * A single instance may hear from several expansion serial ports; `cmd` in onReceived names
     * the port flag.
     */
    public interface OnSerialEventListener {

        void onInit(int state);

        void onReceived(int cmd, byte[] data, int dataLen);

        void onWrite(int state);

        void onClose(int state);
    }

    /**
     * Shared by firmware and font updates, so a listener cannot tell which one is reporting.
     */
    public interface OnDeviceUpdateListener {
        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onFailed(int state);
    }

    /**
     * The first five methods map print states 0–4; onGetState and onPrinterSetting receive the raw
     * state.
     */
    public interface OnPrintEventListener {
        void onSuccess();

        void onNoPaper();

        void onFailed();

        void onLowVoltage();

        void onHighVoltage();

        void onGetState(int state);

        void onPrinterSetting(int state);
    }

    /**
     * Any track array may be null when its length byte is not positive; cardNo is null when its
     * length is zero.
     */
    public interface OnSwipingListener {
        void onSuccess(String cardNo, byte[] track1, byte[] track2, byte[] track3);

        void onFailed(int state);
    }

    /**
     * subCmdFlag is the original command flag of a result that no other branch handled.
     */
    public interface OnCommEventListener {
        void onCommState(int subCmdFlag, int state, byte[] data, int len);
    }

    /**
     * On failure ver and sn are null and all statuses are -1.
     */
    public interface OnDeviceStateListener {

        /**
         * @param state OK :1
         */
        void OnGetState(int state, String ver, String sn, int m1Status, int psamStatus, int rfStatus, int doorStatus, int printStatus);
    }

    /**
     * A value missing from a short sensor string arrives as 0.
     */
    public interface OnTDSensorChangeListener {

        public void onChange(float temperature , float humidity);
    }

    /**
     * onReadErrorCount receives the first payload byte as a signed value; the other methods mirror
     * memory-card command flags.
     */
    public interface OnMemoryCardEventListener {

        void onSelect(int state);

        void onReset(int state, byte[] data, int dataLen);

        void onRead(int state, byte[] data, int dataLen);

        void onAuth(int state);

        void onModifyPassword(int state);

        void onWrite(int state);

        void onReadErrorCount(int count);

        void onClose(int state);
    }
}
