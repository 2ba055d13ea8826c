/*
 * Drives the search screen under Robolectric. openSearch builds a library of the three test songs
 * plus five Nina tracks, launches the home screen and taps its search button. type then sets the
 * search bar text and settles the host. Each test waits for the asynchronous result lists before
 * it checks the artist, song and album sections, their counts, and what a row or a section header
 * opens. With keyword "n" there are three artists, six songs and two albums, because Blue Sky,
 * Cold River and First Light contain no "n".
 */
package com.altanex.musicplayer.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.fragment.album.AlbumInfoFragment;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.artist.ArtistListFragment;
import com.altanex.musicplayer.fragment.search.SearchFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.fragment.tab.TabsArtistPagerFragment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen (FrogActivity UI_TYPE 18) and its full result lists (UI_TYPE 19, 20, 21). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	/**
	 * Set only by openSearch, which every test calls before using mHost or mSearch.
	 */
	private FrogActivity mSearch;

	/** The three test songs and five more by Nina; opens the search screen from the home screen. */
	private void openSearch() throws Exception {
		// The Night files go into the same folder, so the host built over dir sees all eight
		// songs.
		File dir = TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile());
		for (int i = 1; i <= 5; i++) {
			// Five matching songs push the song matches past the five rows the section lists,
			// which the six-count assertions rely on.
			TestSongs.mp3(new File(dir, "n/Night " + i + ".mp3"), "Night " + i, "Nina", "Nights", "" + i, null);
		}
		mHost = new AppHost(dir);
		MainActivity main = mHost.launch().get();
		// The search button starts a new activity; nextActivity takes it from the host, and
		// Home.fragment looks up its SearchFragment.
		main.findViewById(R.id.ib_actionbar_search).performClick();
		mSearch = (FrogActivity) mHost.nextActivity();
		Home.fragment(mSearch, SearchFragment.class);
	}

	private void type(String keyword) {
		((EditText) mSearch.findViewById(R.id.action_bar_search_mode_search_bar)).setText(keyword);
		// Settles the host after the text change, before a test waits on or reads the result
		// views.
		mHost.settle();
	}

	private ListView list(int id) {
		return (ListView) mSearch.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) mSearch.findViewById(id)).getText().toString();
	}

	@Test
	public void keywordShowsArtistsSongsAndAlbumsWhoseRowsOpenOrPlay() throws Exception {
		openSearch();
		// The search bar layout is visible as soon as the screen opens, before any keyword is
		// typed.
		assertEquals(View.VISIBLE, mSearch.findViewById(R.id.action_bar_search_mode_layout).getVisibility());
		type("n");
		// Results arrive asynchronously, so the song list turning visible is the signal that the
		// sections can be read.
		AppHost.waitFor(() -> list(R.id.lv_search_songs).getVisibility() == View.VISIBLE);
		assertEquals(asList("Anna", "Ben", "Nina"), Home.names(list(R.id.lv_search_artist).getAdapter()));
		assertEquals("(3)", text(R.id.tv_search_artist_count));
		// The section lists five rows while its count reads six, so Night 5 appears only in the
		// full list that the song header opens.
		assertEquals(asList("Drum Song", "Night 1", "Night 2", "Night 3", "Night 4"), Home.names(list(R.id.lv_search_songs).getAdapter()));
		assertEquals("(6)", text(R.id.tv_search_song_count));
		assertEquals(asList("Nights", "Second Wind"), Home.names(list(R.id.lv_search_album).getAdapter()));
		assertEquals("(2)", text(R.id.tv_search_album_count));

		// Row 2 is Nina; the album grid on her screen must settle to her only album, Nights.
		Home.tap(mHost, list(R.id.lv_search_artist), 2);
		FrogActivity artist = (FrogActivity) mHost.nextActivity();
		Home.fragment(artist, TabsArtistPagerFragment.class);
		assertEquals("Nina", ((TextView) artist.findViewById(R.id.tv_action_back_title)).getText().toString());
		AppHost.waitFor(() -> Home.names(((GridView) Home.fragment(artist, AlbumListFragment.class).getView().findViewById(R.id.gv_chart)).getAdapter()).equals(asList("Nights")));

		// Row 1 is Second Wind; its info screen must come to show its track Drum Song.
		Home.tap(mHost, list(R.id.lv_search_album), 1);
		FrogActivity album = (FrogActivity) mHost.nextActivity();
		Home.fragment(album, AlbumInfoFragment.class);
		assertEquals("Second Wind", ((TextView) album.findViewById(R.id.tv_action_back_title)).getText().toString());
		AppHost.waitFor(() -> AppHost.texts(album.getWindow().getDecorView()).contains("Drum Song"));

		// Tapping row 2 plays Night 2, and the queue holds the five rows on screen rather than all
		// six matches.
		Home.tap(mHost, list(R.id.lv_search_songs), 2);
		AppHost.waitFor(() -> mHost.mService.isPlaying() && "Night 2".equals(mHost.mService.getMusicName()));
		assertEquals(asList("Drum Song", "Night 1", "Night 2", "Night 3", "Night 4"), Home.queue(mHost));

		// Clearing the keyword hides the song list and the artist and album headers again.
		type("");
		AppHost.waitFor(() -> list(R.id.lv_search_songs).getVisibility() == View.GONE);
		assertEquals(View.GONE, mSearch.findViewById(R.id.rl_search_artist_header).getVisibility());
		assertEquals(View.GONE, mSearch.findViewById(R.id.rl_search_album_Header).getVisibility());
	}

	@Test
	public void sectionHeadersOpenTheFullResultLists() throws Exception {
		openSearch();
		type("n");
		AppHost.waitFor(() -> list(R.id.lv_search_songs).getVisibility() == View.VISIBLE);

		// Each header opens its own activity, titled with the section, the keyword and the full
		// count; the song list there holds all six matches.
		mSearch.findViewById(R.id.rl_search_song_Header).performClick();
		FrogActivity songs = (FrogActivity) mHost.nextActivity();
		assertEquals("Songs. n(6)", ((TextView) songs.findViewById(R.id.tv_action_back_title)).getText().toString());
		ListView songList = (ListView) Home.fragment(songs, SongListFragment.class).getView().findViewById(R.id.lv_chart);
		AppHost.waitFor(() -> Home.names(songList.getAdapter()).size() == 6);

		mSearch.findViewById(R.id.rl_search_artist_header).performClick();
		FrogActivity artists = (FrogActivity) mHost.nextActivity();
		assertEquals("Artists. n(3)", ((TextView) artists.findViewById(R.id.tv_action_back_title)).getText().toString());
		GridView artistGrid = (GridView) Home.fragment(artists, ArtistListFragment.class).getView().findViewById(R.id.gv_chart);
		AppHost.waitFor(() -> Home.names(artistGrid.getAdapter()).equals(asList("Anna", "Ben", "Nina")));

		mSearch.findViewById(R.id.rl_search_album_Header).performClick();
		FrogActivity albums = (FrogActivity) mHost.nextActivity();
		assertEquals("Albums. n(2)", ((TextView) albums.findViewById(R.id.tv_action_back_title)).getText().toString());
		GridView albumGrid = (GridView) Home.fragment(albums, AlbumListFragment.class).getView().findViewById(R.id.gv_chart);
		AppHost.waitFor(() -> Home.names(albumGrid.getAdapter()).equals(asList("Nights", "Second Wind")));
	}

	@Test
	public void keywordWithAnApostropheFindsItsSong() throws Exception {
		// Written before openSearch, so it lies in the folder when the host is built; its title
		// has an apostrophe, but its file name does not.
		TestSongs.mp3(new File(mFolder.getRoot().getCanonicalFile(), "x/Dont Go.mp3"), "Don't Go", "Cleo", "Late", "1", null);
		openSearch();
		// The keyword has a single quote, which must be searched as plain text for Don't Go to
		// match.
		type("don't");
		AppHost.waitFor(() -> list(R.id.lv_search_songs).getVisibility() == View.VISIBLE);
		assertEquals(asList("Don't Go"), Home.names(list(R.id.lv_search_songs).getAdapter()));
		// No artist contains "don't", so the artist header stays hidden while the songs show.
		assertEquals(View.GONE, mSearch.findViewById(R.id.rl_search_artist_header).getVisibility());
	}
}
