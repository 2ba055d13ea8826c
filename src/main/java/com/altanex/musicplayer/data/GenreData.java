/*
 * Holds one genre's id and name, with the name starting as "".
 */
package com.altanex.musicplayer.data;

/**
 * One genre row of MediaStore Audio.Genres.
 */
public class GenreData {
	long id;
	String name = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
