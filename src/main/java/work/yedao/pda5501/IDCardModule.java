/*
 * Connects a serial-port ID-card reader to a uni-app JavaScript front end. init powers the reader
 * through GPIO pins chosen by device model and creates the SDK object. start then opens the UART
 * and launches a WorkThread that polls the reader and copies each successful read into the
 * module's public fields. The worker posts message 0 to a Handler, which formats those fields and
 * pushes resident ID cards to the callback registered through info. stop clears the polling flag,
 * waits and closes the port, and close also drops the GPIO lines and the SDK, so the calls must go
 * init, start, stop or close.
 */
package work.yedao.pda5501;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.zyapi.CommonApi;

import com.boyadianzi.byyj_crtvcmvuart.CrtvCmvUart;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class IDCardModule extends UniModule {

    /**
     * Reader SDK object, null until init gets a zero GPIO result and null again after close; start
     * and stop check it before touching the port.
     */
    public CrtvCmvUart SDK;
    /**
     * WorkThread loops while this is true. It is volatile so the worker sees stop() clear it.
     */
    public volatile boolean keepReading;
    public String btnOpen;
    public String mark = "";

    /**
     * Card kind from BYYJ_GetKind: 1, 2 and 3 pick the field set that ThreadReadCard fills and the
     * text layout that ShowCardInfo builds, and any other value gives the unknown kind.
     */
    public int iKind;
    public String m_Info;
    public String m_Sam;
    public Bitmap img;
    public String Name;
    public String Sex;
    public String Image;    //base64
    public String Folk;
    public String Birthday;
    public String Address;
    public String ID;
    /**
     * ID last pushed to JavaScript. The worker resets it to empty whenever a read fails, so a card
     * that is removed and shown again is reported again.
     */
    public String OldID;
    public String Issue;
    public String Begin;
    public String End;
    public String Count;
    public String EnglishName;
    public String AreaCode;
    public String Version;
    public String Kind;
    public String Uid;
    public String Icid;
    /**
     * Fingerprint text, fetched only when ThreadReadCard gets a nonzero argument; the worker
     * always passes 0, so it keeps its initial empty value.
     */
    public String sFp;

    public String SerialName;
    /**
     * Return value of BYYJ_OpenUart, set back to -1 by stop.
     */
    public int handle;
    /**
     * 1 while the port is open or being opened; start opens only at 0 and stop acts only at 1.
     */
    public int iopen;
    public Thread workThread;
    // UTS需要用来与前端交互得pointer
    private UniJSCallback trackMsgCallback;
    /**
     * Set by info; receives every card result and is kept alive so it can fire many times.
     */
    public UniJSCallback longJsCallback;


    MediaPlayer player;


    /**
     * Every text field starts as an empty string, so the concatenations in ShowCardInfo and the
     * OldID.equals check never meet null before the first read.
     */
    public IDCardModule() {
        Name = "";
        Sex = "";
        Image = "";
        Folk = "";
        Birthday = "";
        Address = "";
        ID = "";
        OldID = "";
        Issue = "";
        Begin = "";
        End = "";
        Count = "";
        EnglishName = "";
        AreaCode = "";
        Version = "";
        Kind = "";
        Uid = "";
        Icid = "";
        sFp = "";
        SerialName = "";
        handle = -1;
        iopen = 0;
        m_Info = "";
        keepReading = false;
    }

    private class WorkThread extends Thread {
        /**
         * Runs one reader cycle with BYYJ_RunReader(t) and, only when it returns 1, copies the
         * card data into the shared fields; any other result leaves them as they were. Fields that
         * a kind's branch does not set keep values from an earlier card.
         */
        public int ThreadReadCard(int t) {
            int result;
            result = SDK.BYYJ_RunReader(t);    //循环读卡
            if (result == 1) {    //读卡成功
                Image = Base64BitmapUtil.bitmapToBase64(SDK.BYYJ_GetPhoto());
                Name = SDK.BYYJ_GetName();
                Sex = SDK.BYYJ_GetSex();
                Birthday = SDK.BYYJ_GetBirthday();
                Address = SDK.BYYJ_GetAddress();
                ID = SDK.BYYJ_GetID();
                Issue = SDK.BYYJ_GetIssue();
                Begin = SDK.BYYJ_GetDateBegin();
                End = SDK.BYYJ_GetDateEnd();

                iKind = SDK.BYYJ_GetKind();
                if (t != 0) {
                    sFp = SDK.BYYJ_GetFp();
                }

                // Kind 3 fills the English name, area and version fields, kind 2 the issue count
                // with a region from the sub-kind, and kind 1 the ethnic field. A sub-kind other
                // than 1 to 3 leaves Kind as it was.
                switch (iKind) {
                    case 3:
                        //-----------------------外国人居住证-----------------------
                        EnglishName = "英文名称 " + SDK.BYYJ_GetEnglishName();
                        AreaCode = "国籍代码 " + SDK.BYYJ_GetAreaCode() + "\r\n当次申请受理机构代码" + SDK.BYYJ_GetAgencyCode();
                        Version = "证件版本号 " + SDK.BYYJ_GetVersion();
                        Kind = "证件类型 外国人";
                        break;
                    case 2:
                        //-----------------------居住证-----------------------
                        Count = "签发次数 " + SDK.BYYJ_GetCount();
                        switch (SDK.BYYJ_GetSubKind()) {
                            case 1:
                                Kind = "证件类型 香港";
                                break;
                            case 2:
                                Kind = "证件类型 澳门";
                                break;
                            case 3:
                                Kind = "证件类型 台湾";
                                break;
                        }
                        break;
                    case 1:
                        //-----------------------二代证-----------------------
                        Folk = SDK.BYYJ_GetFolk();
                        Kind = "证件类型 身份证";
                        break;
                    default://证件类型未知
                        Kind = "未知";
                }

            }
            return result;
        }


        @Override
        public void run() {
            // Each pass does one read and a 3 ms sleep. The loop ends only when stop clears
            // keepReading, and an interrupt is printed and polling continues.
            while (keepReading){
                try {
                    int sn;
                    sn = ThreadReadCard(0);// 循环读卡，不读取指纹
                    if (sn == 1) {    //读卡成功
                        // Hands display and callback work to the Handler's thread. The fields are
                        // shared without locking, so the next read may overwrite them while the
                        // Handler reads them.
                        handler.sendEmptyMessage(0);
                    } else {
                        OldID = "";
                    }
                    Thread.sleep(3);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // uni需要接收js信息的函数
    @UniJSMethod(uiThread = false)
    public void track(UniJSCallback callback) {
        // Keeps the callback for later log messages; track(msg, type) sends a type/msg map through
        // it and does nothing until this has been called.
        this.trackMsgCallback = callback;
    }

    private void track(String msg) {
        track(msg, "info");
    }

    private void track(String msg, String type) {
        if(trackMsgCallback != null) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("type", type);
            data.put("msg", msg);
            trackMsgCallback.invokeAndKeepAlive(data);
        }
    }

    CommonApi mCommonApi;
    /**
     * On model "5502" it selects /dev/ttyS1 and drives pins 25 and 27 high. Otherwise it selects
     * /dev/ttyMT3 and drives pins 53, 83 and 68 high. Each pin gets mode 0 and direction 1 before
     * its output is set. It returns the output result of pin 27 or pin 53, and init treats 0 as
     * success. Because it sets port1, it must run before start.
     */
    private int openGPIO() {
        mCommonApi = new CommonApi();
        if (Build.MODEL.equals("5502")) {
            port1 = "/dev/ttyS1";
            mCommonApi.setGpioMode(25, 0);
            mCommonApi.setGpioDir(25, 1);
            mCommonApi.setGpioOut(25, 1);
            mCommonApi.setGpioMode(27, 0);
            mCommonApi.setGpioDir(27, 1);
            return mCommonApi.setGpioOut(27, 1);
        } else {
            port1 = "/dev/ttyMT3";
            mCommonApi.setGpioMode(53, 0);
            mCommonApi.setGpioDir(53, 1);
            int i = mCommonApi.setGpioOut(53, 1);
            mCommonApi.setGpioMode(83, 0);
            mCommonApi.setGpioDir(83, 1);
            mCommonApi.setGpioOut(83, 1);
            mCommonApi.setGpioMode(68, 0);
            mCommonApi.setGpioDir(68, 1);
            mCommonApi.setGpioOut(68, 1);
            return i;
        }
    }

    @UniJSMethod(uiThread = false)
    public void close() {
        // The port is closed before the reader's power pins go low, and SDK is nulled last so a
        // later init powers it up again.
        stop();
        closeGPIO();
        SDK = null;
    }

    /**
     * Drives low the same model-dependent pins that openGPIO raised, using the CommonApi object
     * that openGPIO created.
     */
    private void closeGPIO(){
        if (Build.MODEL.equals("5502")) {
            mCommonApi.setGpioMode(25, 0);
            mCommonApi.setGpioDir(25, 1);
            mCommonApi.setGpioOut(25, 0);
            mCommonApi.setGpioMode(27, 0);
            mCommonApi.setGpioDir(27, 1);
            mCommonApi.setGpioOut(27, 0);
        } else {
            mCommonApi.setGpioMode(53, 0);
            mCommonApi.setGpioDir(53, 1);
            mCommonApi.setGpioOut(53, 0);
            mCommonApi.setGpioMode(83, 0);
            mCommonApi.setGpioDir(83, 1);
            mCommonApi.setGpioOut(83, 0);
            mCommonApi.setGpioMode(68, 0);
            mCommonApi.setGpioDir(68, 1);
            mCommonApi.setGpioOut(68, 0);
        }
    }

    @UniJSMethod(uiThread = false)
    public void nfcEnable(){
        try {
            if (mUniSDKInstance.getContext() instanceof Activity) {
                Object o = mUniSDKInstance.getContext().getSystemService(mUniSDKInstance.getContext().NFC_SERVICE);
                NfcAdapter nfcAdapter = ((NfcManager) o).getDefaultAdapter();
                Class<?> nfcAdapterClass = Class.forName("android.nfc.NfcAdapter");
                Method enable = nfcAdapterClass.getMethod("enable");
                enable.invoke(nfcAdapter);
                Log.d("nfc", "调用enable方法成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @UniJSMethod(uiThread = false)
    public void nfcDisable(){
        try {
            if (mUniSDKInstance.getContext() instanceof Activity) {
                Object o = mUniSDKInstance.getContext().getSystemService(mUniSDKInstance.getContext().NFC_SERVICE);
                NfcAdapter nfcAdapter = ((NfcManager) o).getDefaultAdapter();
                Class<?> nfcAdapterClass = Class.forName("android.nfc.NfcAdapter");
                Method disable = nfcAdapterClass.getMethod("disable", boolean.class);
                disable.invoke(nfcAdapter,false);
                Log.d("nfc", "调用disable方法成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UniJSMethod(uiThread = false)
    public void init(UniJSCallback cbk) {
        Map<String, Object> data = new HashMap<String, Object>();
        Boolean replied = false;
        try{
            // SDK is created only when the GPIO result is zero, so a later init retries the power-up.
            if(SDK == null){
                int gpio = openGPIO();
                if(gpio == 0){
                    data.clear();
                    data.put("result","ok");
                    data.put("msg","初始化成功");
                    SDK = new CrtvCmvUart();
                }else{
                    data.clear();
                    data.put("result","fail");
                    data.put("msg","初始化失败");
                }
            }else{
                data.clear();
                data.put("result","fail");
                data.put("msg","已经初始化过了");
            }
            // Exactly one reply per call on the normal path, kept alive so the same callback
            // object can be reused.
            cbk.invokeAndKeepAlive(data);
            replied = true;
        }finally {
            // replied stays false only if something above threw. JS then still gets a fail reply,
            // and the exception continues after the finally.
            if(!replied){
                data.clear();
                data.put("result","fail");
                data.put("msg","error");
                cbk.invokeAndKeepAlive(data);
            }
        }


    }

    // 串口
    String port1 = "/dev/ttyMT3";

    /**
     * Reports to the info callback as a map with result "ok" or "fail", msg and, when data is
     * non-null, a data entry; nothing is sent until info has registered a callback.
     */
    private void invokeAndKeepAlive(Boolean result, String msg, Object data){
        if(longJsCallback != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            String r = "fail";
            if(result){
                r = "ok";
            }
            map.put("result", r);
            map.put("msg", msg);
            if(data != null){
                map.put("data", data);
            }
            longJsCallback.invokeAndKeepAlive(map);
        }
    }

    /**
     * Same result/msg map as the other overload, sent to the callback given by the caller, such as
     * the one passed to start.
     */
    private void invokeAndKeepAlive(UniJSCallback cbk, Boolean result, String msg){
        if(cbk != null) {
            Map<String, Object> data = new HashMap<String, Object>();
            String r = "fail";
            if(result){
                r = "ok";
            }
            data.put("result", r);
            data.put("msg", msg);
            cbk.invokeAndKeepAlive(data);
        }
    }

    @UniJSMethod(uiThread = false)
    public void start(UniJSCallback cbk){
        Boolean ok = false;
        // SDK为空，未初始化
        if(SDK != null){
            // iopen is set before the open attempt and reset when it fails, so a later start tries
            // to open again.
            if(iopen == 0){
                int result;
                iopen = 1;
                // Opens port1 at 115200 baud, so openGPIO must already have chosen the device
                // path.
                result = SDK.BYYJ_OpenUart(port1, 115200);
                //第一个参数为设备名称
                handle = result;

                // Only -2 and -1 count as failures; any other return, for example 0 or 3, is taken
                // as an open port and becomes handle.
                switch (result) {
                    case -2:
                        iopen = 0;
                        invokeAndKeepAlive(cbk, ok, "设备错误");
                        break;
                    case -1:
                        iopen = 0;
                        invokeAndKeepAlive(cbk, ok, "串口打开错误");
                        break;

                    default:
                        ok = true;
                        invokeAndKeepAlive(cbk, ok,"开启轮询读卡");
                        // The SAM number is read once, right after the port opens and before
                        // polling begins.
                        m_Sam = "SAM号 " + SDK.BYYJ_GetSAM();
                        // Set before the thread starts, so the worker's first loop check already
                        // sees true.
                        keepReading = true;
                        workThread = new WorkThread();
                        workThread.start();
                        btnOpen = "暂停读卡";
                }
            }else{
                ok=true;
                invokeAndKeepAlive(cbk,ok, "轮询中");
            }
        }else{
            invokeAndKeepAlive(cbk,ok, "还没初始化");
        }
    }

    @UniJSMethod(uiThread = false)
    public void stop(){
        if((SDK != null)&&(iopen==1)){
            // Cleared first so a start arriving during the wait below opens the port afresh.
            iopen = 0;
            keepReading = false;
            try {
                // Gives the worker time to see keepReading false and leave its loop before the port
                // is closed under it.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SDK.BYYJ_CloseUart();
            handle = -1;
            btnOpen = "轮询读卡";
            img = null;
            m_Info = "";
            m_Sam = "";
        }
    }

    @UniJSMethod(uiThread = false)
    public void info(UniJSCallback cbk) {
        this.longJsCallback = cbk;
    }

    /**
     * Builds m_Info text for kinds 1, 2 and 3, but only kind 1 sends data to JavaScript; other
     * kinds only update m_Info.
     */
    public void ShowCardInfo() {
        switch (iKind) {
            case 3:
                //-----------------------外国人居住证-----------------------
                m_Info = Name + "\r\n" + Sex + "\r\n" + Folk + "\r\n" + Birthday + "\r\n" + Address + "\r\n" + ID + "\r\n"
                        + Issue + "\r\n" + Begin + "-" + End + "\r\n" + EnglishName + "\r\n" + AreaCode + "\r\n" + Version + "\r\n" + Kind + "\r\n" + sFp;
                break;
            case 2:
                //-----------------------居住证-----------------------
                m_Info = Name + "\r\n" + Sex + "\r\n" + Folk + "\r\n" + Birthday + "\r\n" + Address + "\r\n" + ID + "\r\n"
                        + Issue + "\r\n" + Begin + "-" + End + "\r\n" + Count + "\r\n" + Kind + "\r\n" + sFp;
                break;
            case 1:
                //-----------------------二代证-----------------------
                m_Info = " 姓名：" + Name + "\r\n 性别：" + Sex + "\r\n 民族：" + Folk + "\r\n 出生："
                        + Birthday + "\r\n 身份证号码：" + ID + "\r\n 有效期限：" + Begin
                        + "-" + End + "\r\n 住址：" + Address + "\r\n 签发机关："
                        + Issue + "\r\n " + Kind + "\r\n" + sFp+Uid;
                Map<String, Object> data = new HashMap<String, Object>();

                data.clear();
                data.put("name",Name);
                data.put("sex",Sex);
                data.put("img",Image);
                data.put("folk",Folk);
                data.put("birthday",Birthday);
                data.put("id",ID);
                data.put("begin",Begin);
                data.put("end",End);
                data.put("address",Address);
                data.put("issue",Issue);
                // Deduplicates results from repeated reads. For example, the first read of ID A
                // finds OldID empty, sends A and stores it, and further reads of A are skipped. A
                // failed read in between empties OldID, so A is sent again, and a different ID B
                // is sent at once.
                if(OldID.equals("")||!ID.equals(OldID)){ //读取的是新的
                    OldID = ID;
                    invokeAndKeepAlive(true,"证件读取成功",data);
                }
                break;
        }
    }


    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds the
     * module. The worker posts only 0; 1 shows the card the same way, and 2 clears the image and
     * text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ShowCardInfo();
                    break;
                case 0:
                    ShowCardInfo();
                    break;
                case 2:
                    img = null;
                    m_Info = "";
                    break;
            }
        }
    };

}
