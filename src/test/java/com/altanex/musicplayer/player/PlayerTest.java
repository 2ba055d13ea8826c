package com.altanex.musicplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MusicPlayerActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.database.NowplaylistDB;
import com.altanex.musicplayer.data.NowPlayData;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.utils.MusicUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.test.platform.app.InstrumentationRegistry;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The player screen, its queue, the mini player and the sleep timer, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	private MainActivity mMain;

	/** Starts the app on three songs (the first has a LYRICS tag) and plays song index (if not -1) from the Songs tab. */
	private void start(int index) throws Exception {
		File dir = TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile());
		AudioFile audio = AudioFileIO.read(new File(dir, "a/01 Blue Sky.mp3"));
		audio.getTag().setField(FieldKey.LYRICS, "Blue sky over me");
		audio.commit();
		mHost = new AppHost(dir);
		mMain = mHost.launch().get();
		if (index >= 0) {
			playFromSongs(index);
		}
	}

	/** Taps song index in the Songs tab (the first run's play mode plays on a tap). */
	private void playFromSongs(int index) {
		((ViewPager) mMain.findViewById(R.id.pager)).setCurrentItem(1, false);
		mHost.settle();
		ListView list = (ListView) find(mMain.getWindow().getDecorView(), R.id.lv_chart);
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		playing(new String[] { "Blue Sky", "Cold River", "Drum Song" }[index]);
	}

	/** Waits until the service plays the song, then lets its broadcasts reach the screens. */
	private void playing(String title) {
		AppHost.waitFor(() -> mHost.mService.isPlaying() && title.equals(mHost.mService.getMusicName()));
		mHost.idle();
	}

	/** The shown view with the id under the view. */
	private static View find(View view, int id) {
		if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the player from the mini player: its body, or its queue button. */
	private MusicPlayerActivity openPlayer(boolean queue) {
		mMain.findViewById(queue ? R.id.iv_mini_player_area_list : R.id.ll_player_area).performClick();
		MusicPlayerActivity player = (MusicPlayerActivity) mHost.nextActivity();
		mHost.settle();
		return player;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger put down at (x0, y0) of the view, moved to (x1, y1) in steps and lifted. */
	private void drag(View view, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int step = 1; step <= 4; step++) {
			float x = x0 + (x1 - x0) * step / 4;
			float y = y0 + (y1 - y0) * step / 4;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		mHost.idle();
	}

	/** Taps a seek bar at the fraction of its track. */
	private void seek(SeekBar bar, float fraction) {
		// one frame, so a bar just shown is laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
	}

	/** Taps the row of the overflow menu with the title. */
	private void overflow(Activity player, int title) {
		player.findViewById(R.id.ib_actionbar_overflow).performClick();
		PopupWindow popup = shadowOf(mHost.mApp).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) popup.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i)).getText().toString().equals(player.getString(title))) {
				rows.getChildAt(i).performClick();
				mHost.settle();
				return;
			}
		}
		throw new AssertionError("no menu row " + player.getString(title));
	}

	@Test
	public void miniPlayerShowsTheSongAndControlsPlayback() throws Exception {
		start(1);
		View bar = mMain.findViewById(R.id.fragment_player_bottom);
		assertEquals("Cold River", ((TextView) bar.findViewById(R.id.tv_player_area_title)).getText().toString());
		assertEquals("Anna", ((TextView) bar.findViewById(R.id.tv_player_area_artist)).getText().toString());
		// The bar showed "paused" at the start; playback from the list makes its progress move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((ProgressBar) bar.findViewById(R.id.pb_player_bottom)).getProgress() >= 1000);

		bar.findViewById(R.id.iv_mini_player_area_play).performClick();
		AppHost.waitFor(() -> !mHost.mService.isPlaying());
		bar.findViewById(R.id.iv_mini_player_area_play).performClick();
		playing("Cold River");
		bar.findViewById(R.id.iv_mini_player_area_next).performClick();
		playing("Drum Song");
		AppHost.waitFor(() -> "Drum Song".equals(((TextView) bar.findViewById(R.id.tv_player_area_title)).getText().toString()));
		bar.findViewById(R.id.iv_mini_player_area_prev).performClick();
		playing("Cold River");

		MusicPlayerActivity player = openPlayer(false);
		assertEquals("Cold River", text(player, R.id.tv_player_musicname_middle));
		assertEquals(View.GONE, player.findViewById(R.id.lv_player_list).getVisibility());

		// With bottom_img on, the main screen started again shows the album art in the bar.
		assertEquals(View.GONE, bar.findViewById(R.id.iv_mini_player_album).getVisibility());
		mMain.getSharedPreferences("SETTING", 0).edit().putInt("bottom_img", 1).commit();
		View newBar = mHost.launch().get().findViewById(R.id.fragment_player_bottom);
		assertEquals(View.VISIBLE, newBar.findViewById(R.id.iv_mini_player_album).getVisibility());
	}

	@Test
	public void playerScreenPlaysPausesSkipsAndSeeks() throws Exception {
		start(0);
		MusicPlayerActivity player = openPlayer(false);
		assertEquals("Blue Sky", text(player, R.id.tv_player_musicname_middle));
		assertEquals("Anna", text(player, R.id.tv_player_artist_middle));
		assertEquals("First Light", text(player, R.id.tv_player_albumname_middle));
		assertEquals("3:20", text(player, R.id.tv_player_totaltime));

		player.findViewById(R.id.ib_pause).performClick();
		AppHost.waitFor(() -> !mHost.mService.isPlaying());
		player.findViewById(R.id.ib_pause).performClick();
		playing("Blue Sky");

		// The labels move at once; the song starts 300 ms later.
		player.findViewById(R.id.ib_next).performClick();
		mHost.idle();
		assertEquals("Cold River", text(player, R.id.tv_player_musicname_middle));
		assertEquals("Blue Sky", mHost.mService.getMusicName());
		mHost.settle();
		playing("Cold River");

		// Past 4 s, prev restarts the song; within 4 s it goes to the previous one.
		seek((SeekBar) player.findViewById(android.R.id.progress), 0.5f);
		AppHost.waitFor(() -> mHost.mService.getCurrentPosition() >= 90000);
		player.findViewById(R.id.ib_prev).performClick();
		AppHost.waitFor(() -> mHost.mService.getCurrentPosition() < 4000);
		mHost.settle();
		assertEquals("Cold River", mHost.mService.getMusicName());
		player.findViewById(R.id.ib_prev).performClick();
		mHost.settle();
		playing("Blue Sky");
		assertEquals("Blue Sky", text(player, R.id.tv_player_musicname_middle));

		// A tap on the thumb without a drag leaves the song where it is.
		player.findViewById(R.id.ib_pause).performClick();
		AppHost.waitFor(() -> !mHost.mService.isPlaying());
		SeekBar progress = (SeekBar) player.findViewById(android.R.id.progress);
		seek(progress, 0.5f);
		AppHost.waitFor(() -> mHost.mService.getCurrentPosition() >= 90000);
		seek(progress, 0.5f);
		assertTrue(mHost.mService.getCurrentPosition() >= 90000);
	}

	@Test
	public void playerScreenCyclesRepeatAndShufflesThePager() throws Exception {
		start(0);
		MusicPlayerActivity player = openPlayer(false);
		int[] cycle = { 2, 0, 1 };
		for (int i = 0; i < 3; i++) {
			int expected = cycle[mHost.mService.getRepeatMode()];
			player.findViewById(R.id.ib_repeat).performClick();
			AppHost.waitFor(() -> mHost.mService.getRepeatMode() == expected);
		}

		player.findViewById(R.id.ib_shuffle).performClick();
		AppHost.waitFor(() -> mHost.mService.getShuffleMode() == 1);
		mHost.settle();
		// The pager now pages over the shuffled list; a swipe plays the song of that page.
		ViewPager pager = (ViewPager) player.findViewById(R.id.player_pager);
		ArrayList<SongData> shuffled = ((MyApplication) mHost.mApp).getSongListShuffle();
		assertEquals("Blue Sky", shuffled.get(0).getTitle());
		assertEquals(0, pager.getCurrentItem());
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		mHost.settle();
		playing(shuffled.get(1).getTitle());
		assertEquals(shuffled.get(1).getTitle(), text(player, R.id.tv_player_musicname_middle));

		player.findViewById(R.id.ib_shuffle).performClick();
		AppHost.waitFor(() -> mHost.mService.getShuffleMode() == 0);
	}

	@Test
	public void playerScreenVolumeLikeLyricsAndBack() throws Exception {
		start(0);
		MusicPlayerActivity player = openPlayer(false);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		player.findViewById(R.id.ib_volum).performClick();
		SeekBar volume = (SeekBar) player.findViewById(R.id.seekbar_volum);
		assertEquals(View.VISIBLE, volume.getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.ib_pause).getVisibility());
		seek(volume, 0f);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		seek(volume, 1f);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, volume.getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.ib_pause).getVisibility());

		player.findViewById(R.id.player_top_star).performClick();
		String songId = mHost.mService.getSongData().getId();
		AppHost.waitFor(() -> {
			try {
				return new MusicLikeDB().selectDb(player, 0).contains(songId);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		find(player.getWindow().getDecorView(), R.id.iv_player_album).performClick();
		AppHost.waitFor(() -> "Blue sky over me".equals(text(player, R.id.text_music_lyric)));
		player.findViewById(R.id.relative_music_lyric_event).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.relative_music_lyric).getVisibility());
		player.findViewById(R.id.ib_next).performClick();
		mHost.settle();
		playing("Cold River");
		find(player.getWindow().getDecorView(), R.id.iv_player_album).performClick();
		AppHost.waitFor(() -> player.getString(R.string.lyrics_no).equals(text(player, R.id.text_music_lyric)));

		player.findViewById(R.id.ll_action_back).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void notificationOpensThePlayerAndBackReturnsToAClosedMain() throws Exception {
		start(0);
		// Back twice leaves the main screen while the song plays on.
		mMain.onBackPressed();
		mMain.onBackPressed();
		mHost.settle();
		shadowOf(mHost.mService).getLastForegroundNotification().contentIntent.send();
		Intent viewer = shadowOf(mHost.mApp).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), mHost.mApp.getPackageManager().resolveActivity(viewer, 0).activityInfo.name);
		MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, viewer).setup().get();
		mHost.settle();
		assertEquals("Blue Sky", text(player, R.id.tv_player_musicname_middle));

		assertNull(shadowOf(mHost.mApp).getNextStartedActivity());
		player.findViewById(R.id.ll_action_back).performClick();
		assertTrue(player.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(mHost.mApp).getNextStartedActivity().getComponent().getClassName());
	}

	/** The song ids of the saved queue (table nowplaylist), in their order. */
	private ArrayList<String> savedQueue() {
		ArrayList<String> ids = new ArrayList<String>();
		try {
			for (NowPlayData row : NowplaylistDB.selectSongListDb(mHost.mApp)) {
				ids.add(row.getSongId());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return ids;
	}

	private ArrayList<String> queueIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (SongData song : ((MyApplication) mHost.mApp).getSongList()) {
			ids.add(song.getId());
		}
		return ids;
	}

	/** The row view of queue index (the list has a header row). */
	private View row(ListView list, int index) {
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The (x, y) of the view's centre in the list's coordinates. */
	private static float[] centre(ListView list, View view) {
		int[] in = new int[2];
		int[] origin = new int[2];
		view.getLocationInWindow(in);
		list.getLocationInWindow(origin);
		return new float[] { in[0] - origin[0] + view.getWidth() / 2f, in[1] - origin[1] + view.getHeight() / 2f };
	}

	@Test
	public void queuePlaysReordersAndRemovesRows() throws Exception {
		start(0);
		MusicPlayerActivity player = openPlayer(true);
		assertEquals(player.getString(R.string.title_player_queue), text(player, R.id.tv_action_back_title));
		// The first visit shows the queue help once.
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.dismiss();
		ListView list = (ListView) player.findViewById(R.id.lv_player_list);
		assertEquals(View.VISIBLE, list.getVisibility());

		list.performItemClick(row(list, 2), 2 + list.getHeaderViewsCount(), 0);
		playing("Drum Song");
		mHost.settle();
		// A tap on the header row plays nothing: the song plays on at its index.
		AppHost.runAndJoin(() -> list.performItemClick(list.getChildAt(0), 0, 0));
		assertTrue(mHost.mService.isPlaying());
		assertEquals(2, mHost.mService.getIndex());

		// Blue Sky dragged by its handle below Drum Song; the playing song keeps playing at its new index.
		ArrayList<String> ids = queueIds();
		float[] from = centre(list, row(list, 0).findViewById(R.id.iv_song_adapter_order));
		float[] to = centre(list, row(list, 2));
		drag(list, from[0], from[1], from[0], to[1]);
		assertEquals(Arrays.asList(ids.get(1), ids.get(2), ids.get(0)), queueIds());
		assertEquals(1, mHost.mService.getIndex());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		AppHost.waitFor(() -> savedQueue().equals(queueIds()));
		mHost.settle();

		// A swipe removes the playing row: it leaves the saved queue and the next song plays.
		float[] playingRow = centre(list, row(list, 1).findViewById(R.id.tv_song_adapter_songname));
		drag(list, playingRow[0], playingRow[1], playingRow[0] + list.getWidth() * 0.6f, playingRow[1]);
		assertEquals(Arrays.asList(ids.get(1), ids.get(0)), queueIds());
		playing("Blue Sky");
		AppHost.waitFor(() -> savedQueue().equals(queueIds()));
	}

	/** The positive button of the latest dialog, after typing the text into its edit field if given. */
	private void confirm(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) dialog.findViewById(R.id.tv_dialog_update)).setText(text);
		}
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mHost.settle();
	}

	private int playlistSize(String name) {
		for (PlayListData list : MusicUtils.getPlayListForDB(mHost.mApp, null)) {
			if (name.equals(list.getName())) {
				return MusicUtils.getSongListForPlaylistDB(mHost.mApp, null, list.getId()).size();
			}
		}
		return -1;
	}

	@Test
	public void queueAddsToPlaylistsAndRemovesAll() throws Exception {
		start(1);
		MusicPlayerActivity player = openPlayer(true);
		ShadowDialog.getLatestDialog().dismiss();

		// Add all: the playlist dialog's button makes a new playlist with the whole queue.
		player.findViewById(R.id.ib_player_list_selected_add).performClick();
		mHost.settle();
		confirm(null);
		confirm("Road");
		assertEquals(3, playlistSize("Road"));

		// The menu adds the playing song to a chosen playlist.
		overflow(player, R.string.action_playlist_add);
		ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_playlist);
		lists.performItemClick(lists.getChildAt(0), 0, lists.getAdapter().getItemId(0));
		mHost.settle();
		assertEquals(4, playlistSize("Road"));

		player.findViewById(R.id.ib_player_list_selected_alldel).performClick();
		mHost.idle();
		assertTrue(((MyApplication) mHost.mApp).getSongList().isEmpty());
		AppHost.waitFor(() -> !mHost.mService.isPlaying() && mHost.mService.getSongData() == null);
		AppHost.waitFor(() -> savedQueue().isEmpty());
		assertEquals("", text(player, R.id.tv_player_musicname_middle));
	}

	@Test
	public void queueMenuOpensVideoAlbumArtistTagAndShare() throws Exception {
		start(2);
		MusicPlayerActivity player = openPlayer(false);
		SongData song = mHost.mService.getSongData();

		overflow(player, R.string.action_movie);
		Intent video = shadowOf(mHost.mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, video.getAction());
		assertEquals("Drum Song", video.getStringExtra("query"));

		// The album and artist screens open on the playing song's album and artist.
		overflow(player, R.string.action_album_move);
		Activity album = mHost.nextActivity();
		mHost.settle();
		assertEquals(3, album.getIntent().getIntExtra("UI_TYPE", 0));
		assertTrue(AppHost.texts(album.getWindow().getDecorView()).containsAll(Arrays.asList("Second Wind", "Drum Song")));
		overflow(player, R.string.action_artist_move);
		Activity artist = mHost.nextActivity();
		mHost.settle();
		assertEquals(9, artist.getIntent().getIntExtra("UI_TYPE", 0));
		assertTrue(AppHost.texts(artist.getWindow().getDecorView()).containsAll(Arrays.asList("Ben", "Second Wind")));

		overflow(player, R.string.share_title);
		Intent share = shadowOf(mHost.mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Drum Song"));

		// The first run turned tag_view off, which hides the tag editor; with it on the row opens it.
		player.findViewById(R.id.ib_actionbar_overflow).performClick();
		assertFalse(AppHost.texts(shadowOf(mHost.mApp).getLatestPopupWindow().getContentView()).contains(player.getString(R.string.action_tag)));
		shadowOf(mHost.mApp).getLatestPopupWindow().dismiss();
		player.getSharedPreferences("SETTING", 0).edit().putBoolean("tag_view", true).commit();
		overflow(player, R.string.action_tag);
		Intent tag = shadowOf(mHost.mApp).getNextStartedActivity();
		assertEquals(song.getData(), tag.getStringExtra("TAG_MUSIC_PATH"));
		assertEquals("Drum Song", tag.getStringExtra("TAG_MUSIC_TITLE"));
	}

	@Test
	public void sleepTimerPausesPlaybackAndLeavesTheForeground() throws Exception {
		start(0);
		MusicPlayerActivity player = openPlayer(false);
		assertNotNull(shadowOf(mHost.mService).getLastForegroundNotification());
		overflow(player, R.string.action_timer);
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_playlist);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		mHost.idle();
		assertEquals(1, player.getSharedPreferences("SETTING", 0).getInt("timer", 0));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) player.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(delay > 14 * 60 * 1000 && delay <= 15 * 60 * 1000);
		alarms.fireAlarm(alarm);
		mHost.idle();
		AppHost.waitFor(() -> !mHost.mService.isPlaying());
		assertTrue(shadowOf(mHost.mService).isForegroundStopped());
		assertEquals(0, player.getSharedPreferences("SETTING", 0).getInt("timer", -1));
	}

	/** The EQ button's visibility in a player opened now, after its queue is opened and closed. */
	private int eqAfterTheQueue() {
		MusicPlayerActivity player = openPlayer(false);
		player.findViewById(R.id.player_top_list).performClick();
		mHost.settle();
		player.findViewById(R.id.player_top_list).performClick();
		mHost.settle();
		player.finish();
		return player.findViewById(R.id.player_top_eq).getVisibility();
	}

	@Test
	public void eqButtonKeepsItsVisibilityAcrossTheQueue() throws Exception {
		// Nothing played yet: the player is not initialised and hides the EQ button.
		start(-1);
		assertEquals(View.GONE, eqAfterTheQueue());
		playFromSongs(0);
		assertEquals(View.VISIBLE, eqAfterTheQueue());
		mMain.getSharedPreferences("SETTING", 0).edit().putInt("eq_use", 1).commit();
		assertEquals(View.GONE, eqAfterTheQueue());
	}
}
