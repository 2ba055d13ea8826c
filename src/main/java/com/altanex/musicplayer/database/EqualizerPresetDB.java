/*
 * Reads and writes equalizer presets in the ten_bands_presets table. Each static method builds its
 * own StarDBHelper, runs one SQL statement, and closes the cursor and helper in a finally block,
 * so no connection outlives a call. Readers select columns in one fixed order, pull them back by a
 * running index, log any query error and return whatever was built so far. Writers wrap their
 * statement in a transaction and let errors reach the caller after rolling back.
 */
package com.altanex.musicplayer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class EqualizerPresetDB {

    /**
     * Returns the values of the first row the query yields; with no ORDER BY, that row is
     * whichever one SQLite returns first. An empty table gives back a freshly constructed
     * EqPresetsData with nothing set.
     */
    public static EqPresetsData getEqPresetDb(Context context) throws Exception{
        EqPresetsData presetData = new EqPresetsData();
        StarDBHelper sdh = new StarDBHelper(context);
        // The database is opened outside the try, so a failure to open it reaches the caller and
        // the finally block does not run.
        SQLiteDatabase db = sdh.getReadableDatabase();
        Cursor c = null;
        try{
            StringBuilder sbSql = new StringBuilder();
            // The column order here must match the getter order below: nIdx 0 is _id, 1 is the
            // name, 2 is user_save, and 3 to 12 are band1 to band10.
            sbSql.append("SELECT ")
                    .append(IDBHelperCont.EQ_ID).append(", ")
                    .append(IDBHelperCont.PRESET_NAME).append(", ")
                    .append(IDBHelperCont.USER_SAVE).append(", ")
                    .append(IDBHelperCont.BAND1).append(", ")
                    .append(IDBHelperCont.BAND2).append(", ")
                    .append(IDBHelperCont.BAND3).append(", ")
                    .append(IDBHelperCont.BAND4).append(", ")
                    .append(IDBHelperCont.BAND5).append(", ")
                    .append(IDBHelperCont.BAND6).append(", ")
                    .append(IDBHelperCont.BAND7).append(", ")
                    .append(IDBHelperCont.BAND8).append(", ")
                    .append(IDBHelperCont.BAND9).append(", ")
                    .append(IDBHelperCont.BAND10)
                    .append(" FROM ")
                    .append(IDBHelperCont.TABLE_10BANDS_PRESETS).append(";");
            // The SQL has no placeholders, so the selection arguments are null.
            c = db.rawQuery(sbSql.toString(), null);
            while(c.moveToNext()){
                int nIdx = 0;
                presetData.setId(c.getInt(nIdx++));
                presetData.setPresetName(c.getString(nIdx++));
                presetData.setUserSave(c.getInt(nIdx++));
                presetData.setBand1(c.getInt(nIdx++));
                presetData.setBand2(c.getInt(nIdx++));
                presetData.setBand3(c.getInt(nIdx++));
                presetData.setBand4(c.getInt(nIdx++));
                presetData.setBand5(c.getInt(nIdx++));
                presetData.setBand6(c.getInt(nIdx++));
                presetData.setBand7(c.getInt(nIdx++));
                presetData.setBand8(c.getInt(nIdx++));
                presetData.setBand9(c.getInt(nIdx++));
                presetData.setBand10(c.getInt(nIdx++));
                // The loop stops after the first row, so presetData is filled only once.
                break;
            }
        }catch(Exception e){
            // Query or read errors are only logged, so the caller may get a partly filled object.
            Logger.error(e);
        }finally{
            // The cursor is closed before the helper that owns its database.
            if(c != null)
                c.close();

            if (sdh != null) {
                sdh.close();
            }
        }
        return presetData;
    }

    /**
     * Returns every preset, user-saved ones first and newest id first within each group. For
     * example, rows (id 1, save 0), (id 5, save 1) and (id 7, save 1) come back as 7, 5, 1. An
     * empty table or a failed query yields an empty list; a failure midway keeps the rows read so
     * far.
     */
    public static ArrayList<EqPresetsData> getEqPresetListDb(Context context){
        ArrayList<EqPresetsData> arrData = new ArrayList<EqPresetsData>();
        StarDBHelper sdh = new StarDBHelper(context);
        SQLiteDatabase db = sdh.getReadableDatabase();
        Cursor c = null;
        try{
            StringBuilder sbSql = new StringBuilder();
            // Sorting by user_save DESC puts 1 above 0, and SQLite places NULL values last in a
            // descending order.
            sbSql.append("SELECT ")
                    .append(IDBHelperCont.EQ_ID).append(", ")
                    .append(IDBHelperCont.PRESET_NAME).append(", ")
                    .append(IDBHelperCont.USER_SAVE).append(", ")
                    .append(IDBHelperCont.BAND1).append(", ")
                    .append(IDBHelperCont.BAND2).append(", ")
                    .append(IDBHelperCont.BAND3).append(", ")
                    .append(IDBHelperCont.BAND4).append(", ")
                    .append(IDBHelperCont.BAND5).append(", ")
                    .append(IDBHelperCont.BAND6).append(", ")
                    .append(IDBHelperCont.BAND7).append(", ")
                    .append(IDBHelperCont.BAND8).append(", ")
                    .append(IDBHelperCont.BAND9).append(", ")
                    .append(IDBHelperCont.BAND10)
                    .append(" FROM ")
                    .append(IDBHelperCont.TABLE_10BANDS_PRESETS)
                    .append(" ORDER BY ").append(IDBHelperCont.USER_SAVE).append(" DESC").append(", ").append(IDBHelperCont.EQ_ID).append(" DESC").append(";");
            c = db.rawQuery(sbSql.toString(), null);
            while(c.moveToNext()){
                // Each row gets a new object because the list keeps references; reusing one object
                // would make every entry show the last row.
                EqPresetsData presetData = new EqPresetsData();
                int nIdx = 0;
                presetData.setId(c.getInt(nIdx++));
                presetData.setPresetName(c.getString(nIdx++));
                presetData.setUserSave(c.getInt(nIdx++));
                presetData.setBand1(c.getInt(nIdx++));
                presetData.setBand2(c.getInt(nIdx++));
                presetData.setBand3(c.getInt(nIdx++));
                presetData.setBand4(c.getInt(nIdx++));
                presetData.setBand5(c.getInt(nIdx++));
                presetData.setBand6(c.getInt(nIdx++));
                presetData.setBand7(c.getInt(nIdx++));
                presetData.setBand8(c.getInt(nIdx++));
                presetData.setBand9(c.getInt(nIdx++));
                presetData.setBand10(c.getInt(nIdx++));
                arrData.add(presetData);
            }
        }catch(Exception e){
            Logger.error(e);
        }finally{
            if(c != null)
                c.close();

            if (sdh != null) {
                sdh.close();
            }
        }
        return arrData;
    }

    /**
     * Returns only rows whose user_save is exactly 1, in ascending id order; rows with 0 or NULL
     * are left out. Errors are logged and give an empty or partial list, as in the method above.
     */
    public static ArrayList<EqPresetsData> getEqMyPresetListDb(Context context){
        ArrayList<EqPresetsData> arrData = new ArrayList<EqPresetsData>();
        StarDBHelper sdh = new StarDBHelper(context);
        SQLiteDatabase db = sdh.getReadableDatabase();
        Cursor c = null;
        try{
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("SELECT ")
                    .append(IDBHelperCont.EQ_ID).append(", ")
                    .append(IDBHelperCont.PRESET_NAME).append(", ")
                    .append(IDBHelperCont.USER_SAVE).append(", ")
                    .append(IDBHelperCont.BAND1).append(", ")
                    .append(IDBHelperCont.BAND2).append(", ")
                    .append(IDBHelperCont.BAND3).append(", ")
                    .append(IDBHelperCont.BAND4).append(", ")
                    .append(IDBHelperCont.BAND5).append(", ")
                    .append(IDBHelperCont.BAND6).append(", ")
                    .append(IDBHelperCont.BAND7).append(", ")
                    .append(IDBHelperCont.BAND8).append(", ")
                    .append(IDBHelperCont.BAND9).append(", ")
                    .append(IDBHelperCont.BAND10)
                    .append(" FROM ")
                    .append(IDBHelperCont.TABLE_10BANDS_PRESETS)
                    .append(" WHERE ").append(IDBHelperCont.USER_SAVE).append("=1")
                    .append(" ORDER BY ").append(IDBHelperCont.EQ_ID).append(" ASC").append(";");
            c = db.rawQuery(sbSql.toString(), null);
            while(c.moveToNext()){
                EqPresetsData presetData = new EqPresetsData();
                int nIdx = 0;
                presetData.setId(c.getInt(nIdx++));
                presetData.setPresetName(c.getString(nIdx++));
                presetData.setUserSave(c.getInt(nIdx++));
                presetData.setBand1(c.getInt(nIdx++));
                presetData.setBand2(c.getInt(nIdx++));
                presetData.setBand3(c.getInt(nIdx++));
                presetData.setBand4(c.getInt(nIdx++));
                presetData.setBand5(c.getInt(nIdx++));
                presetData.setBand6(c.getInt(nIdx++));
                presetData.setBand7(c.getInt(nIdx++));
                presetData.setBand8(c.getInt(nIdx++));
                presetData.setBand9(c.getInt(nIdx++));
                presetData.setBand10(c.getInt(nIdx++));
                arrData.add(presetData);
            }
        }catch(Exception e){
            Logger.error(e);
        }finally{
            if(c != null)
                c.close();

            if (sdh != null) {
                sdh.close();
            }
        }
        return arrData;
    }

    /**
     * Adds one user preset, with user_save fixed at 1 and _id left to AUTOINCREMENT; preamp is not
     * set and stays NULL. The ten band values are written into the SQL text as integers, and only
     * the name is bound, so a name containing quotes needs no escaping.
     */
    public static void insertPresetDb(Context context, EqPresetsData data) throws Exception{
        StarDBHelper dbhelper = new StarDBHelper(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls the insert back; the exception then reaches the caller because
            // there is no catch.
            db.beginTransaction();
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("INSERT INTO ")
                    .append(IDBHelperCont.TABLE_10BANDS_PRESETS)
                    .append(" (")
                    .append(IDBHelperCont.PRESET_NAME).append(", ")
                    .append(IDBHelperCont.USER_SAVE).append(", ")
                    .append(IDBHelperCont.BAND1).append(", ")
                    .append(IDBHelperCont.BAND2).append(", ")
                    .append(IDBHelperCont.BAND3).append(", ")
                    .append(IDBHelperCont.BAND4).append(", ")
                    .append(IDBHelperCont.BAND5).append(", ")
                    .append(IDBHelperCont.BAND6).append(", ")
                    .append(IDBHelperCont.BAND7).append(", ")
                    .append(IDBHelperCont.BAND8).append(", ")
                    .append(IDBHelperCont.BAND9).append(", ")
                    .append(IDBHelperCont.BAND10)
                    .append(")")
                    .append("VALUES (")
                    .append("?, 1, ")
                    .append(data.getBand1()).append(", ")
                    .append(data.getBand2()).append(", ")
                    .append(data.getBand3()).append(", ")
                    .append(data.getBand4()).append(", ")
                    .append(data.getBand5()).append(", ")
                    .append(data.getBand6()).append(", ")
                    .append(data.getBand7()).append(", ")
                    .append(data.getBand8()).append(", ")
                    .append(data.getBand9()).append(", ")
                    .append(data.getBand10()).append(");");
            // preset name is bound as a parameter
            db.execSQL(sbSql.toString(), new Object[]{String.valueOf(data.getPresetName())});
            db.setTransactionSuccessful(); // commit
        } finally {
            if (db != null) {
                // endTransaction commits only when setTransactionSuccessful was reached first.
                db.endTransaction();
            }

            if (dbhelper != null) {
                // Closing the helper also closes the database it opened.
                dbhelper.close();
            }
        }
    }

    /**
     * Deletes the preset whose _id equals idx, whatever its user_save value; for example, idx 5
     * builds DELETE FROM ten_bands_presets WHERE _id=5;. An id with no matching row deletes
     * nothing and raises no error.
     */
    public static void deletePresetDb(Context context, int idx) throws Exception{
        StarDBHelper dbhelper = new StarDBHelper(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            db.beginTransaction();
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("DELETE FROM ")
                    .append(IDBHelperCont.TABLE_10BANDS_PRESETS)
                    .append(" WHERE ").append(IDBHelperCont.EQ_ID).append("=").append(idx).append(";");
            // A failure here skips the commit, so the row stays and the exception reaches the
            // caller.
            db.execSQL(sbSql.toString());
            db.setTransactionSuccessful(); // commit
        } finally {
            if (db != null) {
                db.endTransaction();
            }

            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }
}
