/*
 * Computes the left and top padding that NaviView's listener receives through layoutSpeed, and
 * runs on the main thread. At run time it reads the black card widget for the current orientation
 * from the view binder, along with the card size, the right-to-left flag, and the state's
 * cross-image, orientation and width values. It then picks one of four cases: cross shown in
 * landscape, cross shown in portrait, landscape, or portrait. Each case has its own right-to-left
 * formula.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import com.amap.api.col.navi.ResourceProvider;
import com.amap.api.col._3nsl.NaviState;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.R;

class LayoutPositionTask implements Runnable {
    final NaviView naviView;
    final NaviState naviState;

    LayoutPositionTask(NaviView naviView, NaviState naviState) {
        this.naviView = naviView;
        this.naviState = naviState;
    }

    @Override
    public void run() {
        // view is null when viewBinder was released. The sizes then fall back to NaviViewUtil.dp2px(ctx,
        // 180) for width and navi_header_height_p for height.
        View view = naviView.viewBinder != null ? naviView.viewBinder.getWidget(
                naviState.isLandscape() ? NaviWidgetType.LandscapeBlackCard : NaviWidgetType.PortraitBlackCard) : null;

        Context ctx = naviView.appContext;
        NaviState state = naviState;
        boolean rtl = NaviViewUtil.isRtl();
        int smallViewHeight = NaviViewUtil.getCardSize(ctx, view, state.isLandscape());

        int topPadding, leftPadding;

        // Four cases from v() and y(), each split by NaviViewUtil.isRtl() for the left-padding formula.
        if (state.isCrossShown()) {
            if (state.isLandscape()) {
                if (rtl) {
                    topPadding = smallViewHeight;
                    // In right-to-left landscape with the cross shown, the width and inset are
                    // ignored. If dp2px(ctx, 14) is 28, the left padding is 56.
                    leftPadding = 2 * NaviViewUtil.dp2px(ctx, 14);
                } else {
                    topPadding = smallViewHeight;
                    // Puts the padding just right of the screen's left half. A width of 2000, with
                    // 14 dp as 28 px and inset 0, gives 28 + 1000 = 1028.
                    leftPadding = NaviViewUtil.dp2px(ctx, 14) + state.getWidth() / 2 + NaviViewUtil.getLeftInset();
                }
            } else {
                Rect rect = state.getOptions().getEyrieCrossVertical();
                // Without a cross rect, n() * 0.4 is used; for example, n() = 1000 gives 400 minus
                // NaviViewUtil.dp2px(ctx, 1).
                int carBottom = (rect != null ? rect.bottom : (int) (state.getHeight() * 0.4) - NaviViewUtil.dp2px(ctx, 1));
                if (rtl) {
                    // Measured from the right edge. A width of 1080, with 11 dp as 22 and 60 dp as
                    // 120, gives 1080 - 44 - 120 = 916.
                    leftPadding = state.getWidth() - 2 * NaviViewUtil.dp2px(ctx, 11) - NaviViewUtil.dp2px(ctx, 60);
                } else {
                    leftPadding = NaviViewUtil.dp2px(ctx, 11) + NaviViewUtil.getLeftInset();
                }
                topPadding = smallViewHeight + NaviViewUtil.dp2px(ctx, 40) + carBottom;
            }
        } else if (state.isLandscape()) {
            // A width of 0 means the card has not been measured yet, so it is handled like a
            // missing view.
            int w = (view != null && view.getWidth() != 0) ? view.getWidth() : NaviViewUtil.dp2px(ctx, 180);
            if (rtl) {
                // Example: width 2000, w 360, 14 dp as 28 and 60 dp as 120 give 2000 - 360 - 56 -
                // 120 = 1464.
                leftPadding = state.getWidth() - w - 2 * NaviViewUtil.dp2px(ctx, 14) - NaviViewUtil.dp2px(ctx, 60);
            } else {
                leftPadding = NaviViewUtil.dp2px(ctx, 14) + w + NaviViewUtil.getLeftInset();
            }
            topPadding = smallViewHeight;
        } else {
            int height;
            if (view == null || view.getHeight() == 0) {
                height = (int) ResourceProvider.getResources(ctx).getDimension(R.dimen.navi_header_height_p);
            } else {
                height = view.getHeight();
            }
            topPadding = smallViewHeight + height;
            if (rtl) {
                leftPadding = state.getWidth() - 2 * NaviViewUtil.dp2px(ctx, 11) - NaviViewUtil.dp2px(ctx, 60);
            } else {
                leftPadding = NaviViewUtil.dp2px(ctx, 11) + NaviViewUtil.getLeftInset();
            }
        }

        Pair<Integer, Integer> pair = new Pair<Integer, Integer>(leftPadding, topPadding);
        // The listener is checked when the task runs, not when it is posted. With no listener, the
        // computed padding is dropped.
        if (naviView.listener != null) {
            naviView.listener.layoutSpeed(pair.first, pair.second);
        }
    }
}
