package com.google.analytics.tracking.android;

/*
 * Stands in for MapBuilder of the Google Analytics v3 SDK, which is not served. Only the members
 * the app calls; a hit carries nothing, and nothing is sent anywhere.
 */

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	/** An app-view (screen) hit. */
	public static MapBuilder createAppView() {
		return new MapBuilder();
	}

	public Map<String, String> build() {
		return new HashMap<String, String>();
	}
}
