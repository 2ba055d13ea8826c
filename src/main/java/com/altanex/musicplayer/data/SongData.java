/*
 * Holds one song's fields plus the numbers used when it sits in a playlist or in the now-playing
 * queue. The media-library values, including ids, are all kept as Strings; the playlist and queue
 * numbers are ints and longs starting at 0. clone() gives a separate instance so a queue entry's
 * numbers can change without touching the row it came from.
 */
package com.altanex.musicplayer.data;

/**
 * One song row (MediaStore audio, a playlist member or a now-playing queue entry).
 * Strings start as "" so callers that parse or show them never meet a null from a fresh instance.
 */
public class SongData implements Cloneable {
	/**
	 * The song id is text, so comparing it with a numeric id needs parsing or conversion.
	 */
	String id = "";
	String album = "";
	String album_id = "";
	String artist = "";
	String artist_id = "";
	String artist_key = "";
	String title = "";
	String track = "";
	String year = "";
	String data = "";
	String date_added = "";
	String date_modified = "";
	String file_name = "";
	/**
	 * Queue position fields; a fresh instance or a clone of a library row keeps 0 until set.
	 */
	int nowplaylist_id;
	int order_num;
	int playlist_order;
	/**
	 * The playlist numbers are longs, matching the long ids of PlayListData.
	 */
	long playlist_id;
	long playlist_song_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDate_added() {
		return date_added;
	}

	public void setDate_added(String date_added) {
		this.date_added = date_added;
	}

	public void setDate_modified(String date_modified) {
		this.date_modified = date_modified;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public int getNowplaylist_id() {
		return nowplaylist_id;
	}

	public void setNowplaylist_id(int nowplaylist_id) {
		this.nowplaylist_id = nowplaylist_id;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public void setPlaylist_order(int playlist_order) {
		this.playlist_order = playlist_order;
	}

	public long getPlaylist_id() {
		return playlist_id;
	}

	public void setPlaylist_id(long playlist_id) {
		this.playlist_id = playlist_id;
	}

	public long getPlaylist_song_id() {
		return playlist_song_id;
	}

	public void setPlaylist_song_id(long playlist_song_id) {
		this.playlist_song_id = playlist_song_id;
	}

	/**
	 * A field-by-field copy; every field is a value or an immutable String.
	 */
	@Override
	public SongData clone() {
		// super.clone() cannot throw here because the class implements Cloneable; the
		// AssertionError only marks that case as unreachable.
		try {
			// The copy shares the String instances; a setter called on either object afterwards
			// changes only that object.
			return (SongData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
