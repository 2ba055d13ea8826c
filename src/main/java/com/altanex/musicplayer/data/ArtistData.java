/*
 * Holds one artist row: a numeric id, its name (starting as "") and two counts.
 */
package com.altanex.musicplayer.data;

/**
 * One artist row of MediaStore Audio.Artists.
 */
public class ArtistData {
	int id;
	String artist = "";
	/**
	 * The album and track counts are ints with setters only; a fresh instance holds 0 for both.
	 */
	int numbersAlbum;
	int numbersTrack;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setNumbersAlbum(int numbersAlbum) {
		this.numbersAlbum = numbersAlbum;
	}

	public void setNumbersTrack(int numbersTrack) {
		this.numbersTrack = numbersTrack;
	}
}
