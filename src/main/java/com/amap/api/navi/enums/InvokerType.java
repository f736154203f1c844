package com.amap.api.navi.enums;

/** Who started a route request. */
public enum InvokerType {
    NAVI(1), PLAN(2);

    private final int value;

    InvokerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
