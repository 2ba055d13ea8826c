package com.google.analytics.tracking.android;

/*
 * Stands in for MapBuilder of the Google Analytics v3 SDK, which is not served. Only the members
 * the app calls; it builds the hit parameters and sends nothing anywhere.
 */

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new HashMap<String, String>();

	/** Parameters of an app-view (screen) hit. */
	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.mMap.put("&t", "appview");
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}
}
