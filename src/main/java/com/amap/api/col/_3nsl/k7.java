package com.amap.api.col._3nsl;

/** GPS signal level from the engine's strength value (0 none .. 3 strong). */
public class k7 {
    private final int level;

    private k7(int level) {
        this.level = level;
    }

    public static k7 a(int strength) {
        return new k7(Math.max(0, Math.min(3, strength)));
    }

    public int f() {
        return level;
    }
}
