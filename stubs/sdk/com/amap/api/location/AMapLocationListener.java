package com.amap.api.location;

import android.location.LocationListener;

// Stands in for AMap's location listener (not served): Android's listener plus AMap fixes.
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
