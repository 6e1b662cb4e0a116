// Replacement for the Baidu POI search SDK, which no registry here serves: a city suggested for a keyword.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
