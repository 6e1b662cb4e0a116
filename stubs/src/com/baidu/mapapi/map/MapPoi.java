// Stand-in for the Baidu map SDK (a renderer), which no registry here serves: a named point of the base map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	public String name;
	public LatLng position;
}
