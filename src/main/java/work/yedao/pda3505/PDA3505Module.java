/*
 * Exposes scanner triggering, scanner and status broadcasts, and printing to uni-app JavaScript as
 * a module. connect registers two broadcast receivers and initialises PrintUtils. Scan results and
 * print status messages then arrive as broadcasts and are pushed as type/result/msg maps to both
 * the callback given to connect and the one given to info, kept alive for repeated events. The
 * print methods read a JSON options object, fill in defaults, compute a horizontal offset and call
 * PrintUtils, then report ok or fail through their own callback. sendCmd and sendCmdArray route
 * command objects to those print methods, while drawText and createQRCodeBitmap build bitmaps with
 * Canvas and ZXing.
 */
package work.yedao.pda3505;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import work.yedao.pda5501.Base64BitmapUtil;

public class PDA3505Module extends UniModule
{
    /**
     * Set by info; receives every event pushed by invokeAndKeepAlive, alongside msgCallback.
     */
    private UniJSCallback infoCallback;
    /**
     * Set by each connect call, replacing any earlier one; gets the connect result and every later
     * scan and message event.
     */
    private UniJSCallback msgCallback;
    /**
     * Recreated and registered on every connect; close and the next connect unregister it.
     */
    private ScanBroadcastReceiver scanBroadcastReceiver;
    private GetMessageBroadcastReceiver getMessageBroadcastReceiver;

    /**
     * Unregisters both receivers. Any exception, such as the one Android throws for a receiver
     * that was never registered, is swallowed, so close can run before connect or twice.
     */
    @UniJSMethod(uiThread = false)
    public void close() {
        try
        {
            this.mUniSDKInstance.getContext().unregisterReceiver(this.scanBroadcastReceiver);
            this.mUniSDKInstance.getContext().unregisterReceiver(this.getMessageBroadcastReceiver);
        }
        catch (Exception e) {}
    }

    /**
     * Fans one event out to both stored callbacks, skipping whichever is null; keep-alive lets the
     * same callback receive later scans and messages.
     */
    public void invokeAndKeepAlive(Object data){
        if(this.msgCallback != null){
            this.msgCallback.invokeAndKeepAlive(data);
        }
        if(this.infoCallback != null){
            this.infoCallback.invokeAndKeepAlive(data);
        }
    }

    @UniJSMethod(uiThread = false)
    public void info(UniJSCallback callback) {
        this.infoCallback = callback;
    }

