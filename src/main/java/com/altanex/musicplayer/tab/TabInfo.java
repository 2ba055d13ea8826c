package com.altanex.musicplayer.tab;

import android.os.Bundle;

/**
 * One pager tab: the label shown as its page title, the fragment class that fills it and that
 * fragment's arguments.
 */
public class TabInfo {
	private final String mTag;
	private final Class<?> mClss;
	private final Bundle mArgs;

	/**
	 * @param tag label shown as the page title
	 * @param clss fragment class instantiated for the page
	 * @param args arguments handed to the fragment
	 * @param key short internal name of the tab; no caller reads it back
	 */
	public TabInfo(String tag, Class<?> clss, Bundle args, String key) {
		mTag = tag;
		mClss = clss;
		mArgs = args;
	}

	public String getTag() {
		return mTag;
	}

	public Class<?> getClss() {
		return mClss;
	}

	public Bundle getArgs() {
		return mArgs;
	}
}
