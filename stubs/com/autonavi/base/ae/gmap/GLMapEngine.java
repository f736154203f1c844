// Map renderer stand-in: the native map engine. Only its start parameters are used here.
package com.autonavi.base.ae.gmap;

public class GLMapEngine {
    /** Where the engine keeps its data, and its configuration text. */
    public static class InitParam {
        public String mRootPath;
        public String mConfigContent;
        public String mOfflineDataPath;
        public String mP3dCrossPath;
    }
}
