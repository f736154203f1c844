/*
 * Handles the POI input widget's events for the route-select view, reading and writing start, end
 * and up to three via points on the map controller from the owner's callback. Finishing via-point
 * choice triggers route calculation when the points changed. A field click opens the search page
 * with that field's current name. Swapping reverses start and end, and deleting compacts the via
 * points. Back closes the view, while starting via choice and a failed swap do nothing.
 */
package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.NaviMapController;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.PoiInputSearchWidget;
import com.amap.api.navi.view.SlidingUpPanelLayout;

class PoiSearchCallback implements PoiInputSearchWidget.Callback {
    final RouteSelectView owner;

    PoiSearchCallback(RouteSelectView owner) {
        this.owner = owner;
    }

    @Override 
    public void onBack() {
        this.owner.callback.closeView(null);
    }

    @Override 
    public void onStartChooseMid() {
    }

    @Override 
    public void onFinishChooseMid() {
        // Returns without recalculating or touching the panel when the owner's check reports that
        // the points are unchanged.
        if (!RouteSelectView.checkPoiChanged(this.owner)) {
            return;
        }
        // The panel is shown and the layout adjusted only on the first finish. Later finishes only
        // recalculate.
        if (this.owner.slidingPanel.getVisibility() == View.GONE) {
            this.owner.slidingPanel.setVisibility(View.VISIBLE);
            this.owner.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.owner.topLayout.getLayoutParams();
            lp.bottomMargin = NaviViewUtil.dp2px(this.owner.context, 150);
            this.owner.topLayout.setLayoutParams(lp);
            RouteSelectView.updateLogoPosition(this.owner, NaviViewUtil.dp2px(this.owner.context, 45), this.owner.slidingPanel.getPanelHeight());
        }
        this.owner.calculateRoute();
    }

    @Override 
    public void onClick(int id, int type, NaviPoi poi) {
        try {
            Bundle bundle = new Bundle();
            // id and type identify the tapped field: they are used to read its current name and
            // are also passed as extras to the search page.
            bundle.putString("content", RouteSelectView.getPoiName(this.owner, id, type));
            bundle.putInt("input_type", id);
            bundle.putInt("input_type_mid", type);
            if (id == 2) {
                bundle.putString("hint", "\u8bf7\u8f93\u5165\u9014\u7ecf\u70b9");
            }
            this.owner.needRecalculate = true;
            // The route page's next restoreState is the return from the search page.
            this.owner.firstLoad = true;
            this.owner.callback.showSearchView(bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override 
    public boolean onSwitch() {
        NaviMapController model = this.owner.callback.getMapController();
        NaviPoi start = model.getStart();
        NaviPoi end = model.getEnd();
        NaviPoi midFirst = model.getWay1();
        NaviPoi midSecond = model.getWay2();
        NaviPoi midThird = model.getWay3();
        // Via points are reversed along with start and end. With all three set, the first and
        // third trade places and the second stays. With the first two set and the third empty,
        // those two trade. Any other combination leaves the via points as they are.
        if (!(midFirst == null || midSecond == null || midThird == null)) {
            model.setWay1(midThird);
            model.setWay3(midFirst);
        } else if (!(midFirst == null || midSecond == null)) {
            model.setWay1(midSecond);
            model.setWay2(midFirst);
        }
        // start and end were read before these setters, so they swap even if one of them is null.
        model.setStart(end);
        model.setEnd(start);
        // Recalculates only when the widget's finish button is hidden and both original points
        // exist. Otherwise the swap waits for the user to finish editing.
        if (!this.owner.poiInputWidget.isFinishBtnVisible() && start != null && end != null) {
            this.owner.calculateRoute();
        }
        return true;
    }

    @Override 
    public void onSwitchFail() {
    }

    @Override 
    public void onDelete(int midIndex, NaviPoi poi) {
        // Deleting a via point shifts later ones down and clears the last, e.g. [A,B,C] with
        // midIndex=0 becomes [B,C,null]. A midIndex of 3 or more changes nothing.
        if (midIndex < 3) {
            NaviMapController tempModel = this.owner.callback.getMapController();
            if (midIndex == 0) {
                tempModel.setWay1(tempModel.getWay2());
                tempModel.setWay2(tempModel.getWay3());
                tempModel.setWay3(null);
            } else if (midIndex == 1) {
                tempModel.setWay2(tempModel.getWay3());
                tempModel.setWay3(null);
            } else if (midIndex == 2) {
                tempModel.setWay3(null);
            }
        }
    }
}
