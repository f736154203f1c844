/*
 * Connects uni-app JavaScript to a handheld device's printer and scanner through PrintUtils.
 * connect registers two broadcast receivers, opens the device and, 2.5 seconds later, reports
 * whether PrintUtils.mComFd has become positive. Scan broadcasts and device messages become maps
 * with type, result and msg keys, and these maps are pushed to both stored callbacks: msgCallback
 * from connect and infoCallback from info. The print methods read optional JSON fields over
 * defaults, hand the values to PrintUtils and answer with an empty result on success or "fail"
 * plus a message. sendCmd and sendCmdArray dispatch JSON batches to those print methods, and each
 * public entry point returns silently unless the SDK context is an Activity.
 */
package work.yedao.pda5501;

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
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qs.wiget.PrintUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * sendRaw, printHis, sendCmd and sendCmdArray refuse to send until connect has made
 * PrintUtils.mComFd positive; the direct print methods called from JavaScript do not check it
 * themselves.
 */
public class PDA5501Module extends UniModule {
	/**
	 * Kept so that close or a later connect can unregister the same instances; when they were
	 * never registered, the surrounding catch blocks absorb the failure.
	 */
	private ScanBroadcastReceiver scanBroadcastReceiver;
	private GetMessageBroadcastReceiver getMessageBroadcastReceiver;
	
	/**
	 * Either callback may be null and is then skipped; both receive every asynchronous event, so
	 * scans reach whichever of connect or info was called.
	 */
	private UniJSCallback msgCallback;
	private UniJSCallback infoCallback;
	
	/**
	 * Used by connect's delayed success branch, which passes it to checkBlack once the port is
	 * open.
	 */
	private boolean checkBlack = true;
	
