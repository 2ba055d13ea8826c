/*
 * Checks the Songs tab of the app started on the three test songs: its sort orders, what a tap and
 * a long press do under each playmode, the shuffle header, the like star, and each row menu
 * action. Sorting goes through the quick action button and its popup via Lists.menu, and row
 * actions go through ListsTestBase.rowMenu. Results are read from the list adapter, the playback
 * service, the now-playing queue, the like table, the started intents and the playlist database.
 */
package com.altanex.musicplayer.lists;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.album.AlbumInfoFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.fragment.tab.TabsArtistPagerFragment;
import com.altanex.musicplayer.utils.MusicUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Songs tab, its gestures and its row menu. */
@RunWith(RobolectricTestRunner.class)
public class SongsTabTest extends ListsTestBase {

	private static ListView songList(MainActivity main) {
		// The tab's list is the SongListFragment with UI_TYPE 0. Lists.list waits until its
		// adapter holds more than its header rows.
		return Lists.list(main, SongListFragment.class, 0, R.id.lv_chart);
	}

	private static List<String> titles(ListView list) {
		// Reads titles from a list's adapter, beside the inherited titles that read a song list.
		return names(list.getAdapter());
	}

	private void rowMenu(ListView list, int position, int item) {
		rowMenu(Lists.row(list, position), item);
	}

	private void sort(int item) {
		mMain.findViewById(R.id.ll_action_quick).performClick();
		Lists.menu(mHost, item);
		// Settling lets the list reload in the new order before it is read.
		mHost.settle();
	}

	@Test
	public void eachSortOrderListsTheSongsInItsOrder() throws Exception {
		start(1);
		// The default order is by title, ascending.
		assertEquals(asList("Blue Sky", "Cold River", "Drum Song"), titles(songList(mMain)));
		sort(R.string.action_name_desc_order);
		assertEquals(asList("Drum Song", "Cold River", "Blue Sky"), titles(songList(mMain)));
		sort(R.string.action_added_order);
		// The added orders follow the last-modified times set in Lists.songs: Cold River is
		// newest, then Drum Song, then Blue Sky.
		assertEquals(asList("Cold River", "Drum Song", "Blue Sky"), titles(songList(mMain)));
		sort(R.string.action_added_asc_order);
		assertEquals(asList("Blue Sky", "Drum Song", "Cold River"), titles(songList(mMain)));
	}

	@Test
	public void tapPlaysFromTheRowLongPressSelectsAndPlaymodeZeroSwapsThem() throws Exception {
		start(1);
		ListView list = songList(mMain);
		// Position 2 is Cold River. A tap queues the whole list in order and plays from the tapped
		// row.
		Lists.tap(list, 2);
		AppHost.waitFor(() -> mHost.mService.isPlaying() && "Cold River".equals(mHost.mService.getMusicName()));
		assertEquals(asList("Blue Sky", "Cold River", "Drum Song"), queue());

		// Under the default playmode a long press checks the row, showing the check-mode bar with
		// a count of one.
		Lists.longPress(list, 3);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
		assertEquals("1", ((TextView) mMain.findViewById(R.id.tv_action_edit_num)).getText().toString());

		mMain.getSharedPreferences("SETTING", 0).edit().putInt("playmode", 0).commit();
		// After playmode 0 is written, a new main activity is launched and its list is used from
		// here on.
		mMain = mHost.launch().get();
		list = songList(mMain);
		Lists.longPress(list, 3);
		// With playmode 0 a long press plays the row and a tap checks it.
		AppHost.waitFor(() -> "Drum Song".equals(mHost.mService.getMusicName()));
		Lists.tap(list, 1);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
	}

	@Test
	public void shuffleHeaderPlaysAllAndTheStarLikesTheSong() throws Exception {
		start(1);
		ListView list = songList(mMain);
		// Position 0 holds the shuffle header. Clicking it queues all three songs in some order
		// and starts playback.
		Lists.row(list, 0).findViewById(R.id.rl_header_songlist).performClick();
		AppHost.waitFor(() -> mHost.mService.isPlaying() && queue().size() == 3);
		assertTrue(queue().containsAll(asList("Blue Sky", "Cold River", "Drum Song")));

		// A song's like key is its SongData id, read before the star turns it on and then off.
		String id = ((SongData) list.getAdapter().getItem(2)).getId();
		Lists.row(list, 2).findViewById(R.id.iv_song_adapter_like).performClick();
		AppHost.waitFor(() -> likes(0).contains(id));
		Lists.row(list, 2).findViewById(R.id.iv_song_adapter_like).performClick();
		AppHost.waitFor(() -> !likes(0).contains(id));
	}

