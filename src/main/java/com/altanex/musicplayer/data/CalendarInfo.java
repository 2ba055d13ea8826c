/*
 * Groups songs under a year and month, with a count kept beside the list.
 */
package com.altanex.musicplayer.data;

import java.util.ArrayList;

/**
 * Songs added in one month of the calendar.
 */
public class CalendarInfo {
	int year;
	int month;
	/**
	 * Set on its own and not derived from songList, so it matches the list only if callers keep
	 * the two in step.
	 */
	int num;
	/**
	 * Starts empty; setSongList replaces the reference rather than copying.
	 */
	ArrayList<SongData> songList = new ArrayList<SongData>();

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ArrayList<SongData> getSongList() {
		return songList;
	}

	public void setSongList(ArrayList<SongData> songList) {
		this.songList = songList;
	}
}
