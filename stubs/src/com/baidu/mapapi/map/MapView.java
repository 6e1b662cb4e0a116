// Stand-in for the Baidu map SDK (a renderer), which no registry here serves: a plain view that draws each marker as a dot around
// the status's target (equirectangular, 256 px for the world at zoom 0) and turns a tap into a marker click
// when it lands within 40 px of one, or else into a map click at that point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(232, 240, 226));
	}

	public BaiduMap getMap() {
		return map;
	}

	private double scale() {
		return 256 * Math.pow(2, map.status.zoom) / 360;
	}

	/**
	 * Linear in degrees, where Baidu's map uses Mercator, so far markers sit off.
	 */
	private float x(LatLng p) {
		return (float) (getWidth() / 2 + (p.longitude - map.status.target.longitude) * scale());
	}

	private float y(LatLng p) {
		return (float) (getHeight() / 2 - (p.latitude - map.status.target.latitude) * scale());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.rgb(200, 30, 30));
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				// A fixed red dot stands for every marker; Baidu draws the marker's icon.
				canvas.drawCircle(x(p), y(p), 12, paint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (map.infoWindow != null) {
			View v = map.infoWindow.view;
			int cx = (int) x(map.infoWindow.position) - v.getMeasuredWidth() / 2;
			int cy = (int) y(map.infoWindow.position) + map.infoWindow.yOffset - v.getMeasuredHeight();
			v.layout(cx, cy, cx + v.getMeasuredWidth(), cy + v.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger's lift counts, as a tap; no drag or pinch moves the map.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Marker && map.markerClickListener != null) {
				LatLng p = ((Marker) overlay).getPosition();
				if (Math.hypot(event.getX() - x(p), event.getY() - y(p)) <= 40) {
					map.markerClickListener.onMarkerClick((Marker) overlay);
					return true;
				}
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(new LatLng(
					map.status.target.latitude - (event.getY() - getHeight() / 2) / scale(),
					map.status.target.longitude + (event.getX() - getWidth() / 2) / scale()));
		}
		return true;
	}
}
