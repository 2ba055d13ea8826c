/*
 * Checks library rules directly through MusicUtils, the like and now-playing tables and the
 * application object, without any screen. setUp embeds a picture in Drum Song, scans the folder
 * through a MediaLibraryProvider registered under the "media" authority, and indexes the scanned
 * songs by title in mSongs. The songs helper maps titles back through that map. Each test seeds
 * state with those songs, reads it back through the library calls and compares titles or ids.
 */
package com.altanex.musicplayer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.data.NowPlayData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.database.NowplaylistDB;
import com.altanex.musicplayer.stub.MediaLibraryProvider;
import com.altanex.musicplayer.utils.MusicUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.ArtworkFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library rules no job test reaches: liked songs order, the title-descending playlist sort, album art, the queue restore. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * The Robolectric application, cast to MyApplication so tests can reach its queue methods.
	 */
	private final MyApplication mApp = (MyApplication) RuntimeEnvironment.getApplication();
	/** Songs by title. */
	private final Map<String, SongData> mSongs = new HashMap<>();

	@Before
	public void setUp() throws Exception {
		File dir = TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile());
		// Second Wind carries a picture, as the media scanner turns into album art
		AudioFile audio = AudioFileIO.read(new File(dir, "b/Drum Song.mp3"));
		// The launcher icon from the app resources is the picture; commit writes the tag back into
		// the file before the scan reads it.
		audio.getTag().setField(ArtworkFactory.createArtworkFromFile(new File("src/main/res/drawable/ic_launcher.png")));
		audio.commit();

		Robolectric.setupContentProvider(MediaLibraryProvider.class, "media").scanFolder(dir);
		// Only rows with is_music=1, ordered by title; this query runs after the scan, so the map
		// holds the scanned songs.
		for (SongData song : MusicUtils.getSongListForDB(mApp, "is_music=1", null, "title")) {
			mSongs.put(song.getTitle(), song);
		}
	}

	@Test
	public void likedSongsComeNewestLikeFirstWithoutSongsGoneFromTheLibrary() throws Exception {
		// liked in rising id order, so neither id order nor map order gives the newest like first
		List<SongData> byId = MusicUtils.getSongListForDB(mApp, "is_music=1", null, "_id");
		MusicLikeDB likes = new MusicLikeDB();
		likes.insertDb(mApp, byId.get(0).getId(), MusicLikeDB.TYPE_SONG);
		likes.insertDb(mApp, byId.get(2).getId(), MusicLikeDB.TYPE_SONG);
		// Id 9999 matches no scanned song, so that like must be left out, and only the two real
		// likes remain.
		likes.insertDb(mApp, "9999", MusicLikeDB.TYPE_SONG);
		assertEquals(Arrays.asList(byId.get(2).getTitle(), byId.get(0).getTitle()), titles(MusicUtils.getSongListForLikeDB(mApp)));
	}

	@Test
	public void playlistSortThreeListsTitlesDescending() throws Exception {
		long id = MusicUtils.getPlayListDataForUri(mApp, MusicUtils.createPlaylist(mApp, "Road")).getId();
		// The songs go in neither ascending nor descending title order, so only the sort can
		// produce Drum Song, Cold River, Blue Sky.
		MusicUtils.addSongsToPlaylist(id, songs("Cold River", "Drum Song", "Blue Sky"), mApp);
		// commit writes the setting at once, so the playlist query that follows reads it.
		mApp.getSharedPreferences("SETTING", 0).edit().putInt("sort_playlist", 3).commit();
		assertEquals(Arrays.asList("Drum Song", "Cold River", "Blue Sky"), titles(MusicUtils.getSongListForPlaylistDB(mApp, null, id)));
	}

	@Test
	public void albumArtIsTheSongPictureAndAnAlbumWithoutHasNone() throws Exception {
		// Second Wind is Drum Song's album, the one given a picture in setUp; its art uri is a
		// file uri at getAlbumPath.
		long secondWind = Long.parseLong(mSongs.get("Drum Song").getAlbum_id());
		assertNotNull(MusicUtils.getAlbumBitmap(mApp, secondWind));
		assertEquals(Uri.fromFile(new File(MusicUtils.getAlbumPath(mApp, "" + secondWind))), MusicUtils.getAlbumArtUri(mApp, secondWind));

		long firstLight = Long.parseLong(mSongs.get("Blue Sky").getAlbum_id());
		// First Light, Blue Sky's album, has no picture; its art uri is the media store albumart
		// content uri, and loading its bitmap throws FileNotFoundException.
		assertEquals("content://media/external/audio/albumart/" + firstLight, MusicUtils.getAlbumArtUri(mApp, firstLight).toString());
		try {
			MusicUtils.getAlbumBitmap(mApp, firstLight);
			fail("no art for First Light");
		} catch (FileNotFoundException e) {
			// the callers fall back to a drawable
		}
	}

	@Test
	public void restoredQueueDropsSongsGoneFromTheLibraryAndShuffleLeadsWithTheLastPlayed() throws Exception {
		mApp.setAllPlayData(songs("Blue Sky", "Cold River", "Drum Song"), 0);
		// The queue starts as all three songs at position 0; removing Blue Sky from the media
		// store gives the restore a row to drop.
		assertTrue(MusicUtils.deleteFromMediaScanner(mSongs.get("Blue Sky").getData(), mApp));
		// Shuffle on, latelymusic set to 1; the restored two-song list holds Drum Song at position
		// 1, and the shuffled list is expected to lead with it.
		mApp.getSharedPreferences("MUSIC", Context.MODE_PRIVATE).edit().putInt("shufflemode", 1).putInt("latelymusic", 1).commit();

		// the service restores the queue on its start
		mApp.setSongList(new ArrayList<SongData>());
		// Emptying the in-memory list first means the checked result can only come from
		// initSongList's restore.
		mApp.initSongList();
		assertEquals(Arrays.asList("Cold River", "Drum Song"), titles(mApp.getSongList()));
		List<String> saved = new ArrayList<>();
		// The restore also rewrites the saved now-playing table, which keeps just the two
		// surviving ids in queue order.
		for (NowPlayData row : NowplaylistDB.selectSongListDb(mApp)) {
			saved.add(row.getSongId());
		}
		assertEquals(Arrays.asList(mSongs.get("Cold River").getId(), mSongs.get("Drum Song").getId()), saved);

		// in shuffle mode the last played song leads the shuffled list
		assertEquals("Drum Song", mApp.getSongListShuffle().get(0).getTitle());
		assertEquals(2, mApp.getSongListShuffle().size());
	}

	private ArrayList<SongData> songs(String... titles) {
		ArrayList<SongData> songs = new ArrayList<>();
		for (String title : titles) {
			// A title missing from mSongs adds a null entry.
			songs.add(mSongs.get(title));
		}
		return songs;
	}

	private static List<String> titles(List<SongData> songs) {
		List<String> titles = new ArrayList<>();
		for (SongData song : songs) {
			titles.add(song.getTitle());
		}
		return titles;
	}
}
