/*
 * Reacts to drag offsets of the route panel on the owning route-select view by fading the
 * forbidden-road tip and the top navigation button as the panel rises. On the first upward
 * movement it fills the info tab's guide data from the map controller's start and end. The owner's
 * isSelecting flag limits that fill to once per opening and is cleared when the panel returns to
 * offset 0. Panel state changes are ignored.
 */
package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.NaviMapController;
import android.view.View;
import android.widget.Button;

import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.SlidingUpPanelLayout;

class PanelSlideHandler implements SlidingUpPanelLayout.PanelSlideListener {
    final RouteSelectView owner;

    PanelSlideHandler(RouteSelectView owner) {
        this.owner = owner;
    }

    @Override 
    public void onPanelSlide(View panel, float slideOffset) {
        try {
            if (this.owner.forbiddenTipView != null && this.owner.forbiddenTipView.isShown()) {
                // The tip fades 4.8 times faster than the button, e.g. offset 0.1 gives alpha
                // 0.52.
                this.owner.forbiddenTipView.setAlpha(1.0f - (4.8f * slideOffset));
            }
            Button toTopNaviButton = this.owner.infoTabLayout.getTopNaviButton();
            if (toTopNaviButton != null) {
                toTopNaviButton.setAlpha(1.0f - slideOffset);
                // At full expansion the button is hidden and the method returns early, so
                // isSelecting keeps its value.
                if (slideOffset == 1.0f) {
                    toTopNaviButton.setVisibility(View.INVISIBLE);
                    return;
                }
                if (slideOffset > 0.0f && !this.owner.isSelecting) {
                    NaviMapController routeLine = this.owner.callback.getMapController();
                    NaviPoi start = routeLine.getStart();
                    if (start == null) {
                        start = new NaviPoi("\u5f53\u524d\u4f4d\u7f6e", null, null);
                    }
                    NaviPoi end = routeLine.getEnd();
                    if (end != null) {
                        this.owner.infoTabLayout.setGuideData(start.getName(), end.getName(), this.owner.selectedRouteId);
                    }
                    this.owner.isSelecting = true;
                } else if (slideOffset == 0.0f) {
                    this.owner.isSelecting = false;
                }
                toTopNaviButton.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override 
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
    }
}
