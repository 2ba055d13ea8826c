/*
 * Checks player.db through its helper classes. A new database and a hand-made version 1 file must
 * end up with the same seeded tabs, equalizer state and presets, so both tests share assertSeeds.
 * Likes stay apart by type. The upgrade test writes and closes the old file before any helper
 * opens it, so the helpers find version 1 on disk.
 */
package com.altanex.musicplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.data.EqStateData;
import com.altanex.musicplayer.data.TabSetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player.db rules the jobs rest on: schema and seeds, the version 1 upgrade, likes by type. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Cast to the app class, since the test reads its database path and passes it to every helper
	 * as the context.
	 */
	private final MyApplication mApp = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void newDatabaseHasSeededTabsPresetsAndEqState() throws Exception {
		assertSeeds(mApp);
	}

	@Test
	public void versionOneFileIsUpgradedToTheSameSeeds() throws Exception {
		// A version 1 file held only the likes and the queue.
		mApp.getDatabasePath("player.db").getParentFile().mkdirs();
		// Made with plain SQLite at the path the helpers open, so it is not created at the current
		// version.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(mApp.getDatabasePath("player.db"), null);
		old.execSQL("CREATE TABLE music_like (_id INTEGER PRIMARY KEY AUTOINCREMENT, music_key TEXT, music_type TEXT);");
		old.execSQL("CREATE TABLE nowplaylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, songid TEXT, order_num INTEGER);");
		// The read at the end expects "42" under TYPE_SONG, so this test relies on a song like
		// being stored with type '0'.
		old.execSQL("INSERT INTO music_like (music_key, music_type) VALUES ('42', '0');");
		// Closed after the version is set, so the helper's open sees version 1 and upgrades the
		// file in place.
		old.setVersion(1);
		old.close();

		// Added tables and seeds must appear, and the old like row must survive.
		assertSeeds(mApp);
		assertEquals(Arrays.asList("42"), new MusicLikeDB().selectDb(mApp, MusicLikeDB.TYPE_SONG));
	}

	/**
	 * Each tab's order must equal its place in the list, 0 to 6, and the seven names must come in
	 * this order.
	 */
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
		// Eleven seeds and no user presets, so "Normal" is first and "Latin" is last.
		assertEquals(11, presets.size());
		assertEquals("Normal", presets.get(0).getPresetName());
		assertEquals("Latin", presets.get(10).getPresetName());
		EqPresetsData flat = presets.get(4);
		assertEquals("Flat", flat.getPresetName());
		// Flat is a seed (userSave 0). Bands 1 and 5 hold 1500, and band 6 holds 0.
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

		// Newest first: "9" was inserted after "5".
		assertEquals(Arrays.asList("9", "5"), likes.selectDb(mApp, MusicLikeDB.TYPE_SONG));
		assertEquals(Arrays.asList("7"), likes.selectDb(mApp, MusicLikeDB.TYPE_ARTIST));

		// Deleting "5" as a song leaves the album like with the same key.
		likes.deleteDb(mApp, "5", MusicLikeDB.TYPE_SONG);
		assertEquals(9L, likes.selectDbForLong(mApp, MusicLikeDB.TYPE_SONG)[0]);
		assertEquals(1, likes.selectDbForLong(mApp, MusicLikeDB.TYPE_SONG).length);
		assertEquals(Arrays.asList("5"), likes.selectDb(mApp, MusicLikeDB.TYPE_ALBUM));
	}
}
