/*
 * Empty class with no fields or methods.
 */
package com.amap.api.navi.component;

public class CarbonGoPlaceholder {
}
