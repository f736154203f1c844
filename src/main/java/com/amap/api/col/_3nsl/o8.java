package com.amap.api.col._3nsl;

/** The navi page's GPS state. */
public class o8 {
    int level;

    public void a(int level) {
        this.level = level;
    }
}
