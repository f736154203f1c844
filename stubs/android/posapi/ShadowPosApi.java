// Device stand-in: the 3505's device behind PosApi's natives, as a Robolectric shadow. It records the
// print commands it is sent and answers each one, as the device does, through commStatusCallback with
// the printer's condition. Register it with @Config(shadows = ShadowPosApi.class).
package android.posapi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(PosApi.class)
public class ShadowPosApi {
    /** Each command as its native's name followed by its arguments. */
    public static final List<List<Object>> commands = new ArrayList<>();
    /** The printer's condition: one of PosApi.ERR_POS_PRINT_*. */
    public static int printerState = PosApi.ERR_POS_PRINT_SUCC;
    /** Set to play a device without the native library: initPosDev throws UnsatisfiedLinkError. */
    public static boolean libraryMissing;

    @RealObject
    private PosApi posApi;

    @Resetter
    public static void reset() {
        ReflectionHelpers.setStaticField(PosApi.class, "instace", null);
        commands.clear();
        printerState = PosApi.ERR_POS_PRINT_SUCC;
        libraryMissing = false;
    }

    @Implementation
    protected int initPosDev(String device) {
        if (libraryMissing) {
            throw new UnsatisfiedLinkError("no PosApi in java.library.path");
        }
        commands.add(Arrays.asList("initPosDev", device));
        return 0;
    }

    @Implementation
    protected int printText(int ptf, byte[] text, int len) {
        commands.add(Arrays.asList("printText", ptf, Arrays.copyOf(text, len)));
        posApi.commStatusCallback(PosApi.POS_PRINT_TEXT, printerState, null, 0);
        return 0;
    }

    @Implementation
    protected int printImage(int width, int height, int mode, int ptf, byte[] imgData) {
        commands.add(Arrays.asList("printImage", width, height, mode, ptf, imgData));
        posApi.commStatusCallback(PosApi.POS_PRINT_PICTURE, printerState, null, 0);
        return 0;
    }
}
