/*
 * Drives the artist and genre screens of the app that ListsTestBase.start launches on the shared
 * test songs. It checks list contents, the screens a tap opens, and what the star and the row menu
 * do. Each list is looked up through Lists.list, which waits until the fragment's adapter holds
 * data, so the assertions read loaded rows. Row menu actions are checked through the playback
 * service, the now-playing queue and the playlist database rather than through the views.
 */
package com.altanex.musicplayer.lists;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.ArtistData;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.artist.ArtistListFragment;
import com.altanex.musicplayer.fragment.genre.GenreListFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.utils.MusicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Artists tab and the artist screen, and the Genres tab and the genre screen. */
@RunWith(RobolectricTestRunner.class)
public class ArtistsGenresTest extends ListsTestBase {

	@Test
	public void artistOpensItsAlbumsAndSongsTabsAndItsStarLikesIt() throws Exception {
		// Pager page 5 is selected before the lookup because Lists.fragment only accepts fragments
		// that already have a view.
		start(5);
		AbsListView artists = Lists.list(mMain, ArtistListFragment.class, 6, R.id.gv_chart);
		assertEquals(asList("Anna", "Ben"), names(artists.getAdapter()));
		Lists.tap(artists, 0);
		FrogActivity artist = (FrogActivity) mHost.nextActivity();
		// The opened artist screen has its own album grid (UI_TYPE 7) and song list (UI_TYPE 8),
		// and only Anna's album and songs appear in them.
		assertEquals(asList("First Light"), names(Lists.<AbsListView>list(artist, AlbumListFragment.class, 7, R.id.gv_chart).getAdapter()));
		assertEquals(asList("Blue Sky", "Cold River"), names(Lists.<AbsListView>list(artist, SongListFragment.class, 8, R.id.lv_chart).getAdapter()));

		artist.findViewById(R.id.ib_top_star).performClick();
		long anna = ((ArtistData) artists.getAdapter().getItem(0)).getId();
		// The star stores the artist id as a string key among the type-2 likes, hence the
		// concatenation with the long id. waitFor polls until that key appears.
		AppHost.waitFor(() -> likes(2).contains("" + anna));
	}

	@Test
	public void artistListRowsOpenTheMenu() throws Exception {
		// This is written before start, as the settings screen would do. Value 1 shows the artists
		// as a ListView with row menus, found under lv_album_list instead of the grid.
		setting("list_artist_type", 1);
		start(5);
		ListView list = Lists.list(mMain, ArtistListFragment.class, 6, R.id.lv_album_list);
		rowMenu(Lists.row(list, 0), R.string.action_shuffle);
		AppHost.waitFor(() -> mHost.mService.isPlaying() && queue().size() == 2);
		rowMenu(Lists.row(list, 1), R.string.action_play);
		AppHost.waitFor(() -> "Drum Song".equals(mHost.mService.getMusicName()));
		rowMenu(Lists.row(list, 0), R.string.action_nowplaylist_add);
		// The shuffle gave two songs. Adding Anna to the queue brings the count to five, and the
		// playing song stays Drum Song.
		AppHost.waitFor(() -> queue().size() == 5);
		assertEquals("Drum Song", mHost.mService.getMusicName());

		long road = MusicUtils.getPlayListDataForUri(mMain, MusicUtils.createPlaylist(mMain, "Road")).getId();
		rowMenu(Lists.row(list, 1), R.string.action_playlist_add);
		// Row 0 of the playlist picker is the Road playlist made just above, so Ben's one song
		// lands in it.
		Lists.tap((ListView) Lists.dialog(mMain, "playlist_select").findViewById(R.id.lv_dialog_playlist), 0);
		assertEquals(asList("Drum Song"), titles(MusicUtils.getSongListForPlaylistDB(mMain, null, road)));
		rowMenu(Lists.row(list, 1), R.string.action_movie);
		// The video search intent carries the artist name as its query.
		assertEquals("Ben", shadowOf(mHost.mApp).getNextStartedActivity().getStringExtra("query"));
	}

	@Test
	public void genreOpensItsAlbumsAndSongsTabs() throws Exception {
		start(6);
		// The genre list is a plain ListView whose row texts are the genre names.
		ListView genres = Lists.list(mMain, GenreListFragment.class, 10, R.id.lv_folderlist);
		assertEquals(asList("Pop", "Rock"), AppHost.texts(genres));
		Lists.tap(genres, 1);
		FrogActivity genre = (FrogActivity) mHost.nextActivity();
		assertEquals(asList("Second Wind"), names(Lists.<AbsListView>list(genre, AlbumListFragment.class, 12, R.id.gv_chart).getAdapter()));
		assertEquals(asList("Drum Song"), names(Lists.<AbsListView>list(genre, SongListFragment.class, 13, R.id.lv_chart).getAdapter()));
	}
}
