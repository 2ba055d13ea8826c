/*
 * Stores and reads liked keys in the music_like table, where each row pairs a key string with one
 * of the three numeric types. Every method builds its own StarDBHelper, runs one statement and
 * closes the helper in finally, so no database handle outlives a call. The two writes run in a
 * transaction that commits only once setTransactionSuccessful is reached. The two reads return
 * keys newest first, as strings or as parsed longs.
 */
package com.altanex.musicplayer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicLikeDB {
	
	/**
	 * The type goes into music_type as text via String.valueOf, so TYPE_ALBUM is stored as '1' and
	 * the reads match it as a quoted literal.
	 */
	public static final int TYPE_SONG = 0;
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_ARTIST = 2;
	
	
	/**
	 * Insert a new like item
	 * @param context
	 * @param likekey
	 * @param type
	 */
	public void insertDb(Context context, String likekey, int type) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		try {
			// If execSQL throws, setTransactionSuccessful is skipped, endTransaction rolls the
			// insert back and the exception reaches the caller.
			db.beginTransaction();
			
			String query = "INSERT INTO music_like (music_key,music_type) "
					+ " VALUES (?, ?);";
			
			// The schema puts no unique constraint on music_key, so liking the same key twice adds
			// two rows.
			db.execSQL(query, new Object[] { likekey, String.valueOf(type) });
			db.setTransactionSuccessful();
			
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (dbhelper != null) {
				dbhelper.close();
			}
		}
		
	}
	
	/**
	 * Deletes data
	 * @param context
	 * @param likekey
	 * @param type
	 */
	public void deleteDb(Context context, String likekey, int type) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		try {
			db.beginTransaction();
			
			String query = "DELETE FROM music_like "
					+ "WHERE music_key=? AND music_type=?;";
			// Every row matching both key and type is removed, so duplicate likes all go in one
			// call; no match is a no-op.
			db.execSQL(query, new Object[] { likekey, String.valueOf(type) });
			db.setTransactionSuccessful();
			
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (dbhelper != null) {
				dbhelper.close();
			}
		}
		
	}
	
	/**
	 * Selects like keys of the given type, newest first
	 * @param context
	 * @param type
	 * @return
	 */
	public ArrayList<String> selectDb(Context context, int type) throws Exception {
		ArrayList<String> arrLikeKeys = new ArrayList<String>();
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor c = null;
		
		try {
			// AUTOINCREMENT ids only grow, so _id DESC lists the most recently liked keys first.
			String query = "SELECT music_key FROM music_like WHERE music_type='" + type + "' ORDER BY _id DESC;";
			c = db.rawQuery(query, null);
			
			while (c.moveToNext()) {
				arrLikeKeys.add(c.getString(0));
			}
			
		} finally {
			if (c != null) {
				c.close();
			}
			if (dbhelper != null) {
				dbhelper.close();
			}
		}
		return arrLikeKeys;
	}
	/**
	 * Runs the same query as selectDb but parses each key as a long, for keys that hold numeric
	 * ids.
	 */
	public long[] selectDbForLong(Context context, int type) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor c = null;
		
		try {
			String query = "SELECT music_key FROM music_like WHERE music_type='" + type + "' ORDER BY _id DESC;";
			c = db.rawQuery(query, null);

			// The array is sized to the full row count before parsing, so rows skipped below leave
			// unused slots at the end.
			long[] ids = new long[c.getCount()];
			int index = 0;
			
			while (c.moveToNext()) {
				try {
					String id = c.getString(0);
					// Empty keys are skipped. Keys that fail to parse, including NULL, throw
					// inside the inner try and are only logged, so one bad row never aborts the
					// read.
					if(!"".equals(id)) {
						ids[index] = Long.parseLong(id);
						index++;
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			// With 5 rows where one is "" and one is "abc", index ends at 3 and a 3-element copy
			// is returned; if every row parses, the array is returned as is.
			return index == ids.length ? ids : Arrays.copyOf(ids, index);
		} finally {
			if (c != null) {
				c.close();
			}
			if (dbhelper != null) {
				dbhelper.close();
			}
		}
	}
}
