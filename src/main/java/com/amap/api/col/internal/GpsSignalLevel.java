/*
 * Two GPS signal levels, each carrying an int: WEAK is 0 and STRONG is 1.
 */
package com.amap.api.col.internal;

public enum GpsSignalLevel {
    WEAK(0), STRONG(1);

    private final int value;

    GpsSignalLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
