// Stand-in for the Baidu map SDK (a renderer), which no registry here serves: a marker's picture, as a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
