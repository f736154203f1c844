package com.amap.api.navi.core.network;

/** A response body handed to the engine as extra content. */
public class ParsedResponse {
    private final byte[] bytes;

    public ParsedResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
