/*
 * Checks the Albums tab in its grid and list layouts, the album info screen it opens and the album
 * row menu. Helpers from ListsTestBase and Lists start the home screen, find views, tap rows and
 * pick menu items. Each action that loads, stores or plays asynchronously is followed by a waitFor
 * on its effect, such as a liked id being stored, the service playing or the queue reaching a
 * size, before the test goes on.
 */
package com.altanex.musicplayer.lists;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.fragment.album.AlbumInfoFragment;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.tab.TabsArtistPagerFragment;
import com.altanex.musicplayer.utils.MusicUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Albums tab, the album info screen and the album row menu. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest extends ListsTestBase {

	@Test
	public void gridAlbumOpensItsInfoWithTracksLikeAndShuffle() throws Exception {
		// Cover art goes into Drum Song's file before start, so Second Wind's info screen can show
		// it later.
		Lists.coverArt(new File(songs(), "b/Drum Song.mp3"));
		start(4);
		GridView grid = Lists.list(mMain, AlbumListFragment.class, 2, R.id.gv_chart);
		assertEquals(asList("First Light", "Second Wind"), names(grid.getAdapter()));
		Lists.tap(grid, 0);
		FrogActivity info = (FrogActivity) mHost.nextActivity();
		ListView tracks = Lists.list(info, AlbumInfoFragment.class, -1, R.id.lv_albuminfo);
		assertEquals(asList("Blue Sky", "Cold River"), names(tracks.getAdapter()));
		View album = Lists.fragment(info, AlbumInfoFragment.class, -1).getView();
		// The cover loads asynchronously, so the test waits for a drawable before reading labels
		// and sizes.
		AppHost.waitFor(() -> ((ImageView) album.findViewById(R.id.iv_albuminfo)).getDrawable() != null);
		assertEquals("First Light", ((TextView) album.findViewById(R.id.tv_albuminfo_albumname)).getText().toString());
		assertEquals("Anna", ((TextView) album.findViewById(R.id.tv_albuminfo_artistname)).getText().toString());
		// Lists.row counts the header as row 0, so row 2 is Cold River, the second track.
		assertEquals("2", ((TextView) Lists.row(tracks, 2).findViewById(R.id.tv_adapter_track)).getText().toString());

		album.findViewById(R.id.iv_albuminfo_like).performClick();
		// The grid's first item is First Light, whose id must appear among the likes after the
		// tap.
		long albumId = ((AlbumData) grid.getAdapter().getItem(0)).getId();
		AppHost.waitFor(() -> likes(1).contains("" + albumId));
		Lists.row(tracks, 0).findViewById(R.id.rl_header_songlist).performClick();
		AppHost.waitFor(() -> mHost.mService.isPlaying() && queue().size() == 2);
		// Both tracks must be queued; only membership is checked, not order.
		assertTrue(queue().containsAll(asList("Blue Sky", "Cold River")));

		// First Light shows the 120 px placeholder; Second Wind the 48 px cover art in its file.
		assertEquals(120, ((BitmapDrawable) ((ImageView) album.findViewById(R.id.iv_albuminfo)).getDrawable()).getBitmap().getWidth());
		// Tapping Second Wind opens a second info activity with its own cover.
		Lists.tap(grid, 1);
		View second = Lists.fragment((FrogActivity) mHost.nextActivity(), AlbumInfoFragment.class, -1).getView();
		AppHost.waitFor(() -> ((ImageView) second.findViewById(R.id.iv_albuminfo)).getDrawable() != null);
		assertEquals(48, ((BitmapDrawable) ((ImageView) second.findViewById(R.id.iv_albuminfo)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void listTypeShowsAListWhoseRowsLikeAndOpenTheMenu() throws Exception {
		// list_album_type 1 switches the tab to a ListView, found by lv_album_list instead of the
		// grid id.
		setting("list_album_type", 1);
		start(4);
		ListView list = Lists.list(mMain, AlbumListFragment.class, 2, R.id.lv_album_list);
		long second = ((AlbumData) list.getAdapter().getItem(1)).getId();
		Lists.row(list, 1).findViewById(R.id.iv_adapter_album_like).performClick();
		AppHost.waitFor(() -> likes(1).contains("" + second));

		// Shuffle on First Light starts its two songs; Play on Second Wind then switches to Drum
		// Song.
		rowMenu(Lists.row(list, 0), R.string.action_shuffle);
		AppHost.waitFor(() -> mHost.mService.isPlaying() && queue().size() == 2);
		rowMenu(Lists.row(list, 1), R.string.action_play);
		AppHost.waitFor(() -> "Drum Song".equals(mHost.mService.getMusicName()));
		// Adding Second Wind to the queue grows it to four but leaves Drum Song playing.
		rowMenu(Lists.row(list, 1), R.string.action_nowplaylist_add);
		AppHost.waitFor(() -> queue().size() == 4);
		assertEquals("Drum Song", mHost.mService.getMusicName());

		// Road is created first, so the playlist dialog lists it at row 0; afterwards it holds
		// First Light's two songs.
		long road = MusicUtils.getPlayListDataForUri(mMain, MusicUtils.createPlaylist(mMain, "Road")).getId();
		rowMenu(Lists.row(list, 0), R.string.action_playlist_add);
		Lists.tap((ListView) Lists.dialog(mMain, "playlist_select").findViewById(R.id.lv_dialog_playlist), 0);
		assertEquals(asList("Blue Sky", "Cold River"), titles(MusicUtils.getSongListForPlaylistDB(mMain, null, road)));

		rowMenu(Lists.row(list, 1), R.string.action_movie);
		// The video action starts an activity, read from the application's shadow, carrying the
		// album name as its query extra.
		Intent video = shadowOf(mHost.mApp).getNextStartedActivity();
		assertEquals("Second Wind", video.getStringExtra("query"));
		// Moving to the artist opens the artist pager, whose intent names Ben, Second Wind's
		// artist.
		rowMenu(Lists.row(list, 1), R.string.action_artist_move);
		FrogActivity artist = (FrogActivity) mHost.nextActivity();
		Lists.fragment(artist, TabsArtistPagerFragment.class, -1);
		assertEquals("Ben", artist.getIntent().getStringExtra("TITLE_NAME"));
	}
}
