package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

// Stands in for AMap's MapView (the served map jar needs native libraries): a plain view, no
// tiles, holding the AMap the app draws on.
public class MapView extends View {
	private final AMap mMap = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; AMap's MapView creates its map in onCreate.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public AMap getMap() {
		return mMap;
	}
}
