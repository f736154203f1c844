/*
 * An empty type with no fields or methods; instances carry no data.
 */
package com.amap.api.navi.model;

public class AMapNaviCross {
}
