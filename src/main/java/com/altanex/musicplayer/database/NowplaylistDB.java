/*
 * Keeps the now-playing queue in the nowplaylist table as rows of song id and order_num. The
 * insert methods write a song list in its given order and return SongData objects carrying the new
 * row ids. Callers later pass those row ids to updateSongOrder and to the id-based deletes.
 * selectSongListDb reads rows back sorted by order_num, and selectSongListLastorder reports the
 * highest order. Each method opens and closes its own helper, and every write runs in a
 * transaction. Some methods log and rethrow errors; others only log, so callers are not told of a
 * failure.
 */
package com.altanex.musicplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altanex.musicplayer.data.NowPlayData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class NowplaylistDB {

	/**
	 * Insert song list
	 * @param context
	 * @param songlist
	 */
	public static ArrayList<SongData> insertSongListDb(Context context, ArrayList<SongData> songlist) throws Exception {
		// A null songlist yields null; otherwise the result holds one entry per row actually
		// inserted.
		ArrayList<SongData> returnArrList = new ArrayList<SongData>();
		if (null == songlist) {
			returnArrList = null;
		} else {
		
			StarDBHelper dbhelper = new StarDBHelper(context);
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			
			try {
				db.beginTransaction();
				int cnt = songlist.size();
				for (int i = 0; i < cnt; i++) {
					ContentValues values = new ContentValues();
					values.put("songid", songlist.get(i).getId());
					// order_num counts from 1 on every call and does not look at rows already in
					// the table.
					values.put("order_num", (i + 1));
					// db.insert returns -1 on failure, so rIns > 0 keeps only inserted rows, and
					// the result can be shorter than the input.
					long rIns = db.insert("nowplaylist", null, values);
					if (rIns > 0) {
						try {
							SongData data = songlist.get(i).clone();
							// The long row id is converted to int through a string; an id beyond
							// int range makes parseInt throw, which is caught, and that song is
							// left out of the result.
							data.setNowplaylist_id(Integer.parseInt(rIns + ""));
							returnArrList.add(data);
						} catch (Exception e) {
							Logger.error(e);
						}
					} 
				}
				
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if (null != db) {
					db.endTransaction();
				}
				if (null != dbhelper) {
					dbhelper.close();
				}
			}
		}
		return returnArrList;
	}
	
	/**
	 * Change song list
	 * @param context
	 * @param songlist
	 */
	public static ArrayList<SongData> insertChangeSongListDb(Context context,
			ArrayList<SongData> songlist) throws Exception {
		ArrayList<SongData> returnArrList = new ArrayList<SongData>();
		if (null == songlist) {
			returnArrList = null;
		}
		else {
			StarDBHelper dbhelper = new StarDBHelper(context);
			SQLiteDatabase db = dbhelper.getWritableDatabase();

			try {
				db.beginTransaction();
				
				// Clearing and refilling happen in one transaction, so on failure the delete is
				// rolled back too and the previous queue remains.
				db.execSQL("DELETE FROM nowplaylist;");
				
				int cnt = songlist.size();
				for (int i = 0; i < cnt; i++) {
					ContentValues values = new ContentValues();
					values.put("songid", songlist.get(i).getId());
					values.put("order_num", (i + 1));
					long rIns = db.insert("nowplaylist", null, values);
					if(rIns > 0) {
						try {
							SongData data = songlist.get(i).clone();
							data.setNowplaylist_id(Integer.parseInt(rIns + ""));
							// Unlike insertSongListDb, the returned copies also carry their
							// 1-based order.
							data.setOrder_num(i + 1);
							returnArrList.add(data);
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e);
				// Rethrown after logging, so the caller learns that the queue was not replaced.
				throw e;
			} finally {
				if (null != db) {
					db.endTransaction();
				}
				if (null != dbhelper) {
					dbhelper.close();
				}
			}
		}
		return returnArrList;
	}

	/**
	 * @param context
	 * @return
	 */
	public static ArrayList<NowPlayData> selectSongListDb(Context context) throws Exception {
		ArrayList<NowPlayData> nowPlayList = new ArrayList<NowPlayData>();

		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor c = null;

		try {
			String query = "SELECT _id, songid, order_num FROM nowplaylist ORDER BY order_num ASC;";
			c = db.rawQuery(query, null);

			while (c.moveToNext()) {
				NowPlayData data = new NowPlayData();
				// NowPlayId is the row _id, the value that deleteSongsForPlaylistIdDb and
				// deleteSongsForPlaylistIdsDb expect.
				data.setNowPlayId(c.getInt(0));
				data.setSongId(c.getString(1));
				data.setOrderNum(c.getInt(2));
				nowPlayList.add(data);
			}
		} catch (Exception e) {
			Logger.error(e);
			throw e;
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != dbhelper) {
				dbhelper.close();
			}
		}
		return nowPlayList;
	}
	
	/**
	 * Update Song Order 
	 * @param context
	 * @param songlist
	 */
	public static void updateSongOrder(Context context, ArrayList<SongData> songlist) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			db.beginTransaction();

			int cnt = songlist.size();
			for (int i = 0; i < cnt; i++) {
				// Orders written here start at 0 while inserts start at 1; for a list [a, b, c]
				// they become 0, 1, 2, so sorting still follows list order.
				String query = "UPDATE nowplaylist SET order_num=" + i
						+ " WHERE _id=" + songlist.get(i).getNowplaylist_id() + ";";
				db.execSQL(query);
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
			throw e;
		} finally {
			if (null != db) {
				db.endTransaction();
			}
			if (null != dbhelper) {
				dbhelper.close();
			}
		}
	}

	/**
	 * Delete song from list
	 * @param context
	 * @param songid
	 */
	public static void deleteSongDb(Context context, String songid) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		try {
			db.beginTransaction();

			String query = "DELETE FROM nowplaylist WHERE songid=?;";
			// Every queue row with this song id is removed, so a song queued twice disappears
			// entirely; errors are only logged.
			db.execSQL(query, new Object[] { songid });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (null != db) {
				db.endTransaction();
			}
			if (null != dbhelper) {
				dbhelper.close();
			}
		}
	}
	
	/**
	 * Delete song list
	 * @param context
	 * @param id
	 */
	public static void deleteSongsForPlaylistIdsDb(Context context, String id) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		try {
			db.beginTransaction();

			// id is placed inside IN (...), so it must be a comma-separated list of row ids:
			// "3,7,9" deletes those three rows.
			String query = "DELETE FROM nowplaylist WHERE _id IN (" + id + ");";
			db.execSQL(query);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
			throw e;
		} finally {
			if (null != db) {
				db.endTransaction();
			}
			if (null != dbhelper) {
				dbhelper.close();
			}
		}
	}
	
	/**
	 * Delete song list
	 * @param context
	 * @param id
	 */
	public static void deleteSongsForPlaylistIdDb(Context context, String id) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		try {
			db.beginTransaction();

			// Takes a single row id; unlike the plural form, errors here are only logged.
			String query = "DELETE FROM nowplaylist WHERE _id=" + id + ";";
			db.execSQL(query);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (null != db) {
				db.endTransaction();
			}
			if (null != dbhelper) {
				dbhelper.close();
			}
		}
	}

	/**
	 * Delete all song list
	 * @param context
	 */
	public static void deleteAllSongDb(Context context) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		try {
			db.beginTransaction();

			String query = "DELETE FROM nowplaylist;";
			db.execSQL(query);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (null != db) {
				db.endTransaction();
			}
			if (null != dbhelper) {
				dbhelper.close();
			}
		}
	}
	
	/**
	 * @param context
	 * @return
	 */
	public static int selectSongListLastorder(Context context) throws Exception {
		int order = 0;
		
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor c = null;

		try {
			// On an empty table MAX still returns one row whose value is NULL; if the query fails,
			// the error is logged and order stays 0.
			String query = "SELECT MAX(order_num) FROM nowplaylist;";
			c = db.rawQuery(query, null);

			if (c.moveToNext()) {
				order = c.getInt(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != dbhelper) {
				dbhelper.close();
			}
		}
		return order;
	}

}
