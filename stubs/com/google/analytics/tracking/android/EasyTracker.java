package com.google.analytics.tracking.android;

/*
 * Stands in for EasyTracker of the Google Analytics v3 SDK, which is not served. Only the members
 * the app calls (activity start and stop); it sends nothing anywhere.
 */

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker sInstance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	/** Would start a session for the activity; nothing is sent. */
	public void activityStart(Activity activity) {
	}

	/** Would end the activity's session; nothing is sent. */
	public void activityStop(Activity activity) {
	}
}
