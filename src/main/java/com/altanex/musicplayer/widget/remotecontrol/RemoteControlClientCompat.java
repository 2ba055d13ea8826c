package com.altanex.musicplayer.widget.remotecontrol;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Thin wrapper of android.media.RemoteControlClient (API 14), which shows the playing song and
 * its transport controls on the lock screen.
 */
public class RemoteControlClientCompat {

	private final RemoteControlClient mRemoteControlClient;

	/**
	 * @param mediaButtonIntent broadcast sent when a control is pressed
	 */
	public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
		mRemoteControlClient = new RemoteControlClient(mediaButtonIntent);
	}

	RemoteControlClient getActualRemoteControlClient() {
		return mRemoteControlClient;
	}

	/** One of RemoteControlClient.PLAYSTATE_*. */
	public void setPlaybackState(int state) {
		mRemoteControlClient.setPlaybackState(state);
	}

	/** RemoteControlClient.FLAG_KEY_MEDIA_* flags of the controls to show. */
	public void setTransportControlFlags(int transportControlFlags) {
		mRemoteControlClient.setTransportControlFlags(transportControlFlags);
	}

	/**
	 * Starts an edit of the shown metadata; apply() publishes it.
	 */
	public MetadataEditorCompat editMetadata(boolean startEmpty) {
		return new MetadataEditorCompat(mRemoteControlClient.editMetadata(startEmpty));
	}

	/**
	 * Chainable wrapper of RemoteControlClient.MetadataEditor.
	 */
	public static class MetadataEditorCompat {
		private final RemoteControlClient.MetadataEditor mEditor;

		MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
			mEditor = editor;
		}

		public MetadataEditorCompat putString(int key, String value) {
			mEditor.putString(key, value);
			return this;
		}

		public MetadataEditorCompat putLong(int key, long value) {
			mEditor.putLong(key, value);
			return this;
		}

		public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
			mEditor.putBitmap(key, bitmap);
			return this;
		}

		public void apply() {
			mEditor.apply();
		}
	}
}
