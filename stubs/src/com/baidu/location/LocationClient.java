// Stand-in for the Baidu location SDK (a device), which no registry here serves. start() reports, on the main
// thread, the location of the setting stub.location ("latitude,longitude"; by default the city centre the
// app's map screen names).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String[] setting = System.getProperty("stub.location", "36.671163,117.132430").split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(setting[0].trim()),
				Double.parseDouble(setting[1].trim()));
		// One fix only; Baidu's client repeats fixes each scan span of 1000 ms or more, set in the
		// kept option.
		handler.post(new Runnable() {
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
