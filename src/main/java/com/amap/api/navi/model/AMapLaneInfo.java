package com.amap.api.navi.model;

/** The lanes at the next junction, from the left. */
public class AMapLaneInfo {
    /** Each lane's direction, as a turn icon type (9 ahead, 2 left, 3 right, 8 U-turn, ...). */
    public int[] laneTypes = new int[0];
    /** Each lane: true when the route runs on it. */
    public boolean[] recommended = new boolean[0];
}
