package com.amap.api.navi.core;

/** An HTTP answer for the engine: request id, body (null on failure), response info and extra content. */
class NetworkResponse {
    final int reqId;
    final byte[] content;
    final String responseInfo;
    final byte[] extContent;

    NetworkResponse(int reqId, byte[] content, String responseInfo, byte[] extContent) {
        this.reqId = reqId;
        this.content = content;
        this.responseInfo = responseInfo;
        this.extContent = extContent;
    }
}
