/*
 * Runs as a task holding a NaviView and a NaviState and computes one pixel offset, which it hands
 * to the view's listener through updateLogoPosition. The result depends on whether the cross view
 * is shown, on orientation, on right-to-left layout, on whether any road status flag is set, and
 * on the widths of two bound widgets. Those widths are read at run time with getWidth, so they are
 * 0 until the widgets have been laid out.
 */
package com.amap.api.navi.custom;

import android.util.Pair;
import android.view.View;

import com.amap.api.col._3nsl.NaviState;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

/**
 * Computes the widget offset from the config and the current widths of the black card and
 * parallel-road widgets, then passes it to the navi view's listener.
 */
class RouteViewLayoutTask implements Runnable {
    final NaviState naviConfig;
    final NaviView naviView;

    RouteViewLayoutTask(NaviView naviView, NaviState naviConfig) {
        this.naviView = naviView;
        this.naviConfig = naviConfig;
    }

    // Places the widget next to the black card and parallel-road views, mirrored for right-to-left layouts.
    @Override
    public void run() {
        View view = null;
        View roadView = null;
        // Without a view binder both widgets stay null and count as width 0 below.
        if (this.naviView.viewBinder != null) {
            view = this.naviView.viewBinder.getWidget(NaviWidgetType.LandscapeBlackCard);
            roadView = this.naviView.viewBinder.getWidget(NaviWidgetType.ParallelRoad);
        }
        int offsetX = 0;
        // The 12 dp default for Y survives only in the cross-view branch; every other branch
        // overwrites it with 72 or 80 dp.
        int offsetY = NaviViewUtil.dp2px(this.naviView.appContext, 12);
        NaviViewUtil.dp2px(this.naviView.appContext, 5);
        boolean rtl = NaviViewUtil.isRtl();
        // In this branch the sibling widgets' widths are ignored, and X depends only on
        // naviConfig.getWidth() and fixed amounts.
        if (this.naviConfig.isCrossShown()) {
            if (this.naviConfig.isLandscape()) {
                if (!rtl) {
                    // Landscape with the cross view puts X 12 dp past the screen midpoint, e.g.
                    // width 1080 gives 540 plus 12 dp.
                    offsetX = (this.naviConfig.getWidth() / 2) + NaviViewUtil.dp2px(this.naviView.appContext, 12);
                } else {
                    offsetX = (this.naviConfig.getWidth() / 2) - NaviViewUtil.dp2px(this.naviView.appContext, 12);
                    // Every right-to-left branch subtracts a further 80 dp, shifting X left from
                    // the mirrored edge by that amount.
                    offsetX -= NaviViewUtil.dp2px(this.naviView.appContext, 80);
                }
            } else if (!rtl) {
                offsetX = NaviViewUtil.dp2px(this.naviView.appContext, 5);
            } else {
                offsetX = this.naviConfig.getWidth() - NaviViewUtil.dp2px(this.naviView.appContext, 5);
                offsetX -= NaviViewUtil.dp2px(this.naviView.appContext, 80);
            }
        } else {
            int flags = 0;
            AMapNaviParallelRoadStatus roadStatus = this.naviConfig.getParallelRoadStatus();
            if (roadStatus != null) {
                // The two flags are summed, so any nonzero sum selects the branches that also
                // clear the parallel-road widget. A sum of 0 ignores roadWidth.
                flags = roadStatus.getmParallelRoadStatusFlag() + roadStatus.getmElevatedRoadStatusFlag();
            }
            int roadWidth = 0;
            if (roadView != null) {
                roadWidth = roadView.getWidth();
            }
            if (this.naviConfig.isLandscape()) {
                int viewWidth = 0;
                if (view != null) {
                    viewWidth = view.getWidth();
                }
                // Y is NaviViewUtil.dp2px(..., 72) on the y() side and NaviViewUtil.dp2px(..., 80) otherwise, whatever the
                // flags.
                if (flags == 0) {
                    offsetY = NaviViewUtil.dp2px(this.naviView.appContext, 72);
                    if (!rtl) {
                        // Landscape with no road flags puts X just past the black card, e.g. a
                        // 300-pixel card gives 300 plus 12 dp.
                        offsetX = NaviViewUtil.dp2px(this.naviView.appContext, 12) + viewWidth;
                    } else {
                        // The mirrored case measures from the right, e.g. width 1080 and card 300
                        // give 780, minus 12 dp, minus 80 dp.
                        offsetX = (this.naviConfig.getWidth() - viewWidth) - NaviViewUtil.dp2px(this.naviView.appContext, 12);
                        offsetX -= NaviViewUtil.dp2px(this.naviView.appContext, 80);
                    }
                } else {
                    offsetY = NaviViewUtil.dp2px(this.naviView.appContext, 72);
                    if (!rtl) {
                        // Example: with viewWidth 200 and roadWidth 100, portrait X is 300 plus
                        // NaviViewUtil.dp2px(..., 12).
                        offsetX = NaviViewUtil.dp2px(this.naviView.appContext, 12) + (roadWidth + viewWidth);
                    } else {
                        offsetX = (this.naviConfig.getWidth() - (roadWidth + viewWidth)) - NaviViewUtil.dp2px(this.naviView.appContext, 12);
                        offsetX -= NaviViewUtil.dp2px(this.naviView.appContext, 80);
                    }
                }
            } else if (flags == 0) {
                offsetY = NaviViewUtil.dp2px(this.naviView.appContext, 80);
                if (!rtl) {
                    // Portrait ignores the black card; only the road widget's width, when flags
                    // are set, moves X.
                    offsetX = NaviViewUtil.dp2px(this.naviView.appContext, 5);
                } else {
                    offsetX = this.naviConfig.getWidth() - NaviViewUtil.dp2px(this.naviView.appContext, 5);
                    offsetX -= NaviViewUtil.dp2px(this.naviView.appContext, 80);
                }
            } else {
                offsetY = NaviViewUtil.dp2px(this.naviView.appContext, 80);
                if (!rtl) {
                    // For example, a 100-pixel road widget gives 100 plus 5 dp.
                    offsetX = NaviViewUtil.dp2px(this.naviView.appContext, 5) + roadWidth;
                } else {
                    offsetX = (this.naviConfig.getWidth() - roadWidth) - NaviViewUtil.dp2px(this.naviView.appContext, 5);
                    offsetX -= NaviViewUtil.dp2px(this.naviView.appContext, 80);
                }
            }
        }
        // If no listener is set, the computed offset is dropped.
        Pair<Integer, Integer> offset = new Pair(Integer.valueOf(offsetX), Integer.valueOf(offsetY));
        if (this.naviView.listener != null) {
            this.naviView.listener.updateLogoPosition(((Integer) offset.first).intValue(), ((Integer) offset.second).intValue());
        }
    }
}
