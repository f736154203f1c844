/*
 * Background task that asks the core manager for restricted-area information along one path.
 * Results return to the listener through a RestrictAreaResultForwarder.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.BackgroundTask;


import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.model.AMapNaviPath;

class RestrictAreaTask extends BackgroundTask
{
  final AMapNaviPath path;
  final AMapNaviRestrictAreaInfoListener listener;
  final NaviCoreEngine owner;

  RestrictAreaTask(NaviCoreEngine engine, AMapNaviPath path, AMapNaviRestrictAreaInfoListener listener)
  {
    this.owner = engine;
    this.path = path;
    this.listener = listener;
  }

  public void runTask()
  {
    try {
      this.owner.coreManager.getRestrictareaInfo(this.path, new RestrictAreaResultForwarder(this.owner.appContext, this.listener));
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
