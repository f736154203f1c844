/* Stand-in for the native navigation engine's restricted-area answer callback. */
package com.autonavi.amap.navicore;

public interface RestrictAreaInfoObserver {
    void onRestrictAreaInfoResult(boolean success, String info, String detail);
}
