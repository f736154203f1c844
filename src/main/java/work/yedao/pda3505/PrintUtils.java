package work.yedao.pda3505;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.posapi.PosApi;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The 3505 thermal printer: turns each print call into PosApi commands. The first argument of
 * every print call is the print concentration (darkness) handed to PosApi as its "ptf". Text goes
 * out as GBK bytes; barcodes, QR codes and bitmaps as a 1-bit raster (a set bit is a black dot,
 * the most significant bit first, rows padded to whole bytes). The printer's reply to each
 * command is handed on as the broadcast com.qs35xx.getmassage with int "message": 0 when printed,
 * else PosApi's ERR_POS_PRINT_* code.
 */
public class PrintUtils {

    /** The device library; null until initPrintUtils succeeds. */
    public static PosApi mPosSDK;

    /** Form feed: a label printer moves on to the next label's gap mark. */
    private static final byte FORM_FEED = 0x0C;

    /** Opens the device. Throws UnsatisfiedLinkError where the device library is missing. */
    public static void initPrintUtils(final Context context) {
        PosApi posApi = PosApi.getInstance(context);
        posApi.setOnPrintEventListener(new PosApi.OnPrintEventListener() {
            public void onSuccess() {
                sendMessage(context, PosApi.ERR_POS_PRINT_SUCC);
            }

            public void onNoPaper() {
                sendMessage(context, PosApi.ERR_POS_PRINT_NO_PAPER);
            }

            public void onFailed() {
                sendMessage(context, PosApi.ERR_POS_PRINT_FAILED);
            }

            public void onLowVoltage() {
                sendMessage(context, PosApi.ERR_POS_PRINT_VOLTAGE_LOW);
            }

            public void onHighVoltage() {
                sendMessage(context, PosApi.ERR_POS_PRINT_VOLTAGE_HIGH);
            }

            public void onGetState(int state) {
            }

            public void onPrinterSetting(int state) {
            }
        });
        posApi.initPosDev(PosApi.PRODUCT_MODEL_IMA3507);
        mPosSDK = posApi;
    }

    private static void sendMessage(Context context, int message) {
        Intent intent = new Intent("com.qs35xx.getmassage");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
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

    /** A Code 128 barcode, at least width x height dots, left dots in from the edge. */
    public static void printBarCode(int concentration, int left, int width, int height, boolean isLabel, String data) {
        printMatrix(concentration, left, isLabel, new Code128Writer().encode(data, BarcodeFormat.CODE_128, width, height));
    }

    public static void printQRCode(int concentration, int left, int width, int height, boolean isLabel, String data) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            printMatrix(concentration, left, isLabel, new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Dark pixels (opaque, luminance below half) are dots. */
    public static void printBitmap(int concentration, int left, boolean isLabel, Bitmap bitmap) {
        BitMatrix matrix = new BitMatrix(bitmap.getWidth(), bitmap.getHeight());
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && luminance < 128) {
                    matrix.set(x, y);
                }
            }
        }
        printMatrix(concentration, left, isLabel, matrix);
    }

    private static void printMatrix(int concentration, int left, boolean isLabel, BitMatrix matrix) {
        int offset = Math.max(0, left);
        int rowBytes = (offset + matrix.getWidth() + 7) / 8;
        byte[] raster = new byte[rowBytes * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    raster[y * rowBytes + (offset + x) / 8] |= (byte) (0x80 >> ((offset + x) % 8));
                }
            }
        }
        mPosSDK.printImage(rowBytes * 8, matrix.getHeight(), 0, concentration, raster);
        if (isLabel) {
            mPosSDK.printText(concentration, new byte[]{FORM_FEED}, 1);
        }
    }
}
