package com.amap.api.location;

import android.location.Location;

// Stands in for AMap's location fix (AMap's location SDK of this API is not served): a plain
// android Location.
public class AMapLocation extends Location {
	public AMapLocation(Location l) {
		super(l);
	}
}
