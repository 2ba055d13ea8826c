/*
 * Integer constants shared by implementers: PLAY_SELECTION, ADD_TO_PLAYLIST and SEARCH number menu
 * items 0 to 2, and the ID_ACTION values identify quick-action items.
 */
package com.altanex.musicplayer.quickaction;

public interface ActionItemCont {
	
	// Item numbers
	public static final int PLAY_SELECTION = 0;
	public static final int ADD_TO_PLAYLIST = 1;
	public static final int SEARCH = 2;
	
	
	/**
	 * Quick action item ids
	 */
	public static final int ID_ACTION_PLAY = 0;
	/**
	 * The ID_ACTION values are listed out of order but are distinct and cover 0 through 14 with no
	 * gaps. Values 0 to 2 repeat the item numbers, so the two groups cannot be told apart by
	 * value.
	 */
	public static final int ID_ACTION_FOLDER_TITLE = 13;
	public static final int ID_ACTION_TIMER = 14;
	public static final int ID_ACTION_MOVIE = 9;
	public static final int ID_ACTION_NOW_PLAYLIST_ADD = 1;
	public static final int ID_ACTION_PLAYLIST_ADD = 2;
	public static final int ID_ACTION_ARTIST_MOVE = 3;
	public static final int ID_ACTION_ALBUM_MOVE = 4;
	public static final int ID_ACTION_DELETE = 5;
	public static final int ID_ACTION_PLAYLIST_UPDATE = 6;
	public static final int ID_ACTION_PLAYLIST_DELETE = 7;
	public static final int ID_ACTION_RINGTONE = 8;
	public static final int ID_ACTION_SHARE = 10;
	public static final int ID_ACTION_SHUFFLE = 11;
	public static final int ID_ACTION_TAG = 12;
	
}
