/*
 * Connects optional, externally supplied navigation widgets to the navigation view through a
 * NaviViewDelegate. The setters attach views, ignoring null, and wire the traffic, overview and
 * zoom buttons so their clicks reach the delegate. Camera changes turn the compass and enable or
 * disable the zoom buttons, while navigation info updates the next-turn icon and the traffic
 * progress bar. After release, the update methods skip the views that are now missing.
 */
package com.amap.api.navi.custom;

import com.amap.api.col.internal.ErrorReporter;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;

import java.util.List;

public class LazyWidgetController implements View.OnClickListener {
    /**
     * Latest navigation info; while it is null, updateProgress uses the path's whole length
     * instead.
     */
    private InnerNaviInfo naviInfo;
    private TrafficButtonView trafficButtonView;
    private DirectionView directionView;
    private NextTurnTipView nextTurnTipView;
    private DriveWayView driveWayView;
    private ZoomButtonView zoomButtonView;
    private OverviewButtonView overviewButtonView;
    private NaviViewDelegate naviViewDelegate;
    /**
     * Last options given; a traffic button attached later takes its trafficEnabled flag from here.
     */
    private NaviViewOptions naviViewOptions;
    private TrafficProgressBar trafficProgressBar;

    public DriveWayView getDriveWayView() {
        return driveWayView;
    }

    public NextTurnTipView getNextTurnTipView() {
        return nextTurnTipView;
    }

    public TrafficButtonView getTrafficButtonView() {
        return trafficButtonView;
    }

    /**
     * Errors go to ErrorReporter instead of being thrown, so a widget fault does not reach the
     * caller.
     */
    public void hideLaneInfo() {
        try {
            if (driveWayView != null) {
                driveWayView.setVisibility(View.GONE);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "NaviView", "hideLaneInfo");
        }
    }

