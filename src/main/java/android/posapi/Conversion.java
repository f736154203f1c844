package android.posapi;

/** Byte conversions for PosApi's logs and card serial numbers. */
public class Conversion {

    /** Upper-case hex, two digits a byte, no separator; "" for null. */
    public static String Bytes2HexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
