package com.altanex.musicplayer.widget.remotecontrol;

import android.media.AudioManager;

/**
 * Registers a RemoteControlClientCompat with the audio manager (lock-screen controls).
 */
public class RemoteControlHelper {

	public static void registerRemoteControlClient(AudioManager audioManager,
			RemoteControlClientCompat remoteControlClient) {
		audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClient());
	}
}
