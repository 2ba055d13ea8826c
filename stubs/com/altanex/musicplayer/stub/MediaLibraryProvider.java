/*
 * Serves a MediaStore-shaped audio library from SQLite for tests, answering the app's queries,
 * playlist edits, album art opens and scan calls.
 */
package com.altanex.musicplayer.stub;

/*
 * Stands in for Android's MediaStore provider (authority "media"), which Robolectric lacks.
 * It is filled from the audio files of a folder (scanFolder), with tags read by jaudiotagger,
 * and keeps them in an in-memory SQLite database. Selection, arguments and sort order go to
 * SQLite as they are, so raw expressions, aliases and "LIMIT" inside a sort order work.
 * The host registers it with Robolectric.setupContentProvider(MediaLibraryProvider.class, "media")
 * and then calls scanFolder(dir) on the instance it gets back.
 */

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.altanex.musicplayer.utils.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MediaLibraryProvider extends ContentProvider {
	private static final String[] SCHEMA = {
		"CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT NOT NULL UNIQUE, _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, duration INTEGER, artist_id INTEGER, album_id INTEGER, track INTEGER, year INTEGER, date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0)",
		"CREATE TABLE artists (artist_id INTEGER PRIMARY KEY AUTOINCREMENT, artist_key TEXT NOT NULL UNIQUE, artist TEXT NOT NULL)",
		"CREATE TABLE albums (album_id INTEGER PRIMARY KEY AUTOINCREMENT, album_key TEXT NOT NULL, album TEXT NOT NULL, artist_id INTEGER NOT NULL, UNIQUE (album_key, artist_id))",
		"CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)",
		"CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)",
		"CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER NOT NULL, genre_id INTEGER NOT NULL, UNIQUE (audio_id, genre_id))",
		"CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, name TEXT, date_added INTEGER, date_modified INTEGER)",
		"CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, play_order INTEGER NOT NULL)",
		// deleting a song takes it out of its genres and playlists; deleting a playlist drops its members
		"CREATE TRIGGER audio_meta_cleanup DELETE ON audio_meta BEGIN DELETE FROM audio_genres_map WHERE audio_id = old._id; DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
		"CREATE TRIGGER audio_playlists_cleanup DELETE ON audio_playlists BEGIN DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END",
		// _id stays column 0 of "SELECT *"
		"CREATE VIEW audio AS SELECT audio_meta.*, artists.artist AS artist, artists.artist_key AS artist_key, albums.album AS album, albums.album_key AS album_key FROM audio_meta LEFT JOIN artists ON audio_meta.artist_id = artists.artist_id LEFT JOIN albums ON audio_meta.album_id = albums.album_id",
		"CREATE VIEW album_info AS SELECT albums.album_id AS _id, albums.album AS album, albums.album_key AS album_key, MIN(audio_meta.year) AS minyear, MAX(audio_meta.year) AS maxyear, artists.artist AS artist, artists.artist_id AS artist_id, artists.artist_key AS artist_key, COUNT(audio_meta._id) AS numsongs, album_art._data AS album_art FROM albums JOIN audio_meta ON audio_meta.album_id = albums.album_id LEFT JOIN artists ON albums.artist_id = artists.artist_id LEFT JOIN album_art ON album_art.album_id = albums.album_id WHERE audio_meta.is_music = 1 GROUP BY albums.album_id",
		"CREATE VIEW artist_info AS SELECT artists.artist_id AS _id, artists.artist AS artist, artists.artist_key AS artist_key, COUNT(DISTINCT audio_meta.album_id) AS number_of_albums, COUNT(audio_meta._id) AS number_of_tracks FROM artists JOIN audio_meta ON audio_meta.artist_id = artists.artist_id WHERE audio_meta.is_music = 1 GROUP BY artists.artist_id",
		"CREATE VIEW audio_playlists_members AS SELECT audio_playlists_map._id AS _id, audio_playlists_map.audio_id AS audio_id, audio_playlists_map.playlist_id AS playlist_id, audio_playlists_map.play_order AS play_order, audio._data AS _data, audio._display_name AS _display_name, audio._size AS _size, audio.mime_type AS mime_type, audio.title AS title, audio.duration AS duration, audio.artist_id AS artist_id, audio.album_id AS album_id, audio.track AS track, audio.year AS year, audio.date_added AS date_added, audio.date_modified AS date_modified, audio.is_music AS is_music, audio.artist AS artist, audio.artist_key AS artist_key, audio.album AS album, audio.album_key AS album_key FROM audio_playlists_map JOIN audio ON audio._id = audio_playlists_map.audio_id",
	};

	private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5, ARTIST_ALBUMS = 6, GENRES = 7,
			GENRE_MEMBERS = 8, PLAYLISTS = 9, PLAYLIST_ID = 10, MEMBERS = 11, MEMBER_ID = 12, ALBUMART_ID = 13;

	// by match: what is read, what is written, and the rows the numbers in the URI pick (one ? per number)
	private static final String[] READ_TABLES = {null, "audio", "audio", "album_info", "album_info", "artist_info", "album_info",
			"audio_genres", "audio", "audio_playlists", "audio_playlists", "audio_playlists_members", "audio_playlists_members", null};
	private static final String[] WRITE_TABLES = {null, "audio_meta", "audio_meta", null, null, null, null,
			null, null, "audio_playlists", "audio_playlists", "audio_playlists_map", "audio_playlists_map", null};
	private static final String[] SCOPES = {null, null, "_id=?", null, "_id=?", null, "_id IN (SELECT album_id FROM audio_meta WHERE artist_id=? AND is_music=1)",
			null, "_id IN (SELECT audio_id FROM audio_genres_map WHERE genre_id=?)", null, "_id=?", "playlist_id=?", "playlist_id=? AND _id=?", "album_id=?"};

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		String[] paths = {null, "*/audio/media", "*/audio/media/#", "*/audio/albums", "*/audio/albums/#", "*/audio/artists", "*/audio/artists/#/albums",
				"*/audio/genres", "*/audio/genres/#/members", "*/audio/playlists", "*/audio/playlists/#", "*/audio/playlists/#/members",
				"*/audio/playlists/#/members/#", "*/audio/albumart/#"};

		for (int i = 1; i < paths.length; i++) {
			sMatcher.addURI(MediaStore.AUTHORITY, paths[i], i);
		}
	}

	private SQLiteDatabase mDatabase;

	@Override
	public boolean onCreate() {
		mDatabase = SQLiteDatabase.create(null);

		for (String sql : SCHEMA) {
			mDatabase.execSQL(sql);
		}

		return true;
	}

	/**
	 * Adds every audio file under dir (and its subfolders). Returns how many were added.
	 */
	public int scanFolder(File dir) {
		int count = 0;
		File[] files = dir.listFiles();

		if (files == null) {
			return 0;
		}

		for (File file : files) {
			if (file.isDirectory()) {
				count += scanFolder(file);
			} else {
				try {
					storeFile(file);
					count++;
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}

		return count;
	}

	/**
	 * Reads the tags of file into the library and returns its row id.
	 */
	private long storeFile(File file) throws Exception {
		AudioFile audioFile = AudioFileIO.read(file);
		Tag tag = audioFile.getTag();
		String name = file.getName();
		int dot = name.lastIndexOf('.');

		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_display_name", name);
		values.put("_size", file.length());
		values.put("title", text(tag, FieldKey.TITLE, dot > 0 ? name.substring(0, dot) : name));
		values.put("artist", text(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING));
		values.put("album", text(tag, FieldKey.ALBUM, MediaStore.UNKNOWN_STRING));
		values.put("track", number(text(tag, FieldKey.TRACK, "")));
		values.put("year", number(text(tag, FieldKey.YEAR, "")));
		values.put("duration", Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000));
		values.put("date_added", file.lastModified() / 1000);
		values.put("date_modified", file.lastModified() / 1000);
		values.put("is_music", 1);

		String artist = values.getAsString("artist");
		String album = values.getAsString("album");
		values.remove("artist");
		values.remove("album");

		mDatabase.beginTransaction();

		try {
			String artistKey = MediaStore.Audio.keyFor(artist);
			ContentValues row = new ContentValues();
			row.put("artist_key", artistKey);
			row.put("artist", artist);
			long artistId = idFor("artists", "artist_id", "artist_key=?", new String[] {artistKey}, row);

			// the same album name and artist make one album
			String albumKey = MediaStore.Audio.keyFor(album);
			row = new ContentValues();
			row.put("album_key", albumKey);
			row.put("album", album);
			row.put("artist_id", artistId);
			long albumId = idFor("albums", "album_id", "album_key=? AND artist_id=?", new String[] {albumKey, "" + artistId}, row);

			values.put("artist_id", artistId);
			values.put("album_id", albumId);

			row = new ContentValues();
			row.put("_data", values.getAsString("_data"));
			long id = idFor("audio_meta", "_id", "_data=?", new String[] {values.getAsString("_data")}, row);
			mDatabase.update("audio_meta", values, "_id=?", new String[] {"" + id});

			mDatabase.delete("audio_genres_map", "audio_id=?", new String[] {"" + id});
			String genre = text(tag, FieldKey.GENRE, "");

			if (!"".equals(genre)) {
				row = new ContentValues();
				row.put("name", genre);
				long genreId = idFor("audio_genres", "_id", "name=?", new String[] {genre}, row);

				row = new ContentValues();
				row.put("audio_id", id);
				row.put("genre_id", genreId);
				mDatabase.insertOrThrow("audio_genres_map", null, row);
			}

			Artwork artwork = tag == null ? null : tag.getFirstArtwork();

			if (artwork != null && DatabaseUtils.queryNumEntries(mDatabase, "album_art", "album_id=?", new String[] {"" + albumId}) == 0) {
				// the embedded picture becomes the album art file, as the media scanner does
				File art = new File(getContext().getCacheDir(), "albumthumbs/" + albumId + ("image/png".equals(artwork.getMimeType()) ? ".png" : ".jpg"));
				art.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(art);

				try {
					out.write(artwork.getBinaryData());
				} finally {
					out.close();
				}

				row = new ContentValues();
				row.put("album_id", albumId);
				row.put("_data", art.getAbsolutePath());
				mDatabase.insertOrThrow("album_art", null, row);
			}

			mDatabase.setTransactionSuccessful();
			return id;
		} finally {
			mDatabase.endTransaction();
		}
	}

	private static String text(Tag tag, FieldKey key, String fallback) {
		String value = tag == null ? null : tag.getFirst(key);
		return TextUtils.isEmpty(value) || value.trim().length() == 0 ? fallback : value.trim();
	}

	/** The leading digits ("3/12" gives 3, "2001-05-01" gives 2001), or null. */
	private static Integer number(String value) {
		int end = 0;

		while (end < value.length() && end < 9 && Character.isDigit(value.charAt(end))) {
			end++;
		}

		return end == 0 ? null : Integer.valueOf(value.substring(0, end));
	}

	/** The id of the row that where picks, or of row newly inserted when there is none. */
	private long idFor(String table, String idColumn, String where, String[] whereArgs, ContentValues row) {
		Cursor cursor = mDatabase.query(table, new String[] {idColumn}, where, whereArgs, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}

		return mDatabase.insertOrThrow(table, null, row);
	}

	private static int match(Uri uri) {
		int match = sMatcher.match(uri);

		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return match;
	}

	/** selection joined with the rows the URI picks; args[0] gets the arguments in the same order. */
	private static String where(Uri uri, int match, String selection, String[] selectionArgs, String[][] args) {
		ArrayList<String> all = new ArrayList<String>();

		if (selectionArgs != null) {
			for (String arg : selectionArgs) {
				all.add(arg);
			}
		}

		// every number in the path is one ? of the scope, in path order
		for (String segment : uri.getPathSegments()) {
			if (TextUtils.isDigitsOnly(segment)) {
				all.add(segment);
			}
		}

		args[0] = all.toArray(new String[all.size()]);

		if (SCOPES[match] == null) {
			return selection;
		}

		return TextUtils.isEmpty(selection) ? SCOPES[match] : "(" + selection + ") AND " + SCOPES[match];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = match(uri);
		String[][] args = new String[1][];
		String where = where(uri, match, selection, selectionArgs, args);
		// an empty sort order leaves out ORDER BY, and "x DESC LIMIT 1" stays whole
		String sql = SQLiteQueryBuilder.buildQueryString(false, READ_TABLES[match], projection, where, null, null, sortOrder, null);

		return mDatabase.rawQuery(sql, args[0]);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		long id;

		// Only playlists and playlist members take inserts in this stub. The real media provider
		// also accepts new rows under audio/media, which this stub rejects with
		// IllegalArgumentException.
		if (match == PLAYLISTS || match == MEMBERS) {
			values = new ContentValues(values);

			if (match == MEMBERS) {
				values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
			}

			id = mDatabase.insert(WRITE_TABLES[match], null, values);
		} else {
			throw new IllegalArgumentException("No insert into " + uri);
		}

		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = match(uri);

		if (match == MEMBER_ID && "true".equals(uri.getQueryParameter("move"))) {
			// Playlists.Members.moveItem: the last path number is the position to move from
			return moveMember(Long.parseLong(uri.getPathSegments().get(3)), (int) ContentUris.parseId(uri), values.getAsInteger("play_order"));
		}

		if (WRITE_TABLES[match] == null) {
			throw new IllegalArgumentException("No update of " + uri);
		}

		String[][] args = new String[1][];
		String where = where(uri, match, selection, selectionArgs, args);

		return mDatabase.update(WRITE_TABLES[match], values, where, args[0]);
	}

	/** Moves the member at position from (0-based, in play_order) to position to; the play_order values are kept and dealt out again. */
	private int moveMember(long playlistId, int from, int to) {
		ArrayList<Long> ids = new ArrayList<Long>();
		ArrayList<Integer> orders = new ArrayList<Integer>();
		Cursor cursor = mDatabase.rawQuery("SELECT _id, play_order FROM audio_playlists_map WHERE playlist_id=? ORDER BY play_order, _id",
				new String[] {"" + playlistId});

		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
				orders.add(cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}

		if (from == to || from < 0 || to < 0 || from >= ids.size() || to >= ids.size()) {
			return 0;
		}

		ids.add(to, ids.remove(from));
		mDatabase.beginTransaction();

		try {
			for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
				mDatabase.execSQL("UPDATE audio_playlists_map SET play_order=? WHERE _id=?", new Object[] {orders.get(i), ids.get(i)});
			}

			mDatabase.setTransactionSuccessful();
		} finally {
			mDatabase.endTransaction();
		}

		return Math.abs(to - from) + 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = match(uri);

		if (WRITE_TABLES[match] == null) {
			throw new IllegalArgumentException("No delete from " + uri);
		}

		String[][] args = new String[1][];
		String where = where(uri, match, selection, selectionArgs, args);

		return mDatabase.delete(WRITE_TABLES[match], where, args[0]);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only album art opens in this stub. The real provider also opens audio files by their
		// media URI, which this stub refuses with FileNotFoundException.
		if (match(uri) != ALBUMART_ID) {
			throw new FileNotFoundException("No file for " + uri);
		}

		String path = null;
		Cursor cursor = mDatabase.rawQuery("SELECT _data FROM album_art WHERE album_id=?", new String[] {"" + ContentUris.parseId(uri)});

		try {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}

		if (path == null || !new File(path).exists()) {
			throw new FileNotFoundException("No album art for " + uri);
		}

		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * MediaStore.scanFile (what MediaScannerConnection.scanFile runs on SDK 35) calls "scan_file" with
	 * the path and reads the song Uri from EXTRA_STREAM.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = new Bundle();

		// Any other method returns an empty Bundle and does nothing here, whereas the real
		// provider handles many more calls.
		if (!"scan_file".equals(method) || arg == null) {
			return result;
		}

		File file = new File(arg);

		try {
			result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, storeFile(file)));
		} catch (Exception e) {
			Logger.error(e);
		}

		return result;
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, unlike the real provider, which returns directory and item
		// MIME types for these audio URIs.
		return null;
	}
}
