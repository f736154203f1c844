// Device stand-in: the native face engine behind android.media.FaceDetector, as a Robolectric shadow
// (Robolectric has none). Like the engine it reads only RGB_565 bitmaps of an even width; it counts
// one face when skin tones cover at least a tenth of the image.
package work.yedao.pda5501;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        if (bitmap.getConfig() != Bitmap.Config.RGB_565 || bitmap.getWidth() % 2 != 0) {
            return 0;
        }
        int skin = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                if (r > 95 && g > 40 && b > 20 && r > g + 15 && r > b) {
                    skin++;
                }
            }
        }
        return skin * 10 >= bitmap.getWidth() * bitmap.getHeight() ? 1 : 0;
    }
}
