/*
 * Two no-argument callbacks, onStart and onPause, for implementers to handle.
 */
package com.altanex.musicplayer.listener;

public interface OnMusicPlayListener {

	void onStart();

	void onPause();
}
