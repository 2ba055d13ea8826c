/*
 * Exercises the playlist tab and a playlist's song screen: creating, renaming and deleting
 * playlists, the row menu's playback actions, reordering by drag, removal by swipe, sorting, the
 * one-time help dialog, and adding checked songs from the Songs tab. Playlists are created through
 * the header row and its dialog. Results are read both from the tab's list and from the playlist
 * database, so each change is checked in the view and in the store. touch builds gestures from raw
 * motion events while advancing the main looper's clock, and hold and drag are built on it.
 */
package com.altanex.musicplayer.lists;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.fragment.playlist.PlaylistFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.utils.MusicUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Playlists tab, a playlist's songs, and adding songs to playlists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest extends ListsTestBase {

	private ListView playlists() {
		// Looked up on each call through Lists.fragment, which takes the newest PlaylistFragment
		// with UI_TYPE 4 that has a view.
		return (ListView) Lists.fragment(mMain, PlaylistFragment.class, 4).getView().findViewById(R.id.lv_folderlist);
	}

	private List<String> playlistNames() {
		List<String> names = new ArrayList<>();
		ListView list = playlists();
		// Starts at 1 because position 0 is the header row, whose click opens the create dialog.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			names.add(((PlayListData) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private void newPlaylist(String name) {
		// Clicking the header row opens the playlist_add dialog, where the name is typed and
		// confirmed.
		Lists.row(playlists(), 0).performClick();
		Lists.enter(mHost, Lists.dialog(mMain, "playlist_add"), name);
		// Returns only once the tab shows the new name.
		AppHost.waitFor(() -> playlistNames().contains(name));
	}

	private long playlistId(String name) {
		// Reads the ids from the playlist database rather than the view, so it works while another
		// screen is shown. A missing name fails the test.
		for (PlayListData playlist : MusicUtils.getPlayListForDB(mMain, null)) {
			if (name.equals(playlist.getName())) {
				return playlist.getId();
			}
		}
		throw new AssertionError("no playlist " + name);
	}

	private List<String> stored(String name) {
		return titles(MusicUtils.getSongListForPlaylistDB(mMain, null, playlistId(name)));
	}

	/** A finger put down on the view in the list, held for hold ms, moved by (dx, dy) in steps and lifted. */
	private static void touch(ListView list, View at, long hold, float dx, float dy) {
		int[] listXY = new int[2];
		int[] atXY = new int[2];
		list.getLocationInWindow(listXY);
		at.getLocationInWindow(atXY);
		// The finger lands on the view's centre. The position is taken relative to the list
		// because the events are dispatched to the list in its own coordinates.
		float x = atXY[0] - listXY[0] + at.getWidth() / 2f;
		float y = atXY[1] - listXY[1] + at.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Runs the main looper's tasks due within hold ms while the finger is down, so with 1000 a
		// long-press timer fires before any move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
		long moved = SystemClock.uptimeMillis();
		// Ten moves, spaced 10 ms apart, each cover a tenth of the offset. For dy = -200 the
		// finger passes y - 20, y - 40 and so on down to y - 200.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, moved + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		// The lift comes 120 ms after the moves began, 20 ms after the last one, at the full
		// offset.
		list.dispatchTouchEvent(MotionEvent.obtain(down, moved + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** A long press on the row at the list position. */
	private void hold(int position) {
		// A 1000 ms hold with no movement makes a long press on the row.
		touch(playlists(), Lists.row(playlists(), position), 1000, 0, 0);
		mHost.idle();
	}

	/** Drags the row at list position from by its handle onto the row at position to. */
	private static void drag(ListView list, int from, int to) {
		View row = Lists.row(list, from);
		// The drag starts on the row's order handle and moves by the gap between the two rows'
		// tops. For rows of height h, dragging from 3 to 1 gives -2h.
		touch(list, row.findViewById(R.id.iv_song_adapter_order), 0, 0, list.getChildAt(to).getTop() - row.getTop());
	}

	private void sortPlaylist(FrogActivity screen, int row) {
		screen.findViewById(R.id.ib_actionbar_order).performClick();
		Lists.tap((ListView) Lists.dialog(screen, "playlist_sort").findViewById(R.id.lv_dialog_playlist), row);
		// The index of the chosen dialog row is stored as sort_playlist.
		assertEquals(row, mMain.getSharedPreferences("SETTING", 0).getInt("sort_playlist", 0));
	}

	@Test
	public void headerCreatesTheRowMenuRenamesAndALongPressOrTheMenuDeletesNewestFirst() throws Exception {
		start(2);
		newPlaylist("Road");
		newPlaylist("Trip");
		newPlaylist("Last");
		// Newest playlists come first.
		assertEquals(asList("Last", "Trip", "Road"), playlistNames());
		// A long press on the header row offers no delete; one on a playlist asks first.
		hold(0);
		assertNull(mMain.getSupportFragmentManager().findFragmentByTag("playlist_delete"));
		hold(1);
		// The negative button keeps the playlist. The second long press confirms, and the delete
		// also removes the playlist from the database.
		Lists.dialog(mMain, "playlist_delete").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		hold(1);
		Lists.dialog(mMain, "playlist_delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> playlistNames().equals(asList("Trip", "Road")));
		assertTrue(MusicUtils.getPlayListForDB(mMain, null).stream().noneMatch(playlist -> "Last".equals(playlist.getName())));

		// Position 2 is Road, and renaming it keeps its place after Trip.
		rowMenu(Lists.row(playlists(), 2), R.string.action_playlist_update);
		Lists.enter(mHost, Lists.dialog(mMain, "playlist_rename"), "Home");
		AppHost.waitFor(() -> playlistNames().equals(asList("Trip", "Home")));
		rowMenu(Lists.row(playlists(), 1), R.string.action_playlist_delete);
		Lists.dialog(mMain, "playlist_delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> playlistNames().equals(asList("Home")));
	}

	@Test
	public void rowMenuShufflesPlaysAndQueuesThePlaylistSongs() throws Exception {
		start(2);
		newPlaylist("Road");
		// The three songs go straight into the database in title order, so the playlist holds Blue
		// Sky, Cold River and Drum Song.
		MusicUtils.addSongsToPlaylist(playlistId("Road"), MusicUtils.getSongListForDB(mMain, "is_music=1", null, "title"), mMain);
		rowMenu(Lists.row(playlists(), 1), R.string.action_shuffle);
		AppHost.waitFor(() -> mHost.mService.isPlaying() && queue().size() == 3);
		// Play adds the three songs to the queue again, making six, and starts at the first.
		rowMenu(Lists.row(playlists(), 1), R.string.action_play);
		// Play starts at the playlist's first song.
		AppHost.waitFor(() -> queue().size() == 6 && "Blue Sky".equals(mHost.mService.getMusicName()));
		rowMenu(Lists.row(playlists(), 1), R.string.action_nowplaylist_add);
		// Adding to the queue brings it to nine without changing the playing song.
		AppHost.waitFor(() -> queue().size() == 9);
		assertEquals("Blue Sky", mHost.mService.getMusicName());
	}

	@Test
	public void playlistSongsReorderRemoveSortAndShowTheHelpOnce() throws Exception {
		start(2);
		newPlaylist("Road");
		MusicUtils.addSongsToPlaylist(playlistId("Road"), MusicUtils.getSongListForDB(mMain, "is_music=1", null, "title"), mMain);
		Lists.tap(playlists(), 1);
		FrogActivity screen = (FrogActivity) mHost.nextActivity();
		// Settling lets the help dialog appear. Its negative button stores playlist_help as 1, and
		// the end of this test checks that the dialog is then not shown again.
		mHost.settle();
		Lists.dialog(screen, "playlist_help").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, mMain.getSharedPreferences("SETTING", 0).getInt("playlist_help", 0));
		// The playlist's songs live in the SongListFragment with UI_TYPE 5, whose list uses the
		// platform list id.
		ListView songs = Lists.list(screen, SongListFragment.class, 5, android.R.id.list);
		assertEquals(asList("Blue Sky", "Cold River", "Drum Song"), names(songs.getAdapter()));

		// Drag Drum Song onto the top row: the stored order follows, mirrored as the list shows newest first.
		drag(songs, 3, 1);
		assertEquals(asList("Drum Song", "Blue Sky", "Cold River"), names(songs.getAdapter()));
		assertEquals(asList("Drum Song", "Blue Sky", "Cold River"), stored("Road"));
		// Swipe Blue Sky away.
		View second = Lists.row(songs, 2);
		// A swipe of half the list width from the song name, with no hold, removes the row from
		// both the list and the database.
		touch(songs, second.findViewById(R.id.tv_song_adapter_songname), 0, songs.getWidth() / 2f, 0);
		assertEquals(asList("Drum Song", "Cold River"), names(songs.getAdapter()));
		assertEquals(asList("Drum Song", "Cold River"), stored("Road"));

		sortPlaylist(screen, 1);
		// Sort 1 shows Cold River before Drum Song, although the stored order is the reverse.
		AppHost.waitFor(() -> names(songs.getAdapter()).equals(asList("Cold River", "Drum Song")));
		drag(songs, 2, 1);
		// Under this sort the drag leaves the stored order as Drum Song, then Cold River.
		assertEquals(asList("Drum Song", "Cold River"), stored("Road"));
		sortPlaylist(screen, 2);
		AppHost.waitFor(() -> names(songs.getAdapter()).equals(asList("Cold River", "Drum Song")));
		// With sort 2 the order handle is gone from the rows.
		assertEquals(View.GONE, Lists.row(songs, 1).findViewById(R.id.iv_song_adapter_order).getVisibility());

		Lists.tap(playlists(), 1);
		FrogActivity again = (FrogActivity) mHost.nextActivity();
		mHost.settle();
		// A second opening of the playlist does not show the help dialog.
		assertTrue(again.getSupportFragmentManager().findFragmentByTag("playlist_help") == null);
	}

	@Test
	public void checkedSongsGoToAPlaylistOrANewOneAndTheTabRefreshes() throws Exception {
		start(1);
		ListView songs = Lists.list(mMain, SongListFragment.class, 0, R.id.lv_chart);
		MusicUtils.createPlaylist(mMain, "Road");
		// Long presses at positions 1 and 3 check Blue Sky and Drum Song.
		Lists.longPress(songs, 1);
		Lists.longPress(songs, 3);
		mMain.findViewById(R.id.action_mode_add).performClick();
		mHost.idle();
		// Row 0 is the play queue; row 1 the playlist.
		Lists.tap((ListView) Lists.dialog(mMain, "playlist_select").findViewById(R.id.lv_dialog_playlist), 1);
		assertEquals(asList("Blue Sky", "Drum Song"), stored("Road"));
		// Adding ends check mode, so the check-mode bar is hidden.
		assertEquals(View.GONE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());

		Lists.longPress(songs, 2);
		mMain.findViewById(R.id.action_mode_add).performClick();
		mHost.idle();
		// The picker's positive button leads to the playlist_make dialog for a new playlist.
		Lists.dialog(mMain, "playlist_select").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mHost.idle();
		Lists.enter(mHost, Lists.dialog(mMain, "playlist_make"), "Mix");
		assertEquals(asList("Cold River"), stored("Mix"));
		// The Playlists tab, though not the current page, lists the new playlist Mix before Road.
		AppHost.waitFor(() -> playlistNames().equals(asList("Mix", "Road")));
	}
}
