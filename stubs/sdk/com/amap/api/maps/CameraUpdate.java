package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

// Stands in for AMap's camera move (the served map jar needs native libraries): centre and zoom.
public class CameraUpdate {
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
