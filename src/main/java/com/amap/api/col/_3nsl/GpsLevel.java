package com.amap.api.col._3nsl;

/** GPS signal level from the engine's strength value (0 none .. 3 strong). */
public class GpsLevel {
    private final int level;

    private GpsLevel(int level) {
        this.level = level;
    }

    public static GpsLevel fromStrength(int strength) {
        return new GpsLevel(Math.max(0, Math.min(3, strength)));
    }

    public int getLevel() {
        return level;
    }
}
