/*
 * Reads and rewrites the tab settings rows that StarDBHelper seeds into tabs_order.
 * selectTabsListDb returns them sorted by their order. Callers edit the returned objects and pass
 * them to updateTabsOrder, which writes each one back by its _id.
 */
package com.altanex.musicplayer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altanex.musicplayer.data.TabSetData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class TabsDB {
	
	public static ArrayList<TabSetData> selectTabsListDb(Context context) throws Exception {
		
		ArrayList<TabSetData> tabsList = new ArrayList<TabSetData>();

		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor c = null;

		try {
			// Errors are logged rather than thrown, so a failed read returns an empty or partly
			// filled list.
			String query = "SELECT _id, name, tabs_order, isview FROM tabs_order ORDER BY tabs_order ASC;";
			c = db.rawQuery(query, null);

			while (c.moveToNext()) {
				TabSetData data = new TabSetData();
				data.setId(c.getInt(0));
				data.setName(c.getString(1));
				data.setOrder(c.getInt(2));
				data.setIsView(c.getInt(3));
				tabsList.add(data);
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
		return tabsList;
	}
	
	/**
	 * Update all tab order 
	 * @param context
	 * @param tabList
	 */
	public static void updateTabsOrder(Context context, ArrayList<TabSetData> tabList) throws Exception {
		StarDBHelper dbhelper = new StarDBHelper(context);
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		try {
			db.beginTransaction();

			int cnt = tabList.size();
			for (int i = 0; i < cnt; i++) {
				// Each item is matched by _id and its order and visibility are stored as given,
				// with no renumbering. All updates commit together; a failure rolls back every
				// update and is only logged.
				String query = "UPDATE tabs_order SET tabs_order=" + tabList.get(i).getOrder() + ", isview=" + tabList.get(i).getIsView()
						+ " WHERE _id=" + tabList.get(i).getId() + ";";
				db.execSQL(query);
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
	
}
