package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

// Stands in for AMap's PolylineOptions (the served map jar needs native libraries): chained
// setters, values in the public fields.
public class PolylineOptions {
	public final List<LatLng> points = new ArrayList<LatLng>();
	public int color;
	public float width;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}
}
