package com.altanex.musicplayer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.data.ArtistData;
import com.altanex.musicplayer.data.GenreData;
import com.altanex.musicplayer.data.NowPlayData;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.database.NowplaylistDB;
import com.altanex.musicplayer.stub.MediaLibraryProvider;
import com.altanex.musicplayer.utils.MusicUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.ArtworkFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media-library queries of MusicUtils and the queue of MyApplication, on five small songs. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final MyApplication mApp = (MyApplication) RuntimeEnvironment.getApplication();
	private File mDir;
	/** Songs by title. */
	private final Map<String, SongData> mSongs = new HashMap<>();
	/** Album ids by name. */
	private final Map<String, Long> mAlbums = new HashMap<>();

	@Before
	public void setUp() throws Exception {
		mDir = mFolder.getRoot().getCanonicalFile();
		song("a/01 Blue Sky.mp3", "Blue Sky", "Anna", "First Light", "1", "Pop", "2014-03-05");
		song("a/02 Cold River.mp3", "Cold River", "Anna", "First Light", "2", "Pop", "2014-03-20");
		song("a/deep/Drum Song.mp3", "Drum Song", "Ben", "Second Wind", "1", "Rock", "2014-04-02");
		song("b/Alpha.mp3", "Alpha", "Anna", "Other Days", "1", null, "2014-04-10");
		song("b/Echo.mp3", "Echo", "Anna", "Other Days", "2", "Pop", "2014-02-01");
		// Second Wind carries a picture, as the media scanner turns into album art
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		File picture = new File(mDir, "cover.png");
		ImageIO.write(image, "png", picture);
		File drum = new File(mDir, "a/deep/Drum Song.mp3");
		long modified = drum.lastModified();
		AudioFile audio = AudioFileIO.read(drum);
		audio.getTag().setField(ArtworkFactory.createArtworkFromFile(picture));
		audio.commit();
		drum.setLastModified(modified);
		picture.delete();

		Robolectric.setupContentProvider(MediaLibraryProvider.class, "media").scanFolder(mDir);
		for (SongData song : MusicUtils.getSongListForDB(mApp, "is_music=1", null, "title")) {
			mSongs.put(song.getTitle(), song);
		}
		for (AlbumData album : MusicUtils.getAlbumListForDB(mApp, null, null, "album")) {
			mAlbums.put(album.getAlbum(), album.getId());
		}
	}

	private void song(String path, String title, String artist, String album, String track, String genre, String added) throws Exception {
		File file = TestSongs.mp3(new File(mDir, path), title, artist, album, track, genre);
		file.setLastModified(LocalDate.parse(added).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	@Test
	public void songsAlbumsArtistsAndGenres() {
		// the home list's sort orders
		assertEquals(Arrays.asList("Alpha", "Blue Sky", "Cold River", "Drum Song", "Echo"), titles(MusicUtils.getSongListForDB(mApp, "is_music=1", null, "title")));
		assertEquals(Arrays.asList("Echo", "Drum Song", "Cold River", "Blue Sky", "Alpha"), titles(MusicUtils.getSongListForDB(mApp, "is_music=1", null, "title DESC")));
		assertEquals(Arrays.asList("Alpha", "Drum Song", "Cold River", "Blue Sky", "Echo"), titles(MusicUtils.getSongListForDB(mApp, "is_music=1", null, "date_added DESC")));
		assertEquals(Arrays.asList("Echo", "Blue Sky", "Cold River", "Drum Song", "Alpha"), titles(MusicUtils.getSongListForDB(mApp, "is_music=1", null, "date_added ASC")));
		assertEquals(5, MusicUtils.getSongListForDB(mApp, "is_music=1", null, "").size());

		SongData cold = mSongs.get("Cold River");
		assertEquals("Cold River", MusicUtils.getSongDataForDB(mApp, cold.getId()).getTitle());
		assertEquals("" + mAlbums.get("First Light"), MusicUtils.getAlbumId(mApp, cold.getId()));

		// an album's songs by track, an artist's by album (newest id first) then track
		assertEquals(Arrays.asList("Blue Sky", "Cold River"), titles(MusicUtils.getSongListForDB(mApp, "is_music=1 AND album_id=?",
				new String[] {"" + mAlbums.get("First Light")}, "track ASC")));
		List<String> annasAlbums = mAlbums.get("First Light") > mAlbums.get("Other Days")
				? Arrays.asList("Blue Sky", "Cold River", "Alpha", "Echo") : Arrays.asList("Alpha", "Echo", "Blue Sky", "Cold River");
		assertEquals(annasAlbums, titles(MusicUtils.getSongListForDB(mApp, "is_music=1 AND artist_id=?",
				new String[] {cold.getArtist_id()}, "album_id DESC, track ASC")));

		assertEquals(Arrays.asList("First Light", "Other Days", "Second Wind"), albums(MusicUtils.getAlbumListForDB(mApp, null, null, "album")));
		AlbumData second = MusicUtils.getAlbumInfoForDB(mApp, "_id=?", new String[] {"" + mAlbums.get("Second Wind")}, null);
		assertEquals(Arrays.asList("Second Wind", "Ben"), Arrays.asList(second.getAlbum(), second.getArtist()));
		List<String> ofAnna = albums(MusicUtils.getAlbumListForArtistDB(mApp, null, null, "_id DESC", Long.parseLong(cold.getArtist_id())));
		assertEquals(mAlbums.get("First Light") > mAlbums.get("Other Days") ? Arrays.asList("First Light", "Other Days")
				: Arrays.asList("Other Days", "First Light"), ofAnna);

		List<ArtistData> artists = MusicUtils.getArtistListForDB(mApp, null, "artist");
		assertEquals(Arrays.asList("Anna", "Ben"), Arrays.asList(artists.get(0).getArtist(), artists.get(1).getArtist()));
		assertEquals(2, artists.size());

		// genres and their songs and albums
		List<GenreData> genres = MusicUtils.getGenreForDB(mApp, null);
		assertEquals(Arrays.asList("Pop", "Rock"), Arrays.asList(genres.get(0).getName(), genres.get(1).getName()));
		long pop = genres.get(0).getId();
		assertEquals(Arrays.asList("Blue Sky", "Cold River", "Echo"), titles(MusicUtils.getSongListForGenreDB(mApp, "is_music=1", null, "album ASC, track ASC", pop)));
		String genreAlbums = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.genre_id=?"
				+ " AND audio_genres_map.audio_id=audio_meta._id)";
		assertEquals(Arrays.asList("First Light", "Other Days"), albums(MusicUtils.getAlbumListForDB(mApp, genreAlbums, new String[] {"" + pop}, "album")));
	}

	@Test
	public void foldersAndCalendar() {
		String folderA = new File(mDir, "a").getPath();
		assertEquals(Arrays.asList(folderA, new File(mDir, "a/deep").getPath(), new File(mDir, "b").getPath()), MusicUtils.getSongDirListForDB(mApp));

		// the folder's own songs, not those of its subfolder
		List<SongData> inA = MusicUtils.getSongListForFolderDB(mApp, "_data LIKE ? AND is_music=1", new String[] {"%" + folderA + "%"}, "title ASC", folderA);
		assertEquals(Arrays.asList("Blue Sky", "Cold River"), titles(inA));
		assertEquals("01 Blue Sky.mp3", inA.get(0).getFile_name());

		// months newest first, their songs newest first, each dated by its day
		LinkedHashMap<String, ArrayList<SongData>> months = MusicUtils.getSongListCalendarForDB(mApp);
		assertEquals(Arrays.asList("2014-04", "2014-03", "2014-02"), new ArrayList<>(months.keySet()));
		assertEquals(Arrays.asList("Cold River", "Blue Sky"), titles(months.get("2014-03")));
		assertEquals("2014-03-20", months.get("2014-03").get(0).getDate_added());

		// a day cell and a month count open the songs added then
		assertEquals(Arrays.asList("Cold River"), titles(MusicUtils.getCalendarSongListForDB(mApp, "add_date LIKE '%2014-03-20%' AND is_music=1", null, "date_added DESC")));
		assertEquals(Arrays.asList("Alpha", "Drum Song"), titles(MusicUtils.getCalendarSongListForDB(mApp, "add_date LIKE '%2014-04%' AND is_music=1", null, "date_added DESC")));
	}

	@Test
	public void searchWithCountsAndLikedLists() throws Exception {
		// the search screen's three sections: at most five rows each, and the full count
		List<ArtistData> artists = MusicUtils.getArtistListForDB(mApp, "artist LIKE '%e%'", "artist ASC LIMIT 5");
		assertEquals(1, artists.size());
		assertEquals("Ben", artists.get(0).getArtist());
		assertEquals(1, MusicUtils.getArtistCountForDB(mApp, "artist LIKE '%e%'", null));
		assertEquals(Arrays.asList("Alpha", "Blue Sky"), titles(MusicUtils.getSongListForDB(mApp, "is_music=1 AND title LIKE '%l%'", null, "title ASC LIMIT 2")));
		assertEquals(3, MusicUtils.getSongCountForDB(mApp, "is_music=1 AND title LIKE '%l%'", null, null));
		assertEquals(Arrays.asList("Other Days", "Second Wind"), albums(MusicUtils.getAlbumListForDB(mApp, "album LIKE '%e%'", null, "album ASC LIMIT 5")));
		assertEquals(2, MusicUtils.getAlbumCountForDB(mApp, "album LIKE '%e%'", null, null));

		// liked lists: newest like first, likes of songs gone from the library left out
		MusicLikeDB likes = new MusicLikeDB();
		likes.insertDb(mApp, mSongs.get("Cold River").getId(), MusicLikeDB.TYPE_SONG);
		likes.insertDb(mApp, mSongs.get("Alpha").getId(), MusicLikeDB.TYPE_SONG);
		likes.insertDb(mApp, "9999", MusicLikeDB.TYPE_SONG);
		likes.insertDb(mApp, "" + mAlbums.get("Second Wind"), MusicLikeDB.TYPE_ALBUM);
		likes.insertDb(mApp, mSongs.get("Drum Song").getArtist_id(), MusicLikeDB.TYPE_ARTIST);
		assertEquals(Arrays.asList("Alpha", "Cold River"), titles(MusicUtils.getSongListForLikeDB(mApp)));
		assertEquals(Arrays.asList("Second Wind"), albums(MusicUtils.getAlbumListForLikeDB(mApp)));
		List<ArtistData> likedArtists = MusicUtils.getArtistListForLikeDB(mApp);
		assertEquals(1, likedArtists.size());
		assertEquals("Ben", likedArtists.get(0).getArtist());
	}

	@Test
	public void playlistsSongRowsAndAlbumArt() throws Exception {
		Uri road = MusicUtils.createPlaylist(mApp, "Road");
		long id = MusicUtils.getPlayListDataForUri(mApp, road).getId();
		MusicUtils.createPlaylist(mApp, "Home");
		assertEquals(Arrays.asList("Home", "Road"), playlists());
		assertEquals(1, MusicUtils.updatePlaylist(mApp, "Trip", id));
		assertEquals(Arrays.asList("Home", "Trip"), playlists());

		// each added batch goes above the songs already there, in its own order
		assertEquals(2, MusicUtils.addSongsToPlaylist(id, new ArrayList<>(Arrays.asList(mSongs.get("Echo"), mSongs.get("Alpha"))), mApp));
		assertEquals(1, MusicUtils.addSongsToPlaylist(id, new ArrayList<>(Arrays.asList(mSongs.get("Cold River"))), mApp));
		assertEquals(Arrays.asList("Cold River", "Echo", "Alpha"), members(id, 0));
		assertEquals(Arrays.asList("Alpha", "Echo", "Cold River"), members(id, 1));
		assertEquals(Arrays.asList("Alpha", "Cold River", "Echo"), members(id, 2));
		assertEquals(Arrays.asList("Echo", "Cold River", "Alpha"), members(id, 3));

		// the playlist screen moves a member by its stored position
		MediaStore.Audio.Playlists.Members.moveItem(mApp.getContentResolver(), id, 2, 0);
		assertEquals(Arrays.asList("Echo", "Alpha", "Cold River"), members(id, 0));

		SongData alpha = MusicUtils.getSongListForPlaylistDB(mApp, null, id).get(1);
		MusicUtils.removeSongFromPlaylist(mApp, alpha.getPlaylist_id(), alpha.getPlaylist_song_id());
		assertEquals(Arrays.asList("Echo", "Cold River"), members(id, 0));

		// deleting a song's row takes it out of the library
		assertTrue(MusicUtils.deleteFromMediaScanner(mSongs.get("Echo").getData(), mApp));
		assertFalse(titles(MusicUtils.getSongListForDB(mApp, "is_music=1", null, "title")).contains("Echo"));

		assertEquals(1, MusicUtils.deletePlayList(mApp, id));
		assertEquals(Arrays.asList("Home"), playlists());

		// album art: the picture of Second Wind, none for First Light
		long secondWind = mAlbums.get("Second Wind");
		assertNotNull(MusicUtils.getAlbumBitmap(mApp, secondWind));
		File art = new File(MusicUtils.getAlbumPath(mApp, "" + secondWind));
		assertTrue(art.exists());
		assertEquals(Uri.fromFile(art), MusicUtils.getAlbumArtUri(mApp, secondWind));
		long firstLight = mAlbums.get("First Light");
		assertEquals("content://media/external/audio/albumart/" + firstLight, MusicUtils.getAlbumArtUri(mApp, firstLight).toString());
		try {
			MusicUtils.getAlbumBitmap(mApp, firstLight);
			fail("no art for First Light");
		} catch (FileNotFoundException e) {
			// the callers fall back to a drawable
		}
	}

	@Test
	public void queueIsSavedAndRestored() throws Exception {
		mApp.setAllPlayData(songs("Alpha", "Blue Sky", "Cold River"), 0);
		mApp.setCheckPlayData(songs("Drum Song"), 0, MyApplication.NOW_ADDTYPE_BACK);
		mApp.setCheckPlayData(songs("Echo"), 0, MyApplication.NOW_ADDTYPE_FRONT);
		List<String> queue = Arrays.asList("Echo", "Alpha", "Blue Sky", "Cold River", "Drum Song");
		assertEquals(queue, titles(mApp.getSongList()));
		assertEquals(5, mApp.getSongList().get(4).getOrder_num());

		// the screens save the order on pause; the service restores the queue on its start
		mApp.refreshPlaylistOrder();
		AppHost.waitFor(() -> queue.equals(savedQueue()));
		mApp.setSongList(new ArrayList<SongData>());
		mApp.initSongList();
		assertEquals(queue, titles(mApp.getSongList()));
		assertEquals(NowplaylistDB.selectSongListDb(mApp).get(1).getNowPlayId(), mApp.getSongList().get(1).getNowplaylist_id());

		// a song gone from the library leaves the queue and its table
		assertTrue(MusicUtils.deleteFromMediaScanner(mSongs.get("Blue Sky").getData(), mApp));
		mApp.getSharedPreferences("MUSIC", Context.MODE_PRIVATE).edit().putInt("shufflemode", 1).putInt("latelymusic", 2).commit();
		mApp.initSongList();
		assertEquals(Arrays.asList("Echo", "Alpha", "Cold River", "Drum Song"), titles(mApp.getSongList()));
		assertEquals(Arrays.asList("Echo", "Alpha", "Cold River", "Drum Song"), savedQueue());

		// in shuffle mode the last played song leads the shuffled list
		assertEquals("Cold River", mApp.getSongListShuffle().get(0).getTitle());
		assertEquals(4, mApp.getSongListShuffle().size());
	}

	private ArrayList<SongData> songs(String... titles) {
		ArrayList<SongData> songs = new ArrayList<>();
		for (String title : titles) {
			songs.add(mSongs.get(title));
		}
		return songs;
	}

	/** The titles of the nowplaylist rows in play order. */
	private List<String> savedQueue() {
		List<String> titles = new ArrayList<>();
		try {
			for (NowPlayData row : NowplaylistDB.selectSongListDb(mApp)) {
				titles.add(MusicUtils.getSongDataForDB(mApp, row.getSongId()) == null ? row.getSongId() : MusicUtils.getSongDataForDB(mApp, row.getSongId()).getTitle());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return titles;
	}

	/** A playlist's songs as listed under the sort_playlist setting. */
	private List<String> members(long playlistId, int sort) {
		mApp.getSharedPreferences("SETTING", 0).edit().putInt("sort_playlist", sort).commit();
		return titles(MusicUtils.getSongListForPlaylistDB(mApp, null, playlistId));
	}

	private List<String> playlists() {
		List<String> names = new ArrayList<>();
		for (PlayListData playlist : MusicUtils.getPlayListForDB(mApp, null)) {
			names.add(playlist.getName());
		}
		return names;
	}

	private static List<String> titles(List<SongData> songs) {
		List<String> titles = new ArrayList<>();
		for (SongData song : songs) {
			titles.add(song.getTitle());
		}
		return titles;
	}

	private static List<String> albums(List<AlbumData> albums) {
		List<String> names = new ArrayList<>();
		for (AlbumData album : albums) {
			names.add(album.getAlbum());
		}
		return names;
	}
}
