/*
 * Drives a route-selection screen. It reads start, end and up to three via points from the map
 * controller that the delegate supplies, checks them, asks the delegate to calculate routes, and
 * then fills the sliding bottom panel and tab layout with the returned route ids. Results come
 * back through onCalculateRouteSuccess and onCalculateRouteFailure; success feeds showRoutes,
 * which picks a route through selectRoute and refreshes the warning texts and restriction data.
 * The startPoi to wayPoi3 fields keep the points of the last requested calculation, so
 * checkPoiChanged can tell whether the map points have changed since. setCallback has to run
 * before restoreState, because almost every method dereferences the delegate.
 */
package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.NaviMapController;
import com.amap.api.navi.core.DynamicStringManager;
import android.view.LayoutInflater;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.col._3nsl.RouteStrategy;
import com.amap.api.col.navi.StatisticsReporter;
import com.amap.api.col._3nsl.UiHelper;
import com.amap.api.col._3nsl.RestrictionPopup;
import com.amap.api.col.navi.ResourceProvider;
import com.amap.api.col._3nsl.LimitInfoPopup;
import com.amap.api.col._3nsl.StrategyPopup;
import com.amap.api.col._3nsl.SdkSettings;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.ForbiddenTipView;
import com.amap.api.navi.view.PoiInputSearchWidget;
import com.amap.api.navi.view.SlidingTabLayout;
import com.amap.api.navi.view.SlidingUpPanelLayout;
import com.amap.api.navi.view.nightmode.NightModeImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives clicks from its own buttons and tabs through onClick, and overrides the NaviCustomView
 * hooks for options, resume, route results, marker clicks and camera changes.
 */
public class RouteSelectView extends NaviCustomView implements View.OnClickListener {

	/**
	 * Created in restoreState and null until then; the strategy-button branch of onClick and
	 * handler message 1 use it.
	 */
	private StrategyPopup strategyPopup;
	/**
	 * Created once in initView, then closed and cleared in destroy; updateRouteWarnings does
	 * nothing once it is null, and showForbiddenTip does nothing while it is null.
	 */
	private RestrictionPopup forbiddenPopup;
	/**
	 * Provides the map controller that holds the start, end and via points, and performs route
	 * calculation, zooming, location, logo and map-padding updates for this view.
	 */
	NaviViewDelegate callback;

	PoiInputSearchWidget poiInputWidget;

	RelativeLayout topLayout;
	private ImageButton strategyButton;
	private ImageButton recalculateButton;
	private NightModeImageView trafficButton;
	private ImageButton lbsButton;
	private NightModeImageView zoomInButton;
	private NightModeImageView zoomOutButton;
	SlidingUpPanelLayout slidingPanel;
	SlidingTabLayout infoTabLayout;

	/**
	 * Defaults to 10 when the bundle lacks the key, is overwritten by applyOptions, and is set to
	 * 19 by the recalculate button before calculateRoute.
	 */
	int strategy = 10;
	/**
	 * Restored from the bundle and passed to showPoiOnInput on first load: 0 selects the start, 1
	 * the end, 2 a via point whose slot (0 to 2) is inputTypeMid.
	 */
	private int inputType;
	private int inputTypeMid;
	Context context;
	/**
	 * Time in milliseconds of the last calculateRoute request that passed its checks; the
	 * recalculate button measures its 6000 ms window from here.
	 */
	private long lastCalcTime;

	/**
	 * Points of the last requested calculation, compared by reference in checkPoiChanged.
	 */
	private NaviPoi startPoi;
	private NaviPoi endPoi;
	private NaviPoi wayPoi1;
	private NaviPoi wayPoi2;
	private NaviPoi wayPoi3;
	/**
	 * Route id last chosen; selectRouteTab maps 12, 13 and 14 to the first, second and third tab.
	 */
	int selectedRouteId = 12;
	/**
	 * View id of the highlighted tab; calculateRoute resets it to the first tab and showRoutes
	 * reapplies it to multi-route results.
	 */
	private int selectedTabId = R.id.navi_sdk_route_select_tab1;
	/**
	 * Last non-empty route id array shown; restoreState shows it again when no recalculation is
	 * requested.
	 */
	private int[] routeIds;	
	/**
	 * While true, handler message 1 reposts itself every second; the strategy button sets it and
	 * message 2 clears it.
	 */
	private boolean polling = true;
	boolean isSelecting = false;
	RouteHandler handler = null;
	NaviViewOptions routeConfig = new NaviViewOptions();
	/**
	 * Heights are captured on the first onResume in which the views are shown and are read only
	 * while zero or negative, so later size changes are not picked up.
	 */
	private int cachedTopHeight = 0;
	private int cachedBottomHeight = 0;
	
	ForbiddenTipView forbiddenTipView;
	private ImageView forbiddenPopButton; 	//限行弹框的按钮

	private Resources resources;

