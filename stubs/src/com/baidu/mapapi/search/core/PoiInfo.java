// Replacement for the Baidu POI search SDK, which no registry here serves: one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String phoneNum;
	public String address;
	public LatLng location;
}
