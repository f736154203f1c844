// Device stand-in: the 5501's serial printer and scanner. It keeps what it is sent (raw bytes and
// print jobs) and answers a scan with a com.qs.scancode broadcast carrying the next queued code.
// zoomImg is the project's own scaling helper, written for real.
package com.qs.wiget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PrintUtils {
    /** Serial port handle: above 0 while the printer is open. */
    public static int mComFd;
    public static boolean isCanScan;

    /** Each command send() received, in order. */
    public static final List<byte[]> sent = new ArrayList<>();
    /** One line per print job: its kind and arguments. */
    public static final List<String> jobs = new ArrayList<>();
    /** Codes the scanner reads next; filled by the caller (the setting pda.scan.codes, comma-separated, at start). */
    public static final ConcurrentLinkedQueue<String> scanCodes = new ConcurrentLinkedQueue<>();
    /** When true, initPrintUtils fails as on a device without the serial library. */
    public static boolean missingLibrary;

    private static Context context;

    static {
        String codes = System.getProperty("pda.scan.codes");
        if (codes != null && !codes.isEmpty()) {
            for (String code : codes.split(",")) {
                scanCodes.add(code);
            }
        }
    }

    public static void initPrintUtils(Context ctx) {
        if (missingLibrary) {
            throw new UnsatisfiedLinkError("no serial printer library");
        }
        context = ctx;
        mComFd = 1;
        isCanScan = true;
    }

    public static void closeCommonApi() {
        mComFd = 0;
        isCanScan = false;
    }

    public static void send(byte[] data) {
        sent.add(data);
    }

    /** Reads the next queued code, if any, and broadcasts it as the scanner would. */
    public static void openScan() {
        String code = scanCodes.poll();
        if (code != null && context != null) {
            context.sendBroadcast(new Intent("com.qs.scancode").putExtra("data", code));
        }
    }

    public static void printText(int size, int align, String text, boolean isLabel) {
        jobs.add("text size=" + size + " align=" + align + " label=" + isLabel + " " + text);
    }

    public static void printBarCode(int align, int width, int height, String code, boolean isShowStr, int size, boolean isLabel) {
        jobs.add("barcode " + width + "x" + height + " align=" + align + " label=" + isLabel + " " + code);
    }

    public static void printQRCode(int align, int width, int height, String code, boolean isShowStr, int size, boolean isLabel) {
        jobs.add("qrcode " + width + "x" + height + " align=" + align + " label=" + isLabel + " " + code);
    }

    public static void printBitmap(int align, Bitmap bitmap, boolean isLabel) {
        jobs.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " align=" + align + " label=" + isLabel);
    }

    /** Scales the bitmap to exactly width x height. */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
