// Map renderer stand-in: prepares the map engine's folders under the app's files folder. The
// stand-in engine has no configuration, so its configuration text is empty.
package com.autonavi.base.amap.mapcore;

import android.content.Context;

import com.autonavi.base.ae.gmap.GLMapEngine;

import java.io.File;

public class AeUtil {
    public static GLMapEngine.InitParam initResource(Context context) {
        File root = new File(context.getFilesDir(), "amap");
        File offline = new File(root, "data");
        File p3dCross = new File(offline, "p3dcross");
        p3dCross.mkdirs();
        GLMapEngine.InitParam param = new GLMapEngine.InitParam();
        param.mRootPath = root.getAbsolutePath() + File.separator;
        param.mConfigContent = "";
        param.mOfflineDataPath = offline.getAbsolutePath() + File.separator;
        param.mP3dCrossPath = p3dCross.getAbsolutePath() + File.separator;
        return param;
    }
}