	@Test
	public void rowMenuPlaysAtTheBackOrFrontAndAddsToTheQueue() throws Exception {
		start(1);
		ListView list = songList(mMain);
		Lists.tap(list, 1);
		AppHost.waitFor(() -> "Blue Sky".equals(mHost.mService.getMusicName()));
		// The first run sets nowaddmode to the back.
		rowMenu(list, 3, R.string.action_play);
		AppHost.waitFor(() -> "Drum Song".equals(mHost.mService.getMusicName()));
		// Back mode appends the played song, so Drum Song appears twice.
		assertEquals(asList("Blue Sky", "Cold River", "Drum Song", "Drum Song"), queue());

		mMain.getSharedPreferences("SETTING", 0).edit().putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT).commit();
		rowMenu(list, 2, R.string.action_play);
		AppHost.waitFor(() -> "Cold River".equals(mHost.mService.getMusicName()) && queue().size() == 5);
		// Front mode puts the played song at index 0.
		assertEquals("Cold River", queue().get(0));

		rowMenu(list, 1, R.string.action_nowplaylist_add);
		// Adding Blue Sky at the front shifts the playing Cold River from index 0 to 1 without
		// changing the song.
		AppHost.waitFor(() -> queue().size() == 6 && mHost.mService.getIndex() == 1);
		assertEquals(asList("Blue Sky", "Cold River"), queue().subList(0, 2));
		assertEquals("Cold River", mHost.mService.getMusicName());
	}

	@Test
	public void rowMenuGoesToAlbumAndArtistAndOpensVideoSearchAndTagEditor() throws Exception {
		// The title and album hold characters that need escaping, so the search query and the
		// tag-editor URI are checked for an exact round trip. Sorted by title, this song lands at
		// position 4.
		TestSongs.mp3(new File(songs(), "c/odd.mp3"), "Salt & Pepper #1?", "Ben", "50% Off", "3", null);
		start(1);
		ListView list = songList(mMain);
		rowMenu(list, 2, R.string.action_album_move);
		FrogActivity album = (FrogActivity) mHost.nextActivity();
		// UI_TYPE -1 accepts any AlbumInfoFragment, and the album name appears once it has loaded.
		Lists.list(album, AlbumInfoFragment.class, -1, R.id.lv_albuminfo);
		AppHost.waitFor(() -> AppHost.texts(album.getWindow().getDecorView()).contains("First Light"));

		rowMenu(list, 3, R.string.action_artist_move);
		FrogActivity artist = (FrogActivity) mHost.nextActivity();
		// The artist screen carries the artist name in the TITLE_NAME extra.
		Lists.fragment(artist, TabsArtistPagerFragment.class, -1);
		assertEquals("Ben", artist.getIntent().getStringExtra("TITLE_NAME"));

		rowMenu(list, 4, R.string.action_movie);
		Intent video = shadowOf(mHost.mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, video.getAction());
		// The video search targets one package, with the song title as its query.
		assertEquals("com.google.android.youtube", video.getPackage());
		assertEquals("Salt & Pepper #1?", video.getStringExtra("query"));

		rowMenu(list, 4, R.string.action_tag);
		// Without the tag editor installed, the action opens a market link.
		assertEquals("market", shadowOf(mHost.mApp).getNextStartedActivity().getData().getScheme());
		PackageInfo tagEditor = new PackageInfo();
		tagEditor.packageName = "com.music.star.startag";
		// Once the tag editor's package is installed, the action opens its URI instead, with the
		// tags and the file path as query parameters.
		shadowOf(mHost.mApp.getPackageManager()).installPackage(tagEditor);
		rowMenu(list, 4, R.string.action_tag);
		Uri edit = shadowOf(mHost.mApp).getNextStartedActivity().getData();
		assertEquals("startag", edit.getScheme());
		assertEquals("Salt & Pepper #1?", edit.getQueryParameter("title"));
		assertEquals("50% Off", edit.getQueryParameter("album"));
		assertEquals("Ben", edit.getQueryParameter("artist"));
		assertTrue(edit.getQueryParameter("path").endsWith("c/odd.mp3"));
	}

	@Test
	public void rowMenuAddsToAPlaylistAndDeletesTheFile() throws Exception {
		start(1);
		ListView list = songList(mMain);
		long road = MusicUtils.getPlayListDataForUri(mMain, MusicUtils.createPlaylist(mMain, "Road")).getId();
		rowMenu(list, 3, R.string.action_playlist_add);
		// Picker row 0 is the Road playlist created above.
		Lists.tap((ListView) Lists.dialog(mMain, "playlist_select").findViewById(R.id.lv_dialog_playlist), 0);
		assertEquals("Drum Song", MusicUtils.getSongListForPlaylistDB(mMain, null, road).get(0).getTitle());

		// The file path is read before the delete, since the row goes away afterwards.
		File file = new File(((SongData) list.getAdapter().getItem(1)).getData());
		rowMenu(list, 1, R.string.action_remove);
		Lists.dialog(mMain, "song_delete").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> titles(list).size() == 2);
		assertFalse(file.exists());
		assertEquals(asList("Cold River", "Drum Song"), titles(list));
		// The song is gone from the song database too, not only from the file system.
		assertEquals(2, MusicUtils.getSongListForDB(mMain, "is_music=1", null, "title").size());
	}
}
