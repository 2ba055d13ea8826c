/*
 * Creates and migrates the SQLite database player.db at schema version 4, which holds likes, the
 * now-playing queue, equalizer state, tab order and ten-band presets. SQLiteOpenHelper calls
 * onCreate on a fresh database and onUpgrade on an older one. Both end with the same tables and
 * seed rows: onCreate does it in one pass, onUpgrade in steps keyed on the old version. The stored
 * context supplies localized tab names when tabs_order is seeded. The database classes create a
 * new helper per call and close it when done.
 */
package com.altanex.musicplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altanex.musicplayer.R;

public class StarDBHelper extends SQLiteOpenHelper implements IDBHelperCont {

	/**
	 * Kept because initTabsInfo runs later, inside onCreate or onUpgrade, and needs string
	 * resources.
	 */
	private Context mContext = null;

	public StarDBHelper(Context context) {
		// The database is version 4; raising this number makes SQLiteOpenHelper call onUpgrade,
		// which needs a matching step for the new version.
		super(context, "player.db", null, 4);
		mContext = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// music_type is TEXT, so MusicLikeDB stores the numeric type as its string form.
		db.execSQL("CREATE TABLE IF NOT EXISTS music_like ( " + 
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"music_key TEXT, " + 
				"music_type TEXT);");

		// nowplaylist
		db.execSQL("CREATE TABLE IF NOT EXISTS nowplaylist ( " + 
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"songid TEXT, " + 
				"order_num INTEGER);");
		
		// equalizer
		db.execSQL("CREATE TABLE IF NOT EXISTS eq_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "status REAL," + "preamp INTEGER," + "status_name TEXT,"
				+ "base INTEGER," + "virtual INTEGER," + "band1 INTEGER,"
				+ "band2 INTEGER," + "band3 INTEGER," + "band4 INTEGER,"
				+ "band5 INTEGER," + "band6 INTEGER," + "band7 INTEGER,"
				+ "band8 INTEGER," + "band9 INTEGER," + "band10 INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "tabs_order ( " + 
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"tabs_order INTEGER, " + 
				"isview INTEGER, " + 
				"name TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "ten_bands_presets (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT NOT NULL," + "preamp INTEGER,"
				+ "user_save INTEGER," + "band1 INTEGER," + "band2 INTEGER,"
				+ "band3 INTEGER," + "band4 INTEGER," + "band5 INTEGER,"
				+ "band6 INTEGER," + "band7 INTEGER," + "band8 INTEGER,"
				+ "band9 INTEGER," + "band10 INTEGER" + ");");

		// Seeds the single eq_state row with the values as written; status and preamp are not
		// listed, so they start as NULL.
		db.execSQL("INSERT INTO eq_state (status_name, base, virtual, "
				+ "band1, band2, band3, band4, band5, band6, "
				+ "band7, band8, band9, band10)"
				+ "VALUES ('FRESETS', 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);");

		// Seeding runs only after all five tables exist, because it inserts into ten_bands_presets
		// and tabs_order.
		initEqPreset(db);
		initTabsInfo(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are cumulative: a version 1 database runs all three blocks, while a version 3
		// one runs only the tabs step.
		if (oldVersion < 2) {
			// IF NOT EXISTS lets the create run even if the table is present, but the insert below
			// adds an eq_state row every time this step runs.
			db.execSQL("CREATE TABLE IF NOT EXISTS eq_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "status REAL," + "preamp INTEGER," + "status_name TEXT,"
					+ "base INTEGER," + "virtual INTEGER," + "band1 INTEGER,"
					+ "band2 INTEGER," + "band3 INTEGER," + "band4 INTEGER,"
					+ "band5 INTEGER," + "band6 INTEGER," + "band7 INTEGER,"
					+ "band8 INTEGER," + "band9 INTEGER," + "band10 INTEGER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "ten_bands_presets (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "name TEXT NOT NULL," + "preamp INTEGER,"
					+ "user_save INTEGER," + "band1 INTEGER," + "band2 INTEGER,"
					+ "band3 INTEGER," + "band4 INTEGER," + "band5 INTEGER,"
					+ "band6 INTEGER," + "band7 INTEGER," + "band8 INTEGER,"
					+ "band9 INTEGER," + "band10 INTEGER" + ");");
			db.execSQL("INSERT INTO eq_state (status_name, base, virtual, "
					+ "band1, band2, band3, band4, band5, band6, "
					+ "band7, band8, band9, band10)"
					+ "VALUES ('FRESETS', 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1);");
		}
		
		// initEqPreset has no guard and adds eleven preset rows per call; this step runs only when
		// upgrading from below version 3.
		if (oldVersion < 3) {
			initEqPreset(db);
		}
		
		if (oldVersion < 4) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + "tabs_order ( " + 
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
					"tabs_order INTEGER, " + 
					"isview INTEGER, " + 
					"name TEXT);");
			// The tabs are seeded right after their table is created, in the same step as onCreate
			// uses.
			initTabsInfo(db);
		}
	}
	
	/**
	 * Inserts seven tabs with orders 0 to 6, all with isview 0. Names are read from resources in
	 * the current locale, so the stored names stay in that language later.
	 */
	private void initTabsInfo(SQLiteDatabase db) {
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, "
				+ "name)"
				+ "VALUES (0, 0, '" + mContext.getString(R.string.title_calendar) + "');");
		
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, "
				+ "name)"
				+ "VALUES (1, 0, '" + mContext.getString(R.string.title_song) + "');");
		
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, "
				+ "name)"
				+ "VALUES (2, 0, '" + mContext.getString(R.string.title_playlist) + "');");
		
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, "
				+ "name)"
				+ "VALUES (3, 0, '" + mContext.getString(R.string.title_folder) + "');");
		
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, "
				+ "name)"
				+ "VALUES (4, 0, '" + mContext.getString(R.string.title_album) + "');");
		
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, "
				+ "name)"
				+ "VALUES (5, 0, '" + mContext.getString(R.string.title_artist) + "');");
		
		db.execSQL("INSERT INTO tabs_order (tabs_order, isview, "
				+ "name)"
				+ "VALUES (6, 0, '" + mContext.getString(R.string.title_genre) + "');");
	}
	
	
	/**
	 * init Eq Preset
	 * @param db
	 */
	private void initEqPreset(SQLiteDatabase db) {
		
		// 0
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Latin', 0, 2700, "
				+ "1900, 900, 1700, 2900);");
		
		// 1
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Pop', 0, 1400, "
				+ "1700, 2000, 1600, 1300);");
		
		// 2
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Jazz', 0, 1900, "
				+ "1700, 1300, 1700, 2000);");

		// 3
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Metal', 0, 1900, "
				+ "1600, 2400, 1800, 1500);");

		// 4
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Folk', 0, 1700, "
				+ "1500, 1500, 1700, 1400);");

		// 5
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Hip Hop', 0, 2000, "
				+ "1800, 1500, 1600, 1800);");

		// 6
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Flat', 0, 1500, "
				+ "1500, 1500, 1500, 1500);");

		// 7
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Rock', 0, 2000, "
				+ "1800, 1400, 1800, 2000);");

		// 8
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Dance', 0, 2100, "
				+ "1500, 1700, 1300, 1600);");

		// 9
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Classical', 0, 2000, "
				+ "1800, 1300, 1900, 1900);");
		
		// 10
		db.execSQL("INSERT INTO ten_bands_presets (name, user_save, "
				+ "band1, band2, band3, band4, band5)"
				+ "VALUES ('Normal', 0, 1800, "
				+ "1500, 1500, 1500, 1800);");
	}

}
