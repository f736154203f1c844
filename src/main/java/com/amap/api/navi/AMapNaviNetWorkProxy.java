package com.amap.api.navi;

import java.util.Map;

/** Lets the app replace hosts and add parameters of the engine's requests in the share-biz scene. */
public interface AMapNaviNetWorkProxy {
    String getHostByPath(String path, String header);

    Map<String, String> getExtRequestParamByPath(String path, String header);

    void onResponseExtParam(String path, String ext, String header);
}
