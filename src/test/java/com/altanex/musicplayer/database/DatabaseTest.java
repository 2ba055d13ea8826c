package com.altanex.musicplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.data.EqStateData;
import com.altanex.musicplayer.data.NowPlayData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.data.TabSetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player.db rules the jobs rest on: schema and seeds, likes, the now-playing table, presets and eq state. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final MyApplication mApp = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void newDatabaseHasSeededTabsPresetsAndEqState() throws Exception {
		assertSeeds(mApp);
	}

	@Test
	public void versionOneFileIsUpgradedToTheSameSeeds() throws Exception {
		// A version 1 file held only the likes and the queue.
		mApp.getDatabasePath("player.db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(mApp.getDatabasePath("player.db"), null);
		old.execSQL("CREATE TABLE music_like (_id INTEGER PRIMARY KEY AUTOINCREMENT, music_key TEXT, music_type TEXT);");
		old.execSQL("CREATE TABLE nowplaylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, songid TEXT, order_num INTEGER);");
		old.execSQL("INSERT INTO music_like (music_key, music_type) VALUES ('42', '0');");
		old.setVersion(1);
		old.close();

		assertSeeds(mApp);
		assertEquals(Arrays.asList("42"), new MusicLikeDB().selectDb(mApp, MusicLikeDB.TYPE_SONG));
	}

	private static void assertSeeds(Context context) throws Exception {
		List<String> tabs = new ArrayList<>();
		for (TabSetData tab : TabsDB.selectTabsListDb(context)) {
			assertEquals(tabs.size(), tab.getOrder());
			tabs.add(tab.getName());
		}
		assertEquals(Arrays.asList(context.getString(R.string.title_calendar), context.getString(R.string.title_song),
				context.getString(R.string.title_playlist), context.getString(R.string.title_folder),
				context.getString(R.string.title_album), context.getString(R.string.title_artist),
				context.getString(R.string.title_genre)), tabs);

		EqStateData state = EqualizerStateDB.getEqStateDb(context);
		assertEquals("FRESETS", state.getStatusName());
		assertEquals(0, state.getBass());
		assertEquals(-1, state.getBand1());
		assertEquals(-1, state.getBand10());

		// user presets first, then newest first: the seeds come out in reverse order
		ArrayList<EqPresetsData> presets = EqualizerPresetDB.getEqPresetListDb(context);
		assertEquals(11, presets.size());
		assertEquals("Normal", presets.get(0).getPresetName());
		assertEquals("Latin", presets.get(10).getPresetName());
		EqPresetsData flat = presets.get(4);
		assertEquals("Flat", flat.getPresetName());
		assertEquals(Arrays.asList(0, 1500, 1500, 0), Arrays.asList(flat.getUserSave(), flat.getBand1(), flat.getBand5(), flat.getBand6()));
		assertTrue(EqualizerPresetDB.getEqMyPresetListDb(context).isEmpty());
	}

	@Test
	public void likesAreKeptApartByType() throws Exception {
		MusicLikeDB likes = new MusicLikeDB();
		likes.insertDb(mApp, "5", MusicLikeDB.TYPE_SONG);
		likes.insertDb(mApp, "5", MusicLikeDB.TYPE_ALBUM);
		likes.insertDb(mApp, "7", MusicLikeDB.TYPE_ARTIST);
		likes.insertDb(mApp, "9", MusicLikeDB.TYPE_SONG);

		assertEquals(Arrays.asList("9", "5"), likes.selectDb(mApp, MusicLikeDB.TYPE_SONG));
		assertEquals(Arrays.asList("7"), likes.selectDb(mApp, MusicLikeDB.TYPE_ARTIST));

		likes.deleteDb(mApp, "5", MusicLikeDB.TYPE_SONG);
		assertEquals(9L, likes.selectDbForLong(mApp, MusicLikeDB.TYPE_SONG)[0]);
		assertEquals(1, likes.selectDbForLong(mApp, MusicLikeDB.TYPE_SONG).length);
		assertEquals(Arrays.asList("5"), likes.selectDb(mApp, MusicLikeDB.TYPE_ALBUM));
	}

	@Test
	public void nowPlayingTableKeepsTheQueue() throws Exception {
		ArrayList<SongData> stored = NowplaylistDB.insertSongListDb(mApp, songs("11", "12"));
		assertEquals(2, stored.size());
		assertEquals(Arrays.asList("11:1", "12:2"), rows());
		assertEquals(firstRowId(), stored.get(0).getNowplaylist_id());

		// a change replaces the whole queue
		ArrayList<SongData> changed = NowplaylistDB.insertChangeSongListDb(mApp, songs("13", "14", "15", "16"));
		assertEquals(Arrays.asList("13:1", "14:2", "15:3", "16:4"), rows());
		assertEquals(4, changed.get(3).getOrder_num());

		// the order update numbers the rows as the list holds them
		ArrayList<SongData> reordered = new ArrayList<>(Arrays.asList(changed.get(3), changed.get(0), changed.get(1), changed.get(2)));
		NowplaylistDB.updateSongOrder(mApp, reordered);
		assertEquals(Arrays.asList("16:0", "13:1", "14:2", "15:3"), rows());

		NowplaylistDB.deleteSongDb(mApp, "13");
		assertEquals(Arrays.asList("16:0", "14:2", "15:3"), rows());

		// the player removes several selected rows at once
		mApp.deleteNowPlayListDb(changed.get(3).getNowplaylist_id() + "," + changed.get(2).getNowplaylist_id());
		assertEquals(Arrays.asList("14:2"), rows());

		mApp.deleteAllNowPlayListDb();
		assertTrue(rows().isEmpty());
	}

	@Test
	public void userPresetsAndEqStateAreSaved() throws Exception {
		EqualizerPresetDB.insertPresetDb(mApp, preset("Bob's", 2100));
		EqualizerPresetDB.insertPresetDb(mApp, preset("Late", 900));

		ArrayList<EqPresetsData> mine = EqualizerPresetDB.getEqMyPresetListDb(mApp);
		assertEquals("Bob's", mine.get(0).getPresetName());
		assertEquals(Arrays.asList(1, 2100, 2100), Arrays.asList(mine.get(0).getUserSave(), mine.get(0).getBand1(), mine.get(0).getBand10()));
		assertEquals("Late", mine.get(1).getPresetName());
		ArrayList<EqPresetsData> all = EqualizerPresetDB.getEqPresetListDb(mApp);
		assertEquals(13, all.size());
		assertEquals("Late", all.get(0).getPresetName());

		EqualizerPresetDB.deletePresetDb(mApp, mine.get(0).getId());
		mine = EqualizerPresetDB.getEqMyPresetListDb(mApp);
		assertEquals(1, mine.size());
		assertEquals("Late", mine.get(0).getPresetName());

		EqStateData state = new EqStateData();
		state.setStatusName("Bob's");
		state.setBass(300);
		state.setVirtual(200);
		state.setBand1(1800);
		state.setBand10(600);
		EqualizerStateDB.deleteAndInsertDb(mApp, state);
		state.setStatusName("Rock");
		EqualizerStateDB.deleteAndInsertDb(mApp, state);
		EqStateData read = EqualizerStateDB.getEqStateDb(mApp);
		assertEquals("Rock", read.getStatusName());
		assertEquals(Arrays.asList(300, 200, 1800, 600), Arrays.asList(read.getBass(), read.getVirtual(), read.getBand1(), read.getBand10()));
		SQLiteDatabase db = new StarDBHelper(mApp).getReadableDatabase();
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "eq_state"));
		db.close();
	}

	private static ArrayList<SongData> songs(String... ids) {
		ArrayList<SongData> songs = new ArrayList<>();
		for (String id : ids) {
			SongData song = new SongData();
			song.setId(id);
			songs.add(song);
		}
		return songs;
	}

	private static EqPresetsData preset(String name, int level) {
		EqPresetsData preset = new EqPresetsData();
		preset.setPresetName(name);
		preset.setBand1(level);
		preset.setBand10(level);
		return preset;
	}

	/** The nowplaylist rows in play order, as songid:order_num. */
	private List<String> rows() throws Exception {
		List<String> rows = new ArrayList<>();
		for (NowPlayData row : NowplaylistDB.selectSongListDb(mApp)) {
			rows.add(row.getSongId() + ":" + row.getOrderNum());
		}
		return rows;
	}

	private int firstRowId() throws Exception {
		return NowplaylistDB.selectSongListDb(mApp).get(0).getNowPlayId();
	}
}
