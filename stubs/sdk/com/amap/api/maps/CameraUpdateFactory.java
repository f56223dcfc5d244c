package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

// Stands in for AMap's CameraUpdateFactory (the served map jar needs native libraries).
public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
