package com.amap.api.navi.enums;

/** Map style of the navigation screen; the ordinal order (auto, day, night) is relied on. */
public enum MapStyle {
    AUTO(0), DAY(1), NIGHT(2), CUSTOM(3);

    private final int value;

    MapStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
