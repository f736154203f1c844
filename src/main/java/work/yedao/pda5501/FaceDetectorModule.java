/*
 * Counts faces for uni-app JavaScript. findFace decodes the base64 in opt.base64 into an RGB_565
 * bitmap and trims it to an even width. It then runs Android's FaceDetector and replies once, with
 * either {count} or {result: "fail", msg}.
 */
package work.yedao.pda5501;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class FaceDetectorModule extends UniModule {

    /**
     * Rebuilt on every call to match that image's size, so it only ever holds the most recent
     * detector.
     */
    private FaceDetector mFaceDetector;

    @UniJSMethod(uiThread = true)
    public void findFace(JSONObject opt, UniJSCallback callback) {
        String imgData = opt.getString("base64");
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(imgData, Base64.DEFAULT);
            // FaceDetector only reads RGB_565 bitmaps of an even width.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap.getWidth() % 2 != 0) {
                // Drops the rightmost column, so a 641-pixel-wide image becomes 640.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing or malformed base64, or bytes that are no image, leave bitmap null.
        if (bitmap == null) {
            JSONObject error = new JSONObject();
            error.put("result", "fail");
            error.put("msg", "图片解码失败");
            callback.invoke(error);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both the array and the detector are sized for one face, so count is 0 or 1 even when an
        // image shows several faces.
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        this.mFaceDetector = new FaceDetector(width, height, 1);
        int faceCount = this.mFaceDetector.findFaces(bitmap, faces);

        JSONObject data = new JSONObject();
        data.put("count", faceCount);
        callback.invoke(data);
    }

}
