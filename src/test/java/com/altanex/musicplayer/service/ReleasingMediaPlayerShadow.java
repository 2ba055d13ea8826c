package com.altanex.musicplayer.service;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's MediaPlayer as a device has it: release() drops the listeners, so a player released
 * in its error listener reports no completion afterwards (Robolectric's shadow keeps them).
 */
@Implements(MediaPlayer.class)
public class ReleasingMediaPlayerShadow extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void _release() {
		super._release();
		setOnCompletionListener(null);
	}
}
