package com.amap.api.navi.custom;

import com.amap.api.navi.core.FullLinkLogger;
import android.widget.PopupWindow;

import com.amap.api.col._3nsl.RouteStrategy;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NaviView naviView;

    PopupDismissListener(NaviView naviView) {
        this.naviView = naviView;
    }

    @Override
    public void onDismiss() {
        // The broadcast mode is re-applied first; strategy is logged and reported only when RouteStrategy.get
        // returns a different value.
        NaviView.applyBroadcastMode(naviView);
        int s = RouteStrategy.get(naviView.getNaviOptions());
        if (s != naviView.strategy) {
            FullLinkLogger.logWithModule("composite", "strategy:" + s);
            naviView.strategy = s;
            if (naviView.listener != null) {
                naviView.listener.onStrategyChanged(naviView.strategy);
            }
        }
    }
}
