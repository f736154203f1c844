/*
 * Receives route-calculation results from the engine's observer interface, turns them into
 * navigation paths or an error result, and passes them to the independent-route listener by
 * posting a Runnable to NaviMessageDispatcher. After posting, each callback builds a statistics
 * JSON and sends it through StatisticsReporter. Any exception there is caught, so a reporting
 * failure does not affect delivery. Drive and travel successes follow the same steps and differ
 * only in the converter and in how the route type is mapped. Errors first turn engine states into
 * SDK error codes.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.col.navi.StatisticsReporter;
import com.amap.api.col.navi.NaviViewUtil;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.CalcRouteInfo;
import com.autonavi.ae.guide.ServerErrorInfo;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.TravelRoute;
import com.autonavi.amap.navicore.IndependentRouteObserver;

import org.json.JSONObject;

/**
 * 独立路径观察者
 */
public class RouteCalcObserver implements IndependentRouteObserver {
	
	private Context context ;
	/**
	 * May be null; each posted Runnable checks it, so results are then simply discarded.
	 */
	private AMapNaviIndependentRouteListener listener ;
	public RouteCalcObserver(Context context ,     AMapNaviIndependentRouteListener listener) {
		this.context = context ;
		this.listener = listener ;
	}
	 
	@Override
	public void onNewDriveRouteSuccess(final Route[]  paths ,final long id ,final int calctype) {
		// Null or empty results return early: the listener is not told and no statistics are sent.
		if(paths == null || paths.length == 0 )return ; 
		final NaviPath[] naviPaths =new NaviPath[paths .length];
		for(int i = 0 ; i < paths.length ; i++) {
			naviPaths[i] = new NaviPath();
			// Conversion runs on the calling thread, and each path also receives its index in the
			// array.
			PathConverter.convertDriveRoute(paths[i],naviPaths[i],i);
		}
		// Only the fully converted array goes to the dispatcher, together with the engine's id and
		// calc type.
		NaviMessageDispatcher.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				if(listener != null) {
					listener.onIndependentCalculateSuccess(new AMapNaviPathGroup(naviPaths ,id  ,calctype));
				}
			}
		});
		
		/**统计*/
		try {
			JSONObject   _param  = new JSONObject();
			_param.put("amap_navi_calculation","1");
	        _param.put("amap_navi_type","0");
	        // A drive success always reports navigation type 0 and calculation type 1.
	        _param.put("amap_navi_calculation_type", String.valueOf(1));
	        StatisticsReporter  analytics = new StatisticsReporter(context , "navi" , "11.3.100" , "O006");
	        analytics.setJson(_param.toString());
	        StatisticsReporter.send(analytics , context);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onNewRouteError(CalcRouteInfo routeInfo) {
		ServerErrorInfo errorInfo = routeInfo.errorInfo;
		final int errorCode ;
		// REST server errors use infoCode parsed as an int, so a non-numeric value throws
		// NumberFormatException before the listener is told; other errors map state 13 to 19 and
		// state 19 to 20 and pass any other state through unchanged.
		if (errorInfo.isRestServerError) {
			int restErrorCode = Integer.parseInt(errorInfo.infoCode);
			errorCode = com.amap.api.col._3nsl.SdkHelper.toRouteErrorCode(restErrorCode);
		} else {
			int restErrorCode = routeInfo.state;
			if (restErrorCode ==  13){
				errorCode = 19;
			} else if (restErrorCode == 19){
				errorCode = 20;
			} else {
				errorCode = restErrorCode;
			}
		}
		final AMapCalcRouteResult result = new AMapCalcRouteResult();  
		result.setCalcRouteType(NaviViewUtil.toCalcRouteType(routeInfo.type));
		result.setRouteRequestId(routeInfo.routeRequestId);
		result.setErrorCode(errorCode);
		result.setErrorDescription(routeInfo.stateText);
		// The detail joins localized labels with the type, the engine error code and the state,
		// and adds infoCode only for REST errors.
		result.setErrorDetail(DynamicStringManager.getString(R.string.O105487_306)
				+ routeInfo.type + DynamicStringManager.getString(R.string.O105487_307) + routeInfo.errorCode
				+ DynamicStringManager.getString(R.string.O105487_308) + routeInfo.state
				+ (routeInfo.errorInfo.isRestServerError ? DynamicStringManager.getString(R.string.O105487_309) + routeInfo.errorInfo.infoCode : ""));
		NaviMessageDispatcher.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				if(listener != null) {
					listener.onIndependentCalculateFail(result);
				}
			}
		});
		
		/**统计*/
		try {
			// Failure type is 2 for REST errors, 1 for mapped codes 19 or 2, and 3 otherwise; for
			// example, engine state 13 becomes code 19 and type 1, while state 19 becomes code 20
			// and type 3.
			int errType ;
			if(routeInfo.errorInfo.isRestServerError) {
				errType = 2 ;
			}else if(19 == errorCode  || 2 == errorCode) {
				errType =  1 ;
			}else{
				errType =  3 ;
			}
			
			String  navitype ="0"; 
	    	// Modes 2, 3 and 4 report navigation types 2, 1 and 3; any other mode reports 0.
	    	if( routeInfo.mode == 2) {
	    		navitype = "2";
	    	}else if( routeInfo.mode == 3) {
	    		navitype = "1";
	    	}else if( routeInfo.mode == 4) {
	    		navitype = "3";
	    	}
			
			JSONObject   _param  = new JSONObject();
			 _param.put("amap_navi_calculation","0");
		     _param.put("amap_navi_type", navitype);
		     _param.put("amap_navi_calculation_fail_type", String.valueOf(errType));
		     _param.put("amap_navi_calculation_fail_code", String.valueOf(errorCode));
		     // Unlike the success paths, this reports the real calculation type taken from
		     // routeInfo.
		     _param.put("amap_navi_calculation_type", String.valueOf(routeInfo.type));
	        StatisticsReporter  analytics = new StatisticsReporter(context , "navi" , "11.3.100" , "O006");
	        analytics.setJson(_param.toString());
	        StatisticsReporter.send(analytics , context);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onNewTravelRouteSuccess(final TravelRoute[] paths ,final long id ,final int  calctype) {
		if(paths == null || paths.length == 0 )return ; 
		final NaviPath[] naviPaths =new NaviPath[paths.length];
		for(int i = 0 ; i < paths.length ; i++) {
			naviPaths[i] = new NaviPath();
			// The travel converter takes no index, unlike the drive converter.
			PathConverter.convertTravelRoute(paths[i], naviPaths[i]);
		}
		
		NaviMessageDispatcher.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				if(listener != null) {
					listener.onIndependentCalculateSuccess(new AMapNaviPathGroup( naviPaths ,id ,calctype));
				}
			}
		});
		
		
		/**统计*/
		try {
			// The navigation type comes from the first path only: route types 3, 2 and 4 map to 1,
			// 2 and 3, the same mapping onNewRouteError uses for modes, and any other type reports
			// 0.
			int type = 0  ; 
			if(paths[0].getRouteType()==3) {
	    		type = 1;
	    	}else if(paths[0].getRouteType()==2) {
	    		type = 2;
	    	}else if(paths[0].getRouteType()==4) {
	    		type = 3;
	    	}
			
			JSONObject   _param  = new JSONObject();
			 _param.put("amap_navi_calculation","1");
		     _param.put("amap_navi_type", String.valueOf(type));
		     _param.put("amap_navi_calculation_type", String.valueOf(1));
	        StatisticsReporter  analytics = new StatisticsReporter(context , "navi" , "11.3.100" , "O006");
	        analytics.setJson(_param.toString());
	        StatisticsReporter.send(analytics , context);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
	}

}
