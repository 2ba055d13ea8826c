/*
 * Holds one playlist row's id and texts plus a song list filled by callers.
 */
package com.altanex.musicplayer.data;

import java.util.ArrayList;

/**
 * One playlist row of MediaStore Audio.Playlists, with its songs once loaded.
 */
public class PlayListData {
	/**
	 * Playlist ids are long.
	 */
	long id;
	String data = "";
	String name = "";
	String date_added = "";
	/**
	 * Starts empty; getmSongList hands out this same list, so a caller's changes show here, and
	 * setmSongList swaps the reference without copying.
	 */
	ArrayList<SongData> mSongList = new ArrayList<SongData>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public ArrayList<SongData> getmSongList() {
		return mSongList;
	}

	public void setmSongList(ArrayList<SongData> mSongList) {
		this.mSongList = mSongList;
	}
}
