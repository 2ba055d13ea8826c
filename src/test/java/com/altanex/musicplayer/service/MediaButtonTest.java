/*
 * Checks that headset hook presses, media keys and the becoming-noisy broadcast control the
 * service. setUp starts Cold River and records the queue's titles, so expected neighbours come
 * from after() rather than from a fixed order. press sends each key as an ordered media-button
 * broadcast and lets the main looper run long enough for multi-press handling to finish before the
 * test asserts.
 */
package com.altanex.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MusicPlayerService;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.TestSongs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Headset hook presses, media keys and becoming noisy reach the service through MusicIntentReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	private MusicPlayerService mService;
	/**
	 * Queue titles in their order at setUp; after() uses them to name the song next to another
	 * one.
	 */
	private List<String> mQueue = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		mHost = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		mService = mHost.mService;
		SongsTab.play(mHost, "Cold River");
		((MyApplication) mHost.mApp).getSongList().forEach(song -> mQueue.add(song.getTitle()));
	}

	/** Sends the system's ordered media-button broadcast with these key presses (down and up each). */
	private void press(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
				// The main looper is idled after each down and each up, so the receiver handles
				// the events one at a time and in order.
				mHost.mApp.sendOrderedBroadcast(intent, null);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// 800 ms of looper time lets timed hook handling finish, so one, two or three presses have
		// acted before the service is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		mHost.idle();
	}

	private void waitForSong(String title) {
		SongsTab.waitForSong(mHost, title);
	}

	private String after(String title, int step) {
		// Adding the size keeps negative steps in range, e.g. with three songs, step -1 from index
		// 0 gives (0 - 1 + 3) % 3 = 2.
		return mQueue.get((mQueue.indexOf(title) + step + mQueue.size()) % mQueue.size());
	}

	@Test
	public void hookPressesAndMediaKeysControlPlayback() {
		press(KeyEvent.KEYCODE_HEADSETHOOK, 1);
		assertFalse(mService.isPlaying());
		press(KeyEvent.KEYCODE_HEADSETHOOK, 1);
		assertTrue(mService.isPlaying());
		// One hook press toggles play and pause, two presses skip to the next song, and three go
		// back to the previous one, here Cold River again.
		press(KeyEvent.KEYCODE_HEADSETHOOK, 2);
		waitForSong(after("Cold River", 1));
		press(KeyEvent.KEYCODE_HEADSETHOOK, 3);
		waitForSong("Cold River");

		press(KeyEvent.KEYCODE_MEDIA_NEXT, 1);
		waitForSong(after("Cold River", 1));
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1);
		waitForSong("Cold River");
		press(KeyEvent.KEYCODE_MEDIA_PAUSE, 1);
		assertFalse(mService.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1);
		assertTrue(mService.isPlaying());

		// Becoming noisy (audio output switching back to the speaker) pauses playback with no key
		// press.
		mHost.mApp.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		mHost.idle();
		assertFalse(mService.isPlaying());
	}

	@Test
	public void headsetSettingMakesTheHookDoNothing() {
		// With headset set to 1 before any press, neither one nor two hook presses pause the song
		// or change it.
		mHost.mApp.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putInt("headset", 1).commit();
		press(KeyEvent.KEYCODE_HEADSETHOOK, 1);
		press(KeyEvent.KEYCODE_HEADSETHOOK, 2);
		assertTrue(mService.isPlaying());
		assertEquals("Cold River", mService.getMusicName());
	}
}
