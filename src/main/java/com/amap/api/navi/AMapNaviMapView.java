/*
 * Builds a navigation map view as a FrameLayout that holds two children: a TextureMapView that
 * fills the layout, and a NaviMapView placed beneath it. Host lifecycle calls (create, pause,
 * resume, save state, destroy) are forwarded to both children, and low-memory calls go to the map
 * view alone. Most lifecycle steps first write a diagnostic line with the current thread and the
 * layout, attachment and display state of each view. Every forwarded call catches any Throwable
 * and only prints it, so a failing child never propagates an error to the host. After onDestroy
 * both child references are null, and later calls skip them.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.BaseMapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.core.FullLinkLogger;
import com.amap.api.navi.custom.DefaultNaviMapListener;
import com.amap.api.navi.custom.NaviMapView;

/**
 * 视图
 * 
 */
public class AMapNaviMapView extends FrameLayout implements BaseMapView {
	/**
	 * Prepended to every diagnostic line written through addDiagLog, so all entries from this view
	 * share one searchable marker.
	 */
	private static final String DIAG_PREFIX = "CarPosDiag ";
	private static final String TAG = "AMapNaviMapView";
	/**
	 * Cleared by onDestroy; from then on getMap returns null and each forwarding method skips this
	 * view.
	 */
	private TextureMapView mMapView;
	/**
	 * Created with mEyrieViewListener and added below mMapView; also cleared by onDestroy.
	 */
	private NaviMapView mEyrieView;

	/**
	 * Receives the load callback of mEyrieView's own map; see MapLoadedListener.
	 */
	private MapLoadedListener mEyrieViewListener;

	/**
	 * 构造方法
	 * @param context Context
	 */
	public AMapNaviMapView(Context context) {
		super(context);
		initMapView(context, null, 0, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public AMapNaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMapView(context, attrs, 0, null);
	}

	/**
	 * 构造方法
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyleAttr 默认样式
	 */
	public AMapNaviMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initMapView(context, attrs, defStyleAttr, null);
	}

	/**
	 * 构造方法
	 * @param context Context
	 * @param options AMapOptions
	 */
	public AMapNaviMapView(Context context, AMapOptions options) {
		// Passing the options makes initMapView build the map view from them instead of from
		// layout attributes.
		super(context);
		initMapView(context, null, 0, options);
	}

	private void addDiagLog(String content) {
		FullLinkLogger.logWithModule(TAG, DIAG_PREFIX + content);
	}

	private String getContextClass(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}

	private String buildThreadState() {
		// Produces text such as "thread=main, mainThread=true", which shows whether a lifecycle
		// call arrived on the UI thread.
		return "thread=" + Thread.currentThread().getName() + ", mainThread=" + (Looper.myLooper() == Looper.getMainLooper());
	}

	private String buildViewState(String name, View targetView) {
		if (targetView == null) {
			// After onDestroy the lifecycle logs show entries such as "eyrieView=null".
			return name + "=null";
		}

		int[] screenLocation = new int[2];
		targetView.getLocationOnScreen(screenLocation);
		// A view that is not attached to a window has no display; this is logged as displayId=-1.
		Display display = targetView.getDisplay();
		boolean windowAttached = targetView.isAttachedToWindow();
		return name + "{class=" + targetView.getClass().getName()
				+ ", attached=" + windowAttached
				+ ", displayId=" + (display == null ? -1 : display.getDisplayId())
				+ ", size=" + targetView.getWidth() + "x" + targetView.getHeight()
				+ ", pos=" + targetView.getLeft() + "," + targetView.getTop()
				+ ", screen=" + screenLocation[0] + "," + screenLocation[1]
				+ ", translation=" + targetView.getTranslationX() + "," + targetView.getTranslationY()
				+ ", scale=" + targetView.getScaleX() + "," + targetView.getScaleY()
				+ ", visibility=" + targetView.getVisibility()
				+ ", windowToken=" + (targetView.getWindowToken() != null) + "}";
	}

	/**
	 * 初始化地图视图
	 * 
	 * @param context Context
	 * @param attributeSet AttributeSet
	 * @param defStyleAttr 默认属性
	 * @param aMapOptions AMapOptions
	 */
	private void initMapView(Context context, AttributeSet attributeSet, int defStyleAttr, AMapOptions aMapOptions) {
		// Runs from the constructor before any child exists, so this view usually logs
		// attached=false and size=0x0.
		addDiagLog("initMapView_begin " + buildThreadState()
				+ ", context=" + getContextClass(context)
				+ ", hasMapOptions=" + (aMapOptions != null)
				+ ", " + buildViewState("naviMapView", this));
		// Non-null options take precedence, and attributeSet and defStyleAttr are then ignored.
		if (aMapOptions != null) {
			mMapView = new TextureMapView(context, aMapOptions);
		} else {
			mMapView = new TextureMapView(context, attributeSet, defStyleAttr);
		}
		if (mMapView != null) {
			// The map view fills this layout in both directions.
			ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			this.addView(mMapView, ll);
		}

		mEyrieViewListener = new MapLoadedListener();
		mEyrieView = new NaviMapView(context, mEyrieViewListener);
		// Index 0 places this child first in drawing order, so the FrameLayout draws it under
		// mMapView; the end log then reports childCount=2.
		this.addView(mEyrieView, 0);
		addDiagLog("initMapView_end " + buildThreadState()
				+ ", childCount=" + getChildCount()
				+ ", " + buildViewState("naviMapView", this)
				+ ", " + buildViewState("textureMapView", mMapView)
				+ ", " + buildViewState("eyrieView", mEyrieView));
	}