    /**
     * Only drops references. naviInfo and naviViewOptions are kept, and listeners already set on
     * the views stay attached; their clicks then match neither onClick branch, and the zoom
     * listeners find no delegate, so nothing happens.
     */
    public void release() {
        try {
            this.naviViewDelegate = null;
            if (this.overviewButtonView != null) {
                this.overviewButtonView = null;
            }
            if (this.trafficButtonView != null) {
                this.trafficButtonView = null;
            }
            if (this.trafficProgressBar != null) {
                this.trafficProgressBar = null;
            }
            if (this.directionView != null) {
                this.directionView = null;
            }
            if (this.driveWayView != null) {
                this.driveWayView = null;
            }
            if (this.nextTurnTipView != null) {
                this.nextTurnTipView = null;
            }
            if (this.zoomButtonView != null) {
                this.zoomButtonView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Overview: asks the delegate to flip the overview state, then reads it back, so the
        // button shows the state the host reports.
        if (this.overviewButtonView == view) {
            if (this.naviViewDelegate != null) {
                this.naviViewDelegate.onOverviewCheckChanged(!this.naviViewDelegate.isOverviewVisible());
                this.overviewButtonView.setChecked(this.naviViewDelegate.isOverviewVisible());
            }
        } else if (this.trafficButtonView == view) {
            if (this.naviViewDelegate != null) {
                // Traffic: with the flag at false, the delegate gets true, then the button is set
                // to true. The button flips even without a delegate.
                this.naviViewDelegate.onTrafficCheckChanged(!this.trafficButtonView.getIsTrafficOpen());
            }
            this.trafficButtonView.setIsTrafficOpen(!this.trafficButtonView.getIsTrafficOpen());
        }
    }

    /**
     * A null argument is ignored and the previous options stay.
     */
    public void setOptions(NaviViewOptions naviViewOptions) {
        if (naviViewOptions != null) {
            this.naviViewOptions = naviViewOptions;
            if (this.trafficButtonView != null) {
                this.trafficButtonView.setIsTrafficOpen(naviViewOptions.trafficEnabled);
            }
        }
    }

    public void setTmcBarDark(boolean dark) {
        if (this.trafficProgressBar != null) {
            this.trafficProgressBar.updateTmcBarTxtColor(dark);
        }
    }

    public void setNaviViewDelegate(NaviViewDelegate naviViewDelegate) {
        this.naviViewDelegate = naviViewDelegate;
    }

    public void setDirectionView(DirectionView directionView) {
        if (directionView == null) {
            return;
        }
        this.directionView = directionView;
    }

    public DirectionView getDirectionView() {
        return this.directionView;
    }

    /**
     * The button takes the stored options' traffic flag, if there are options, before this
     * controller becomes its click listener.
     */
    public void setTrafficButtonView(TrafficButtonView trafficButtonView) {
        if (trafficButtonView == null) {
            return;
        }
        this.trafficButtonView = trafficButtonView;
        if (this.naviViewOptions != null) {
            trafficButtonView.setIsTrafficOpen(this.naviViewOptions.trafficEnabled);
        }
        this.trafficButtonView.setOnClickListener(this);
    }

    public void setNextTurnTipView(NextTurnTipView nextTurnTipView) {
        if (nextTurnTipView == null) {
            return;
        }
        this.nextTurnTipView = nextTurnTipView;
    }

    public void setDriveWayView(DriveWayView driveWayView) {
        if (driveWayView == null) {
            return;
        }
        this.driveWayView = driveWayView;
    }

    /**
     * Zoom clicks read the delegate at click time, so a delegate set or cleared later still
     * applies.
     */
    public void setZoomButtonView(ZoomButtonView zoomButtonView) {
        if (zoomButtonView == null) {
            return;
        }
        try {
            this.zoomButtonView = zoomButtonView;
            this.zoomButtonView.getZoomInBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LazyWidgetController.this.naviViewDelegate != null) {
                        LazyWidgetController.this.naviViewDelegate.zoomIn();
                    }
                }
            });
            this.zoomButtonView.getZoomOutBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LazyWidgetController.this.naviViewDelegate != null) {
                        LazyWidgetController.this.naviViewDelegate.zoomOut();
                    }
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "NaviView", "setZoomButtonView(ZoomButtonView zoomButtonView)");
        }
    }

    /**
     * The checked state is synced only when a delegate is already set; otherwise the button stays
     * as it is until its first click.
     */
    public void setOverviewButtonView(OverviewButtonView overviewButtonView) {
        if (overviewButtonView != null) {
            try {
                this.overviewButtonView = overviewButtonView;
                this.overviewButtonView.setOnClickListener(this);
                if (this.naviViewDelegate != null) {
                    this.overviewButtonView.setChecked(this.naviViewDelegate.isOverviewVisible());
                }
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.report(th, "NaviView", "setLazyOverviewButtonView");
            }
        }
    }

    public void setTrafficProgressBar(TrafficProgressBar trafficProgressBar) {
        if (trafficProgressBar == null) {
            return;
        }
        this.trafficProgressBar = trafficProgressBar;
    }

    /**
     * Turns the compass against the camera bearing: a bearing of 90 gives a rotation of 270. The
     * zoom checks are exact: 20 disables only zoom-in and 3 only zoom-out, leaving the other
     * button as it was, and any other value enables both.
     */
    public void onCameraPositionChanged(CameraPosition cameraPosition) {
        if (this.directionView != null) {
            this.directionView.setRotate(360.0f - cameraPosition.bearing);
        }
        if (this.zoomButtonView != null) {
            float zoom = cameraPosition.zoom;
            if (zoom == 20.0f) {
                this.zoomButtonView.getZoomInBtn().setEnabled(false);
            } else if (zoom == 3.0f) {
                this.zoomButtonView.getZoomOutBtn().setEnabled(false);
            } else {
                this.zoomButtonView.getZoomInBtn().setEnabled(true);
                this.zoomButtonView.getZoomOutBtn().setEnabled(true);
            }
        }
    }

    /**
     * Stores the info and refreshes the progress bar from it, then sets the next-turn icon, using
     * a supplied bitmap before the icon type.
     */
    public void updateNaviInfo(InnerNaviInfo innerNaviInfo) {
        this.naviInfo = innerNaviInfo;
        updateProgress(false);
        if (this.nextTurnTipView == null) {
            return;
        }
        if (innerNaviInfo.getIconBitmap() != null) {
            this.nextTurnTipView.setIconBitmap(innerNaviInfo.getIconBitmap());
        } else {
            this.nextTurnTipView.setIconType(innerNaviInfo.getIconType());
        }
    }

    /**
     * Does nothing without a delegate or a current path. It sends the total length, the remaining
     * length and the path's traffic statuses to the progress bar; without navigation info both
     * lengths come from the path's whole length. Info with a travel length of 12000 and 3500 left
     * gives update(12000, 3500, statuses), or update(12000, 0, statuses) when arrived.
     */
    public void updateProgress(boolean arrived) {
        AMapNaviPath aMapNaviPath = null;
        if (this.naviViewDelegate != null) {
            aMapNaviPath = this.naviViewDelegate.getNaviPath();
        }
        if (aMapNaviPath != null) {
            List<AMapTrafficStatus> trafficStatuses = aMapNaviPath.getTrafficStatuses();
            int remainingLength;
            int travelRealPathLength = this.naviInfo != null ? this.naviInfo.getTravelRealPathLength() : aMapNaviPath.getAllLength();
            if (this.naviInfo != null) {
                remainingLength = this.naviInfo.getPathRetainDistance();
            } else {
                remainingLength = aMapNaviPath.getAllLength();
            }
            if (arrived) {
                remainingLength = 0;
            }
            if (this.trafficProgressBar != null) {
                this.trafficProgressBar.update(travelRealPathLength, remainingLength, trafficStatuses);
            }
        }
    }

    /**
     * A null lane info is ignored and does not hide the view; the lane bitmap is loaded before the
     * view is made visible, and errors go to ErrorReporter.
     */
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        if (aMapLaneInfo != null) {
            try {
                if (this.driveWayView != null) {
                    this.driveWayView.loadDriveWayBitmap(aMapLaneInfo);
                    this.driveWayView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                ErrorReporter.report(th, "NaviView", "showLaneInfo");
            }
        }
    }
}
