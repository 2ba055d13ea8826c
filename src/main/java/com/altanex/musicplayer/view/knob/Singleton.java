package com.altanex.musicplayer.view.knob;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes given in design pixels (a screen 480 px across) to the device screen.
 * InitGUIFrame must run before Scale.
 */
public class Singleton {
	private static final float DESIGN_WIDTH = 480f;
	private static Singleton sInstance = null;

	private float mScale = 1f;

	private Singleton() {
	}

	public static synchronized Singleton getInstance() {
		if (sInstance == null) {
			sInstance = new Singleton();
		}
		return sInstance;
	}

	/**
	 * Reads the screen size; the shorter side stands for the design width.
	 */
	public void InitGUIFrame(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
		mScale = shorter / DESIGN_WIDTH;
	}

	/**
	 * A design size in pixels on this screen, e.g. 168 gives 378 on a screen 1080 px across.
	 */
	public int Scale(int designPixels) {
		return Math.round(designPixels * mScale);
	}
}