	/**
	 * 获取地图视图
	 * @return 地图视图
	 */
	public AMap getMap() {
		if (mMapView != null) {
			return mMapView.getMap();
		}
		return null;
	}

	@Override
	public void loadWorldVectorMap(boolean worldLoadState) {
		// Errors are printed and swallowed rather than rethrown; every lifecycle method below
		// follows the same pattern.
		try {
			if (mMapView != null) {
				mMapView.loadWorldVectorMap(worldLoadState);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 首次创建地图时必须调用此方法
	 * @param savedInstanceState
	 */
	public
	void onCreate(Bundle savedInstanceState) {
		try {
			addDiagLog("onCreate " + buildThreadState()
					+ ", " + buildViewState("naviMapView", this)
					+ ", " + buildViewState("textureMapView", mMapView)
					+ ", " + buildViewState("eyrieView", mEyrieView));
			// The map view is created before mEyrieView, and pause and resume use the same order.
			if (mMapView != null) {
				mMapView.onCreate(savedInstanceState);
			}
			if(mEyrieView!=null){
				mEyrieView.onCreate(savedInstanceState);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要重写此方法以实现 MapView 正常销毁。
	 */
	public
	void onDestroy() {
		try {
			addDiagLog("onDestroy " + buildThreadState()
					+ ", " + buildViewState("naviMapView", this)
					+ ", " + buildViewState("textureMapView", mMapView)
					+ ", " + buildViewState("eyrieView", mEyrieView));
			// mEyrieView is deactivated and released before the map view is destroyed; nulling
			// both makes a second onDestroy call do nothing.
			if (mEyrieView != null) {
				mEyrieView.deactivate();
				mEyrieView = null;
			}
			if (mMapView != null) {
				mMapView.onDestroy();
				mMapView = null;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内存不足时调用，转交给地图视图处理。
	 */
	public
	void onLowMemory() {
		try {
			// Only the map view receives low-memory notice; mEyrieView is not told.
			if (mMapView != null) {
				mMapView.onLowMemory();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要重写此方法以确保在不使用 MapView 时暂停地图渲染。
	 */
	public
	void onPause() {
		try {
			addDiagLog("onPause " + buildThreadState()
					+ ", " + buildViewState("naviMapView", this)
					+ ", " + buildViewState("textureMapView", mMapView)
					+ ", " + buildViewState("eyrieView", mEyrieView));
			if (mMapView != null) {
				mMapView.onPause();
			}
			if (mEyrieView != null) {
				mEyrieView.pause();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要重写此方法以在返回以前视图时继续启用地图渲染。 请注意: 此方法需要由包含 MapView 的 Activity 的 onResume() 来调用。
	 */
	public
	void onResume() {
		try {
			addDiagLog("onResume " + buildThreadState()
					+ ", " + buildViewState("naviMapView", this)
					+ ", " + buildViewState("textureMapView", mMapView)
					+ ", " + buildViewState("eyrieView", mEyrieView));
			if (mMapView != null) {
				mMapView.onResume();
			}
			if(mEyrieView!=null){
				mEyrieView.resume();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public
	void onSaveInstanceState(Bundle outState) {
		try {
			if (mMapView != null) {
				// Both children write into the same Bundle that the host later passes back to
				// onCreate.
				mMapView.onSaveInstanceState(outState);
			}
			if(mEyrieView!=null){
				mEyrieView.saveState(outState);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	@Override
	public void setVisibility(int i) {
		super.setVisibility(i);
		// Only the map view copies the new visibility; mEyrieView keeps whatever visibility it
		// had.
		if (mMapView != null) {
			mMapView.setVisibility(i);
		}

	}

	private class MapLoadedListener extends DefaultNaviMapListener{
		@Override
		public void onMapLoaded() {
			// The check skips the work if onDestroy has already cleared mEyrieView or if its map
			// is not yet available; otherwise it disables rendering on that map and marks the view
			// as only for guide.
			if(mEyrieView!=null && mEyrieView.getAMap()!=null) {
				mEyrieView.getAMap().setDisableRender(true);
				mEyrieView.setOnlyForGuide(true);
			}
		}
	}
}
