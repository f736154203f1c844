package com.velrotor.amap.navi.path;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.velrotor.amap.navi.GaodeNaviManager;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;

/**
 * Reads calculated paths of the navigator held by GaodeNaviManager.
 */
public class GaodeNaviPathManager {

    private static GaodeNaviPathManager instance;

    private GaodeNaviPathManager() {}

    public static synchronized GaodeNaviPathManager getInstance() {
        if (instance == null) {
            instance = new GaodeNaviPathManager();
        }
        return instance;
    }

    /**
     * 获取多条路径信息
     * Replies once with an array holding one path per id, in the order of the ids (null for an id
     * that has no path). No reply without a navigator or a callback, as getNaviPath.
     * @param routeIds 路线id数组
     * @param options 路线参数 (not read)
     * @param callback 结果回调
     */
    public void getNaviPaths(Context context, int[] routeIds, JSONObject options, UniJSCallback callback) {
        AMapNavi aMapNavi = GaodeNaviManager.getInstance().getAMapNavi(context);
        if (aMapNavi == null || callback == null) {
            return;
        }
        HashMap<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
        JSONArray result = new JSONArray();
        if (paths != null && routeIds != null) {
            for (int routeId : routeIds) {
                result.add(JSON.toJSON(paths.get(routeId)));
            }
        }
        callback.invoke(result);
    }
}