	/**
	 * Localized texts resolved once when the class is loaded and shared by every instance.
	 */
	public static final String SAME_POINT_TIP = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_20);
	public static final String LOADING_FAILED_TIP = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_229);
	public static final String ROUTE_UNAVAILABLE_TIP = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_230);
	public static final String ROUTE_CALC_FAILED_TIP = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_181);
	public static final String DEFAULT_POI_NAME = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_27);
	private AMapNavi naviEngine;

	/**
	 * Inflates and wires the layout at once; the delegate and popups that depend on it are set
	 * later through setCallback and restoreState.
	 */
	public RouteSelectView(Context paramContext) {
		super(paramContext);
		this.initView(paramContext);
	}

	/**
	 * Returns the name of the point chosen by inputType (0 start, 1 end, 2 via point in slot
	 * inputMid), e.g. inputType 2 with inputMid 1 reads getWay2. An empty string comes back when
	 * there is no map controller or no such point, when the name is empty, or when it is the
	 * placeholder name.
	 */
	static String getPoiName(RouteSelectView view, int inputType, int inputMid) {
		String name = "";
		try {
			NaviMapController map = view.callback.getMapController();
            if(map == null) {
                return "";
            }
			if (inputType == 0
					&& map.getStart() != null)
				name = map.getStart().getName();
			else if (inputType == 1
					&& map.getEnd() != null)
				name = map.getEnd().getName();
			else if (inputType == 2) {
				if (inputMid == 0 && map.getWay1() != null)
					name = map.getWay1().getName();
				if (inputMid == 1 && map.getWay2() != null)
					name = map.getWay2().getName();
				if (inputMid == 2 && map.getWay3() != null)
					name = map.getWay3().getName();
			}

			// The placeholder, which setPoiFromMap gives to a start set from a map tap, counts as
			// no name.
			if (TextUtils.isEmpty(name) || DEFAULT_POI_NAME.equals(name))
				return "";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * Returns true when the controller's points differ from the calculateRoute snapshot and can be
	 * routed, false when nothing changed or when routing is impossible, in which case a failure
	 * message replaces the tab content. It also writes the current via points back compacted
	 * through saveViaPoints; exceptions are printed and give true.
	 */
	static boolean checkPoiChanged(RouteSelectView view) {
		try {
			NaviMapController map = view.callback.getMapController();
			NaviPoi start = map.getStart();
			NaviPoi end = map.getEnd();
			NaviPoi mid1 = map.getWay1();
			NaviPoi mid2 = map.getWay2();
			NaviPoi mid3 = map.getWay3();
			// Compares references, not coordinates: a new NaviPoi object at the same place counts
			// as a change.
			if (start == view.startPoi && view.wayPoi3 == mid3
					&& view.wayPoi1 == mid1 && view.wayPoi2 == mid2
					&& view.endPoi == end) {
				return false;
			}

			if (start == null || end == null) {
				view.infoTabLayout
						.showFailedLoading(com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_234));
				return false;
			}

			// Keeps the non-null via points in order, so a lone way2 moves into slot way1 once
			// saveViaPoints runs.
			ArrayList<NaviPoi> viaPoints = new ArrayList<NaviPoi>();
			if (mid1 != null)
				viaPoints.add(mid1);
			if (mid2 != null)
				viaPoints.add(mid2);
			if (mid3 != null)
				viaPoints.add(mid3);
			view.saveViaPoints(viaPoints);

			// Exact double comparison: same-place start and end with no via point cannot be
			// routed.
			if (mid1 == null && mid2 == null && mid3 == null
					&& start.getCoordinate().longitude == end.getCoordinate().longitude
					&& start.getCoordinate().latitude == end
							.getCoordinate().latitude) {
				view.infoTabLayout.showFailedLoading(SAME_POINT_TIP);
				return false;
			}

			if (DEFAULT_POI_NAME.equals(start.getName())
					&& DEFAULT_POI_NAME.equals(end.getName())) {
				view.infoTabLayout.showFailedLoading(SAME_POINT_TIP);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Dispatches by view id. While the loading or failure view is showing, only the refresh
	 * control reacts, by starting a new calculation. Any exception is printed rather than thrown
	 * back to the UI.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (infoTabLayout.isLoadingShowing()) {
				if (v.getId() == R.id.navi_sdk_route_select_loading_refresh_layout)
					calculateRoute();
				return;
			}

			if (v.getId() == R.id.navi_sdk_route_select_tab1
					|| v.getId() == R.id.navi_sdk_route_select_tab2
					|| v.getId() == R.id.navi_sdk_route_select_tab3) {
				if (v.getId() == selectedTabId) {
					// 如果是已经选中的tab 则显示出详细方案
					slidingPanel
							.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED);
					return;
				}
				// When the tab layout returns no path, the previous tab stays highlighted and
				// nothing else is refreshed.
				AMapNaviPath path = infoTabLayout.selectRouteTab(v.getId());
				if (path != null) {
					selectedTabId = v.getId();
					path.getPathid();
					// After a selection succeeds, the delegate redraws the paths and onResume
					// recomputes the map padding; the guide list is refreshed only while the panel
					// is expanded.
					callback.refreshRoutePaths();
					onResume();
					NaviMapController map = callback.getMapController();
					NaviPoi start = map.getStart();
					NaviPoi end = map.getEnd();
					if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED)
						infoTabLayout.setGuideData(start.getName(),
								end.getName(), selectedRouteId);
				}
				return;
			}
			if (v.getId() == R.id.navi_sdk_lbs_route_lbs_btn) {
				callback.showMyLocation();
				return;
			}

			if (v.getId() == R.id.navi_sdk_route_select_info_navi
					|| v.getId() == R.id.navi_sdk_route_select_foot_gpsnavi_btn) {
				// Navigation is refused while the end point still has the placeholder name that a
				// map tap gives.
				if (DEFAULT_POI_NAME.equals(callback.getMapController().getEnd().getName())) {
					UiHelper.showToast(context,
							com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_73));
					return;
				}

				// 1 is passed for both GPS navigation buttons and 2 for the emulator button; the
				// delegate interprets the number.
				callback.onRouteStartNaviClick(1);
				return;
			}
			if (v.getId() == R.id.navi_sdk_route_select_foot_emulatornavi_btn) {
				callback.onRouteStartNaviClick(2);
				return;
			}
			//路线选择
			if (v.getId() == R.id.navi_sdk_lbs_route_strategy_btn) {
				// Fixes the popup at 220 dp high, anchored to the bottom of this view.
				strategyPopup.setHeight(NaviViewUtil.dp2px(context, 220));
				strategyPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
				strategyPopup
						.setOnDismissListener(new StrategyDismissListener(this));
				polling=true;
				// The countdown ticks every second while the popup is open and closes it at 0.
				handler.sendEmptyMessage(1);
				return;
			}
			// 重新规划
			if (v.getId() == R.id.navi_sdk_lbs_route__recalculate) {
				// 重复计算超过6000毫秒
				if (System.currentTimeMillis() - lastCalcTime > 6000) {
					this.strategy = 19;
					calculateRoute();
					return;
				}

				UiHelper.showToast(context,
						com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_82));
				return;
			}
			// 实时路况
			if(v.getId()==R.id.navi_sdk_lbs_route_traffic_btn){
                // Flips the selected state first, reports the new state to the delegate, then
                // swaps the icon: a drawable supplied by name wins, otherwise the bundled resource
                // matching the new state is used.
                String stateName = null;
                boolean selected = trafficButton.isSelected();
                trafficButton.setSelected(!selected);
                callback.onTrafficCheckChanged(!selected);
                if(!selected){
                    stateName = "amap_navi_traffic_on";  //背景变为选中
                }else{
                    stateName = "amap_navi_traffic_off"; //背景变为未选中
                }
                Drawable drawable = com.amap.api.navi.core.DynamicDrawableManager.getDrawable(context,
                        stateName);
                if(drawable != null){
                    trafficButton.setImageDrawable(drawable);
                } else {
                	trafficButton.setImageDrawable(resources.getDrawable(selected?R.drawable.amap_navi_traffic_off:R.drawable.amap_navi_traffic_on));
                }
				return;
			}
			// 放大
			if(v.getId() == R.id.navi_sdk_lbs_navi_zoomin){
				callback.zoomIn();
			}
        	// 缩小
			if(v.getId() == R.id.navi_sdk_lbs_navi_zoomout){
				callback.zoomOut();
			}
			// 弹框Ui
			if(v.getId() == R.id.navi_sdk_lbs_route_iv_forbidden_pop){
				showForbiddenTip();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		// Posts handler message 3 with a 100 ms delay, so onResume recomputes the padding after
		// this callback has returned rather than inside it.
		handler.sendEmptyMessageDelayed(3, 100);
	}

	/**
	 * Counts start and end as the same point only when there are no via points and they share a
	 * non-empty POI id, equal coordinates, or the placeholder name. Start and end must be
	 * non-null; both callers check this first.
	 */
	private boolean isSamePoint() {
		NaviMapController map = callback.getMapController();
		NaviPoi start = map.getStart();
		NaviPoi end = map.getEnd();
		NaviPoi mid1 = map.getWay1();
		NaviPoi mid2 = map.getWay2();
		NaviPoi mid3 = map.getWay3();
		if (mid1 != null || mid2 != null || mid3 != null)
			return false;

		if (!TextUtils.isEmpty(start.getPoiId())
				&& !TextUtils.isEmpty(end.getPoiId())
				&& start.getPoiId().equals(end.getPoiId()))
			return true;

		if (start.getCoordinate() != null && end.getCoordinate() != null
				&& start.getCoordinate().longitude == end.getCoordinate().longitude
				&& start.getCoordinate().latitude == end.getCoordinate().latitude) {
			return true;
		}

		if (DEFAULT_POI_NAME.equals(start.getName())
				&& DEFAULT_POI_NAME.equals(end.getName()))
			return true;

		return false;
	}

	/**
	 * Brings the input widget into line with the map controller and starts a calculation when both
	 * ends are set. An end equal to the start is removed from the controller with a toast; with no
	 * end, the bottom panel and the route buttons are hidden and the top layout's bottom margin is
	 * set to 0.
	 */
	private void refreshInput() {
		try {
			NaviMapController map = callback.getMapController();
			NaviPoi start = map.getStart();
			NaviPoi end = map.getEnd();

			// 起终点相同 清空终点
			if (start != null && end != null && isSamePoint()) {
				end = null;
				map.setEnd(null);
				UiHelper.showToast(context, SAME_POINT_TIP);
			}

			if (end == null) {
				slidingPanel.setVisibility(View.GONE);
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) topLayout
						.getLayoutParams();
				param.bottomMargin = 0;
				topLayout.setLayoutParams(param);
				recalculateButton.setVisibility(View.GONE);
				strategyButton.setVisibility(View.GONE);
			}

			ArrayList<NaviPoi> poilist = new ArrayList<NaviPoi>();
			if (map.getWay1() != null)
				poilist.add(map.getWay1());
			if (map.getWay2() != null)
				poilist.add(map.getWay2());
			if (map.getWay3() != null)
				poilist.add(map.getWay3());

			// The via list here is already compacted; saveViaPoints then writes the same order
			// back to the controller and the widget's via slots.
			poiInputWidget.initUI(start, end, poilist, 3);
			saveViaPoints(poilist);

			if (start != null && end != null) {
				calculateRoute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each show or hide of the tip view recomputes the map padding through onResume; hiding also
	 * brings back the pop button that showRoutes hides.
	 */
	private ForbiddenTipView.TipVisibleListener tipVisibleListener = new ForbiddenTipView.TipVisibleListener() {
		@Override
		public void onTipShow() {
			onResume();
		}
		
		@Override
		public void onTipHide() {
			onResume();
			forbiddenPopButton.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * 显示限行弹框
	 */
	private void showForbiddenTip(){
		// Dims the window to 0.7 alpha and anchors the popup at the pop button's position in the
		// window; a popup that is already open is moved to that position instead of being shown
		// again.
		if(forbiddenPopup!=null) {
			callback.setWindowAlpha(0.7f);
			int[] xy = new int[2];
			forbiddenPopButton.getLocationInWindow(xy);
			if(forbiddenPopup.isShowing()){
				forbiddenPopup.update(xy[0], xy[1], -1, -1);
			}else{
				forbiddenPopup.showAtLocation(forbiddenPopButton, 0, xy[0], xy[1]);
			}
		}
	}

	/**
	 * Checks that both ends exist and differ, resets the UI to the first tab with a collapsed
	 * panel and the loading view, saves the points for checkPoiChanged, then hands off to the
	 * delegate. The result arrives later through onCalculateRouteSuccess or
	 * onCalculateRouteFailure.
	 */
	public void calculateRoute() {
		try {
			NaviMapController map = callback.getMapController();
			NaviPoi start = map.getStart();
			NaviPoi end = map.getEnd();
			NaviPoi mid1 = map.getWay1();
			NaviPoi mid2 = map.getWay2();
			NaviPoi mid3 = map.getWay3();

			if (start == null || end == null) {
				UiHelper
						.showToast(context,
								com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_234));
				return;
			}

			if (isSamePoint()) {
				UiHelper.showToast(context, SAME_POINT_TIP);
				return;
			}

			// Reset before the request, so a new multi-route result opens on the first tab in
			// showRoutes.
			this.selectedTabId = R.id.navi_sdk_route_select_tab1;
			slidingPanel
					.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
			infoTabLayout.showLoading();
			this.startPoi = start;
			this.endPoi = end;
			this.wayPoi1 = mid1;
			this.wayPoi2 = mid2;
			this.wayPoi3 = mid3;
			callback.calculateRoute();
			if(this.poiInputWidget != null){
				this.poiInputWidget.isInRouteCal(true);
			}
			// Recorded only after the request starts; rejected input leaves the recalculate window
			// unchanged.
			lastCalcTime = System.currentTimeMillis();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false when it used the press to collapse an expanded panel, and true when the caller
	 * should handle back itself, including before the panel exists.
	 */
	public boolean handleBackPressed() {
		if (slidingPanel == null)
			return true;

		if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
			return false;
		}
		return true;
	}
	
	/**
	 * Inflates the layout into this view, registers this view as click listener on each button,
	 * and wires the tab, slide and tip listeners. The engine is the shared instance for the
	 * application context; a failure to get it is printed and leaves naviEngine null. The handler
	 * is created before the early return, so destroy and onConfigurationChanged have it even if
	 * inflation yields no view.
	 */
	private void initView(Context context) {
		this.context = context;
		try {
			naviEngine = AMapNavi.getInstance(context.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view = LayoutInflater.from(context)
				.inflate(R.layout.amap_navi_lbs_custom_route_view, this);
		resources = ResourceProvider.getResources(context);
		handler = new RouteHandler(this);
		if (view == null)
			return;

		infoTabLayout = (SlidingTabLayout) findViewById(R.id.navi_sdk_route_sliding_info);
		infoTabLayout.setSlidingClickCallback(this);
		infoTabLayout.setSlidingCallback(new RouteTabCallback(this));

		topLayout = (RelativeLayout) findViewById(R.id.navi_sdk_route_select_top);

		poiInputWidget = (PoiInputSearchWidget) findViewById(R.id.navi_sdk_lbs_route_header);
		//底部上滑
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.navi_sdk_sliding_layout);
		// Starts at 150 dp, the same height showRoutes uses for multi-route results.
		slidingPanel.setPanelHeight(NaviViewUtil.dp2px(this.context, 150));
		slidingPanel.setTopView(poiInputWidget);
		slidingPanel.addPanelSlideListener(new PanelSlideHandler(this));

		lbsButton = (ImageButton) findViewById(R.id.navi_sdk_lbs_route_lbs_btn);
		lbsButton.setOnClickListener(this);
		// 路线选择
		strategyButton = (ImageButton) findViewById(R.id.navi_sdk_lbs_route_strategy_btn);
		strategyButton.setOnClickListener(this);
		strategyButton.setImageDrawable(com.amap.api.navi.core.DynamicDrawableManager.getDrawable(this.context.getApplicationContext(), "amap_navi_route_strategy"));
		
		recalculateButton = (ImageButton) findViewById(R.id.navi_sdk_lbs_route__recalculate);
		recalculateButton.setOnClickListener(this);

		// 放大
		zoomInButton = (NightModeImageView) findViewById(R.id.navi_sdk_lbs_navi_zoomin);
		zoomInButton.setOnClickListener(this);
		// 缩小
		zoomOutButton = (NightModeImageView) findViewById(R.id.navi_sdk_lbs_navi_zoomout);
		zoomOutButton.setOnClickListener(this);
		// 路况按钮
		trafficButton = (NightModeImageView)findViewById(R.id.navi_sdk_lbs_route_traffic_btn);
		trafficButton.setOnClickListener(this);
		//弹框按钮
		forbiddenPopButton = (ImageView) findViewById(R.id.navi_sdk_lbs_route_iv_forbidden_pop);
		forbiddenPopButton.setOnClickListener(this);
		
		forbiddenTipView = (ForbiddenTipView)findViewById(R.id.navi_sdk_forbidden_head);
		forbiddenTipView.setForbiddenTipListener(tipVisibleListener);
		
		//初始化弹框
		if(forbiddenPopup == null) {
			forbiddenPopup = new RestrictionPopup(this.context);
			forbiddenPopup.setOnDismissListener(new DimRestoreDismissListener(this));
		}
	}

	/**
	 * Looks the id up among the engine's calculated paths; only when the engine's navigation type
	 * is -1 does it ask the engine to switch routes. A missing path or a refused switch returns
	 * null. On success it records selectedRouteId, builds a summary of traffic lights and toll,
	 * and refreshes the warnings; e.g. steps with 2, 0 and 1 lights give lightCount 3.
	 */
	final AMapNaviPath selectRoute(int id) {
		try {
			HashMap<Integer, AMapNaviPath> paths = naviEngine
					.getNaviPaths();
			if (paths == null || paths.isEmpty())
				return null;

			AMapNaviPath path = paths.get(id);
			if (path == null)
				return null;

			boolean succeed = true;
			if (naviEngine.getNaviType() == -1) {
				succeed = naviEngine.selectRouteId(id);
			}

			if (!succeed) {
				return null;
			}

			this.selectedRouteId = id;
			List<AMapNaviStep> steps = path.getSteps();
			int lightCount = 0;
			for (AMapNaviStep item : steps) {
				lightCount += item.getTrafficLightNumber();
			}

			int tollCost = path.getTollCost();
			// The overseas setting changes the order of the light count and drops the toll text
			// entirely.
			boolean isEn = SdkSettings.isOverseas();
			StringBuilder tmcInfo = new StringBuilder();
			if (lightCount > 0) {
				// Overseas text puts the count first, as "3 " plus the label; otherwise the count
				// sits between two localized fragments.
				if (isEn) {
					tmcInfo.append(lightCount).append(" ")
							.append(com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_35));
				} else {
					tmcInfo.append(com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_35))
							.append(lightCount)
							.append(com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_36));
				}
			}
			if (tollCost > 0 && !isEn) {
				tmcInfo.append(com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_37))
						.append(tollCost).append(com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_38));
			}

			// An empty summary is passed when there are no lights and no toll text.
			infoTabLayout.updateRouteInfo(tmcInfo.toString());
			updateRouteWarnings(path);
			return path;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Closes and drops the restriction popup, releases the tip view and removes every pending
	 * handler message, so no countdown tick or padding refresh runs afterwards.
	 */
	public void destroy() {
		try {
			if (forbiddenPopup != null) {
				forbiddenPopup.close();
				forbiddenPopup = null;
			}
			if(forbiddenTipView != null){
				forbiddenTipView.destroy();
			}
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCallback(NaviViewDelegate callback) {
		this.callback = callback;
	}

	/**
	 * Restores input state from the bundle, installs the search callback, then either runs the
	 * first-load setup or brings the inputs back in line through refreshInput. On first load it
	 * fills the input chosen by inputType; if a recalculation is requested and every input is
	 * filled, it shows the panel and recalculates, otherwise it shows routeIds again. Then it
	 * creates the strategy popup, sends a usage record and refreshes the padding.
	 */
	public void restoreState(Bundle bundle) {
		if (bundle != null) {
			inputType = bundle.getInt("input_type");
			inputTypeMid = bundle.getInt("input_type_mid");
			needRecalculate = bundle.getBoolean("needRecalculate");
			strategy = bundle.getInt("strategy", 10);
		}
		
		try{
			this.poiInputWidget.setCallback(new PoiSearchCallback(this));
			// Cleared here, so later calls take the refreshInput branch.
			if (firstLoad) {
				firstLoad = false;
				showPoiOnInput(inputType, inputTypeMid);
				
				if (needRecalculate && poiInputWidget != null
						&& poiInputWidget.isAllInputItemsFilled()) {
					if (slidingPanel.getVisibility() == View.GONE) {
						slidingPanel.setVisibility(View.VISIBLE);
						slidingPanel
								.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
						FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) topLayout
								.getLayoutParams();
						// 150 dp margin keeps the top layout clear of the 150 dp panel.
						param.bottomMargin = NaviViewUtil.dp2px(context, 150);
						topLayout.setLayoutParams(param);
					}
					this.poiInputWidget.setShowChooseRes();
					calculateRoute();
				} else {
					showRoutes(routeIds);
				}
			} else {
				refreshInput();
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
        // A new popup is made on each call; options applied earlier through applyOptions only
        // reach it after applyOptions runs again.
        strategyPopup = new StrategyPopup(context,false);
		try {
			Context context = this.context
					.getApplicationContext();
			// Sends a usage record tagged with the component value "2"; failures are printed and
			// also skip the onResume below.
			StatisticsReporter statInfo = new StatisticsReporter(context,  "navi","11.3.100", "O008");
			JSONObject object = new JSONObject();
			object.put("amap_navi_component","2");
			statInfo.setJson(object.toString());
			StatisticsReporter.send(statInfo, context);
			onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void applyOptions(NaviViewOptions settings) {
		if (settings == null)
			return;

		routeConfig = settings.clone();
		strategy = routeConfig.routeStrategy;
		int visibility = View.GONE;
		if (routeConfig.strategyPanelVisible) {
			visibility = View.VISIBLE;
		}
		strategyButton.setVisibility(visibility);
		RouteStrategy.load(routeConfig);
		if(strategyPopup != null){
            strategyPopup.setOptions(this.routeConfig);
        }
		//设置实时路况
		String stateName =null;
		// The icon follows the page-level traffic flag, while the selected state at the end
		// follows routeConfig.trafficEnabled.
		if(AmapNaviPage.getInstance().isTrafficEnable()){
			stateName = "amap_navi_traffic_on"; //置为选中
		}else{
			stateName = "amap_navi_traffic_off"; //置为未选中
		}
        Drawable drawable = com.amap.api.navi.core.DynamicDrawableManager.getDrawable(this.context,
                stateName);
        if(drawable != null){
            trafficButton.setImageDrawable(drawable);
        } else {
        	trafficButton.setImageDrawable(resources.getDrawable(AmapNaviPage.getInstance().isTrafficEnable()?R.drawable.amap_navi_traffic_on:R.drawable.amap_navi_traffic_off));
        }
        trafficButton.setSelected(routeConfig.trafficEnabled);
	}

	/**
	 * Writes up to three via points into the controller's slots in list order, sets the unused
	 * slots to null, and copies each point into the matching widget slot. An empty list clears all
	 * three controller slots without touching the widget, and a list longer than three matches no
	 * case and changes nothing.
	 */
	private void saveViaPoints(List<NaviPoi> viaPoints) {
		try {
			NaviMapController map = callback.getMapController();
			if (viaPoints.size() <= 0) {
				map.setWay1(null);
				map.setWay2(null);
				map.setWay3(null);
				return;
			}

			switch (viaPoints.size()) {
			case 1:
				map.setWay1(viaPoints.get(0));
				map.setWay2(null);
				map.setWay3(null);
				poiInputWidget.setPoi(2, 0,
						viaPoints.get(0));
				break;
			case 2:
				map.setWay1(viaPoints.get(0));
				map.setWay2(viaPoints.get(1));
				map.setWay3(null);
				poiInputWidget.setPoi(2, 0,
						viaPoints.get(0));
				poiInputWidget.setPoi(2, 1,
						viaPoints.get(1));
				break;
			case 3:
				map.setWay1(viaPoints.get(0));
				map.setWay2(viaPoints.get(1));
				map.setWay3(viaPoints.get(2));
				poiInputWidget.setPoi(2, 0,
						viaPoints.get(0));
				poiInputWidget.setPoi(2, 1,
						viaPoints.get(1));
				poiInputWidget.setPoi(2, 2,
						viaPoints.get(2));
				break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes only the single input chosen by type and mid, using the same codes as getPoiName;
	 * other values do nothing.
	 */
	private void showPoiOnInput(int type, int mid) {
		NaviMapController map = callback.getMapController();
		if (type == 0)
			poiInputWidget.setPoi(0, -1,
					map.getStart());
		else if (type == 1)
			poiInputWidget.setPoi(1, -1,
					map.getEnd());
		else if (type == 2) {
			NaviPoi mid1 = map.getWay1();
			NaviPoi mid2 = map.getWay2();
			NaviPoi mid3 = map.getWay3();
			if (mid == 0)
				poiInputWidget.setPoi(2, 0,
						mid1);
			else if (mid == 1)
				poiInputWidget.setPoi(2, 1,
						mid2);
			else if (mid == 2)
				poiInputWidget.setPoi(2, 2,
						mid3);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		//显示弹框
		if (marker.getObject() instanceof AMapNaviLimitInfo || marker.getObject() instanceof AMapNaviForbiddenInfo) {
			Object object = marker.getObject();
			callback.setWindowAlpha(0.7f);
			if(limitPopup == null) {
				limitPopup = new LimitInfoPopup(context);
				limitPopup.setOnDismissListener(new AlphaResetDismissListener(this));
			}
			if(object instanceof AMapNaviForbiddenInfo) {
				limitPopup.setInfo((AMapNaviForbiddenInfo) object);
			}else {
				limitPopup.setInfo((AMapNaviLimitInfo) object);
			}
			limitPopup.showAtLocation(this, 81, 0, 0);
			return true;
		}
		return false;
	}
	private LimitInfoPopup limitPopup;

	/**
	 * Counts limit infos by type code (82 and 81 counted separately, other codes ignored) plus the
	 * size of the forbidden-info list, joins the non-zero counts into one message with a localized
	 * ending, and passes it to the tab layout, or null when nothing was counted. The path's
	 * restriction and incident data then go to the restriction popup.
	 */
	private void updateRouteWarnings(AMapNaviPath path) {
		if(forbiddenPopup == null) {
			return;
		}
		int limitCount = 0;
		int forbiddenCount = 0;

		List<AMapNaviLimitInfo> limitInfos = path.getLimitInfos();
		List<AMapNaviForbiddenInfo> forbiddenInfos = path.getForbiddenInfos();

		if (limitInfos != null) {
			for(AMapNaviLimitInfo info : limitInfos) {
				byte type = info.type;
				if (type == 82) {
					forbiddenCount++;
				} else if (type == 81) {
					limitCount++;
				}
			}
		}

		int forbiddenInfoCount = forbiddenInfos == null ? 0 : forbiddenInfos.size();

		String info = "";
		if(forbiddenInfoCount > 0){
			info = forbiddenInfoCount + com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_39);
		}
		if (limitCount > 0) {
			info += limitCount;
			info += com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_257) + "，";
		}
		if (forbiddenCount > 0) {
			info += forbiddenCount;
			info += com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_258)
					+ "，";
		}
		// With limitCount 1 alone, info is "1" plus its label and "，"; the final comma is cut and
		// the closing text appended.
		if (info.length() > 2)
			info = info.substring(0, info.length() - 1)
					+ com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_42);
		else
			info = null;
		infoTabLayout.updateLimitForbiddenInfo(info);

		//获取限行信息
		AMapRestrictionInfo restrictionInfo = path.getRestrictionInfo();
		if(restrictionInfo != null){
			forbiddenPopup.showRestriction(restrictionInfo);
		}

		List<AMapTrafficIncidentInfo> trafficEventInfos = path.getTrafficIncidentInfo();
		if(trafficEventInfos != null){
			forbiddenPopup.showIncidents(trafficEventInfos);
		}
	}

	/**
	 * A non-zero id while the start or end is missing writes an empty start into the widget and
	 * shows a failure prompt chosen by id. Otherwise only a missing start is filled, with a
	 * placeholder-named point at the tapped location; when both ends already exist nothing
	 * happens.
	 */
	public void setPoiFromMap(int id, LatLng point) {
		NaviMapController aMap = this.callback.getMapController();
		NaviPoi start = aMap.getStart();
		NaviPoi end = aMap.getEnd();

		if (id != 0 && (start == null || end == null)) {
			poiInputWidget.setPoi(0, -1,
					new NaviPoi("", new LatLng(0, 0), null));
			this.slidingPanel
					.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
			SlidingTabLayout slidingTabLayout = this.infoTabLayout;
			String prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_77)
					+ com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_283);
			// Ids without a case keep the default prompt made of two localized parts.
			switch (id) {
			case 4:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_285);
				break;
			case 2:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_284);
				break;
			case 5:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_286);
				break;
			case 6:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_287);
				break;
			case 7:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_288);
				break;
			case 9:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_289);
				break;
			case 11:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_290);
				break;
			case 12:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_291);
				break;
			case 13:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_292);
				break;
			case 15:
				prompt = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_293);
				break;
			}
			slidingTabLayout.showFailedLoading(prompt);
			return;
		}

		if (start == null) {
			start = new NaviPoi(DEFAULT_POI_NAME, new LatLng(
					point.latitude,
					point.longitude), null);
			aMap.setStart(start);
			poiInputWidget.setPoi(0, -1,
					start);
			poiInputWidget.setShowChooseRes();

			// An end with neither a coordinate nor a POI id cannot be routed, so the location
			// button's click branch runs instead.
			if (end == null || (end.getCoordinate() == null && TextUtils.isEmpty(end.getPoiId()))) {
				lbsButton.performClick();
				return;
			}

			poiInputWidget.setPoi(1, -1, end);
			poiInputWidget.setShowChooseRes();
			calculateRoute();
		}
	}

	/**
	 * Ignores null or empty arrays. Otherwise it stores them, ends the widget's calculating state
	 * and lays out the panel for one route or for tabs: one route gets a 132 dp panel, a time and
	 * distance summary and direct selection; several get a 150 dp panel, the route tabs and the
	 * remembered tab. Then the loading view is hidden, the pop button is hidden, and restriction
	 * and incident data from the engine's current path go to the tip view.
	 */
	private void showRoutes(int[] routes) {
		if (routes == null || routes.length <= 0)
			return;

		this.routeIds = routes;
		if(this.poiInputWidget != null){
			this.poiInputWidget.isInRouteCal(false);
		}
		recalculateButton.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) topLayout
				.getLayoutParams();
		AMapNaviPath naviPath = naviEngine.getNaviPath();
		
		if (routes.length == 1) {
			slidingPanel.setPanelHeight(NaviViewUtil.dp2px(context, 132));
			this.infoTabLayout.setMultipleRouteLayoutVisible(false);
			this.infoTabLayout.setSingleRouteLayoutVisible(true);
			StringBuilder builder = new StringBuilder();
			builder.append(NaviViewUtil.formatDuration(naviPath.getAllTime()) + " ");
			int length = naviPath.getAllLength();
			String kilometerStr = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_322);
			String lengthStr = null;
			if (length >= 0) {
				if (length >= 1000) {
					// Lengths of 1000 or more show kilometres with one decimal, e.g. 2500 gives
					// "2.5" plus the unit; shorter lengths show the whole number with the other
					// unit.
					lengthStr = String.format("%.1f"+kilometerStr, (float)(length / 1000.0));
				} else {
					lengthStr = length + com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_05);
				}
			}
			builder.append(lengthStr);
			this.infoTabLayout.updateSingleRouteInfo(builder.toString());
			selectRoute(routes[0]);
			// 130 dp margin, compared with the 132 dp single-route panel height set above.
			param.bottomMargin = NaviViewUtil.dp2px(context, 130);
		} else {
			slidingPanel.setPanelHeight(NaviViewUtil.dp2px(context, 150));
			this.infoTabLayout.setMultipleRouteLayoutVisible(true);
			this.infoTabLayout.setSingleRouteLayoutVisible(false);
			this.infoTabLayout.updateRouteTable(routes);
			this.infoTabLayout.selectRouteTab(selectedTabId);
			param.bottomMargin = NaviViewUtil.dp2px(context, 150);
		}
		
		topLayout.setLayoutParams(param);
		
		this.infoTabLayout.hideLoading();
		forbiddenPopButton.setVisibility(View.GONE);
		
		AMapRestrictionInfo restrictionInfo = naviPath.getRestrictionInfo();
		if(restrictionInfo != null){
			forbiddenTipView.setRestrictionInfo(restrictionInfo, 20, true);
		}
				
		List<AMapTrafficIncidentInfo> trafficEventInfos = naviPath.getTrafficIncidentInfo();
		if(trafficEventInfos != null){
			forbiddenTipView.setTrafficIncidentInfo(trafficEventInfos, 20, true);
		}
	}

	@Override
	public void onCalculateRouteFailure(AMapCalcRouteResult result) {
		if(this.poiInputWidget != null){
			this.poiInputWidget.isInRouteCal(false);
		}
		// Every call here is shown as a failure, and panel touch stays off until
		// onCalculateRouteSuccess turns it back on.
		String error = result.getErrorDescription();
		if (TextUtils.isEmpty(error)) {
			error = com.amap.api.navi.core.DynamicStringManager.getString(R.string.O105487_77)
					+ "," + result.getErrorDetail();
		}
		infoTabLayout.showFailedLoading(error);
		this.slidingPanel.setTouchEnabled(false);
		// The logo goes 45 dp from the left and the current panel height from the bottom.
		updateLogoPosition(NaviViewUtil.dp2px(context, 45), this.slidingPanel.getPanelHeight());
	}

	/**
	 * Static form of the logo update: does nothing while no delegate is set.
	 */
	static void updateLogoPosition(RouteSelectView view, int left, int bottom) {
		if (view.callback != null)
			view.callback.updateLogoPosition(left, bottom);
	}

	/**
	 * Ignored while the panel is expanded. Route ids 12, 13 and 14 map to tabs one to three; any
	 * other id is stored but leaves the previous tab highlighted.
	 */
	public void selectRouteTab(int routeId) {
		if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
			return;
		}
		this.selectedRouteId = routeId;
		if (routeId == 12) {
			selectedTabId = R.id.navi_sdk_route_select_tab1;
		} else if (routeId == 13) {
			selectedTabId = R.id.navi_sdk_route_select_tab2;
		} else if (routeId == 14) {
			selectedTabId = R.id.navi_sdk_route_select_tab3;
		}
		infoTabLayout.selectRouteTab(selectedTabId);
		onResume();
	}

	@Override
	public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
		this.slidingPanel.setTouchEnabled(true);
		updateLogoPosition(NaviViewUtil.dp2px(context, 45), this.slidingPanel.getPanelHeight());
		onResume();
		if(forbiddenTipView.getVisibility() != View.GONE){
			forbiddenTipView.finish();
		}
		showRoutes(result.getRouteid());
	}

	private void updateLogoPosition(int left, int bottom) {
		if (this.callback != null)
			this.callback.updateLogoPosition(left, bottom);
	}

	@Override
	public void onCameraChangeFinished(CameraPosition position) {
		if (position.zoom >= 20.0f) {
			zoomInButton.setEnabled(false);
		} else if (position.zoom <= 3.0f) {
			zoomOutButton.setEnabled(false);
		} else {
			zoomOutButton.setEnabled(true);
			zoomInButton.setEnabled(true);
		}
	}

	/**
	 * Restored from the bundle; on first load it makes restoreState recalculate instead of showing
	 * routeIds again.
	 */
	boolean needRecalculate;

	/**
	 * Cleared by restoreState when its first-load branch runs; while false, restoreState calls
	 * refreshInput instead.
	 */
	boolean firstLoad;
	/**
	 * Holds the view through a weak reference, so pending messages do not keep it reachable;
	 * messages that arrive after it is collected are dropped. Message 1 ticks the strategy
	 * countdown, message 2 resets the countdown to 10 and stops polling, and message 3 recomputes
	 * the padding.
	 */
	static class RouteHandler extends Handler {

		private final WeakReference<RouteSelectView> viewRef;

		public RouteHandler(RouteSelectView view) {
			viewRef = new WeakReference<RouteSelectView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				RouteSelectView view = viewRef.get();
				if(view == null){
					return ;
				}
				switch (msg.what) {
					case 1:
						{
							StrategyPopup.tickCountdown();
							// When StrategyPopup.getCountdown() reports 0, every pending message is removed and the
							// strategy popup is closed, which also ends the one-second repost
							// below.
							if (StrategyPopup.getCountdown() == 0) {
								removeCallbacksAndMessages(null);
								view.strategyPopup.dismiss();
							}
							// Reposts itself every 1000 ms while polling is true.
							if(view.polling) {
								sendEmptyMessageDelayed(1, 1000);
							}
							break;
						}
						case 2:
							StrategyPopup.setCountdown(10);
							view.polling = false;
							break;
						case 3:
							view.onResume();
							break;
					default:
						break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		AMapNaviPath path = naviEngine.getNaviPath();
		if(path!=null){
			int left = NaviViewUtil.dp2px(this.context, 65);
			int right = NaviViewUtil.dp2px(this.context, 65);
			int top = 0;
			if(this.cachedTopHeight<=0){
	            if (this.poiInputWidget != null && this.poiInputWidget.isShown()) {
	                this.cachedTopHeight = this.poiInputWidget.getHeight();
	            }
			}
        	// Worked example: a cached header height of 300 and NaviViewUtil.dp2px(context, 80) returning 160
        	// gives top = 460.
        	top = this.cachedTopHeight+NaviViewUtil.dp2px(this.context, 80);
			int bottom = 0;
        	if(this.cachedBottomHeight<=0){
        		if (this.infoTabLayout != null && this.infoTabLayout.isShown()) {
        			this.cachedBottomHeight = this.slidingPanel.getPanelHeight();
				}
        	}
        	bottom = this.cachedBottomHeight+NaviViewUtil.dp2px(this.context, 80);
			if(this.callback != null) {
		          this.callback.updateMapViewPadding(new Rect(left, top, right, bottom));
			}
		}
	}
}
