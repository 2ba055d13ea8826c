package com.google.analytics.tracking.android;

/*
 * Stands in for GoogleAnalytics of the Google Analytics v3 SDK, which is not served. Only the
 * members the app calls; it sends nothing anywhere.
 */

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/** A tracker for the given property id. */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}
