/*
 * When the strategy popup closes, sends message 2 to the owner's handler and re-reads the strategy
 * from routeConfig. If it differs from the owner's cached value, it logs the new strategy, caches
 * it and asks the callback to recalculate with it. Any Throwable is printed and swallowed.
 */
package com.amap.api.navi.custom;

import android.widget.PopupWindow;

import com.amap.api.col._3nsl.RouteStrategy;
import com.amap.api.navi.core.FullLinkLogger;

class StrategyDismissListener implements PopupWindow.OnDismissListener {
    final RouteSelectView owner;

    StrategyDismissListener(RouteSelectView owner) {
        this.owner = owner;
    }

    @Override 
    public void onDismiss() {
        try {
            this.owner.handler.sendEmptyMessage(2);
            int curStrategy = RouteStrategy.get(this.owner.routeConfig);
            if (curStrategy != this.owner.strategy) {
                FullLinkLogger.logWithModule("composite", "strategy:" + curStrategy);
                this.owner.strategy = curStrategy;
                if (this.owner.callback != null) {
                    this.owner.callback.reCalculateRoute(curStrategy);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
