/*
 * Manages MediaStore audio playlists through the context's ContentResolver. It creates, renames
 * and deletes playlists, finds a playlist id by exact name, and adds or removes member songs by
 * id. Ids are joined straight into the selection strings, so the deletes and updates need no
 * selection arguments. The folder-based methods do not pass their request along: they store a what
 * code, a process type, the handler and the path in shared fields, then call connect on the
 * scanner connection.
 */
package com.altanex.musicplayer.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

public class MusicUtil {
    private Context context;
    protected String selectedPath;
    protected Handler handler = null;
    /**
     * Request code set by the folder methods: 0 for the queue, 1 for a new playlist and 2 for an
     * existing playlist. It always pairs with playlistAddProcessType "queue", "new" or "exist".
     */
    protected int what;
    protected int currentCount;
    protected int totalCount;
    protected String playlistName;
    protected String playlistAddProcessType;
    private long playlistId;
    protected Uri[] arrayUri;
    private MediaScannerConnection mediaScannerConnection;

    public MusicUtil(Context context) {
        this.context = context;
    }

    /**
     * Deletes the playlist row whose _ID equals id. An id that matches no row deletes nothing.
     */
    public void deletePlaylistForId(long id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        resolver.delete(uri, MediaStore.Audio.Playlists._ID + "="
                + id, null);
    }

    /**
     * Returns the _ID of the first row whose NAME equals playlistName exactly, or -1 when none
     * matches. Single quotes are doubled for the SQL literal, so Bob's Mix becomes 'Bob''s Mix'.
     * If two playlists share the name, the row the query returns first wins.
     */
    public long getPlaylistIdForName(String playlistName) {
        long playlistId = -1;
        String[] proj = {MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME};
        Cursor mCursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                proj,
                MediaStore.Audio.Playlists.NAME + "='"
                        + playlistName.replaceAll("'", "''") + "'", null, null);
        if (mCursor.moveToFirst())
            playlistId = mCursor.getInt(0);
        if (mCursor != null) {
            mCursor.close();
        }
        return playlistId;
    }

    /**
     * Appends songId by counting the playlist's current members and giving the new row play order
     * count + 1. With 3 members, the song gets play order 4. If the count query returns no row,
     * nothing is inserted.
     */
    public void insertSongForPlaylistId(long playlistId, long songId) {
        String[] proj = {"count(*)"};
        Cursor cur = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), proj, null, null, null);
        if (cur.moveToFirst()) {
            long base = cur.getInt(0);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    base + 1);
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
            context.getContentResolver().insert(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), values);
        }
        if (cur != null) {
            cur.close();
        }
    }

    public void deleteSongForPlaylistId(long playlistId, long songId) {
        context.getContentResolver().delete(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), MediaStore.Audio.Playlists.Members.AUDIO_ID + "=" + songId, null);
    }

    /**
     * Creates the playlist by name right away and then records the request fields. playlistId is
     * not set here, unlike in addFolderSongForPlaylistId.
     */
    public void createPlaylistForPath(String selectedPath, String playlistName,
                                      Handler handler) {
        what = 1;
        this.handler = handler;
        this.playlistAddProcessType = "new";
        this.playlistName = playlistName;
        createPlaylistForName(playlistName);
        this.selectedPath = selectedPath;
        mediaScannerConnection.connect();
    }

    public void createPlaylistAndAddArtistSongForArtistId(String artistName,
                                                          long id) {
    }

    public void createPlaylistAndAddAlbumSongForAlbumId(String albumName,
                                                        long id) {
    }

    /**
     * createPlaylistForName returns nothing, so the new playlist is found again by its name. If an
     * older playlist already has that name, getPlaylistIdForName may return the older one, and the
     * song goes there.
     */
    public void createPlaylistAndAddSongForSongId(String songName, long id) {
        createPlaylistForName(songName);
        playlistId = getPlaylistIdForName(songName);
        insertSongForPlaylistId(playlistId, id);
    }

    /**
     * Works like createPlaylistForPath but targets a playlist that already exists, so no row is
     * created and the id is stored instead of a name.
     */
    public void addFolderSongForPlaylistId(long playlistId, String selectedPath,
                                           Handler handler) {
        what = 2;
        this.handler = handler;
        this.playlistAddProcessType = "exist";
        this.playlistId = playlistId;
        this.selectedPath = selectedPath;
        mediaScannerConnection.connect();
    }

    /**
     * Queue requests need no playlist, so neither playlistId nor playlistName is touched.
     */
    public void addFolderSongForQueue(String selectedPath,
                                      Handler handler) {
        what = 0;
        this.handler = handler;
        this.playlistAddProcessType = "queue";
        this.selectedPath = selectedPath;
        mediaScannerConnection.connect();
    }

    public void addArtistSongForPlaylistId(long playlistId, long id) {
    }

    public void addAlbumSongForPlaylistId(long playlistId, long id) {
    }

    /**
     * Inserts a row with only NAME set. Existing names are not checked, so calling this twice with
     * one name gives two playlists.
     */
    public void createPlaylistForName(String playlistName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Playlists.NAME, playlistName);
        context.getContentResolver().insert(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                contentValues);
    }

    /**
     * Renames the playlist with the given id. An id that matches no row updates nothing.
     */
    public void changePlaylistNameForId(long playlistId, String playlistName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Playlists.NAME, playlistName);
        context.getContentResolver().update(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                contentValues, MediaStore.Audio.Playlists._ID + "=" + playlistId,
                null);
    }

}
