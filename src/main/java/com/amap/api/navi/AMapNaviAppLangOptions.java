package com.amap.api.navi;

/** App language choice; present or absent is all the engine setup reads. */
public class AMapNaviAppLangOptions {
}