	/**
	 * A zero or absent "message" extra gives an empty result, and any other value gives "fail";
	 * for example, message 3 yields result "fail" and msg 3, with the raw integer kept rather than
	 * text.
	 */
	public class GetMessageBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			int message = intent.getIntExtra("message", 0);
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("type", "message");
			data.put("result", message == 0 ? "" : "fail");
			data.put("msg", message);
			invokeAndKeepAlive(data);
		}
	}

	public class ScanBroadcastReceiver extends BroadcastReceiver {
		/**
		 * A broadcast with no extras, or no "data" string, produces a scancode event with an empty
		 * msg instead of failing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String codemsg = bundle == null ? "" : bundle.getString("data", "");
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("type", "scancode");
			data.put("result", "");
			data.put("msg", codemsg);
			invokeAndKeepAlive(data);
		}
	}

	/**
	 * Single fan-out point for all asynchronous events; keep-alive lets the JavaScript callbacks
	 * fire again for later events instead of being released after one call.
	 */
	public void invokeAndKeepAlive(Object data) {
		if (msgCallback != null) {
			msgCallback.invokeAndKeepAlive(data);
		}
		if (infoCallback != null) {
			infoCallback.invokeAndKeepAlive(data);
		}
	}
	/**
	 * The three steps share one try, so if the scan receiver was never registered, the exception
	 * also skips the message receiver and closeCommonApi.
	 */
	@UniJSMethod(uiThread = false)
	public void close() {
		try{
			mUniSDKInstance.getContext().unregisterReceiver(scanBroadcastReceiver);
			mUniSDKInstance.getContext().unregisterReceiver(getMessageBroadcastReceiver);
			PrintUtils.closeCommonApi();
		}catch(Exception e){}
	}
	
	/**
	 * Only stores the callback; it starts receiving events once connect has registered the
	 * receivers.
	 */
	@UniJSMethod(uiThread = false)
	public void info (UniJSCallback infoCallback) {
		this.infoCallback = infoCallback;
	}

	/**
	 * Connect results go out only through invokeAndKeepAlive, so msgCallback receives them
	 * alongside scans and messages. On a non-Activity context nothing is reported, although
	 * msgCallback has already been replaced.
	 */
	@UniJSMethod(uiThread = false)
	public void connect (JSONObject args, UniJSCallback msgCallback) {
		this.msgCallback = msgCallback;
		Map<String, Object> data = new HashMap<String, Object>();
		if(!(mUniSDKInstance.getContext() instanceof Activity)){
			return;
		}
		// Overwritten only when the key is present, so a reconnect without it keeps the previous
		// value.
		if (args.containsKey("checkBlack")) {
			this.checkBlack = args.getBoolean("checkBlack");
		}
		
		// Tears down any earlier connection first so repeated connect calls do not stack duplicate
		// receivers; failures on a first call are ignored.
		try{
			mUniSDKInstance.getContext().unregisterReceiver(scanBroadcastReceiver);
			mUniSDKInstance.getContext().unregisterReceiver(getMessageBroadcastReceiver);
			PrintUtils.closeCommonApi();
		}catch(Exception e){}
		
		scanBroadcastReceiver = new ScanBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qs.scancode");
		mUniSDKInstance.getContext().registerReceiver(scanBroadcastReceiver, intentFilter);

		getMessageBroadcastReceiver = new GetMessageBroadcastReceiver();
		IntentFilter intentFilterReceive = new IntentFilter();
		intentFilterReceive.addAction("com.qs.getmassage");
		mUniSDKInstance.getContext().registerReceiver(getMessageBroadcastReceiver, intentFilterReceive);
		// A missing native library surfaces as UnsatisfiedLinkError, which is reported as a
		// connect failure without scheduling the delayed check; other errors propagate.
		try{
			PrintUtils.initPrintUtils(mUniSDKInstance.getContext());
		} catch(UnsatisfiedLinkError error){
			data.clear();
			data.put("type", "connect");
			data.put("result", "fail");
			data.put("msg", "UnsatisfiedLinkError");
			invokeAndKeepAlive(data);
			return;
		}

		// Waits 2500 ms before checking mComFd so that initialisation has time to open the device;
		// new Handler() binds to the calling thread's Looper, so that thread must have one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A positive descriptor counts as an open port.
				if(PrintUtils.mComFd > 0){
					PrintUtils.send(new byte[]{});
					PrintUtils.send(new byte[]{});
					checkBlack(checkBlack);
					JSONObject data = new JSONObject();
					data.put("type", "connect");
					data.put("result", "");
					data.put("msg", "complete");
					invokeAndKeepAlive(data);
				}else{
					JSONObject data = new JSONObject();
					data.put("type", "connect");
					data.put("result", "fail");
					data.put("msg", "error");
					invokeAndKeepAlive(data);
				}
			}
		}, 2500);
	}
	
	/**
	 * The callback gets exactly one reply, either "sendRaw ok" or "isCanSend false"; nothing is
	 * sent while mComFd is not positive.
	 */
	@UniJSMethod(uiThread = false)
	public void sendRaw (JSONArray raw, UniJSCallback callback) {
		if(!(mUniSDKInstance.getContext() instanceof Activity)){
			return;
		}
		JSONObject res = new JSONObject();
		if(PrintUtils.mComFd > 0){
			byte[] cmd = new byte[raw.size()];
			for(int i=0;i<raw.size();i++){
				// Each element must be an Integer, otherwise a ClassCastException is thrown; only
				// the low 8 bits are kept, so 300 is sent as 44 and -1 as 0xFF.
				cmd[i] = (byte) (((Integer) raw.get(i)).intValue()&0xff);
			}
			PrintUtils.send(cmd);
			res.clear();
			res.put("result", "");
			res.put("msg", "sendRaw ok");
			callback.invoke(res);
			return;
		}
		res.clear();
		res.put("result", "fail");
		res.put("msg", "isCanSend false");
		callback.invoke(res);
	}
	
	
	/**
	 * Builds a 150x150 QR code from the url field, places it with the text fields on one label
	 * bitmap via drawText and prints it. The callback reports failure only when the QR code could
	 * not be generated; hospital_name must be present because drawText reads its length.
	 */
	@UniJSMethod(uiThread = false)
	public void printHis (JSONObject obj,UniJSCallback callback) {
		if(!(mUniSDKInstance.getContext() instanceof Activity)){
			return;
		}
		if(PrintUtils.mComFd <= 0){
			JSONObject result = new JSONObject();
			result.put("result", "fail");
			result.put("msg", "isCanprint false");
			callback.invoke(result);
			return;
		}
		
		
		String url = obj.getString("url");
		String time = obj.getString("date");
		String category = obj.getString("category_name");
		String job = obj.getString("");
		String name = obj.getString("name");
		String hospitalName = obj.getString("hospital_name");
		String date = obj.getString("");
		
		Bitmap bitmap = createQRCodeBitmap(url,150,150);
		if(bitmap !=null){
			Bitmap newBitmap =  drawText(bitmap,time,category,job,name,hospitalName,date);
			// Printed centred with the label flag set, matching the defaults of the other print
			// methods.
			PrintUtils.printBitmap(1,newBitmap,true);
		}
		
		JSONObject result = new JSONObject();
		result.put("result", bitmap != null ? "" : "fail");
		result.put("msg", bitmap != null ? "complete" : "二维码生成失败");
		callback.invoke(result);
	}
	
	/**
	 * One-way broadcast with no callback; any scan result comes back only through the receiver
	 * that connect registered.
	 */
	@UniJSMethod(uiThread = false)
	public void scan() {
		if(!(mUniSDKInstance.getContext() instanceof Activity)){
			return;
		}
		Intent intent = new Intent("ismart.intent.scandown");
		mUniSDKInstance.getContext().sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts the given string under the "data" extra; there is no reply.
	 */
	@UniJSMethod(uiThread = false)
	public void inputData(String str) {
		if(!(mUniSDKInstance.getContext() instanceof Activity)){
			return;
		}
		Intent intent = new Intent("hibory.intent.action_input_data");
		intent.putExtra("data",str);
		mUniSDKInstance.getContext().sendBroadcast(intent);
	}
	
	@UniJSMethod(uiThread = false)
	public void goToAppSettings() {
		if(!(mUniSDKInstance.getContext() instanceof Activity)){
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK allows startActivity from a context that is not itself an Activity task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", mUniSDKInstance.getContext().getPackageName(), null);
		intent.setData(uri);
		mUniSDKInstance.getContext().startActivity(intent);
	}
	
	@UniJSMethod(uiThread = false)
	public void goToAppRight() {
		if(!(mUniSDKInstance.getContext() instanceof Activity)){
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Targets a fixed component by name; on a device without that activity, startActivity
		// throws ActivityNotFoundException to the caller. The package name goes into the data Uri
		// and three differently spelled extras.
		ComponentName comp = ComponentName.unflattenFromString("com.android.packageinstaller/.permission.ui.ManagePermissionsActivity");
		intent.setComponent(comp);
		intent.setData(Uri.parse("package:" + mUniSDKInstance.getContext().getPackageName()));
		intent.putExtra("packageName", mUniSDKInstance.getContext().getPackageName());
		intent.putExtra("package", mUniSDKInstance.getContext().getPackageName());
		intent.putExtra("packagename", mUniSDKInstance.getContext().getPackageName());
		mUniSDKInstance.getContext().startActivity(intent);
	}

	/**
	 * 扫描二维码
	 */
	@UniJSMethod(uiThread = false)
	public void scanCode() {
		if (!(mUniSDKInstance.getContext() instanceof Activity)) {
			return;
		}
		
		// Does nothing until PrintUtils reports that scanning is possible.
		if (!PrintUtils.isCanScan) {
			return;
		}
		PrintUtils.openScan();
	}

	/**
	 * Also called by connect with the stored flag; false issues one send and true issues two.
	 */
	@UniJSMethod(uiThread = false)
	public void checkBlack (boolean start) {
		if(start == false){
			PrintUtils.send(new byte[]{});
			return;
		}
		PrintUtils.send(new byte[]{});
		PrintUtils.send(new byte[]{});
	}
	
	/**
	 * Returns without invoking the callback when args is null or the context is not an Activity;
	 * every other path answers exactly once.
	 */
	@UniJSMethod(uiThread = false)
	public void printBarCode (JSONObject args, UniJSCallback callback) {
		if (!(mUniSDKInstance.getContext() instanceof Activity) || args == null) {
			return;
		}
		JSONObject res = new JSONObject();
		int align = 1;
		// The default width depends on the model, 570 when Build.MODEL contains "408" and 384
		// otherwise; drawText uses the same rule.
		int width = Build.MODEL.contains("408") ? 570 : 384;
		int height = 100;
		int size = 25;
		boolean isShowStr = false;
		String code = null;
		boolean isLabel = false;
		
		if (args.containsKey("align")) {
			align = args.getInteger("align");
		}
		if (args.containsKey("width")) {
			width = args.getInteger("width");
		}
		if (args.containsKey("height")) {
			height = args.getInteger("height");
		}
		if (args.containsKey("data")) {
			code = args.getString("data");
		}
		if (args.containsKey("isLabel")) {
			isLabel = args.getBoolean("isLabel");
		}
		if (code == null || code.length() <= 0) {
			res.clear();
			res.put("result", "fail");
			res.put("msg", "一维码内容不能为空");
			callback.invoke(res);
			return;
		}

		// getBytes uses the platform charset, UTF-8 on Android, so any non-ASCII character makes
		// the byte count exceed the length. For example, "A1" is 2 bytes for 2 chars and passes,
		// while one Chinese character is 3 bytes for 1 char and is refused.
		if (code.getBytes().length > code.length()) {
			res.clear();
			res.put("result", "fail");
			res.put("msg", "当前数据不能生成一维码");
			callback.invoke(res);
			return;
		}
		
		if (args.containsKey("size")) {
			size = args.getInteger("size");
		}
		
		// isShowBarStr takes precedence over the shared isShowStr; printQRCode reads isShowQRStr
		// the same way, so one object can set separate flags for both.
		if (args.containsKey("isShowBarStr")) {
			isShowStr = args.getBoolean("isShowBarStr");
		}else {
			if (args.containsKey("isShowStr")) {
				isShowStr = args.getBoolean("isShowStr");
			}
		}
		
		PrintUtils.printBarCode(align, width, height, code, isShowStr, size, isLabel);
		
		res = new JSONObject();
		res.put("result", "");
		res.put("msg", "complete");
		callback.invoke(res);
	}
	
	/**
	 * Same option handling as printBarCode but with a 280x280 default and no byte-length check, so
	 * non-ASCII content is passed through.
	 */
	@UniJSMethod(uiThread = false)
	public void printQRCode (JSONObject args, UniJSCallback callback) {
		if (!(mUniSDKInstance.getContext() instanceof Activity) || args == null) {
			return;
		}
		JSONObject res = new JSONObject();
		int align = 1;
		int width = 280;
		int height = 280;
		int size = 25;
		boolean isShowStr = false;
		String code = null;
		boolean isLabel = false;
		
		if (args.containsKey("align")) {
			align = args.getInteger("align");
		}
		if (args.containsKey("width")) {
			width = args.getInteger("width");
		}
		if (args.containsKey("height")) {
			height = args.getInteger("height");
		}
		if (args.containsKey("isLabel")) {
			isLabel = args.getBoolean("isLabel");
		}
		if (args.containsKey("data")) {
			code = args.getString("data");
		}
		if (code == null || code.length() <= 0) {
			res = new JSONObject();
			res.put("result", "fail");
			res.put("msg", "二维码内容不能为空");
			callback.invoke(res);
			return;
		}
		
		if (args.containsKey("size")) {
			size = args.getInteger("size");
		}
		
		if (args.containsKey("isShowQRStr")) {
			isShowStr = args.getBoolean("isShowQRStr");
		}else {
			if (args.containsKey("isShowStr")) {
				isShowStr = args.getBoolean("isShowStr");
			}
		}

		PrintUtils.printQRCode(align, width, height, code, isShowStr, size, isLabel);
		
		res = new JSONObject();
		res.put("result", "");
		res.put("msg", "complete");
		callback.invoke(res);
	}

	/**
	 * "text" wins over "data", and with neither present an empty string is printed; unlike the
	 * code printers, there is no empty check, so this always reports complete.
	 */
	@UniJSMethod(uiThread = false)
	public void printText (JSONObject args, UniJSCallback callback) {
		if (!(mUniSDKInstance.getContext() instanceof Activity) || args == null) {
			return;
		}
		int size = 1;
		int align = 1;
		boolean isLabel = false;
		if (args.containsKey("size")) {
			size = args.getInteger("size");
		}
		if (args.containsKey("align")) {
			align = args.getInteger("align");
		}
		if (args.containsKey("isLabel")) {
			isLabel = args.getBoolean("isLabel");
		}
		String txt = "";
		if (args.containsKey("text")) {
			txt = args.getString("text");
		}else {
			if (args.containsKey("data")) {
				txt = args.getString("data");
			}
		}
		PrintUtils.printText(size,align, txt,isLabel);
		
		JSONObject res = new JSONObject();
		res.put("result", "");
		res.put("msg", "complete");
		callback.invoke(res);
	}
	
	/**
	 * Unlike the other print methods, args is not null-checked, so a null args throws
	 * NullPointerException.
	 */
	@UniJSMethod(uiThread = false)
	public void printBitmap (JSONObject args, UniJSCallback callback) {
		if (!(mUniSDKInstance.getContext() instanceof Activity)) {
			return;
		}
		JSONObject res = new JSONObject();
		int align = 1;
		boolean isLabel = false;
		if (args.containsKey("align")) {
			align = args.getInteger("align");
		}
		if (args.containsKey("isLabel")) {
			isLabel = args.getBoolean("isLabel");
		}
		String base64 = "";
		if (args.containsKey("")){
			base64 = args.getString("");
			// A data URI such as "data:image/png;base64,AAAA" is reduced to the piece after the
			// first comma, "AAAA".
			if (base64.contains(",")) {
				base64 =  base64.split(",")[1];
			}
		}else if (args.containsKey("bitmap")) {
			base64 = args.getString("bitmap");
			if (base64.contains(",")) {
				base64 =  base64.split(",")[1];
			}
		}
		
		if (base64 == null || base64.length() <= 0) {
			res.clear();
			res.put("result", "fail");
			res.put("msg", "打印的图标内容不能为空");
			callback.invoke(res);
			return;
		}
		
		// A null result from decoding is reported as a decode failure instead of being printed.
		Bitmap bitMap = Base64BitmapUtil.base64ToBitmap(base64);
		if (bitMap == null) {
			res.clear();
			res.put("result", "fail");
			res.put("msg", "图片解码失败");
			callback.invoke(res);
			return;
		}
		
		PrintUtils.printBitmap(align,bitMap,isLabel);
		
		res.clear();
		res.put("result", "");
		res.put("msg", "complete");
		callback.invoke(res);
		
	}
	

	/**
	 * Runs sendCmd for each object. The final result reflects only whether mComFd is positive at
	 * the end, not whether individual commands succeeded.
	 */
	@UniJSMethod(uiThread = false)
	public void sendCmdArray (JSONArray cmds, final UniJSCallback callback) {
		if (!(mUniSDKInstance.getContext() instanceof Activity)) {
			return;
		}
		// each command's result keeps the callback alive, so the batch's result still reaches it
		UniJSCallback each = new UniJSCallback() {
			public void invoke(Object data) { callback.invokeAndKeepAlive(data); }
			public void invokeAndKeepAlive(Object data) { callback.invokeAndKeepAlive(data); }
		};
		for(int i=0;i<cmds.size();i++) {
			// Checked per command, so if the port closes mid-batch the remaining commands are
			// skipped silently.
			if (PrintUtils.mComFd > 0) {
				JSONObject obj = cmds.getJSONObject(i);
				sendCmd (obj,each);
			}
		}
		Map<String, Object> res = new HashMap<String,Object>();
		res.put("result", PrintUtils.mComFd > 0 ? "" : "fail");
		res.put("msg", PrintUtils.mComFd > 0 ? "complete" : "isCanprint false");
		callback.invoke(res);
	}
	
	/**
	 * Each key present is dispatched in the fixed order text, bitmap, QR code, barcode. Every
	 * dispatched printer invokes the same callback, so one object with several keys produces
	 * several results.
	 */
	@UniJSMethod(uiThread = false)
	public void sendCmd (JSONObject args, UniJSCallback callback) {
		if (!(mUniSDKInstance.getContext() instanceof Activity)) {
			return;
		}
		JSONObject res = new JSONObject();
		try {
			if (PrintUtils.mComFd <= 0) {
				res.put("result", "fail");
				res.put("msg", "isCanprint false");
				callback.invoke(res);
				return;
			}
			
			if (args.containsKey("printText")) {
				printText(args.getJSONObject("printText"), callback);
			}
			
			if (args.containsKey("printBitmap")) {
				printBitmap(args.getJSONObject("printBitmap"), callback);
			}
			if (args.containsKey("printQRCode")) {
				printQRCode(args.getJSONObject("printQRCode"), callback);
			}
			if (args.containsKey("printBarCode")) {
				printBarCode(args.getJSONObject("printBarCode"), callback);
			}
		} catch (Exception e) {
			// Exceptions from the print methods, such as a field of the wrong type, are reported
			// with the exception's message.
			res.clear();
			res.put("result", "fail");
			res.put("msg", e.getMessage());
			callback.invoke(res);
		}
	}

	
	
	/*  打印制作 */
	public Bitmap drawText(Bitmap qrCode,String time,String category,String job,String name,String title,String date){
		// Composes a white canvas 330 pixels high, with its width chosen by model, then draws
		// black 20-pixel text and the QR code on it.
		int width = Build.MODEL.contains("408") ? 570 : 384;
		Bitmap bitmap = Bitmap.createBitmap(width, 330, Bitmap.Config.ARGB_8888);
		Canvas  canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint pt = new Paint();
		pt.setTextSize(20);
		pt.setColor(Color.BLACK);
		canvas.save();

		// 右对齐标题行
		int len = title.length();
		// Right-aligns the title, allowing about 10 pixels per character across 19 positions: a
		// 9-character title starts at x = 10*(19-9)+20 = 120, while titles of 19 or more
		// characters start at 20.
		if (len >= 19){
			canvas.drawText(title, 20, 40, pt);
		}else
		{
			int w = 19-len;
			int x = 10*w+20;
			canvas.drawText(title, x, 40, pt);
		}


		// The date row is skipped when date is empty; a null date throws here.
		if(!date.equals("")){
			canvas.drawText("", 180, 110, pt);
			canvas.drawText(date, 240, 110, pt);
		}

		canvas.drawText("", 180, 135, pt);
		canvas.drawText(category, 290, 135, pt);

		canvas.drawText("", 180, 160, pt);
		canvas.drawText(job, 290, 160, pt);

		canvas.drawText("", 180, 185, pt);
		canvas.drawText(name, 270, 189, pt);


		canvas.drawText("", 180, 210, pt);
		canvas.drawText(time, 240, 210, pt);

		canvas.restore();
		//画图
		canvas.save();
		// Drawn last so the QR code covers any overlapping text; at 150x150 from (20, 75) it spans
		// to (170, 225), left of the text column that starts at x 180.
		canvas.drawBitmap(qrCode, 20,75, pt);
		canvas.restore();
		return bitmap;
	}
	/**
	 * Encodes at exactly width x height, then copies the matrix row by row into a pixel array. Set
	 * bits become opaque black and all other bits opaque white; the method returns null if
	 * encoding throws WriterException.
	 */
	public Bitmap createQRCodeBitmap(String content, int width, int height) {
		Bitmap bitmap = null;
		try {
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊而导致识别失败
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						// Row-major indexing: with width 150, the pixel at x 3, y 2 lands at index
						// 2*150+3 = 303.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
}
