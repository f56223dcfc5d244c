package com.amap.api.maps.model;

// Stands in for AMap's LatLng (the served map jar needs native libraries).
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
