package com.google.analytics.tracking.android;

/*
 * Stands in for Tracker of the Google Analytics v3 SDK, which is not served. Only the members
 * the app calls; it sends nothing anywhere.
 */

import java.util.Map;

public class Tracker {

	/** Would set a value sent with later hits (for example "&cd", the screen name). */
	public void set(String key, String value) {
	}

	/** Would send one hit; nothing is sent. */
	public void send(Map<String, String> params) {
	}
}
