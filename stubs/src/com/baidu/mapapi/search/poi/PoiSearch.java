// Replacement for the Baidu POI search server, which can't be had here. It searches the places of the data
// file stubs/places.txt (setting stub.places; a line each: name|phone|address|latitude|longitude) for those
// whose name holds the keyword within the radius, nearest first, and answers one page on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Distance in metres between two points on the earth. */
	static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		try {
			File file = new File(System.getProperty("stub.places", "stubs/places.txt"));
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\\|");
				// Matches only names containing the keyword exactly, where Baidu's server also
				// matches categories and addresses.
				if (f.length < 5 || !f[0].contains(option.keyword)) {
					continue;
				}
				PoiInfo poi = new PoiInfo();
				poi.name = f[0];
				poi.phoneNum = f[1];
				poi.address = f[2];
				poi.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
				if (distance(option.location, poi.location) <= option.radius) {
					found.add(poi);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(option.location, a.location), distance(option.location, b.location));
			}
		});
		// Page 1 starts at place 0 (page 2 of 10 at place 10); page 0, Baidu's first page, gives
		// nothing and so RESULT_NOT_FOUND.
		int from = (option.pageNum - 1) * option.pageCapacity;
		for (int i = Math.max(from, 0); i < found.size() && i < from + option.pageCapacity; i++) {
			result.pois.add(found.get(i));
		}
		if (result.pois.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
