/*
 * Passes the core's restricted-area results to the public listener. A result goes on only when
 * info and detail are both non-null, and it is delivered by posting to NaviMessageDispatcher.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.autonavi.amap.navicore.RestrictAreaInfoObserver;

public class RestrictAreaResultForwarder implements RestrictAreaInfoObserver
{
  private AMapNaviRestrictAreaInfoListener listener;

  public RestrictAreaResultForwarder(Context context, AMapNaviRestrictAreaInfoListener listener)
  {
    this.listener = listener;
  }

  public void onRestrictAreaInfoResult(final boolean success, final String info, final String detail) {
    if ((info == null) || (detail == null))
      return;
    NaviMessageDispatcher.getInstance().post(new Runnable() {
      public void run() {
        // Checked when the posted task runs, so a null listener drops the result silently.
        if (RestrictAreaResultForwarder.this.listener != null)
          RestrictAreaResultForwarder.this.listener.onRestrictAreaInfoResult(success, info, detail);
      }
    });
  }
}
