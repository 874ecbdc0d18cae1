/* Stand-in for the Baidu location SDK (not served by any registry): only the members this app calls.
 * A device stand-in: the fix comes from the system property "hyg.location" as "lat,lng,city"
 * (default "39.9151,116.4039,北京市"); its city is reported as a network fix (type 161) to the registered
 * listeners on the main thread after start() and after each requestLocation(), while the client is started. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String DEFAULT_LOCATION = "39.9151,116.4039,北京市";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			postFix();
		}
	}

	private void postFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(BDLocation.TYPE_NETWORK_LOCATION, city());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static String city() {
		String[] parts = System.getProperty("hyg.location", DEFAULT_LOCATION).split(",", 3);
		if (parts.length < 3 || parts[2].trim().length() == 0) {
			parts = DEFAULT_LOCATION.split(",", 3);
		}
		return parts[2].trim();
	}
}
