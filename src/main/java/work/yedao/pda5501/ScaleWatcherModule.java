/*
 * Turns a uni-app page into a listener for Bluetooth LE scale broadcasts: it scans advertisements,
 * reads weight, stability and unit from manufacturer-specific data, and pushes each reading to
 * JavaScript as JSON. The path is start, then checkBlue for the location permission, then
 * initAndStart. That calls init, which builds the listener and scan callback and enables the
 * adapter through initBluetooth. Two seconds later startWatcher begins the scan. isInit, the
 * scanner field and the Handler queue tie these steps together, and every status message and
 * reading leaves through DoCallBack.
 */
package work.yedao.pda5501;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class ScaleWatcherModule extends UniModule {
    /**
     * Must match the code tested in onRequestPermissionsResult, or the grant never reaches
     * initAndStart.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 2;
    /**
     * Static, so it is shared by every module instance and kept across stop/start; each entry is
     * device name + IDENTIFIER + id and is added only once.
     */
    public static List<String> targetDeviceNames = new ArrayList<>();
    /**
     * Used twice: as the company key passed to getManufacturerSpecificData, and as the id value
     * that accepts a device whatever its name.
     */
    public static int MANUFACTURER_ID = 256;
    /**
     * A device matches only if this equals the same name + IDENTIFIER + id string that is stored
     * in targetDeviceNames.
     */
    public static String mTargetDeviceName = "";
    public static  String IDENTIFIER = "W";
    /**
     * idStart is the index of the high id byte in the raw scan record, and the low byte sits just
     * before it; idEnd is the left-shift applied to the high byte, not an index.
     */
    public static  int idStart = 13;
    public static  int idEnd = 8;

    private boolean isInit =false;

    private UniJSCallback infoCallback = null;
    private UniJSCallback msgCallback ;
    private UniJSCallback checkBlueCallback ;

    private String Tag = "ScaleWatcher";
    /**
     * Weight is read big-endian from manufacturer bytes WEIGHT_OFFSET and WEIGHT_OFFSET+1; the
     * byte at STABLE_OFFSET holds stable in its high nibble and unit in its low nibble.
     */
    public int WEIGHT_OFFSET = 10;
    public int STABLE_OFFSET = 14;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private ScanCallback mScanCallback;
    private ScaleListener scaleListener;
    private List<BluetoothGattService> mServiceList;
    private Handler handler = new Handler();

    private String[] unitArr= {"kg", "LB", "ST", "斤"};


    /**
     * Sends the same payload to both callbacks; keep-alive lets each callback fire again for every
     * later status or reading.
     */
    private void invokeAndKeepAlive(Object ret) {
        if (msgCallback != null) {
            msgCallback.invokeAndKeepAlive(ret);
        }

        if (infoCallback != null) {
            infoCallback.invokeAndKeepAlive(ret);
        }
    }

    /**
     * In this file code 0 marks progress or a reading and code 400 a failure; the same envelope
     * carries both kinds of message.
     */
    private void DoCallBack(int code, String msg, Object obj) {


        JSONObject resultData = new JSONObject();
        resultData.put("code",code);
        resultData.put("data",obj);
        resultData.put("msg",msg);
        invokeAndKeepAlive(resultData);
    }

    /**
     * 监听蓝牙秤
     */
    public interface ScaleListener {

        /**
         * 重量更新回调
         */
        void OnWeightUpdate(WeightRecord record);
    }

    /**
     * Inner (non-static) class, so it can only be created from a module instance, as
     * LeScanCallback does.
     */
    public class WeightRecord {

        /**
         * Holds the raw integer from the advertisement in hundredths; OnWeightUpdate divides it by
         * 100.
         */
        public double weight;//6.66kg 取  666

        public int stable;

        public int unit;//单位

        public Object data;//原始数据
    }


    /**
     * If the context is not an Activity, nothing starts and no callback is sent, so start() then
     * stays silent.
     */
    private void checkBlue(){
        if (mUniSDKInstance.getContext() instanceof Activity) {
            if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                DoCallBack(0,"蓝牙权限未开启,弹窗请求中...",null);
                ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(),  new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }else{
                initAndStart();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code sent by checkBlue is handled. super is always called.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // an empty result means the request was cancelled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DoCallBack(0,"用户允许了蓝牙",null);
                initAndStart();
            } else {
                DoCallBack(400,"蓝牙权限未开启,请设置",null);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initAndStart(){
        // Two delays are chained: initBluetooth fetches the scanner after 1000 ms, and the scan is
        // attempted after 2000 ms.
        DoCallBack(0,"初始化",null);
        init();
        // Runs after the 1000 ms scanner fetch posted by initBluetooth, so the scanner is usually
        // set by then. If it is still null (Bluetooth still turning on) or the scan failed to
        // start, no scan runs: a failure is sent and isInit is cleared so the next start() retries.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startWatcher();
                if (mBluetoothLeScanner != null) {
                    DoCallBack(0,"开始扫描蓝牙秤",null);
                } else {
                    isInit = false;
                    DoCallBack(400,"蓝牙扫描开启失败",null);
                }
            }
        },2000);
    }


    @UniJSMethod(uiThread=false)
    public void start(UniJSCallback callback) {
        infoCallback = callback;
        // Once isInit is set, a later start on this module only swaps infoCallback, and events go
        // to the new callback without rescanning.
        if(!isInit){
            checkBlue();
        }else{
            DoCallBack(0,"已经扫描切换回调",null);
        }
    }

    @UniJSMethod(uiThread=false)
    public void stop(){
        // Clearing isInit makes the next start() rerun the permission check and init(). A scan
        // start still pending from initAndStart is cancelled.
        isInit = false;
        handler.removeCallbacksAndMessages(null);
        stopWatcher();
    }

    /**
     * 初始化蓝牙
     */
    private void init() {
        // Guards against building a second listener and scan callback while one set is live.
        if (isInit) {
            return;
        }
        // A non-Activity context leaves isInit false and the listener null, so no readings are
        // ever delivered.
        if (mUniSDKInstance.getContext() instanceof Activity) {

            scaleListener = new ScaleListener() {
                @Override
                /**
                 * 重量更新
                 */
                public void OnWeightUpdate(WeightRecord record) {
                    JSONObject result = new JSONObject();
                    JSONObject resultData = new JSONObject();
                    // Raw 666 becomes 6.66; a zero reading is sent as the integer 0 rather than
                    // 0.0.
                    resultData.put("weight",record.weight==0?0:(record.weight / 100.0));
                    resultData.put("stable",record.stable);
                    resultData.put("unit", record.unit);
                    resultData.put("data", record.data);

                    DoCallBack(0,"蓝牙秤数据接收成功",resultData);
                }
            };

            mScanCallback = new LeScanCallback();
            initBluetooth(mUniSDKInstance.getContext());
            // Set even when the adapter is missing; initAndStart clears it again if no scanner was
            // obtained.
            isInit = true;
        }
    }

    /**
     * 开启蓝牙模块
     */
    private void initBluetooth(Context context) {
        // The application context is used so the service lookup is not tied to the Activity.
        mBluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            DoCallBack(400,"Bluetooth is not support",null);
        }else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            DoCallBack(0,"蓝牙开启中...",null);
            // enable() only requests the state change, which is why the scanner is fetched later
            // instead of here.
            mBluetoothAdapter.enable();
        }

        // fetch the scanner after a delay, once the adapter has had time to turn on
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothAdapter != null) {
                    mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                }
            }
        }, 1000);

    }


    public void startWatcher() {
        // A null filter list reports every advertisement. A scanner whose scan fails to start,
        // for example for a missing permission, is dropped, so the caller sees no scan running.
        try {
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.startScan(null, createScanSetting(), mScanCallback);
            }
        } catch (Exception e) {
            mBluetoothLeScanner = null;
        }
    }

    /**
     * 配置蓝牙扫描模式等信息
     */
    public ScanSettings createScanSetting() {
        // Low-latency mode with every match reported gives the most frequent weight updates, at a
        // higher battery cost.
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);

        return builder.build();
    }

    /**
     * 停止蓝牙扫描
     */
    public void stopWatcher() {

        try {
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.stopScan(mScanCallback);
            }
        } catch (Exception e) {
        }

    }

    /**
     * For each advertisement it derives a device id from the raw record, records the name-plus-id
     * string, and if the device matches it decodes the scale bytes and hands a WeightRecord to
     * scaleListener.
     */
    private class LeScanCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            //create scan record
            ScanRecord scanRecord = null;
            if (result != null) {
                // A null name passes this test, because "".equals(null) is false; the null check
                // further down keeps it out of targetDeviceNames.
                if (!"".equals(result.getDevice().getName())) {
                    scanRecord = result.getScanRecord();
                    if (scanRecord == null) {
                        return;
                    }
                    byte[] manufacturerData = scanRecord.getManufacturerSpecificData(MANUFACTURER_ID);

                    int id = 0;
                    byte [] record = scanRecord.getBytes();
                    // idStart must be at least 1 so that idStart-1 is a valid index, and the
                    // record must reach idStart. Short or missing records are skipped.
                    if (record == null || idStart < 1 || record.length <= idStart) {
                        return;
                    }
                    int firstByte = record[idStart]&0xFF;
                    int secdByte = record[idStart-1] & 0xFF;
                    // With idStart 13 and idEnd 8, record[13]=0x01 and record[12]=0x2C give id =
                    // 256 + 44 = 300.
                    id = (firstByte<<idEnd) +secdByte;

                    if(result.getDevice().getName()!=null){
                        if(!targetDeviceNames.contains(result.getDevice().getName()+IDENTIFIER+id)) {
                            targetDeviceNames.add(result.getDevice().getName() + IDENTIFIER + id);
                        }
                    }


                    //get manufacture specfic data array
                    if (manufacturerData != null && WEIGHT_OFFSET >= 0 && STABLE_OFFSET >= 0
                            && manufacturerData.length > Math.max(WEIGHT_OFFSET + 1, STABLE_OFFSET)) {
                        // Accepts the device chosen by name and id, or any device whose id equals
                        // MANUFACTURER_ID. Example: bytes 10 and 11 = 0x02,0x9A give weight 666,
                        // and byte 14 = 0x10 gives stable 1 and unit 0.
                        if( mTargetDeviceName.equals(scanRecord.getDeviceName()+IDENTIFIER+id) || id==MANUFACTURER_ID){
                            //get weight number
                            int weight = (manufacturerData[WEIGHT_OFFSET] & 0xFF) << 8 | (manufacturerData[WEIGHT_OFFSET + 1] & 0xFF);

                            //get stable flag
                            int stable = (manufacturerData[STABLE_OFFSET] & 0xF0) >> 4;

                            //get unit
                            int unit = manufacturerData[STABLE_OFFSET] & 0x0F;

                            // scaleListener is set only by init, so readings are dropped until
                            // init has run.
                            if (scaleListener != null) {

                                WeightRecord weightRecord = new WeightRecord();
                                weightRecord.weight = weight;
                                weightRecord.stable = stable;
                                weightRecord.unit = unit;
                                // The whole ScanResult is passed on as the raw data, not just the
                                // manufacturer bytes.
                                weightRecord.data = result;
                                scaleListener.OnWeightUpdate(weightRecord);

                            }
                        }
                    }
                }
            }
        }
    }

    @UniJSMethod(uiThread=false)
    public boolean isBluetoothSupported() {
        // Queries the default adapter directly, so these checks work without start() having been
        // called.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null;
    }

    @UniJSMethod(uiThread=false)
    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    @UniJSMethod(uiThread=false)
    public boolean turnOnBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only if an adapter exists and the enable request was accepted; the adapter may
        // still be turning on when this returns.
        return bluetoothAdapter != null && bluetoothAdapter.enable();
    }

    @UniJSMethod(uiThread=false)
    public boolean turnOffBluetooth() {
        // Clearing isInit makes the next start() rerun the permission check and the adapter setup.
        isInit=false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        return bluetoothAdapter != null && bluetoothAdapter.disable();
    }



    /**
     * Logs GATT events. A successful connection-state change starts service discovery, and the
     * discovered services and their characteristics are printed; the other callbacks only log.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        //当连接状态发生改变时执行此回调
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            Log.d(Tag, "onConnectionStateChange status:" + status + "  newState:" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            }

        }

        //当发现蓝牙服务时执行此回调
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(Tag, "onServicesDiscovered status" + status);
            // Stored in the shared mServiceList field, so each discovery replaces the previous
            // list.
            mServiceList = gatt.getServices();
            if (mServiceList != null){
                System.out.println(mServiceList);
                System.out.println("Services num:"+mServiceList.size());
            }

            for (BluetoothGattService service : mServiceList) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                System.out.println("扫描到Service："+service.getUuid());
                for (BluetoothGattCharacteristic characteristic : characteristics){
                    System.out.println("characteristic: "+characteristic.getUuid());
                }
            }
        }

        //当低功耗蓝牙设备的特征值发生变化时执行此回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(Tag, "onCharacteristicChanged");

        }

        //当写入低功耗蓝牙设备的特征值时执行此回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(Tag, "onCharacteristicWrite");

        }

        //当读取低功耗蓝牙设备的特征值时执行此回调
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(Tag, "onCharacteristicRead");

        }

        //当向设备Descriptor中写数据时执行此回调
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(Tag, "onDescriptorWrite");

        }
    };
}
