/*
 * Shows one location on a Baidu map: onCreate reads latitude and longitude extras plus a display
 * name, points the camera at a fixed coordinate, then hands the requested point to setMarker,
 * which replaces every overlay with a single marker and recenters on it. The marker click listener
 * compares the clicked marker with mMarker, so setMarker must store it before a click can show the
 * name bubble. setNowLocation runs a nearby POI search whose first hit also goes through
 * setMarker, and adds a map click listener that only logs.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.branenex.ytjw.external.R;

/**
 * 此demo用来展示如何在地图上添加Marker覆盖物并响应点击事件
 */
public class MarkerDemo extends Activity {

	/**
	 * The one marker currently on the map; setMarker overwrites it each time, and the click
	 * listener shows a bubble only for this instance.
	 */
	private Marker mMarker;
	private InfoWindow mInfoWindow;
	private BaiduMap mBaiduMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.markerdemo);
		Intent intent = getIntent();
		// Missing extras default to 0, so without "weidu" and "jingdu" the marker lands at
		// LatLng(0, 0).
		double weidu = Double.valueOf(intent.getDoubleExtra("weidu", 0));
		double jingdu = Double.valueOf(intent.getDoubleExtra("jingdu", 0));
		final String name=intent.getStringExtra("name");
		mBaiduMap = ((MapView) findViewById(R.id.map)).getMap();
		// This first camera position is shown only until setMarker at the end of onCreate moves
		// the view to the requested point.
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(new LatLng(36.671163, 117.132430))//LatLng中第一个参数是纬坐标，第二个参数是经坐标
		.zoom(15)
		.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				TextView tv = new TextView(getApplicationContext());
				tv.setBackgroundResource(R.drawable.popup);
				// Clicks on any other marker are still consumed by returning true but show
				// nothing.
				if(marker == mMarker){
					tv.setText(name);
					tv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							mBaiduMap.hideInfoWindow();
						}
					});
					LatLng l=marker.getPosition();
					// The -47 offset shifts the bubble 47 pixels upward from the marker position
					// so it sits above the icon rather than over it.
					mInfoWindow = new InfoWindow(tv,l, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
		setMarker(new LatLng(weidu, jingdu));
	}
	/**
	 * 设置标记的方法
	 */
	public void setMarker(LatLng point){
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.zuobiao);
		OverlayOptions option = new MarkerOptions()
		.position(point)
		.icon(bitmap);
		// Clearing removes the previous marker and any other overlays, so the map always holds at
		// most one marker.
		mBaiduMap.clear();
		mMarker = (Marker) (mBaiduMap.addOverlay(option));
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(point)//LatLng中第一个参数是纬坐标，第二个参数是经坐标
		.zoom(15)
		.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	/**
	 * 在固定坐标附近搜索公安局并标记第一个结果
	 */
	public void setNowLocation(LatLng point){
		// The nearby search below is centered on a fixed coordinate with a 10000 m radius and the
		// keyword string; results arrive asynchronously in this listener.
		PoiSearch mPoiSearch = PoiSearch.newInstance();
		  mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			
			public void onGetPoiResult(PoiResult result) {
				if (result == null|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(MarkerDemo.this.getApplicationContext(), String.valueOf(result), Toast.LENGTH_LONG).show();
					 System.out.println(result);  //得到返回的详细结果  
				    return;  
				}
				// Only the first POI of a successful result is marked; error codes other than
				// not-found fall through without any message.
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					System.out.println("PoiResult"+result.getAllPoi().get(0).location.latitude);
					System.out.println("PoiResult"+result.getAllPoi().get(0).location.longitude);
					MarkerDemo.this.setMarker(result.getAllPoi().get(0).location);
					
				}
			}
			
			public void onGetPoiDetailResult(PoiDetailResult result) {
				  Log.d("TAG","PoiDetailResult"+result);  
				//返回poi的详细信息  
			}
		});
		  	mPoiSearch.searchNearby(new PoiNearbySearchOption()  
	          	.location(new LatLng(36.671163, 117.132430))  
	          	.radius(10000)  
	          	.keyword("公安局")  
	          	.pageNum(1));  
		  	mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				
				public void onMapClick(LatLng point) {
					System.out.println("点击的位置"+point.toString());
				}
				
				// Returning false leaves the POI tap unhandled by this listener.
				public boolean onMapPoiClick(MapPoi poi) {
					 System.out.println("点图标了了");  
					  Log.d("TAG", "点击的位置poi"+poi.toString()); 
					return false;
				}
			});
	}
}
