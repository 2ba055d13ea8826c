/*
 * Single no-argument callback for the implementer's back-press handling.
 */
package com.altanex.musicplayer.listener;

public interface OnBackPressedListener {

	void onBackPressed();
}
