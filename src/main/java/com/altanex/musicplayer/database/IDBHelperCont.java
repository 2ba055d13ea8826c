/*
 * Shared constants for the SQLite schema: the database file name, the table and column names, and
 * the CREATE TABLE statements built from them. As interface fields they are implicitly public,
 * static and final. The statements are concatenated from the name constants, so renaming a
 * constant renames the column both in the schema and in every query that uses it.
 */
package com.altanex.musicplayer.database;

public interface IDBHelperCont {
    String DB_NAME    = "player.db";

    String TABLE_EQ_STATE = "eq_state";
    String EQ_ID = "_id";
    String STATUS = "status";
    String PREAMP = "preamp";
    String STATUS_NAME = "status_name";
    /**
     * The Java name is BASS, but the column is called base, so SQL built from this constant reads
     * and writes base.
     */
    String BASS = "base";
    String VIRTUAL = "virtual";
    String BAND1 = "band1";
    String BAND2 = "band2";
    String BAND3 = "band3";
    String BAND4 = "band4";
    String BAND5 = "band5";
    String BAND6 = "band6";
    String BAND7 = "band7";
    String BAND8 = "band8";
    String BAND9 = "band9";
    String BAND10 = "band10";

    String TABLE_3BANDS_PRESETS = "three_bands_presets";
    String TABLE_5BANDS_PRESETS = "five_bands_presets";
    String TABLE_10BANDS_PRESETS = "ten_bands_presets";
    String PRESET_NAME = "name";
    String USER_SAVE = "user_save";
    
    /**
     * IF NOT EXISTS makes this statement harmless to run on every open, but it also never changes
     * a table that already exists. The status and preamp columns are neither read nor written by
     * EqualizerStateDB.
     */
    String CREATE_TABLE_STATE = "CREATE TABLE IF NOT EXISTS " + TABLE_EQ_STATE +
            " (" +
            EQ_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            STATUS + " REAL," +
            PREAMP + " INTEGER," +
            STATUS_NAME + " TEXT," +
            BASS + " INTEGER," +
            VIRTUAL + " INTEGER," +
            BAND1 + " INTEGER," +
            BAND2 + " INTEGER," +
            BAND3 + " INTEGER," +
            BAND4 + " INTEGER," +
            BAND5 + " INTEGER," +
            BAND6 + " INTEGER," +
            BAND7 + " INTEGER," +
            BAND8 + " INTEGER," +
            BAND9 + " INTEGER," +
            BAND10 + " INTEGER" +
            ");";

    /**
     * The name column is NOT NULL, so an insert that leaves it out fails; rows added by
     * insertPresetDb have user_save set to 1.
     */
    String CREATE_10BANDS_PRESETS = "CREATE TABLE IF NOT EXISTS " + TABLE_10BANDS_PRESETS +
            " (" +
            EQ_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            PRESET_NAME + " TEXT NOT NULL," +
            PREAMP + " INTEGER," +
            USER_SAVE + " INTEGER," +

            BAND1 + " INTEGER," +
            BAND2 + " INTEGER," +
            BAND3 + " INTEGER," +
            BAND4 + " INTEGER," +
            BAND5 + " INTEGER," +
            BAND6 + " INTEGER," +
            BAND7 + " INTEGER," +
            BAND8 + " INTEGER," +
            BAND9 + " INTEGER," +
            BAND10 + " INTEGER" +
            ");";
    
    /**
     * now play list table
     */
    String TABLE_NOWPLAYLIST = "nowplaylist";
    String NOW_ID = "_id";
    String NOW_SONG_ID = "songid";
    String NOW_SONG_ORDER = "order_num";
    
    /**
     * Song ids are TEXT and the order is INTEGER, with no uniqueness constraint on either.
     */
    String CREATE_NOWPLAYLIST = "CREATE TABLE IF NOT EXISTS "+TABLE_NOWPLAYLIST+
    		" ( "+
    		NOW_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
    		NOW_SONG_ID +" TEXT, "+
    		NOW_SONG_ORDER +" INTEGER"+
    		");";


    /**
     * now play list shuffle table
     */
    String TABLE_NOWPLAYLIST_SHUFFLE = "nowplaylist_shuffle";
    String NOW_SHUFL_ID = "_id";
    String NOW_SHUFL_SONG_ID = "songid";
    String NOW_SHUFL_NOW_ID = "nowid";
    String CREATE_NOWPLAYLIST_SHUFL = "CREATE TABLE IF NOT EXISTS "+TABLE_NOWPLAYLIST_SHUFFLE+
            " ( "+
            NOW_SHUFL_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            NOW_SHUFL_SONG_ID +" TEXT, "+
            NOW_SHUFL_NOW_ID +" TEXT"+
            ");";

    /**
     * music like list table
     */
    String TABLE_MUSIC_LIKE = "music_like";
    String LIKE_ID = "_id";
    String LIKE_MUSIC_KEY = "music_key";
    String LIKE_MUSIC_TYPE = "music_type";
    /**
     * There is no UNIQUE constraint on music_key, so the schema allows the same key twice;
     * TaskLikeAction avoids a second insert by checking its key list first.
     */
    String CREATE_MUSIC_LIKE = "CREATE TABLE IF NOT EXISTS "+TABLE_MUSIC_LIKE+
            " ( "+
            LIKE_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            LIKE_MUSIC_KEY +" TEXT, "+
            LIKE_MUSIC_TYPE +" TEXT"+
            ");";

    /**
     * tabs order table
     */
    String TABLE_TABS_ORDER = "tabs_order";
    String TABS_ID = "_id";
    /**
     * This column uses the same string, tabs_order, as the name of its table.
     */
    String TABS_ORDER = "tabs_order";
    String TABS_IS_VIEW = "isview";
    String TABS_NAME = "name";
    String CREATE_TABS_ORDER = "CREATE TABLE IF NOT EXISTS "+TABLE_TABS_ORDER+
            " ( "+
            TABS_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
            TABS_ORDER +" INTEGER, "+
            TABS_IS_VIEW +" INTEGER, "+
            TABS_NAME +" TEXT"+
            ");";

}
