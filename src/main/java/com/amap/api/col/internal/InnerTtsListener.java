package com.amap.api.col.internal;

/** Marks the SDK's own voice player among the navigation listeners. */
public interface InnerTtsListener {
}
