package com.nativemob.client.helper;

/*
 * Stands in for CrashReporter of the nativemob SDK, which is not served. Only the member the app
 * calls; it collects and sends nothing anywhere.
 */

import android.content.Context;

public class CrashReporter {

	public static void report(Context context) {
	}
}
