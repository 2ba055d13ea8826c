/*
 * Contract for storing a string tag and a tab flag, with constant TAB_TRUE set to true.
 */
package com.altanex.musicplayer.impl;

public interface SongTabImpl {

	public void setTabTag(String tag);

	public String getTabTag();

	public static final boolean TAB_TRUE = true;

	public void setIsTab(boolean isCategory);

	public boolean isTab();
}
