/*
 * Converts between Android bitmaps and base64 text in both directions. Encoding compresses to
 * lossless PNG and returns a data URI. Decoding takes bare base64 and lets BitmapFactory rebuild
 * the image.
 */
package work.yedao.pda5501;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap 格式转换
 */
public class Base64BitmapUtil {

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Base64.DEFAULT wraps its output with line breaks, so they are stripped before the PNG
        // prefix is added. A null bitmap skips encoding, so the method returns null rather than an
        // empty URI.
        if (result != null) {
            result = "data:image/png;base64," + result.replaceAll("[\t\n\r]", "");
        }
        return result;
    }

    /**
     * Expects base64 without a data URI prefix, so callers strip it first. Malformed base64 makes
     * Base64.decode throw, while bytes that are no image make this return null.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
