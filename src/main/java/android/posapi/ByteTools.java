package android.posapi;

/** Text helpers for PosApi's card data. */
public class ByteTools {

    /** Reads hex pairs (as Conversion.Bytes2HexString writes them) as ASCII characters. */
    public static String AsciiStringToString(String hex) {
        StringBuilder sb = new StringBuilder(hex.length() / 2);
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
