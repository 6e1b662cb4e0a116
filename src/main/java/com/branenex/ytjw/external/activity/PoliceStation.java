/*
 * Searches for places near the device by keyword and lists them page by page. Tapping the search
 * icon clears the list and starts the Baidu location client. The first fix stores the coordinates,
 * issues a 10 km nearby POI search for the text in et_question, and stops the client.
 * onGetPoiResult turns each POI into a Place, appends it, and creates or refreshes the adapter,
 * while reaching the bottom of the list requests the next page around the stored coordinates.
 * Tapping a row opens MarkerDemo with that place's latitude, longitude and name.
 */
package com.branenex.ytjw.external.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.branenex.ytjw.external.R;
import com.branenex.ytjw.external.adapter.Location_Adapter;
import com.branenex.ytjw.external.model.Place;

import java.util.ArrayList;
import java.util.List;

public class PoliceStation extends Activity implements AbsListView.OnScrollListener,
		OnGetPoiSearchResultListener {
	private int totalItemCount;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private PoiSearch mPoiSearch = null;
	/**
	 * Latitude and longitude of the last fix; every later page request reuses them, so all pages
	 * stay centred on the original search point.
	 */
	private double w;
	private double j;
	private List<Place> list = new ArrayList<Place>();
	private EditText et_question;
	private ImageView search;
	private ListView listview;
	private Location_Adapter myAdapter;
	/**
	 * Prevents overlapping page requests: cleared when a next page is requested, and set again
	 * when a later result is shown.
	 */
	private boolean loadfinish = true;
	private int page=1;
	/**
	 * True until the first successful result, which is when the adapter is created over list.
	 */
	private boolean isFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.policestation);
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		InitLocation();
		// Poi检索
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		et_question = (EditText) findViewById(R.id.et_question);
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Old results are dropped and the adapter is notified before a new location is
				// requested, so the new search starts from an empty list.
				list.clear();
				if (myAdapter != null) myAdapter.notifyDataSetChanged();
				page=1;
				mLocationClient.start();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent=new Intent(PoliceStation.this,MarkerDemo.class);
				intent.putExtra("weidu", list.get(position).getWeidu());
				intent.putExtra("jingdu", list.get(position).getJingdu());
				intent.putExtra("name", list.get(position).getName());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The search instance and the location client are released together with the activity.
		mLocationClient.stop();
		mPoiSearch.destroy();
		super.onDestroy();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 返回的定位结果坐标系
		int span = 3000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double weidu = location.getLatitude();
			double jingdu = location.getLongitude();
			w = weidu;
			j = jingdu;
			System.out.println(weidu);
			System.out.println(jingdu);
			mPoiSearch.searchNearby((new PoiNearbySearchOption())
					.location(new LatLng(weidu, jingdu)).radius(10000)
					.keyword(et_question.getText().toString()).pageCapacity(10)
					.pageNum(1));
			// The scan span would keep delivering fixes every 3000 ms; stopping here keeps them
			// from issuing more page-1 searches that would duplicate rows.
			mLocationClient.stop();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		Toast.makeText(this, "在onGetPoiDetailResult方法中执行=======" + result.getName() + ": "
				+ result.getAddress(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND is reported as a network problem, and nothing is
		// added.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(PoliceStation.this, "请检查网络", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> l = result.getAllPoi();
			for (int i = 0; i < l.size(); i++) {
				PoiInfo poiInfo = l.get(i);
				Place place = new Place();
				place.setName(poiInfo.name);
				place.setPhone(poiInfo.phoneNum);
				place.setWeidu(poiInfo.location.latitude);
				place.setJingdu(poiInfo.location.longitude);
				list.add(place);
				System.out.println(poiInfo.name+"    "+poiInfo.phoneNum);
			}
			// The first successful result binds a new adapter and returns early; loadfinish still
			// holds its initial true at that point.
			if(isFirst){
				myAdapter=new Location_Adapter(list, this);
				listview.setAdapter(myAdapter);
				isFirst=false;
				return;
			}
			// Later results were appended to the same list object, so notifying the adapter shows
			// them, and loadfinish re-enables paging.
			myAdapter.notifyDataSetChanged();
			loadfinish=true;
			return;
		}
		// For an ambiguous keyword, the suggested city names are joined, each followed by a comma,
		// into one toast; any other error code is ignored.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
			return;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastItemid = listview.getLastVisiblePosition(); // 获得当前屏幕显示的最后一个item的序号
		// Fires only when scrolling stops with the last row visible and at least one full page of
		// 10 loaded. For example, 10 rows with the last visible position at 9 gives 9+1 == 10, so
		// page becomes 2.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (lastItemid + 1) == totalItemCount && totalItemCount >= 10) { // 判断是否拉到最底部
			if (loadfinish) {
				System.out.println("开始加载了");
				loadfinish = false;
				page+=1;
				mPoiSearch.searchNearby((new PoiNearbySearchOption())
						.location(new LatLng(w, j)).radius(10000)
						.keyword(et_question.getText().toString())
						.pageCapacity(10).pageNum(page));
			}
		}
	}
}
