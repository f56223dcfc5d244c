package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

// Stands in for AMap's AMapUtils (the served map jar needs native libraries): real distances from
// Android's Location.
public class AMapUtils {
	/** 两点间的直线距离（米） */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		float[] d = new float[1];
		Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, d);
		return d[0];
	}
}
