// Device stand-in: the GPIO controller of the 5501/5502. Keeps each pin's mode, direction and level.
package android.zyapi;

import java.util.HashMap;
import java.util.Map;

public class CommonApi {
    /** pin -> {mode, dir, level}. */
    public final Map<Integer, int[]> pins = new HashMap<>();
    /** When set, every call answers this error code instead of 0. */
    public static int failWith;

    public int setGpioMode(int pin, int mode) {
        return set(pin, 0, mode);
    }

    public int setGpioDir(int pin, int dir) {
        return set(pin, 1, dir);
    }

    public int setGpioOut(int pin, int level) {
        return set(pin, 2, level);
    }

    private int set(int pin, int field, int value) {
        if (failWith != 0) {
            return failWith;
        }
        pins.computeIfAbsent(pin, p -> new int[3])[field] = value;
        return 0;
    }
}
