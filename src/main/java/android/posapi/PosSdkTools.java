package android.posapi;

import java.nio.charset.StandardCharsets;

/**
 * Reads the GET_STATUS reply. Bytes 0-4 are status bytes (PosApi reads them itself); this class
 * takes the rest as ASCII "version,serialNo" (a documented choice: the device's layout is not
 * known from the code).
 */
public class PosSdkTools {

    public static String getPosVersionFromData(byte[] data) {
        return field(data, 0);
    }

    public static String getPosSerialNo(byte[] data) {
        return field(data, 1);
    }

    private static String field(byte[] data, int index) {
        if (data == null || data.length <= 5) {
            return "";
        }
        String[] parts = new String(data, 5, data.length - 5, StandardCharsets.US_ASCII).trim().split(",", 2);
        return index < parts.length ? parts[index].trim() : "";
    }
}
