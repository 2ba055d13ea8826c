package com.nativemob.client;

/*
 * Stands in for NativeAPI of the nativemob ad SDK, which is not served. Only the members the app
 * calls; it loads no ads and sends nothing anywhere.
 */

import android.content.Context;

public class NativeAPI {

	public static void setup(Context context) {
	}

	public static void startSDK(Context context) {
	}
}
