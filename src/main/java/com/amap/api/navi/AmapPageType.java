package com.amap.api.navi;

/** The page the navigation screen opens on: turn-by-turn navigation or route planning. */
public enum AmapPageType {
    NAVI, ROUTE
}