    /**
     * Does nothing, and never calls back, unless the context is an Activity. Old receivers are
     * unregistered first so that repeated connects do not leave duplicate registrations delivering
     * each broadcast twice.
     */
    @UniJSMethod(uiThread = false)
    public void connect(JSONObject options,final UniJSCallback callback) {
        this.msgCallback = callback;
        Map<String, Object> data = new HashMap<String, Object>();
        if((this.mUniSDKInstance.getContext() instanceof Activity))
        {
            try
            {
                this.mUniSDKInstance.getContext().unregisterReceiver(this.scanBroadcastReceiver);
                this.mUniSDKInstance.getContext().unregisterReceiver(this.getMessageBroadcastReceiver);
            }
            catch (Exception e) {}
            this.scanBroadcastReceiver = new ScanBroadcastReceiver();
            IntentFilter scanFilter = new IntentFilter();
            scanFilter.addAction("com.qs.scancode");
            //注册广播接收
            this.mUniSDKInstance.getContext().registerReceiver(this.scanBroadcastReceiver,scanFilter);
            this.getMessageBroadcastReceiver = new GetMessageBroadcastReceiver();
            IntentFilter messageFilter = new IntentFilter();
            messageFilter.addAction("com.qs35xx.getmassage");
            //注册广播接收
            this.mUniSDKInstance.getContext().registerReceiver(this.getMessageBroadcastReceiver,messageFilter);
            // An UnsatisfiedLinkError means a native library could not be linked; the fail event
            // is sent at once and the method returns before the delayed success is scheduled.
            try
            {
                PrintUtils.initPrintUtils(this.mUniSDKInstance.getContext());
            }
            catch (java.lang.UnsatisfiedLinkError e)
            {
                data.clear();
                data.put("type", "connect");
                data.put("result", "fail");
                data.put("msg", "UnsatisfiedLinkError");
                this.invokeAndKeepAlive(data);
                return;
            }
            // The ok event goes out 2500 ms later through both callbacks rather than as an
            // immediate reply; errors other than the link error are not caught here.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    JSONObject data = new JSONObject();
                    data.put("type", "connect");
                    data.put("result", "ok");
                    data.put("msg", "complete");
                    PDA3505Module.this.invokeAndKeepAlive(data);
                }
            }, 2500L);
        }
    }


    /**
     * Sends the shared scanIntent; a reply broadcast with action com.qs.scancode, if one comes, is
     * handled by the ScanBroadcastReceiver registered in connect.
     */
    @UniJSMethod(uiThread = false)
    public void scan() {
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity))
        {
            this.mUniSDKInstance.getContext().sendBroadcast(this.scanIntent);
        }
    }

    /**
     * Broadcasts the given string under the extra key data; nothing is reported back.
     */
    @UniJSMethod(uiThread = false)
    public void inputData(String barcode)
    {
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity)){
            Intent intent = new Intent("hibory.intent.action_input_data");
            intent.putExtra("data", barcode);
            this.mUniSDKInstance.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Opens the system application-details screen for this app's own package, passed as a package:
     * URI built from getPackageName.
     */
    @UniJSMethod(uiThread = false)
    public void goToAppSettings()
    {
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity))
        {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", this.mUniSDKInstance.getContext().getPackageName(), null);
            intent.setData(uri);
            this.mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * Starts an explicitly named permission-management activity, passing this package both as the
     * data URI and under the extra keys packageName, package and packagename.
     */
    @UniJSMethod(uiThread = false)
    public void goToAppRight()
    {
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity))
        {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName component = ComponentName.unflattenFromString("com.android.packageinstaller/.permission.ui.ManagePermissionsActivity");
            intent.setComponent(component);
            Uri uri = Uri.parse("package:" + this.mUniSDKInstance.getContext().getPackageName());
            intent.setData(uri);
            intent.putExtra("packageName", this.mUniSDKInstance.getContext().getPackageName());
            intent.putExtra("package", this.mUniSDKInstance.getContext().getPackageName());
            intent.putExtra("packagename", this.mUniSDKInstance.getContext().getPackageName());
            this.mUniSDKInstance.getContext().startActivity(intent);
        }
    }
    /**
     * One intent instance, built once per module and shared by scan and scanCode; both send it
     * unchanged.
     */
    Intent scanIntent = new Intent("ismart.intent.scandown");

    /**
     * Same as scan: broadcasts the shared scanIntent.
     */
    @UniJSMethod(uiThread = false)
    public void scanCode()
    {
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity))
        {
            this.mUniSDKInstance.getContext().sendBroadcast(this.scanIntent);
        }
    }

    /**
     * Prints a one-dimensional barcode. If the context is not an Activity or options is null,
     * nothing is printed and callback is never called.
     */
    @UniJSMethod(uiThread = false)
    public void printBarCode(final JSONObject options, UniJSCallback callback) {
        JSONObject data = new JSONObject();
        if((this.mUniSDKInstance.getContext() instanceof Activity) && options != null)
        {
            int align = 1;
            int size = 0;
            int width = 284;
            int height = 100;
            String value = null;
            boolean isLabel = false;
            Boolean isShowStr = false;
            if (options.containsKey("align"))
            {
                align = options.getInteger("align");
            }
            // The default width depends on the model: 570 when Build.MODEL contains 408, otherwise
            // 384; an explicit width option overrides either.
            if (Build.MODEL.contains("408"))
            {
                width = 570;
            }
            else
            {
                width = 384;
            }
            if (options.containsKey("width"))
            {
                width = options.getInteger("width");
            }
            if (options.containsKey("height"))
            {
                height = options.getInteger("height");
            }
            if (options.containsKey("data"))
            {
                value = options.getString("data");
            }
            if (options.containsKey("isLabel"))
            {
                isLabel = options.getBoolean("isLabel");
            }
            // Null or empty data fails. Non-ASCII text also fails: with Android's default UTF-8
            // charset, "Aé" is 2 chars but 3 bytes, so the byte count exceeds the length.
            if (value != null && value.length() > 0)
            {
                // multi-byte characters cannot be encoded as a 1D barcode
                if (value.getBytes().length > value.length())
                {
                    data.clear();
                    data.put("result", "fail");
                    data.put("msg", "当前数据不能生成一维码");
                    callback.invoke(data);
                    return;
                }
                if (options.containsKey("size"))
                {
                    size = options.getInteger("size");
                }
                if (options.containsKey("isShowBarStr"))
                {
                    isShowStr = options.getBoolean("isShowBarStr");
                }
                else if (options.containsKey("isShowStr"))
                {
                    isShowStr = options.getBoolean("isShowStr");
                }
                // The x offset centres the code within a fixed line of 570 on the 408 model or 386
                // otherwise: the default width 384 gives (386 - 384) / 2 = 1, and width 200 gives
                // 93; a width wider than the line gives a negative offset.
                PrintUtils.printBarCode(60, ((Build.MODEL.contains("408") ? 570 : 386) - width) / 2, width, height, isLabel, value);
                // A fresh object is sent with callback.invoke, the one-shot reply, unlike the
                // keep-alive events.
                data = new JSONObject();
                data.put("result", "ok");
                data.put("msg", "complete");
                callback.invoke(data);
            }
            else
            {
                data.clear();
                data.put("result", "fail");
                data.put("msg", "一维码内容不能为空");
                callback.invoke(data);
            }
        }
    }

    /**
     * Prints a QR code with the same option handling as printBarCode, but with a 280 by 280
     * default size, no character check and no model-dependent width.
     */
    @UniJSMethod(uiThread = false)
    public void printQRCode(final JSONObject options, UniJSCallback callback) {
        JSONObject data = new JSONObject();
        if((this.mUniSDKInstance.getContext() instanceof Activity) && options != null)
        {
            int align = 1;
            int size = 0;
            int width = 280;
            int height = 280;
            boolean isLabel = false;
            String value = null;
            Boolean isShowStr = false;
            if (options.containsKey("align"))
            {
                align = options.getInteger("align");
            }
            if (options.containsKey("width"))
            {
                width = options.getInteger("width");
            }
            if (options.containsKey("height"))
            {
                height = options.getInteger("height");
            }
            if (options.containsKey("isLabel"))
            {
                isLabel = options.getBoolean("isLabel");
            }
            if (options.containsKey("data"))
            {
                value = options.getString("data");
            }
            if (value != null && value.length() > 0)
            {
                if (options.containsKey("size"))
                {
                    size = options.getInteger("size");
                }
                if (options.containsKey("isShowQRStr"))
                {
                    isShowStr = options.getBoolean("isShowQRStr");
                }
                else if (options.containsKey("isShowStr"))
                {
                    isShowStr = options.getBoolean("isShowStr");
                }
                // Centres against a fixed 380 for every model: the default width 280 gives (380 -
                // 280) / 2 = 50.
                PrintUtils.printQRCode(60, (380 - width) / 2, width, height, isLabel, value);
                data = new JSONObject();
                data.put("result", "ok");
                data.put("msg", "complete");
                callback.invoke(data);
            }
            else
            {
                data = new JSONObject();
                data.put("result", "fail");
                data.put("msg", "二维码内容不能为空");
                callback.invoke(data);
            }
        }
    }

    /**
     * Prints text plus a trailing newline, taking text or else data; if neither key exists, only
     * the newline is printed. It reports ok without checking the content.
     */
    @UniJSMethod(uiThread = false)
    public void printText(final JSONObject options, UniJSCallback callback) {
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity) && options != null)
        {
            String value = "";
            String newLine = "\n";
            int size = 1;
            int align = 1;
            boolean isLabel = false;
            if (options.containsKey("size"))
            {
                size = options.getInteger("size");
            }
            if (options.containsKey("align"))
            {
                align = options.getInteger("align");
            }
            if (options.containsKey("isLabel"))
            {
                isLabel = options.getBoolean("isLabel");
            }
            if (options.containsKey("text"))
            {
                value = options.getString("text");
            }
            else if (options.containsKey("data"))
            {
                value = options.getString("data");
            }
            // Here 60 is the second argument, and size and align are passed through, unlike the
            // barcode and QR calls.
            PrintUtils.printText(size, 60, align, isLabel, value + newLine);
            JSONObject data = new JSONObject();
            data.put("result", "ok");
            data.put("msg", "complete");
            callback.invoke(data);
        }
    }

    /**
     * Prints a bitmap from a base64 string given as base64Image or, failing that, as bitmap.
     */
    @UniJSMethod(uiThread = false)
    public void printBitmap(final JSONObject options, UniJSCallback callback) {
        String image = "";
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity))
        {
            JSONObject data = new JSONObject();
            int align = 1;
            boolean isLabel = false;
            if (options.containsKey("align"))
            {
                align = options.getInteger("align");
            }
            if (options.containsKey("isLabel"))
            {
                isLabel = options.getBoolean("isLabel");
            }
            // strip a data-URI prefix such as "data:image/png;base64,"
            if (options.containsKey("base64Image"))
            {
                image = options.getString("base64Image");
                if (image.contains(",")) {
                    // Keeps only the text between the first and second comma; for a prefixed
                    // string that is the encoded payload.
                    image = image.split(",")[1];
                }
            }
            else if (options.containsKey("bitmap"))
            {
                image = options.getString("bitmap");
                if (image.contains(",")) {
                    image = image.split(",")[1];
                }
            }
            // A missing key leaves image as the empty string and takes the fail branch.
            if (image != null && image.length() > 0)
            {
                // Printed at x offset 0 with no centring; the bitmap comes from
                // Base64BitmapUtil.base64ToBitmap applied to the string.
                PrintUtils.printBitmap(60, 0, isLabel, Base64BitmapUtil.base64ToBitmap(image));
                data.clear();
                data.put("result", "ok");
                data.put("msg", "complete");
                callback.invoke(data);
            }
            else
            {
                data.clear();
                data.put("result", "fail");
                data.put("msg", "打印的图标内容不能为空");
                callback.invoke(data);
            }
        }
    }

    /**
     * Runs a list of command objects, then sends one final result: ok/complete if
     * PrintUtils.mPosSDK is set, otherwise fail with isCanprint false.
     */
    @UniJSMethod(uiThread = false)
    public void sendCmdArray(final JSONArray outCmdObjs, final UniJSCallback callback) {
        if ((this.mUniSDKInstance.getContext() instanceof Activity))
        {
            // each command's result keeps the callback alive, so the batch's result still reaches it
            UniJSCallback each = new UniJSCallback() {
                public void invoke(Object data) { callback.invokeAndKeepAlive(data); }
                public void invokeAndKeepAlive(Object data) { callback.invokeAndKeepAlive(data); }
            };
            for (int i = 0; i < outCmdObjs.size(); i++) {
                // Checked per command, so while the SDK is missing each command is skipped
                // silently rather than reported as failed.
                if (PrintUtils.mPosSDK != null) {
                    sendCmd(outCmdObjs.getJSONObject(i),each);
                }
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("result",PrintUtils.mPosSDK != null ? "ok" : "fail");
            data.put("msg",PrintUtils.mPosSDK != null ? "complete" : "isCanprint false");
            // This final invoke is the only call that ends the JavaScript callback; every
            // per-command result before it was sent as keep-alive.
            callback.invoke(data);
        }
    }

    /**
     * Dispatches one command object whose keys name print methods. Several keys in one object all
     * run, in the order text, bitmap, QR code, barcode, and each reports through the same
     * callback.
     */
    @UniJSMethod(uiThread = false)
    public void sendCmd(final JSONObject outCmdObj, UniJSCallback callback)
    {
        if ((this.mUniSDKInstance.getContext() instanceof android.app.Activity))
        {
            JSONObject data = new JSONObject();
            try
            {
                // Without PrintUtils.mPosSDK no command runs and a single fail is reported.
                if (PrintUtils.mPosSDK == null)
                {
                    data.put("result", "fail");
                    data.put("msg", "isCanprint false");
                    callback.invoke(data);
                    return;
                }
                if (outCmdObj.containsKey("printText"))
                {
                    this.printText(outCmdObj.getJSONObject("printText"),callback);
                }
                if (outCmdObj.containsKey("printBitmap"))
                {
                    this.printBitmap(outCmdObj.getJSONObject("printBitmap"),callback);
                }
                if (outCmdObj.containsKey("printQRCode"))
                {
                    this.printQRCode(outCmdObj.getJSONObject("printQRCode"),callback);
                }
                if (outCmdObj.containsKey("printBarCode"))
                {
                    this.printBarCode(outCmdObj.getJSONObject("printBarCode"),callback);
                }
            }
            catch (Exception e)
            {
                // Any exception from a print step, such as a non-numeric option value, becomes a
                // fail result whose msg is the exception message; steps that already ran are not
                // undone.
                data = new JSONObject();
                data.put("result", "fail");
                data.put("msg", e.getMessage());
                callback.invoke(data);
            }
        }
    }

    /**
     * Composes a label bitmap: a title line, label/value rows starting at x 180, and the given
     * image pasted at the left. Canvas width follows the model (570 or 384), and the height is
     * fixed at 330.
     */
    public Bitmap drawText(Bitmap image, String time, String type, String weight, String collector, String title, String department)
    {
        int width = 384;
        if (Build.MODEL.contains("408")) {
            width = 570;
        }
        Bitmap newMap = Bitmap.createBitmap(width, 330, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMap);
        canvas.drawColor(Color.WHITE);
        Paint TextPaint = new Paint();
        TextPaint.setTextSize(20.0F);
        TextPaint.setColor(Color.BLACK);
        canvas.save();
        // short titles are shifted right to roughly center them
        int len = title.length();
        // Titles of 19 or more characters start at x = 20; shorter ones shift right by 10 px per
        // missing character, so a length of 9 gives (19 - 9) * 10 + 20 = 120.
        if (len >= 19) {
            canvas.drawText(title, 20.0F, 40.0F, TextPaint);
        } else {
            canvas.drawText(title, (19 - len) * 10 + 20, 40.0F, TextPaint);
        }
        // The department row is skipped when department equals 无; a null department throws here,
        // as does a null title above.
        if (!department.equals("无"))
        {
            canvas.drawText("科室：", 180.0F, 110.0F, TextPaint);
            canvas.drawText(department, 240.0F, 110.0F, TextPaint);
        }
        canvas.drawText("医废类型：", 180.0F, 135.0F, TextPaint);
        canvas.drawText(type, 290.0F, 135.0F, TextPaint);

        canvas.drawText("医废重量：", 180.0F, 160.0F, TextPaint);
        canvas.drawText(weight, 290.0F, 160.0F, TextPaint);

        canvas.drawText("收集人：", 180.0F, 185.0F, TextPaint);
        // This value is drawn at y 189, four pixels below its label at 185, unlike the other rows.
        canvas.drawText(collector, 270.0F, 189.0F, TextPaint);

        canvas.drawText("时间：", 180.0F, 210.0F, TextPaint);
        canvas.drawText(time, 240.0F, 210.0F, TextPaint);

        canvas.restore();
        canvas.save();
        // The image is drawn last, so it covers any text it overlaps; with its top-left at (20,
        // 75) it stays clear of the rows at x 180 only if it is narrower than 160 px.
        canvas.drawBitmap(image, 20.0F, 75.0F, TextPaint);
        canvas.restore();
        return newMap;
    }

    /**
     * Renders content as a w by h QR code, black on white; returns null if ZXing throws
     * WriterException.
     */
    public Bitmap createQRCodeBitmap(String content, int w, int h) {
        Bitmap bitmap = null;
        try
        {
            // Empty hints leave ZXing's default encoding options in effect.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
            // Row-major pixel buffer: module (x, y) goes to index y * w + x, so with w = 3 the
            // point (1, 2) is index 7.
            int[] pixels = new int[w * h];
            int y = 0;
            while (y < h)
            {
                int x = 0;
                while (x < w)
                {
                    if (matrix.get(x, y)) {
                        // Opaque black for set modules, opaque white otherwise.
                        pixels[y * w + x] = 0xFF000000;
                    } else {
                        pixels[y * w + x] = 0xFFFFFFFF;
                    }
                    x += 1;
                }
                y += 1;
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Turns each com.qs.scancode broadcast into a scancode event whose msg is the code extra, or
     * an empty string if that extra is absent.
     */
    public class ScanBroadcastReceiver extends BroadcastReceiver
    {
        public ScanBroadcastReceiver(){}

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String barCode = intent.getExtras().getString("code", "");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("type","scancode");
            data.put("result","ok");
            data.put("msg",barCode);
            PDA3505Module.this.invokeAndKeepAlive(data);
        }
    }

    /**
     * Turns each com.qs35xx.getmassage broadcast into a message event. An int message of 0,
     * including a missing extra, counts as ok and any other value as fail; the raw value is sent
     * as msg.
     */
    public class GetMessageBroadcastReceiver extends BroadcastReceiver
    {
        public GetMessageBroadcastReceiver(){}

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int printResult = intent.getIntExtra("message", 0);
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("type","message");
            data.put("result",printResult==0?"ok":"fail");
            data.put("msg",printResult);
            PDA3505Module.this.invokeAndKeepAlive(data);
        }
    }

}
