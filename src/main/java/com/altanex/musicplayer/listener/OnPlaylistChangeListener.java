/*
 * Single no-argument callback that implementers run when the playlist changes.
 */
package com.altanex.musicplayer.listener;

public interface OnPlaylistChangeListener {

	public void changePlaylist();
}
