/*
 * Contract through which a changed navigation state reaches a view.
 */
package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.NaviState;

public interface NaviStateBinder {
    /**
     * 绑定导航状态
     *
     * @param naviState 导航状态
     */
    void onNaviStateChanged(NaviState naviState);
}
