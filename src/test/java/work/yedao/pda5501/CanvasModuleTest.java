/*
 * Tests the CanvasModule plugin through a Host, which calls module methods by name and collects
 * each reported event as a JSONObject in host.lines. Each test creates a canvas and issues drawing
 * calls. It then exports the result with toDataURL and decodes the PNG, so the assertions check
 * pixels exactly as a caller would receive them. Calling track with "callback" makes creation and
 * error reports appear in host.lines, while the restore test shows that an untracked save and
 * restore pair adds no lines.
 */
package work.yedao.pda5501;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;

import example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasModuleTest {
    /**
     * Module name passed as the first argument of every host.call in this class.
     */
    private static final String C = "CanvasModule";
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A fresh Robolectric activity per test keeps canvas state from leaking between tests, and
        // the PrintStream over a null output stream discards whatever the Host prints.
        host = new Host(Robolectric.buildActivity(Activity.class).setup().get(), new PrintStream(OutputStream.nullOutputStream()));
    }

    private void create(int width, int height) throws Exception {
        // Builds the argument as a JSON object; for example, create(60, 40) sends
        // {"width":60,"height":40}.
        host.call(C, "createCanvasContext", JSON.parseObject("{\"width\":" + width + ",\"height\":" + height + "}"));
    }

    /** The canvas as JS gets it: the exported PNG data URL, decoded. */
    private Bitmap png() throws Exception {
        String url = (String) host.call(C, "toDataURL");
        // If the URL had no comma, indexOf would give -1 and the whole string would be decoded.
        return Base64BitmapUtil.base64ToBitmap(url.substring(url.indexOf(',') + 1));
    }

    @Test
    public void drawingIsExportedAsAPngDataUrl() throws Exception {
        // Before any canvas exists, the export is the empty string rather than a data URL.
        assertEquals("", host.call(C, "toDataURL"));
        host.call(C, "track", "callback");
        create(60, 40);
        // Reading index 1 relies on exactly one line having been recorded before the creation
        // report.
        assertEquals("创建画布成功！！！", host.lines.get(1).getJSONObject("data").getString("msg"));
        host.call(C, "setColor", "red");
        host.call(C, "setStrokeWidth", 4);
        host.call(C, "drawLine", 0, 10, 60, 10);
        host.call(C, "drawText", "Hi", 5, 35);
        Bitmap png = png();
        assertEquals(60, png.getWidth());
        // The 4-pixel-wide red line at y = 10 covers (30, 10), while (30, 20) lies ten pixels
        // below it and still shows the white background.
        assertEquals(Color.RED, png.getPixel(30, 10));
        assertEquals(Color.WHITE, png.getPixel(30, 20));
    }

    @Test
    public void colourNamesHexAndIntsAreReadAndOtherValuesAreTransparent() throws Exception {
        create(4, 4);
        host.call(C, "drawColor", "Yellow");
        assertEquals(Color.YELLOW, png().getPixel(1, 1));
        // 5L is not read as a colour, so it is drawn as transparent and the yellow stays visible.
        host.call(C, "drawColor", 5L);
        assertEquals(Color.YELLOW, png().getPixel(1, 1));
        host.call(C, "drawColor", "#0000ff");
        assertEquals(Color.BLUE, png().getPixel(1, 1));
        // 0xff00ff00 is an ARGB int with full alpha and only the green channel set.
        host.call(C, "drawColor", 0xff00ff00);
        assertEquals(Color.GREEN, png().getPixel(1, 1));
    }

    @Test
    public void paintResetGoesBackToTextSize20() throws Exception {
        create(100, 40);
        host.call(C, "setTextSize", 20);
        float at20 = (Float) host.call(C, "measureText", "Hello");
        host.call(C, "setTextSize", 40);
        host.call(C, "setFakeBoldText", true);
        host.call(C, "paintReset");
        // Equal widths for "Hello" after paintReset show that the text size went back to 20.
        assertEquals(at20, (Float) host.call(C, "measureText", "Hello"), 0.01);
    }

    @Test
    public void measuresAndDefaultsFollowTheCanvas() throws Exception {
        // A null argument still creates a canvas, with the default 384 by 330 size checked below.
        host.call(C, "createCanvasContext", (Object) null);
        assertEquals(384f, (Float) host.call(C, "getWidth"), 0);
        assertEquals(330f, (Float) host.call(C, "getHeight"), 0);
        float small = (Float) host.call(C, "getFontSpacing");
        host.call(C, "setTextSize", 40);
        // Font spacing grows with text size, so it must be larger at 40 than at the default.
        assertTrue((Float) host.call(C, "getFontSpacing") > small);
    }

    @Test
    public void centredTextStraddlesItsX() throws Exception {
        create(100, 30);
        host.call(C, "setTextAlign", "CENTER");
        host.call(C, "drawText", "MMMM", 50, 25);
        Bitmap png = png();
        // Finding ink in both the left half and the right half shows that centred text extends to
        // either side of x = 50.
        assertNotEquals(Color.WHITE, darkest(png, 0, 50));
        assertNotEquals(Color.WHITE, darkest(png, 50, 100));
    }

    /**
     * Returns the first non-white pixel found while scanning whole columns from left to right in
     * [from, to), or white if there is none.
     */
    private static int darkest(Bitmap png, int from, int to) {
        for (int x = from; x < to; x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                if (png.getPixel(x, y) != Color.WHITE) {
                    return png.getPixel(x, y);
                }
            }
        }
        return Color.WHITE;
    }

    @Test
    public void dottedLinesHaveGapsAndSolidOnesNone() throws Exception {
        create(40, 10);
        host.call(C, "setStrokeWidth", 2);
        host.call(C, "setLineSytle", "dotted");
        host.call(C, "drawLine", 0, 2, 40, 2);
        host.call(C, "setLineSytle", "solid");
        host.call(C, "drawLine", 0, 7, 40, 7);
        Bitmap png = png();
        int dotted = 0;
        int solid = 0;
        for (int x = 0; x < 40; x++) {
            dotted += png.getPixel(x, 2) == Color.BLACK ? 1 : 0;
            solid += png.getPixel(x, 7) == Color.BLACK ? 1 : 0;
        }
        // The dotted row of 40 pixels must have both black pixels and gaps, so its black count
        // lies strictly between 10 and 30, while the solid row at y = 7 is black at all 40.
        assertTrue(dotted > 10 && dotted < 30);
        assertEquals(40, solid);
    }

    @Test
    public void rectEdgesLieInsideTheRect() throws Exception {
        create(60, 40);
        host.call(C, "setStrokeWidth", 4);
        // The arguments are left, top, width and height. The checked pixels put the rect at x
        // 10..49 and y 10..29, with the 4-pixel stroke drawn inward, so (30, 9), (50, 20) and the
        // centre (30, 20) stay white.
        host.call(C, "drawRect", 10, 10, 40, 20);
        Bitmap png = png();
        assertPixels(png, Color.BLACK, 30, 10, 10, 20, 49, 20, 30, 29);
        assertPixels(png, Color.WHITE, 30, 9, 30, 20, 50, 20);
    }

    @Test
    public void qrCodeFillsItsBoxWithoutAWhiteBorder() throws Exception {
        create(100, 100);
        host.call(C, "drawQrcode", "https://example.org", 100, 100, 0, 0);
        // Three corners are checked because a QR code has finder patterns in every corner but the
        // bottom-right, and black at 0 and 99 means no white margin was added.
        assertPixels(png(), Color.BLACK, 0, 0, 99, 0, 0, 99);
    }

    @Test
    public void qrCodeTooLongToEncodeIsReportedAndNothingDrawn() throws Exception {
        host.call(C, "track", "callback");
        create(100, 100);
        // 3000 characters exceed the byte capacity of the largest QR code, so encoding fails.
        host.call(C, "drawQrcode", "x".repeat(3000), 100, 100, 0, 0);
        assertEquals("error", host.lines.get(1).getJSONObject("data").getString("type"));
        // White at both the corner and the centre shows that no part of a code was drawn.
        assertPixels(png(), Color.WHITE, 0, 0, 50, 50);
    }

    /** Each (x, y) pair has this colour. */
    private static void assertPixels(Bitmap png, int colour, int... xy) {
        // xy is read in pairs, so an odd-length array would throw at xy[i + 1], and the "x,y"
        // message names the failing pixel.
        for (int i = 0; i < xy.length; i += 2) {
            assertEquals(xy[i] + "," + xy[i + 1], colour, png.getPixel(xy[i], xy[i + 1]));
        }
    }

    @Test
    public void imagesAreDrawnAtTheirPosition() throws Exception {
        host.call(C, "track", "callback");
        create(10, 10);
        // This base64 is expected not to decode as an image, which is reported as an error event
        // and leaves the canvas untouched.
        host.call(C, "drawImage", "aGVsbG8=", 0, 0);
        assertEquals("error", host.lines.get(1).getJSONObject("data").getString("type"));
        host.call(C, "drawImage", PDA5501ModuleTest.RED, 5, 5);
        Bitmap png = png();
        // The 3x2 image placed at (5, 5) starts exactly there: (5, 5) is red and the pixel to its
        // left is white.
        assertEquals(Color.RED, png.getPixel(5, 5));
        assertEquals(Color.WHITE, png.getPixel(4, 5));
    }

    @Test
    public void restoreNeedsAnEarlierSave() throws Exception {
        create(10, 10);
        host.call(C, "save");
        host.call(C, "restore");
        // Without track registered, a balanced save and restore adds no line at all.
        assertEquals(0, host.lines.size());
        host.call(C, "restore");
        // A restore with no matching save throws inside the canvas, and the Host records the
        // exception text under "error" even without a callback.
        assertTrue(host.lines.get(0).getString("error").contains("Exception"));
    }
}
