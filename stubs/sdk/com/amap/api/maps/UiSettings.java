package com.amap.api.maps;

// Stands in for AMap's map settings (the served map jar needs native libraries): it keeps them.
public class UiSettings {
	public int logoPosition;
	public boolean compassEnabled, scrollGesturesEnabled, zoomGesturesEnabled;

	public void setLogoPosition(int position) {
		logoPosition = position;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}
}
