package com.altanex.musicplayer.utils;

import android.util.Log;

/**
 * Static wrapper over android.util.Log used across the app.
 */
public class Logger {

	static final String TAG = "MusicPlayer";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Logs a caught exception with its stack trace.
	 */
	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
