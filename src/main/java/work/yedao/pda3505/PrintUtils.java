package work.yedao.pda3505;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.posapi.PosApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The 3505 thermal printer: turns each print call into PosApi commands. The first argument of
 * every print call is the print concentration (darkness) handed to PosApi as its "ptf".
 */
public class PrintUtils {

    /** The device library; null until initPrintUtils succeeds. */
    public static PosApi mPosSDK;

    /** Form feed: a label printer moves on to the next label's gap mark. */
    private static final byte FORM_FEED = 0x0C;

    /** Opens the device. Throws UnsatisfiedLinkError where the device library is missing. */
    public static void initPrintUtils(Context context) {
        mPosSDK = PosApi.getInstance(context);
        mPosSDK.initPosDev(PosApi.PRODUCT_MODEL_IMA3507);
    }

    /** size 1..8 scales both ways (GS !), align 0 left, 1 centre, 2 right (ESC a). */
    public static void printText(int size, int concentration, int align, boolean isLabel, String text) {
        byte[] body = text.getBytes(Charset.forName("GBK"));
        int scale = Math.max(0, Math.min(7, size - 1));
        byte[] cmd = new byte[6 + body.length + (isLabel ? 1 : 0)];
        cmd[0] = 0x1B;
        cmd[1] = 0x61;
        cmd[2] = (byte) Math.max(0, Math.min(2, align));
        cmd[3] = 0x1D;
        cmd[4] = 0x21;
        cmd[5] = (byte) (scale << 4 | scale);
        System.arraycopy(body, 0, cmd, 6, body.length);
        if (isLabel) {
            cmd[cmd.length - 1] = FORM_FEED;
        }
        mPosSDK.printText(concentration, cmd, cmd.length);
    }

    public static void printBarCode(int concentration, int left, int width, int height, boolean isLabel, String data) {
        byte[] code = data.getBytes(Charset.forName("US-ASCII"));
        mPosSDK.printBarcode1D(concentration, height, width, Math.max(0, left), 0, code);
        feedLabel(concentration, isLabel);
    }

    public static void printQRCode(int concentration, int left, int width, int height, boolean isLabel, String data) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int offset = Math.max(0, left);
        int rowBytes = (offset + width + 7) / 8;
        byte[] raster = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    setDot(raster, rowBytes, offset + x, y);
                }
            }
        }
        mPosSDK.printImage(rowBytes * 8, height, 0, concentration, raster);
        feedLabel(concentration, isLabel);
    }

    /** Prints the bitmap as a 1-bit raster: dark pixels (luminance below half) are dots. */
    public static void printBitmap(int concentration, int left, boolean isLabel, Bitmap bitmap) {
        mPosSDK.printImage(bitmap.getWidth() + left, bitmap.getHeight(), 0, concentration, raster(bitmap, left));
        feedLabel(concentration, isLabel);
    }

    static byte[] raster(Bitmap bitmap, int left) {
        int width = bitmap.getWidth() + left;
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] raster = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && luminance < 128) {
                    setDot(raster, rowBytes, left + x, y);
                }
            }
        }
        return raster;
    }

    private static void setDot(byte[] raster, int rowBytes, int x, int y) {
        raster[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
    }

    private static void feedLabel(int concentration, boolean isLabel) {
        if (isLabel) {
            mPosSDK.printText(concentration, new byte[]{FORM_FEED}, 1);
        }
    }
}
