package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

// Stands in for AMap's LocationManagerProxy (this API is not served): it hands on to Android's
// LocationManager (a phone's GPS, or Robolectric's ShadowLocationManager) and passes each fix on
// as an AMapLocation.
public class LocationManagerProxy {
	private final LocationManager mManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** 在调用线程的 Looper 上接收定位 */
	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		LocationListener l = mListeners.get(listener);
		if (l == null)
			mListeners.put(listener, l = loc -> listener.onLocationChanged(new AMapLocation(loc)));
		mManager.requestLocationUpdates(provider, minTime, minDistance, l);
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		LocationListener l = mListeners.remove(listener);
		if (l != null)
			mManager.removeUpdates(l);
	}

	public synchronized void destory() {
		for (LocationListener l : mListeners.values())
			mManager.removeUpdates(l);
		mListeners.clear();
	}
}
