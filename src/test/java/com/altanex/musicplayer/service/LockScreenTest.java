/*
 * Drives the app's own lock screen and the system lock-screen controls through a host built over
 * three test songs. Each test builds its host with host() and starts a song through SongsTab.play.
 * It then either sends a screen-off broadcast and works the StarLockScreen activity that follows,
 * or reads the service's remote-control client by reflection. The lock-screen labels change before
 * the service changes song, so each button press is followed by a wait on the label and then a
 * wait on the service.
 */
package com.altanex.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MusicPlayerService;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.lockscreen.StarLockScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The own lock screen on screen off, and the system lock-screen controls (remote-control client). */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Each call builds a new host over the songs that TestSongs.threeSongs lays out in this test's
	 * own temporary folder.
	 */
	private AppHost host() throws Exception {
		return new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
	}

	@Test
	public void screenOffWhilePlayingOpensLockScreenWithSongAndControls() throws Exception {
		AppHost host = host();
		MusicPlayerService service = host.mService;
		SongsTab.play(host, "Blue Sky");
		// The screen-off broadcast goes out only after playback has started, and the lock screen
		// is taken as the next started activity once the looper has idled.
		host.mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.idle();
		StarLockScreen lock = (StarLockScreen) host.nextActivity();
		// The light theme (the default) is set before the layout, so the window behind the pages is light too.
		int[] background = ((GradientDrawable) lock.getWindow().getDecorView().getBackground().getCurrent()).getColors();
		// Only the last gradient colour is checked: with the light theme the gradient ends in
		// white.
		assertEquals(Color.WHITE, background[background.length - 1]);

		TextView song = (TextView) lock.findViewById(R.id.tv_lockscreen_song);
		AppHost.waitFor(() -> "Blue Sky".equals(song.getText().toString()));
		assertEquals("Anna", ((TextView) lock.findViewById(R.id.tv_lockscreen_artist)).getText().toString());
		ImageView blur = (ImageView) lock.findViewById(R.id.iv_lockscreen_blur);
		// The blurred background is set some time after the activity starts, so the test waits for
		// a drawable rather than checking at once.
		AppHost.waitFor(() -> blur.getDrawable() != null);

		lock.findViewById(R.id.ib_lockscreen_play).performClick();
		AppHost.waitFor(() -> !service.isPlaying());
		lock.findViewById(R.id.ib_lockscreen_next).performClick();
		// Next changes the label first, and the service is then awaited on whatever title the
		// label shows, so the check holds whichever song follows Blue Sky in the queue.
		AppHost.waitFor(() -> !"Blue Sky".equals(song.getText().toString()));
		SongsTab.waitForSong(host, song.getText().toString());
		lock.findViewById(R.id.ib_lockscreen_prev).performClick();
		AppHost.waitFor(() -> "Blue Sky".equals(song.getText().toString()));
		SongsTab.waitForSong(host, "Blue Sky");

		// Swiping the pager left by 80% of its width dismisses the lock screen, which shows as the
		// activity finishing.
		ViewPager pager = (ViewPager) lock.findViewById(R.id.lockscreen_pager);
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		host.settle();
		assertTrue(lock.isFinishing());
	}

	@Test
	public void remoteControlClientGetsPlayingStateAndSong() throws Exception {
		// The setting is written before host() builds the app, so it is already stored when the
		// service starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putInt("lockscreen_ics", 0).commit();
		AppHost host = host();
		SongsTab.play(host, "Drum Song");
		// The framework client is reached by reflection: first the service's compat wrapper field,
		// then its getActualRemoteControlClient, then the client's private playback-state and
		// metadata fields.
		Object compat = ReflectionHelpers.getField(host.mService, "mRemoteControlClientCompat");
		RemoteControlClient client = ReflectionHelpers.callInstanceMethod(compat, "getActualRemoteControlClient");
		assertEquals(RemoteControlClient.PLAYSTATE_PLAYING, (int) ReflectionHelpers.getField(client, "mPlaybackState"));
		Bundle metadata = ReflectionHelpers.getField(client, "mMetadata");
		// The metadata Bundle is read with the retriever's integer key constants turned into
		// strings.
		assertEquals("Drum Song", metadata.getString(String.valueOf(MediaMetadataRetriever.METADATA_KEY_TITLE)));
		assertEquals("Ben", metadata.getString(String.valueOf(MediaMetadataRetriever.METADATA_KEY_ARTIST)));
	}
}
