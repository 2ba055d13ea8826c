/*
 * Drives the music service the way a user does. SongsTab.play taps a song row. The tests then
 * press notification buttons, send command intents, fire audio-focus, call-state and headset
 * events, and run the main looper through a song's length. Each test gets a fresh AppHost over
 * three test songs in a temporary folder. It then reads the service's state, the app's song lists
 * and the last foreground notification. Checks after a start go through waitForSong, which waits
 * until the service plays the song and its notification names it, because a start completes
 * asynchronously.
 */
package com.altanex.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MusicPlayerActivity;
import com.altanex.musicplayer.MusicPlayerService;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The playback service, its queue, track end, interruptions, errors and notification. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

	/**
	 * JUnit deletes the folder after each test, so each test starts from the same three files.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	private MusicPlayerService mService;

	@Before
	public void setUp() throws Exception {
		// The canonical root keeps paths built from it in one form, which
		// mediaErrorSkipsToNextSong needs when it compares a file path to the player's data
		// source.
		mHost = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		mService = mHost.mService;
	}

	/** Titles of the now-playing queue in its order. */
	private List<String> queue() {
		// The application's song list is the now-playing queue here. With three songs its indexes
		// run 0 to 2, which is why tests take (index + 1) % 3 as the next song, wrapping from 2 to
		// 0.
		List<String> titles = new ArrayList<>();
		((MyApplication) mHost.mApp).getSongList().forEach(song -> titles.add(song.getTitle()));
		return titles;
	}

	private View notificationView() {
		// Inflates the RemoteViews of whatever foreground notification the service posted last, so
		// each call sees the newest notification and its buttons can be clicked.
		Notification notification = shadowOf(mService).getLastForegroundNotification();
		return notification.contentView.apply(mHost.mApp, null);
	}

	private void click(int id) {
		// The idle lets the work the click posts reach the service before the caller checks its
		// state.
		notificationView().findViewById(id).performClick();
		mHost.idle();
	}

	private void waitForSong(String title) {
		SongsTab.waitForSong(mHost, title);
	}

	@Test
	public void notificationShowsSongAndItsButtonsControlPlayback() {
		// If Blue Sky sits at index 2, the next song is queue.get((2 + 1) % 3), the first of the
		// queue.
		SongsTab.play(mHost, "Blue Sky");
		List<String> queue = queue();
		int index = queue.indexOf("Blue Sky");
		assertEquals("Blue Sky", SongsTab.notificationTitle(mHost));

		click(R.id.ib_player_small_next);
		waitForSong(queue.get((index + 1) % 3));
		click(R.id.ib_player_small_prev);
		waitForSong("Blue Sky");
		// The same play button pauses and then resumes.
		click(R.id.ib_player_small_play);
		assertFalse(mService.isPlaying());
		click(R.id.ib_player_small_play);
		assertTrue(mService.isPlaying());

		// The tap intent is checked by the activity it resolves to, not by its exact fields.
		Intent tap = shadowOf(shadowOf(mService).getLastForegroundNotification().contentIntent).getSavedIntent();
		assertEquals(MusicPlayerActivity.class.getName(),
				mHost.mApp.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

		// Close both stops playback and takes the service out of the foreground.
		click(R.id.noti_player_small_close);
		assertFalse(mService.isPlaying());
		assertTrue(shadowOf(mService).isForegroundStopped());
	}

	@Test
	public void startRestoresQueueAndPreparesLastSong() {
		SongsTab.play(mHost, "Cold River");
		List<String> queue = queue();
		String next = queue.get((queue.indexOf("Cold River") + 1) % 3);
		click(R.id.ib_player_small_next);
		waitForSong(next);
		SharedPreferences music = mHost.mApp.getSharedPreferences("MUSIC", Context.MODE_PRIVATE);
		// The restart below must find the new song's queue index stored under latelymusic.
		// Checking before that write lands would restore the old song.
		AppHost.waitFor(() -> music.getInt("latelymusic", -1) == queue.indexOf(next));

		// A new process: the app's in-memory queue is gone and the service is created again.
		((MyApplication) mHost.mApp).setSongList(new ArrayList<>());
		// create() runs only onCreate, without a start command. The assertions show that this
		// alone refills the queue and prepares the stored song without playing it.
		MusicPlayerService restarted = Robolectric.buildService(MusicPlayerService.class).create().get();
		assertEquals(queue, queue());
		assertEquals(next, restarted.getMusicName());
		assertTrue(restarted.isInitialized());
		assertFalse(restarted.isPlaying());

		// In shuffle mode, with the last song's index past a queue that lost a song from the device,
		// the queue is shuffled from its first song.
		music.edit().putInt("shufflemode", 1).putInt("latelymusic", 2).commit();
		// Deleting the first title leaves a queue of two, so the stored index 2 is past its end,
		// while the asserts expect queue.get(1) and queue.get(2) in that order with queue.get(1)
		// prepared.
		mHost.mApp.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title=?", new String[] { queue.get(0) });
		((MyApplication) mHost.mApp).setSongList(new ArrayList<>());
		restarted = Robolectric.buildService(MusicPlayerService.class).create().get();
		assertEquals(queue.subList(1, 3), queue());
		assertEquals(queue.get(1), restarted.getMusicName());
	}

	private void command(String action) {
		// The action is the command prefix plus the name. The explicit component routes the intent
		// to MusicPlayerService by class, and the idle lets its start command run.
		mHost.mApp.startService(new Intent("com.altanex.musicplayer.musicservicecommand." + action).setComponent(new ComponentName(mHost.mApp, MusicPlayerService.class)));
		mHost.idle();
	}

	/** Lets the playing song run to its end. */
	private void endTrack() {
		// Advances the main looper's clock by AppHost.SONG_DURATION so the shadow player reaches
		// the end of the playing song.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.SONG_DURATION));
	}

	@Test
	public void trackEndFollowsRepeatAndShuffleAndCompletesAtListEnd() {
		SongsTab.play(mHost, "Drum Song");
		List<String> queue = queue();
		// Drum Song must be the last of the queue. Under the starting repeat mode 2, its end then
		// wraps to queue.get(0) instead of stopping.
		assertEquals(2, queue.indexOf("Drum Song"));
		assertEquals(2, mService.getRepeatMode());
		endTrack();
		waitForSong(queue.get(0));

		command("repeat");
		// Mode 1 replays the same song. A position under 5000 ms shows that it started over rather
		// than running on.
		assertEquals(1, mService.getRepeatMode());
		endTrack();
		assertTrue(mService.isPlaying());
		assertEquals(queue.get(0), mService.getMusicName());
		assertTrue(mService.getCurrentPosition() < 5000);

		command("repeat");
		command("shuffle");
		// A second repeat command plus shuffle leaves mode 0. The shuffle list must begin with the
		// playing song, so the following ends step through shuffled entries 1 and 2.
		assertEquals(0, mService.getRepeatMode());
		List<String> shuffled = new ArrayList<>();
		((MyApplication) mHost.mApp).getSongListShuffle().forEach(song -> shuffled.add(song.getTitle()));
		assertEquals(queue.get(0), shuffled.get(0));
		endTrack();
		waitForSong(shuffled.get(1));
		endTrack();
		waitForSong(shuffled.get(2));
		endTrack();
		// The third end, at the last shuffled song under mode 0, stops playback. The completion
		// broadcast is then looked for among all broadcasts the app has sent.
		AppHost.waitFor(() -> !mService.isPlaying());
		assertTrue(shadowOf(mHost.mApp).getBroadcastIntents().stream()
				.anyMatch(intent -> "com.altanex.musicplayer.playbackcomplete".equals(intent.getAction())));
	}

	@Test
	public void focusLossCallAndHeadsetPauseAndResume() {
		SongsTab.play(mHost, "Blue Sky");
		AudioManager audio = (AudioManager) mHost.mApp.getSystemService(Context.AUDIO_SERVICE);
		// Calls the listener the service registered with its last focus request, as the system
		// would on a permanent focus loss.
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(mService.isPlaying());
		click(R.id.ib_player_small_play);
		assertTrue(mService.isPlaying());

		TelephonyManager phone = (TelephonyManager) mHost.mApp.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback, and the return to idle resumes the same song, which
		// waitForSong also checks in the notification.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		mHost.idle();
		assertFalse(mService.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		mHost.settle();
		waitForSong("Blue Sky");
		// A pause while the song fades in after a call stays paused.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		mHost.idle();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Only 100 ms pass after the second call ends, so the click below lands while the resume
		// is still under way. After settle, the song must still be paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(mService.isPlaying());
		click(R.id.ib_player_small_play);
		mHost.settle();
		assertFalse(mService.isPlaying());
		click(R.id.ib_player_small_play);
		assertTrue(mService.isPlaying());

		// The state extra of the platform's headset-plug broadcast is 0 for unplugged and 1 for
		// plugged in. Unplugging pauses, and plugging in resumes the same song.
		mHost.mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		mHost.idle();
		assertFalse(mService.isPlaying());
		mHost.mApp.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		mHost.settle();
		waitForSong("Blue Sky");
	}

	/**
	 * ReleasingMediaPlayerShadow makes a player released in its error listener report no
	 * completion, so the move to the next song must come from the error handling alone.
	 */
	@Test
	@Config(shadows = ReleasingMediaPlayerShadow.class)
	public void mediaErrorSkipsToNextSong() throws Exception {
		// Only Cold River's file gets an error, scheduled 1000 ms into playback. Every other
		// source plays for the full song duration.
		String broken = new File(mFolder.getRoot().getCanonicalFile(), "a/02 Cold River.mp3").getPath();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(AppHost.SONG_DURATION, 0);
			if (source.equals(DataSource.toDataSource(broken))) {
				info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			return info;
		});
		SongsTab.play(mHost, "Cold River");
		List<String> queue = queue();
		// Running the looper for 1000 ms reaches the scheduled error, after which the next queue
		// entry must be playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitForSong(queue.get((queue.indexOf("Cold River") + 1) % 3));
	}

	@Test
	public void togglePauseAfterCloseInShuffleOpensTheSameSong() {
		SongsTab.play(mHost, "Drum Song");
		// Not first in the queue, so its song-list index points at another song of the shuffle list.
		assertNotEquals(0, queue().indexOf("Drum Song"));
		// Shuffle is turned on after the song starts, then close releases the player, so
		// togglepause has to reopen a song from stored state. It must come back as Drum Song, not
		// the song at the same index of the shuffle list.
		command("shuffle");
		click(R.id.noti_player_small_close);
		assertFalse(mService.isInitialized());
		command("togglepause");
		waitForSong("Drum Song");

		// The service started again while the app lives prepares the song that played last.
		String next = ((MyApplication) mHost.mApp).getSongListShuffle().get(1).getTitle();
		// Next in shuffle mode plays the second shuffle entry, which the service built again below
		// must report as its song.
		click(R.id.ib_player_small_next);
		waitForSong(next);
		MusicPlayerService restarted = Robolectric.buildService(MusicPlayerService.class).create().get();
		assertEquals(next, restarted.getMusicName());
	}
}
