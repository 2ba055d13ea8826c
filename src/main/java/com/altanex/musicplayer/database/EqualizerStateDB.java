/*
 * Keeps the current equalizer state in the eq_state table. getEqStateDb reads the first row into
 * an EqStateData. deleteAndInsertDb replaces every row with one new row inside a single
 * transaction, so after a successful write through this class the table holds exactly one row.
 * Each method opens and closes its own StarDBHelper.
 */
package com.altanex.musicplayer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altanex.musicplayer.data.EqStateData;
import com.altanex.musicplayer.utils.Logger;

public class EqualizerStateDB {

    /**
     * Reads the first row only; because deleteAndInsertDb leaves a single row, that row is the
     * last saved state. An empty table returns a fresh EqStateData. Query errors are logged rather
     * than thrown, but a failure to open the database is thrown.
     */
    public static EqStateData getEqStateDb(Context context) throws Exception{
        EqStateData stateData = new EqStateData();
        StarDBHelper sdh = new StarDBHelper(context);
        SQLiteDatabase db = sdh.getReadableDatabase();
        Cursor c = null;
        try{
            StringBuilder sbSql = new StringBuilder();
            // The column order sets the read indexes: 0 is _id, 1 is status_name, 2 is the column
            // named by BASS, 3 is virtual, and 4 to 13 are band1 to band10.
            sbSql.append("SELECT ")
                    .append(IDBHelperCont.EQ_ID).append(", ")
                    .append(IDBHelperCont.STATUS_NAME).append(", ")
                    .append(IDBHelperCont.BASS).append(", ")
                    .append(IDBHelperCont.VIRTUAL).append(", ")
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
                    .append(IDBHelperCont.TABLE_EQ_STATE).append(";");
            c = db.rawQuery(sbSql.toString(), null);
            while(c.moveToNext()){
                int nIdx = 0;
                stateData.setId(c.getInt(nIdx++));
                stateData.setStatusName(c.getString(nIdx++));
                stateData.setBass(c.getInt(nIdx++));
                stateData.setVirtual(c.getInt(nIdx++));
                stateData.setBand1(c.getInt(nIdx++));
                stateData.setBand2(c.getInt(nIdx++));
                stateData.setBand3(c.getInt(nIdx++));
                stateData.setBand4(c.getInt(nIdx++));
                stateData.setBand5(c.getInt(nIdx++));
                stateData.setBand6(c.getInt(nIdx++));
                stateData.setBand7(c.getInt(nIdx++));
                stateData.setBand8(c.getInt(nIdx++));
                stateData.setBand9(c.getInt(nIdx++));
                stateData.setBand10(c.getInt(nIdx++));
                // Only the first row is read.
                break;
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
        return stateData;
    }

    /**
     * Replaces the stored state with data. The delete and the insert share one transaction, so if
     * the insert fails, the delete is rolled back, the old row survives and the exception reaches
     * the caller. Because _id uses AUTOINCREMENT, each save gets a new, higher id instead of
     * reusing the old one.
     */
    public static void deleteAndInsertDb(Context context, EqStateData data) throws Exception{
        StarDBHelper dbhelper = new StarDBHelper(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // The table is emptied first so that a later read sees only the row inserted next.
            db.execSQL("DELETE FROM " + IDBHelperCont.TABLE_EQ_STATE + ";");

            StringBuilder sbSql = new StringBuilder();
            // Bass, virtual and the ten bands go into the SQL text as integers; status and preamp
            // are not listed and stay NULL.
            sbSql.append("INSERT INTO ")
                    .append(IDBHelperCont.TABLE_EQ_STATE)
                    .append(" (")
                    .append(IDBHelperCont.STATUS_NAME).append(", ")
                    .append(IDBHelperCont.BASS).append(", ")
                    .append(IDBHelperCont.VIRTUAL).append(", ")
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
                    .append("?, ")
                    .append(data.getBass()).append(", ")
                    .append(data.getVirtual()).append(", ")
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
            // status name is bound as a parameter
            db.execSQL(sbSql.toString(), new Object[]{String.valueOf(data.getStatusName())});
            db.setTransactionSuccessful(); // commit
        } finally {
            if (db != null) {
                // If setTransactionSuccessful has not run, this rolls back both the delete and the
                // insert.
                db.endTransaction();
            }

            if (dbhelper != null) {
                // Closing the helper also closes the database opened above.
                dbhelper.close();
            }
        }
    }
}
