/*
 * A uni-app module that gives JavaScript a stateful drawing surface. createCanvasContext allocates
 * a bitmap, a canvas over it and a fresh paint. Later calls change that shared paint and the
 * isDotted flag, or draw lines, rectangles, text, QR codes and base64 images onto the canvas. draw
 * and toDataURL export the bitmap as a PNG data URI. Style persists between calls until paintReset
 * or a new context. Status and error messages go to the JavaScript callback registered through
 * track.
 */
package work.yedao.pda5501;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.qs.wiget.PrintUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CanvasModule extends UniModule {
    // 样式
    private Paint paint = new Paint();
    /**
     * The backing bitmap that myCanvas draws into. Each createCanvasContext replaces both, so
     * earlier drawing is discarded. drawColor, getWidth, getHeight, drawLine, drawRect, drawQrcode
     * and drawImage dereference myCanvas without a null check, so createCanvasContext must run
     * first.
     */
    private Bitmap bitmap;
    private Canvas myCanvas;
    /**
     * When true, drawLine, and therefore every edge of drawRect, is drawn dashed with a temporary
     * paint instead of the shared one.
     */
    private boolean isDotted = false;
    /**
     * Stays null until JavaScript calls track; until then, status and error messages are dropped.
     */
    private UniJSCallback msgCallback;

    /**
     * Named colors copied from android.graphics.Color, which getColorInt looks up by upper-cased
     * name.
     */
    public final static int BLACK = Color.BLACK;
    public final static int BLUE = Color.BLUE;
    public final static int CYAN = Color.CYAN;
    public final static int DKGRAY = Color.DKGRAY;
    public final static int GRAY = Color.GRAY;
    public final static int GREEN = Color.GREEN;
    public final static int LTGRAY = Color.LTGRAY;
    public final static int MAGENTA = Color.MAGENTA;
    public final static int RED = Color.RED;
    public final static int TRANSPARENT = Color.TRANSPARENT;
    public final static int WHITE = Color.WHITE;
    public final static int YELLOW = Color.YELLOW;

    /**
     * Registers the callback that receives every later status message. A second call replaces the
     * first callback.
     */
    @UniJSMethod(uiThread = false)
    public void track(UniJSCallback callback) {
        msgCallback = callback;
    }

    private void track(String msg){
        track(msg, "info");
    }

    /**
     * Uses invokeAndKeepAlive so one callback can receive many {type, msg} messages. The type is
     * "info" by default and "error" for failures.
     */
    private void track(String msg, String type) {
        if(msgCallback != null){
            Map<String, String> message = new HashMap();
            message.put("type", type);
            message.put("msg", msg);
            msgCallback.invokeAndKeepAlive(message);
        }
    }

    /**
     * Accepts a case-insensitive name or an Integer from 0 to 2; any other value or type falls
     * back to LEFT. For example, "Center" gives CENTER, 2 gives RIGHT, and 3 gives LEFT.
     */
    private Paint.Align getTextAlign(Object val) {
        Map<String, Paint.Align> textAlignMap = new HashMap();
        textAlignMap.put("left", Paint.Align.LEFT);
        textAlignMap.put("center", Paint.Align.CENTER);
        textAlignMap.put("right", Paint.Align.RIGHT);

        Map<Integer, Paint.Align> textAlignNumMap = new HashMap();
        textAlignNumMap.put(0, Paint.Align.LEFT);
        textAlignNumMap.put(1, Paint.Align.CENTER);
        textAlignNumMap.put(2, Paint.Align.RIGHT);

        Paint.Align textAlign = Paint.Align.LEFT;
        if (val instanceof String) {
            if (textAlignMap.containsKey(val.toString().toLowerCase())) {
                textAlign = textAlignMap.get(val.toString().toLowerCase());
            }
        } else if (val instanceof Integer) {
            if (textAlignNumMap.containsKey(val)) {
                textAlign = textAlignNumMap.get(val);
            }
        }
        return textAlign;
    }

    /**
     * A string starting with "#" goes to Color.parseColor, which throws IllegalArgumentException
     * on malformed hex such as "#12". Any other string is matched case-insensitively against the
     * names above. Unknown names and other types yield TRANSPARENT.
     */
    private int getColorInt(Object val) {
        Map<String, Integer> colorMap = new HashMap();
        colorMap.put("BLACK", BLACK);
        colorMap.put("BLUE", BLUE);
        colorMap.put("CYAN", CYAN);
        colorMap.put("DKGRAY", DKGRAY);
        colorMap.put("GRAY", GRAY);
        colorMap.put("GREEN", GREEN);
        colorMap.put("LTGRAY", LTGRAY);
        colorMap.put("MAGENTA", MAGENTA);
        colorMap.put("RED", RED);
        colorMap.put("TRANSPARENT", TRANSPARENT);
        colorMap.put("WHITE", WHITE);
        colorMap.put("YELLOW", YELLOW);

        int colorVal = TRANSPARENT;
        if (val instanceof String) {
            if(val.toString().startsWith("#")){
                colorVal = Color.parseColor(val.toString());
            } else if (colorMap.containsKey(val.toString().toUpperCase())) {
                colorVal = colorMap.get(val.toString().toUpperCase());
            }
        } else if (val instanceof Integer) {
            // An Integer is taken as a full ARGB value. For example, 0xFF0000 has alpha 0 and so
            // draws transparent, while 0xFFFF0000 is opaque red.
            colorVal = ((Integer) val);
        }

        return colorVal;
    }

    /**
     * Encodes the content with UTF-8 and error correction level H, crops away the quiet zone, and
     * paints the modules black on white. The result is then passed to PrintUtils.zoomImg with the
     * requested size. Returns null if encoding throws WriterException.
     */
    private Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        Bitmap bitmap = null;
        try {
            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // 生成矩阵
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // 去白边
            bitMatrix = deleteWhite(bitMatrix);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            // Row-major ARGB pixels, where module (x, y) lands at index y*width+x.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // 缩放图片到请求的尺寸
            bitmap = PrintUtils.zoomImg(bitmap, widthPix, heightPix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 删除白边
     * @param matrix 二维码对象
     * @return BitMatrix
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle returns {left, top, width, height} of the set bits. The loops copy
        // that region so it starts at (0, 0), which drops the surrounding white margin.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * 初始化画布
     * @param canvasOpt 画布参数
     */
    @UniJSMethod(uiThread = false)
    public void createCanvasContext(JSONObject canvasOpt) {

        // Defaults: the width is 570 when the device model contains "408" and 384 otherwise, the
        // height is 330, the text size is 20, the text is black, and the background is white. Any
        // key in canvasOpt overrides its default.
        int width = Build.MODEL.contains("408") ? 570 : 384;
        int backgroundColor = getColorInt("WHITE");
        int color = getColorInt("#000000");

        if (canvasOpt == null) {
            canvasOpt = new JSONObject();
        }
        if (canvasOpt.containsKey("width")) {
            width = canvasOpt.getInteger("width");
        }
        int height = 330;
        if (canvasOpt.containsKey("height")) {
            height = canvasOpt.getInteger("height");
        }
        if (canvasOpt.containsKey("color")) {
            color = getColorInt(canvasOpt.get("color"));
        }
        int textSize = 20;
        if (canvasOpt.containsKey("textSize")) {
            textSize = canvasOpt.getInteger("textSize");
        }
        // Replaces the bitmap, canvas and paint, so earlier drawing and any paint settings made
        // before this call are lost. isDotted is left unchanged.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        myCanvas = new Canvas(bitmap);
        if (canvasOpt.containsKey("backgroundColor")) {
            backgroundColor = getColorInt(canvasOpt.get("backgroundColor"));
        }
        // Fills the new, initially transparent ARGB_8888 bitmap with the background color.
        myCanvas.drawColor(backgroundColor);

        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(color);

        track("创建画布成功！！！");
    }

    /**
     * 重置画笔与实线
     */
    @UniJSMethod(uiThread = false)
    public void paintReset() {
        // paint.reset restores Paint defaults: black color, stroke width 0 and left alignment. It
        // also removes bold, underline, skew and scale. Lines switch back to solid and the text
        // size returns to 20.
        this.isDotted = false;
        paint.reset();
        paint.setTextSize(20.0F);
    }

    /**
     * 设置字体大小
     */
    @UniJSMethod(uiThread = false)
    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    /**
     * 设置字体对齐方式
     */
    @UniJSMethod(uiThread = false)
    public void setTextAlign(Object val) {
        paint.setTextAlign(getTextAlign(val));
    }

    /**
     * 获取指定字符串的宽度
     */
    @UniJSMethod(uiThread = false)
    public float measureText(String str) {
        return paint.measureText(str);
    }

    /**
     * 加粗字体
     */
    @UniJSMethod(uiThread = false)
    public void setFakeBoldText(boolean isBold) {
        paint.setFakeBoldText(isBold);
    }

    /**
     * 字体加下划线
     */
    @UniJSMethod(uiThread = false)
    public void setUnderlineText(boolean isUl) {
        paint.setUnderlineText(isUl);
    }

    /**
     * 字体设置中间线
     */
    @UniJSMethod(uiThread = false)
    public void setStrikeThruText(boolean isCl) {
        paint.setStrikeThruText(isCl);
    }

    /**
     * 设置字体水平倾斜
     */
    @UniJSMethod(uiThread = false)
    public void setTextSkewX(float skewX) {
        paint.setTextSkewX(skewX);
    }

    /**
     * 字体水平缩放比例
     */
    @UniJSMethod(uiThread = false)
    public void setTextScaleX(float scaleX) {
        paint.setTextScaleX(scaleX);
    }

    /**
     * 设置画笔颜色
     */
    @UniJSMethod(uiThread = false)
    public void setColor(Object color) {
        // setColor and setTextColor both change the one shared paint. A text color therefore also
        // applies to later lines, and its alpha applies to later drawn bitmaps.
        paint.setColor(getColorInt(color));
    }

    /**
     * 设置文本颜色
     */
    @UniJSMethod(uiThread = false)
    public void setTextColor(Object color) {
        paint.setColor(getColorInt(color));
    }

    /**
     * 获取字体间距
     */
    @UniJSMethod(uiThread = false)
    public float getFontSpacing() {
        return paint.getFontSpacing();
    }

    /**
     * 设置线条宽度
     */
    @UniJSMethod(uiThread = false)
    public void setStrokeWidth(float width) {
        // A width of 0 draws hairlines, and drawRect then insets each edge by 0.5.
        paint.setStrokeWidth(width);
    }

    /**
     * 设置画布颜色
     */
    @UniJSMethod(uiThread = false)
    public void drawColor(Object color) {
        myCanvas.drawColor(getColorInt(color));
    }

    /**
     * 获取画布宽度
     */
    @UniJSMethod(uiThread = false)
    public float getWidth() {
        return myCanvas.getWidth();
    }

    /**
     * 获取画布高度
     */
    @UniJSMethod(uiThread = false)
    public float getHeight() {
        return myCanvas.getHeight();
    }

    /**
     * 设置线条样式
     */
    @UniJSMethod(uiThread = false)
    public void setLineSytle(String style) {
        // The match is case-insensitive. Only "dotted" enables dashes, and every other value, not
        // just "solid", disables them. The style must not be null.
        String _style = style.toLowerCase();
        this.isDotted = false;
        
        if(_style.equals("dotted")){
            this.isDotted = true;
        }

        if(_style.equals("solid")){
            this.isDotted = false;
        }
    }

    /**
     * 画矩形
     */
    @UniJSMethod(uiThread = false)
    public void drawRect(float x, float y, float width, float height) {
        float half = 0.5F; // 线宽为0时按0.5像素偏移
        // Half the stroke width is used so that each stroke lies inside the box.
        float wP = this.paint.getStrokeWidth() > 0 ? this.paint.getStrokeWidth() / 2 : half;

        // Each edge is a separate drawLine call, so it follows the dotted or solid mode. For
        // example, with stroke 4 at x=10, y=10, width 100 and height 50, the top line is at y=12,
        // left at x=12, bottom at y=58 and right at x=108. Each line spans the full edge.
        float x1 = x;
        float y1 = y + wP;
        float x2 = x + width;
        float y2 = y1;
        this.drawLine(x1, y1, x2, y2);

        x1 = x + wP;
        y1 = y;
        x2 = x1;
        y2 = y + height;
        this.drawLine(x1, y1, x2, y2);

        x1 = x;
        y1 = y + height - wP;
        x2 = x + width;
        y2 = y1;
        this.drawLine(x1, y1, x2, y2);

        x1 = x + width - wP;
        y1 = y;
        x2 = x1;
        y2 = y + height;
        this.drawLine(x1, y1, x2, y2);
    }

    @UniJSMethod(uiThread = false)
    public void drawLine(float x1, float y1, float x2, float y2) {
        // Dashed lines use a separate paint that copies only the stroke width and color from the
        // shared one. The dash pattern is 5 on and 5 off, starting at phase 2.
        if(this.isDotted){
            Paint _paint = new Paint();
            _paint.reset();
            _paint.setAntiAlias(true);
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setStrokeWidth(this.paint.getStrokeWidth());
            _paint.setColor(this.paint.getColor());
            PathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 2);
            _paint.setPathEffect(effect);
            Path path = new Path();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            myCanvas.drawPath(path, _paint);
        } else {
            // Solid lines use the shared paint as is, including its stroke width.
            myCanvas.drawLine(x1, y1, x2, y2, this.paint);
        }
    }

    /**
     * 画二维码
     */
    @UniJSMethod(uiThread = false)
    public void drawQrcode(String content, int widthPix, int heightPix, float x, float y) {
        // (x, y) is the top-left corner of the code. Failure is reported through track instead of
        // throwing.
        Bitmap qrCode = createQRCodeBitmap(content, widthPix, heightPix);
        if (qrCode == null) {
            track("二维码生成失败", "error");
            return;
        }
        myCanvas.drawBitmap(qrCode, x, y, paint);
    }

    /**
     * 画图片
     * @param imgData 图片base64
     * @param x 所画图片的左边的点x坐标
     * @param y 所画图片的左边的点y坐标
     */
    @UniJSMethod(uiThread = false)
    public void drawImage(String imgData, float x, float y) {
        // Keeps only the text between the first and second comma, so "data:image/png;base64,AAAA"
        // becomes "AAAA". imgData must not be null.
        if (imgData.contains(",")) {
            imgData = imgData.split(",")[1];
        }
        Bitmap imgBitmap = Base64BitmapUtil.base64ToBitmap(imgData);
        // Only valid base64 that is not an image reaches this check; invalid base64 throws earlier
        // in Base64.decode.
        if (imgBitmap == null) {
            track("图片解码失败", "error");
            return;
        }

        myCanvas.drawBitmap(imgBitmap, x, y, paint);
    }

    /**
     * 画文字
     */
    @UniJSMethod(uiThread = false)
    public void drawText(String text, float x, float y) {
        // Silently does nothing without a canvas. y is the text baseline, and x is the left edge,
        // center or right edge depending on the paint's alignment.
        if (myCanvas != null) {
            myCanvas.drawText(text, x, y, paint);
        }
    }

    /**
     * 恢复画布
     */
    @UniJSMethod(uiThread = false)
    public void restore() {
        if (myCanvas != null) {
            // Canvas.restore throws IllegalStateException when it is called more often than save.
            myCanvas.restore();
        }
    }

    /**
     * 保存画布
     */
    @UniJSMethod(uiThread = false)
    public void save() {
        if (myCanvas != null) {
            myCanvas.save();
        }
    }

    /**
     * 渲染画布
     */
    @UniJSMethod(uiThread = false)
    public String draw() {
        // Returns a PNG data URI of the whole bitmap, or "" before createCanvasContext has run. It
        // behaves the same as toDataURL.
        if (myCanvas != null) {
            return Base64BitmapUtil.bitmapToBase64(bitmap);
        }
        return "";
    }

    /**
     * 导出base64
     */
    @UniJSMethod(uiThread = false)
    public String toDataURL() {
        if (myCanvas != null) {
            return Base64BitmapUtil.bitmapToBase64(bitmap);
        }
        return "";
    }

    /**
     * html 转 image
     */
    @UniJSMethod(uiThread = false)
    public String html2Image(String html) {
        return "开发中...";
    }
}
