package com.altanex.musicplayer.music;

import com.altanex.musicplayer.data.SongData;

import java.util.ArrayList;

/**
 * Process-wide holder for one song list; getInstance is synchronized so only one instance is ever
 * created.
 */
public class CalendarSongList {
	private static CalendarSongList instance = null;
	private ArrayList<SongData> mSongList = null;
	
	/**
	 * getInstance()
	 * Singleton 패턴을 사용.
	 * 
	 * @return instance
	 */
	public static synchronized CalendarSongList getInstance(){
		if(instance == null){
			instance = new CalendarSongList();
		}
		return instance;
	}
	
	/**
	 * @return the mSongList
	 */
	public ArrayList<SongData> getSongList() {
		return mSongList;
	}
	/**
	 * @param mSongList the mSongList to set
	 */
	public void setSongList(ArrayList<SongData> mSongList) {
		// Stores the given list reference itself; the list is null until this is first called.
		this.mSongList = mSongList;
	}
	
}
