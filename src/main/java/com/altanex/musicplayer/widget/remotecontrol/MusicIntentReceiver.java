/*
 * Turns media broadcasts into command intents for MusicPlayerService. onReceive sends pause when
 * audio becomes noisy and maps media-button key codes to pause, next, previous or toggle commands.
 * The headset hook button counts presses in a static counter instead. The first press schedules a
 * check 800 ms later, which sends a command chosen by the final count and then resets the count.
 */
package com.altanex.musicplayer.widget.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.altanex.musicplayer.MusicPlayerService;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;

public class MusicIntentReceiver extends BroadcastReceiver {
	/**
	 * Static so that presses seen by separate receiver instances add up to one count.
	 */
	static int pressCount = 0;
	int n_click = 2;

	@Override
	public void onReceive(final Context context, Intent intent) {
		final ComponentName serviceName = new ComponentName(context,
				MusicPlayerService.class);

		// Sent when audio output is about to switch to the speaker, e.g. when headphones are
		// unplugged, so playback pauses instead.
		if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			Intent i = new Intent("com.altanex.musicplayer.musicservicecommand.pause")
					.setComponent(serviceName);
			context.startService(i);
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			try {
				KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(
						Intent.EXTRA_KEY_EVENT);

				// Each press arrives as a down event and an up event; acting only on ACTION_DOWN
				// counts every press once.
				if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
					return;
				}

				Intent i;
				switch (keyEvent.getKeyCode()) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
					int headset = context.getSharedPreferences("SETTING",
							Context.MODE_PRIVATE).getInt("headset", 0);
					// 0, receiver button for player control, Next, Previous .etc
					if (headset == 1) {
						// With setting 1 the hook button is left to other handlers, and the
						// broadcast is not aborted.
						return;
					}
					// Presses within 800 ms are counted: one toggles pause,
					// two skip to next, three go to previous.
					pressCount++;
					Handler r = new Handler();
					// Only the first press of a burst schedules the check; later presses just
					// raise the count. Example: three presses inside 800 ms reach 3 and send
					// previous, while a count above 3 matches no branch and is only reset.
					if (pressCount == 1) {
						r.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (pressCount == 1) {
									Intent i = new Intent(
											"com.altanex.musicplayer.musicservicecommand.togglepause")
											.setComponent(serviceName);
									context.startService(i);
									GoogleAnalyticsUtil mGoogleAnalyticsUtil = new GoogleAnalyticsUtil(
											context);
									mGoogleAnalyticsUtil.send("headset_1");
								}
								if (pressCount == 2) {
									Intent i = new Intent(
											"com.altanex.musicplayer.musicservicecommand.next")
											.setComponent(serviceName);
									context.startService(i);
									GoogleAnalyticsUtil mGoogleAnalyticsUtil = new GoogleAnalyticsUtil(
											context);
									mGoogleAnalyticsUtil.send("headset_2");
								}
								if (pressCount == 3) {
									Intent i = new Intent(
											"com.altanex.musicplayer.musicservicecommand.previous")
											.setComponent(serviceName);
									context.startService(i);
									GoogleAnalyticsUtil mGoogleAnalyticsUtil = new GoogleAnalyticsUtil(
											context);
									mGoogleAnalyticsUtil.send("headset_3");
								}
								// Resetting here means the next press starts a new burst and
								// schedules a fresh check.
								pressCount = 0;
							}
						}, 800);
					}
					// Stops lower-priority receivers from also acting on this ordered broadcast.
					this.abortBroadcast();
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					i = new Intent("com.altanex.musicplayer.musicservicecommand.pause")
							.setComponent(serviceName);
					context.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					i = new Intent("com.altanex.musicplayer.musicservicecommand.pause")
							.setComponent(serviceName);
					context.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					i = new Intent("com.altanex.musicplayer.musicservicecommand.next")
							.setComponent(serviceName);
					context.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					i = new Intent(
							"com.altanex.musicplayer.musicservicecommand.previous")
							.setComponent(serviceName);
					context.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					i = new Intent(
							"com.altanex.musicplayer.musicservicecommand.togglepause")
							.setComponent(serviceName);
					context.startService(i);
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					// PLAY sends the same toggle command as PLAY_PAUSE rather than a separate play
					// command.
					i = new Intent(
							"com.altanex.musicplayer.musicservicecommand.togglepause")
							.setComponent(serviceName);
					context.startService(i);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
}
