/*
 * Holds one album row as plain fields; every field except the numeric id is a String that starts
 * as "", so a fresh instance shows empty text rather than null.
 */
package com.altanex.musicplayer.data;

/**
 * One album row of MediaStore Audio.Albums.
 */
public class AlbumData {
	long id;
	String album = "";
	String minyear = "";
	String maxyear = "";
	String artist = "";
	String artist_id = "";
	String artist_key = "";
	/**
	 * Kept as text, like the years, so any caller wanting a count must parse it.
	 */
	String numsongs = "";
	/**
	 * Only setters exist for the years, key, count and art path; this class offers no getter for
	 * them.
	 */
	String album_art = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setMinyear(String minyear) {
		this.minyear = minyear;
	}

	public void setMaxyear(String maxyear) {
		this.maxyear = maxyear;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(String artist_id) {
		this.artist_id = artist_id;
	}

	public void setArtist_key(String artist_key) {
		this.artist_key = artist_key;
	}

	public void setNumsongs(String numsongs) {
		this.numsongs = numsongs;
	}

	public void setAlbum_art(String album_art) {
		this.album_art = album_art;
	}
}
