package com.amap.api.maps.model;

// Stands in for AMap's MarkerOptions (the served map jar needs native libraries): chained setters,
// values in the public fields.
public class MarkerOptions {
	public LatLng position;
	public String title;
	public boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
