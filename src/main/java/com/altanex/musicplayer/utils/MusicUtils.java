/*
 * Reads and writes the Android MediaStore audio tables for a music player: songs, albums, artists,
 * genres, playlists and album art. Most readers build a projection, query the ContentResolver,
 * look up column indexes once, copy each row into a SongData, AlbumData, ArtistData, GenreData or
 * PlayListData, and close the cursor in a finally block. Those readers log failures through Logger
 * and return an empty list, zero, null or a partly filled object instead of throwing, while
 * several writers declare throws Exception and pass errors up. The liked-item readers join ids
 * kept by MusicLikeDB with the map-returning readers here. Playlist member rows read here carry
 * the member row id that the remove and reorder helpers expect. No state is shared beyond
 * constants and one empty array.
 */
package com.altanex.musicplayer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore.MediaColumns;

import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.data.ArtistData;
import com.altanex.musicplayer.data.GenreData;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.music.MusicQueueUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MusicUtils
{       
	/**
	 * Type codes passed to MusicLikeDB.selectDbForLong to choose which stored like keys are read;
	 * getSongListForLikeDB uses ALL_SONG_LIST, getAlbumListForLikeDB uses ALBUM_SONG_LIST, and
	 * getArtistListForLikeDB reads its artist keys with PLAYLIST_SONG_LIST.
	 */
	public static final int ALL_SONG_LIST = 0;
	public static final int ALBUM_SONG_LIST = 1;
	public static final int PLAYLIST_SONG_LIST = 2;
	
	/**
	 * 하나의 곡의 정보를 반환
	 * @param context
	 * @return
	 */
	public static SongData getSongDataForDB(Context context, String songId) 
	{
		// Stays null unless the query yields a row, so callers get null both for an id that is not
		// in the media table and for a failed or cursorless query.
		SongData songData = null;
		
		// The same twelve columns appear in the other SongData readers; adding a field means
		// adding it here, looking up its index and calling its setter in each reader that should
		// carry it.
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified", 
		};
				
		String[] selectionArgs = new String[] {
				songId
		};
		
		if("".equals(selectionArgs)) 
		{
			return null;
		}
		
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		// The song id is bound through the ? placeholder, so it reaches SQL as an argument rather
		// than as spliced text.
		String where = "_id=?";
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, null);
			
			if (cursor == null) {
				return null;
			}
			
			// Indexes are looked up once before any row is read; getColumnIndex returns -1 instead
			// of throwing when a column is absent.
			int idColumn = cursor.getColumnIndex("_id");
			int albumColumn = cursor.getColumnIndex("album");
			int albumIdColumn = cursor.getColumnIndex("album_id");
			int artistColumn = cursor.getColumnIndex("artist");
			int artistIdColumn = cursor.getColumnIndex("artist_id");
			int artistKeyColume = cursor.getColumnIndex("artist_key");
			int titleColumn = cursor.getColumnIndex("title");
			int trackColumn = cursor.getColumnIndex("track");
			int yearColumn = cursor.getColumnIndex("year");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateAddedColumn = cursor.getColumnIndex("date_added");
			int modifyTimeColumn = cursor.getColumnIndex("date_modified");
			
			// Only the first matching row is read; _id is the key of the media table, so at most
			// one row is expected.
			if (cursor.moveToNext()) 
			{
				songData = new SongData();
				songData.setId(cursor.getString(idColumn));
				songData.setAlbum(cursor.getString(albumColumn));
				songData.setAlbum_id(cursor.getString(albumIdColumn));
				songData.setArtist(cursor.getString(artistColumn));
				songData.setArtist_id(cursor.getString(artistIdColumn));
				songData.setArtist_key(cursor.getString(artistKeyColume));
				songData.setTitle(cursor.getString(titleColumn));
				songData.setTrack(cursor.getString(trackColumn));
				songData.setYear(cursor.getString(yearColumn));
				songData.setData(cursor.getString(dataColumn));
				songData.setDate_added(cursor.getString(dateAddedColumn));
				songData.setDate_modified(cursor.getString(modifyTimeColumn));
			}
		} catch (Exception e)
		{
			// After logging, control falls through to return songData, which is still null if the
			// row had not been reached.
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songData;
	}
	
	/**
	 * Runs one query per id and appends a SongData for each id that still has a media row, so the
	 * result follows the order of songIds and silently drops missing ids. Example: ids {12, 99, 5}
	 * where 99 no longer exists gives the songs for 12 and 5, in that order.
	 */
	public static ArrayList<SongData> getSongDataListForDB(Context context, long[] songIds) 
	{
		ArrayList<SongData> songDataList = new ArrayList<SongData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified", 
		};
				
		String[] selectionArgs;
		
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		String where = "_id=?";
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			// A null songIds array makes this line throw; the catch logs it and the empty list is
			// returned.
			int size = songIds.length;
			
			for (int i = 0; i < size; i++)
			{
				selectionArgs = new String[] {
						songIds[i] + ""
				};
				
				// Any exception inside the loop ends the whole loop; the songs already added are
				// still returned.
				cursor = resolver.query(uri, projection, where, selectionArgs, null);
				
				int idColumn = cursor.getColumnIndex("_id");
				int albumColumn = cursor.getColumnIndex("album");
				int albumIdColumn = cursor.getColumnIndex("album_id");
				int artistColumn = cursor.getColumnIndex("artist");
				int artistIdColumn = cursor.getColumnIndex("artist_id");
				int artistKeyColume = cursor.getColumnIndex("artist_key");
				int titleColumn = cursor.getColumnIndex("title");
				int trackColumn = cursor.getColumnIndex("track");
				int yearColumn = cursor.getColumnIndex("year");
				int dataColumn = cursor.getColumnIndex("_data");
				int dateAddedColumn = cursor.getColumnIndex("date_added");
				int modifyTimeColumn = cursor.getColumnIndex("date_modified");
				
				if (cursor.moveToNext()) 
				{
					SongData songData = new SongData();
					songData.setId(cursor.getString(idColumn));
					songData.setAlbum(cursor.getString(albumColumn));
					songData.setAlbum_id(cursor.getString(albumIdColumn));
					songData.setArtist(cursor.getString(artistColumn));
					songData.setArtist_id(cursor.getString(artistIdColumn));
					songData.setArtist_key(cursor.getString(artistKeyColume));
					songData.setTitle(cursor.getString(titleColumn));
					songData.setTrack(cursor.getString(trackColumn));
					songData.setYear(cursor.getString(yearColumn));
					songData.setData(cursor.getString(dataColumn));
					songData.setDate_added(cursor.getString(dateAddedColumn));
					songData.setDate_modified(cursor.getString(modifyTimeColumn));
					
					songDataList.add(songData);
				}
				
				// Closing and clearing the cursor on each pass leaves the finally block to close
				// only a cursor that an exception left open.
				cursor.close();
				cursor = null;
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDataList;
	}
	
	/**
	 * 해당 앨범의 이미지경로
	 * @param context
	 * @param albumId
	 * @return
	 */
	public static String getAlbumPath(Context context, String albumId) 
	{
		// Starts as the empty string, which is returned when no album row matches or the query
		// fails; a matching album whose album_art column is null returns null instead.
		String albumPath = "";
		String[] projection = new String[] {
				"_id", "album_art"
		};
				
		String[] selectionArgs = new String[] {
				albumId
		};
		
		Uri uri = Audio.Albums.EXTERNAL_CONTENT_URI;
		String where = "_id=?";
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			// A null cursor makes moveToNext throw; the catch logs it and the empty string is
			// returned.
			cursor = resolver.query(uri, projection, where, selectionArgs, null);
			
			int albumpathColumn = 0;
			
			if (cursor.moveToNext()) 
			{
				albumpathColumn = cursor.getColumnIndex("album_art");
				albumPath = cursor.getString(albumpathColumn);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return albumPath;
	}
	
	/**
	 * Albumdml image가 바뀔때
	 * @param context
	 * @param albumPath
	 * @param id
	 */
	public static void invalidateImageForPath(Context context, String albumPath, String id) 
	{
		// Picasso keys its memory cache by the request Uri, so the entry dropped is the one for a
		// file Uri of albumPath when that file exists, and otherwise the one for the Uri
		// getAlbumArtUri resolves for id.
		Uri albumArtUri = null;
		
		try
		{
			if(albumPath != null && !"".equals(albumPath)) 
			{
				File file = new File(albumPath);
				
				if (file.exists()) 
				{
					albumArtUri = Uri.fromFile(new File(albumPath));
				}
			}
			
			if(albumArtUri == null) 
			{
				// id must parse as a long; a non-numeric id throws NumberFormatException here,
				// which is logged and nothing is invalidated.
				albumArtUri = getAlbumArtUri(context, Long.parseLong(id));
			}
			
			Picasso.with(context).invalidate(albumArtUri);
		} catch (Exception e)
		{
			Logger.error(e);
		}
	}
	
	/**
	 * Drops Picasso's cached image for the Uri getAlbumArtUri resolves: a file Uri when the album
	 * row names an existing art file, the albumart content Uri otherwise.
	 */
	public static void invalidateImageForId(Context context, String id) 
	{
		try
		{
			Uri albumArtUri = getAlbumArtUri(context, Long.parseLong(id));
			Picasso.with(context).invalidate(albumArtUri);
		} catch (Exception e)
		{
			Logger.error(e);
		}
	}
	
	/**
	 * 해당 앨범의 이미지를 바꾸자.
	 * @param context
	 * @param albumPath
	 * @param id
	 * @return
	 */
	public static boolean updateAlbum(Context context, String albumPath, String id) throws Exception 
	{
		// Inserts a row into the albumart table linking album id to the image file at albumPath;
		// the result is true only when the provider hands back a Uri for the new row. A
		// non-numeric id throws NumberFormatException to the caller.
		boolean returnVal = false;
		
		String[] selectionArgs = new String[] {id};
		
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		ContentValues values = new ContentValues();
		values.put("album_id", Long.parseLong(id));
		values.put("_data", albumPath);

		// insert returns null when the provider creates no row, which leaves returnVal false.
		Uri newuri = context.getContentResolver().insert(sArtworkUri, values);
		
		if (newuri != null) {
			returnVal = true;
		} 
		
		return returnVal;
	}
	
	/**
	 * Album id
	 * @param context
	 * @param songId
	 * @return
	 */
	public static String getAlbumId(Context context, String songId) 
	{
		// Returns the song's album_id as text, or the empty string when the song is missing or the
		// query fails; because the value is built by string concatenation, a null album_id comes
		// back as the text "null".
		String albumPath = "";
		String[] projection = new String[] {
				"_id", "album_id"
		};
				
		String[] selectionArgs = new String[] {
				songId
		};
		
		if("".equals(selectionArgs)) 
		{
			return albumPath;
		}
		
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		String where = "_id=?";
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, null);
			
			if (cursor == null) {
				return albumPath;
			}
			
			int albumId = cursor.getColumnIndex("album_id");
			
			if (cursor.moveToNext()) 
			{
				albumPath = "" + cursor.getString(albumId);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return albumPath;
	}
	
	public static String getAlbumPathForArtistId(Context context, String artistId) 
	{
		// Returns the album_art path of the artist's album with the highest _id among those that
		// have art, or null when none has art, the cursor is null, or artistId is not a number.
		String albumPath = null;
		String[] projection = new String[] {
				"_id", "album_art"
		};
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			Uri uri = Audio.Artists.Albums.getContentUri("external", Long.parseLong(artistId));
			// The album_art filter keeps albums without art from being chosen, and sorting by _id
			// DESC makes the first row the highest album id that qualifies.
			cursor = resolver.query(uri, projection, "album_art is not null", null, "_id DESC");
			if (cursor == null) {
				return null;
			}
			
			if(cursor.moveToFirst()) 
			{
				albumPath = cursor.getString(cursor.getColumnIndex("album_art"));
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return albumPath;
	}
	
	/**
	 * Get Album ID for artistid
	 * @param context
	 * @param artistId
	 * @return
	 */
	public static String getAlbumIdForArtistId(Context context, String artistId) 
	{
		// Uses the same query and order as getAlbumPathForArtistId, so for one artist it returns
		// the id of the album whose art path that method returns, provided the media table does
		// not change between the two calls.
		String albumId = null;
		String[] projection = new String[] {
				"_id", "album_art"
		};
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			Uri uri = Audio.Artists.Albums.getContentUri("external", Long.parseLong(artistId));
			cursor = resolver.query(uri, projection, "album_art is not null", null, "_id DESC");
			if (cursor == null) {
				return null;
			}
			
			if(cursor.moveToFirst()) 
			{
				albumId = cursor.getString(cursor.getColumnIndex("_id"));
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return albumId;
	}
	
	/**
	 * DB에서 뮤직리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<SongData> getSongListForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// General song reader: where, selectionArgs and sort_order go straight to the provider, so
		// the caller controls filtering and order, and every field is stored as a string. A null
		// cursor returns the empty list; a failure midway returns the songs read so far.
		ArrayList<SongData> songDataList = new ArrayList<SongData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified",
		};
			
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return songDataList;
			}
			
			int songIdColumn = cursor.getColumnIndex("_id");
			int albumColumn = cursor.getColumnIndex("album");
			int albumIdColumn = cursor.getColumnIndex("album_id");
			int artistColumn = cursor.getColumnIndex("artist");
			int artistIdColumn = cursor.getColumnIndex("artist_id");
			int artistKeyColume = cursor.getColumnIndex("artist_key");
			int titleColumn = cursor.getColumnIndex("title");
			int trackColumn = cursor.getColumnIndex("track");
			int yearColumn = cursor.getColumnIndex("year");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateAddedColumn = cursor.getColumnIndex("date_added");
			int modifyTimeColumn = cursor.getColumnIndex("date_modified");
			
			while (cursor.moveToNext()) {
				SongData songData = new SongData();
				songData.setId(cursor.getString(songIdColumn));
				songData.setAlbum(cursor.getString(albumColumn));
				songData.setAlbum_id(cursor.getString(albumIdColumn));
				songData.setArtist(cursor.getString(artistColumn));
				songData.setArtist_id(cursor.getString(artistIdColumn));
				songData.setArtist_key(cursor.getString(artistKeyColume));
				songData.setTitle(cursor.getString(titleColumn));
				songData.setTrack(cursor.getString(trackColumn));
				songData.setYear(cursor.getString(yearColumn));
				songData.setData(cursor.getString(dataColumn));
				songData.setDate_added(cursor.getString(dateAddedColumn));
				songData.setDate_modified(cursor.getString(modifyTimeColumn));
				
				songDataList.add(songData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDataList;
	}
	
	/**
	 * DB에서 뮤직리스트를 가져오자. - for Calendar
	 * @param context
	 * @return
	 */
	public static ArrayList<SongData> getCalendarSongListForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// Reads the same SongData fields as getSongListForDB, with filtering and order taken from
		// the caller's arguments.
		ArrayList<SongData> songDataList = new ArrayList<SongData>();
		
		// add_date is an SQLite expression: date_added holds seconds since the epoch, 'unixepoch'
		// reads it that way, 'localtime' shifts it to the device zone, and strftime formats it as
		// yyyy-MM-dd; the alias names the result so a sort_order can refer to it.
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified", 
				"strftime('%Y-%m-%d', date(date_added, 'unixepoch','localtime')) add_date",
		};
			
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return songDataList;
			}
			
			int songIdColumn = cursor.getColumnIndex("_id");
			int albumColumn = cursor.getColumnIndex("album");
			int albumIdColumn = cursor.getColumnIndex("album_id");
			int artistColumn = cursor.getColumnIndex("artist");
			int artistIdColumn = cursor.getColumnIndex("artist_id");
			int artistKeyColume = cursor.getColumnIndex("artist_key");
			int titleColumn = cursor.getColumnIndex("title");
			int trackColumn = cursor.getColumnIndex("track");
			int yearColumn = cursor.getColumnIndex("year");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateAddedColumn = cursor.getColumnIndex("date_added");
			int modifyTimeColumn = cursor.getColumnIndex("date_modified");
			
			while (cursor.moveToNext()) {
				SongData songData = new SongData();
				songData.setId(cursor.getString(songIdColumn));
				songData.setAlbum(cursor.getString(albumColumn));
				songData.setAlbum_id(cursor.getString(albumIdColumn));
				songData.setArtist(cursor.getString(artistColumn));
				songData.setArtist_id(cursor.getString(artistIdColumn));
				songData.setArtist_key(cursor.getString(artistKeyColume));
				songData.setTitle(cursor.getString(titleColumn));
				songData.setTrack(cursor.getString(trackColumn));
				songData.setYear(cursor.getString(yearColumn));
				songData.setData(cursor.getString(dataColumn));
				songData.setDate_added(cursor.getString(dateAddedColumn));
				songData.setDate_modified(cursor.getString(modifyTimeColumn));
				
				songDataList.add(songData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDataList;
	}
	
	/**
	 * DB에서 뮤직리스트를 가져오자. - for Calendar
	 * LinkedHashMap<String, Object> for Time
	 * @param context
	 * @return
	 */
	public static LinkedHashMap<String, ArrayList<SongData>> getSongListCalendarForDB(Context context) 
	{
		// Groups all music by the month it was added: keys are yyyy-MM strings in the order first
		// met and each value lists that month's songs. Because rows arrive sorted by date_added
		// DESC and LinkedHashMap keeps insertion order, months run newest first and songs within a
		// month newest first.
		LinkedHashMap<String, ArrayList<SongData>> songDataLinkedMap = new LinkedHashMap<String, ArrayList<SongData>>();
		
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified", 
		};
			
		String where = "is_music=1";
		
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, null, "date_added DESC");
			
			if (cursor == null) {
				return songDataLinkedMap;
			}
			
			int songIdColumn = cursor.getColumnIndex("_id");
			int albumColumn = cursor.getColumnIndex("album");
			int albumIdColumn = cursor.getColumnIndex("album_id");
			int artistColumn = cursor.getColumnIndex("artist");
			int artistIdColumn = cursor.getColumnIndex("artist_id");
			int artistKeyColume = cursor.getColumnIndex("artist_key");
			int titleColumn = cursor.getColumnIndex("title");
			int trackColumn = cursor.getColumnIndex("track");
			int yearColumn = cursor.getColumnIndex("year");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateAddedColumn = cursor.getColumnIndex("date_added");
			int modifyTimeColumn = cursor.getColumnIndex("date_modified");
			
			// Mirrors the map's keys; its contains check is what decides when a new month bucket
			// is created.
			ArrayList<String> dateList = new ArrayList<String>();
			
			while (cursor.moveToNext()) 
			{
				// date_added is in seconds, hence the multiplication by 1000 for the milliseconds
				// java.sql.Date expects; formatting uses the device locale and the default time
				// zone.
				SimpleDateFormat year_mon = new SimpleDateFormat("yyyy-MM", context.getResources().getConfiguration().locale);
				String addMon = year_mon.format(new java.sql.Date(cursor.getLong(dateAddedColumn) * 1000));
				
				// Example: three rows from the same month create the key on the first row and
				// append the other two songs to that key's list.
				if(!dateList.contains(addMon)) 
				{
					dateList.add(addMon);
					
					songDataLinkedMap.put(addMon, new ArrayList<SongData>());
				}
				
				SongData songData = new SongData();
				songData.setId(cursor.getString(songIdColumn));
				songData.setAlbum(cursor.getString(albumColumn));
				songData.setAlbum_id(cursor.getString(albumIdColumn));
				songData.setArtist(cursor.getString(artistColumn));
				songData.setArtist_id(cursor.getString(artistIdColumn));
				songData.setArtist_key(cursor.getString(artistKeyColume));
				songData.setTitle(cursor.getString(titleColumn));
				songData.setTrack(cursor.getString(trackColumn));
				songData.setYear(cursor.getString(yearColumn));
				songData.setData(cursor.getString(dataColumn));
				songData.setDate_modified(cursor.getString(modifyTimeColumn));
				
				try
				{
					// date_added is stored as a yyyy-MM-dd string here rather than raw seconds; if
					// formatting fails, the raw value from the column is kept.
					SimpleDateFormat year_mon_day = new SimpleDateFormat("yyyy-MM-dd", context.getResources().getConfiguration().locale);
					String addDate = year_mon_day.format(new java.sql.Date(cursor.getLong(dateAddedColumn) * 1000));
					
					songData.setDate_added(addDate);
				} catch (Exception e)
				{
					songData.setDate_added(cursor.getString(dateAddedColumn));
					Logger.error(e);
				}
				
				// The key was created above whenever it was missing, so this branch is taken for
				// every row; putting the same list back leaves the map as it was.
				if (songDataLinkedMap.containsKey(addMon)) 
				{
					ArrayList<SongData> dataList = songDataLinkedMap.get(addMon);
					
					if(dataList != null) 
					{
						dataList.add(songData);
						songDataLinkedMap.put(addMon, dataList);
					}
				}
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDataLinkedMap;
	}
	
	/**
	 * Folder 에 대한 DB에서 뮤직리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<SongData> getSongListForFolderDB(Context context, String where, String[] selectionArgs, String sort_order, String folder) 
	{
		// folder's length is the cut-off for the subfolder test below; it is read before the try,
		// so a null folder throws NullPointerException to the caller.
		int folder_len = folder.length();
		ArrayList<SongData> songDataList = new ArrayList<SongData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified",
		};
			
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return songDataList;
			}
			
			int songIdColumn = cursor.getColumnIndex("_id");
			int albumColumn = cursor.getColumnIndex("album");
			int albumIdColumn = cursor.getColumnIndex("album_id");
			int artistColumn = cursor.getColumnIndex("artist");
			int artistIdColumn = cursor.getColumnIndex("artist_id");
			int artistKeyColume = cursor.getColumnIndex("artist_key");
			int titleColumn = cursor.getColumnIndex("title");
			int trackColumn = cursor.getColumnIndex("track");
			int yearColumn = cursor.getColumnIndex("year");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateAddedColumn = cursor.getColumnIndex("date_added");
			int modifyTimeColumn = cursor.getColumnIndex("date_modified");
			
			while (cursor.moveToNext()) {
				
				// skip songs that lie in a subfolder of the folder
				try
				{
					// Keeps only files directly inside folder by comparing lengths: the index of
					// the last slash equals the length of the file's parent directory path.
					// Example with folder "/sdcard/Music" (13 characters): "/sdcard/Music/a.mp3"
					// has its last slash at 13 and is kept, while "/sdcard/Music/sub/b.mp3" has it
					// at 17 and is skipped. The test does not check that the path begins with
					// folder.
					String path = cursor.getString(dataColumn);
					int path_len = path.lastIndexOf("/");
					
					if(path_len > folder_len) 
					{
						continue;
					}
				} catch (Exception e)
				{
					// A null _data makes lastIndexOf throw; the error is logged and that row is
					// still added.
					Logger.error(e);
				}
				
				SongData songData = new SongData();
				songData.setId(cursor.getString(songIdColumn));
				songData.setAlbum(cursor.getString(albumColumn));
				songData.setAlbum_id(cursor.getString(albumIdColumn));
				songData.setArtist(cursor.getString(artistColumn));
				songData.setArtist_id(cursor.getString(artistIdColumn));
				songData.setArtist_key(cursor.getString(artistKeyColume));
				songData.setTitle(cursor.getString(titleColumn));
				songData.setTrack(cursor.getString(trackColumn));
				songData.setYear(cursor.getString(yearColumn));
				songData.setData(cursor.getString(dataColumn));
				songData.setDate_added(cursor.getString(dateAddedColumn));
				songData.setDate_modified(cursor.getString(modifyTimeColumn));
				
				try
				{
					// file_name is the text after the last slash, e.g. "/sdcard/Music/a.mp3" gives
					// "a.mp3"; a path with no slash is kept whole because lastIndexOf returns -1,
					// and a null or empty path gives the empty string.
					String file_path = cursor.getString(dataColumn);
					
					String file_name = "";
					
					if(file_path != null && !"".equals(file_path)) 
					{
						int length = file_path.length();
						file_name = file_path.substring((file_path.lastIndexOf("/") + 1), length);	
					}
					
					songData.setFile_name(file_name);
				} catch (Exception e)
				{
					Logger.error(e);
				}
				
				songDataList.add(songData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDataList;
	}
	
	/**
	 * 모든 음악디렉토리
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getSongDirListForDB(Context context) 
	{
		// Collects the distinct parent directories of all music files; rows are sorted by _data,
		// so each directory appears at the position of its first file in that order, and a
		// subdirectory can precede its parent when its files sort first.
		ArrayList<String> songDirList = new ArrayList<String>();
		
		String[] projection = new String[] {
				"_data", 
		};
			
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		String where = "is_music=1";
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, null, "_data");
			
			if (cursor == null) {
				return songDirList;
			}
			
			int dataColumn = cursor.getColumnIndex("_data");
			
			while (cursor.moveToNext()) {
				
				try
				{
					String file_path = cursor.getString(dataColumn);
					// Example: "/sdcard/Music/a.mp3" yields "/sdcard/Music". A path with no slash
					// or a null path throws here; the error is logged and that row adds nothing.
					String dir_path = file_path.substring(0, file_path.lastIndexOf("/"));
					
					// contains scans the whole list, so deduplication costs one pass over the
					// directories found so far for every row.
					if(!songDirList.contains(dir_path)) 
					{
						songDirList.add(dir_path);
					}
				} catch (Exception e)
				{
					Logger.error(e);
				}
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDirList;
	}
	
	/**
	 * DB에서 뮤직리스트 카운트를 가져오자.
	 * @param context
	 * @return
	 */
	public static int getSongCountForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// Asks for COUNT(*) as the only column and reads the count from column 0 of the first row;
		// returns 0 when the cursor is null, has no row, or the query fails.
		int count = 0;
		
		String[] projection = new String[] {
				"COUNT(*) cnt" 
		};
			
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return count;
			}
			
			if(cursor.moveToFirst()) 
			{
				count = cursor.getInt(0);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return count;
	}
	
	/**
	 * DB에서 Genre에 해당하는 모든 뮤직리스트를 가져오자.
	 * Genres.Members.getContentUri("external", genres_id)
	 * @param context
	 * @return
	 */
	public static ArrayList<SongData> getSongListForGenreDB(Context context, String where, String[] selectionArgs, String sort_order, long genres_id) 
	{
		// Reads songs from the members table of one genre, so where and sort_order apply only
		// within that genre; the row reading matches getSongListForDB.
		ArrayList<SongData> songDataList = new ArrayList<SongData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified",
		};
			
		Uri uri = Audio.Genres.Members.getContentUri("external", genres_id);
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return songDataList;
			}
			
			int songIdColumn = cursor.getColumnIndex("_id");
			int albumColumn = cursor.getColumnIndex("album");
			int albumIdColumn = cursor.getColumnIndex("album_id");
			int artistColumn = cursor.getColumnIndex("artist");
			int artistIdColumn = cursor.getColumnIndex("artist_id");
			int artistKeyColume = cursor.getColumnIndex("artist_key");
			int titleColumn = cursor.getColumnIndex("title");
			int trackColumn = cursor.getColumnIndex("track");
			int yearColumn = cursor.getColumnIndex("year");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateAddedColumn = cursor.getColumnIndex("date_added");
			int modifyTimeColumn = cursor.getColumnIndex("date_modified");
			
			while (cursor.moveToNext()) {
				SongData songData = new SongData();
				songData.setId(cursor.getString(songIdColumn));
				songData.setAlbum(cursor.getString(albumColumn));
				songData.setAlbum_id(cursor.getString(albumIdColumn));
				songData.setArtist(cursor.getString(artistColumn));
				songData.setArtist_id(cursor.getString(artistIdColumn));
				songData.setArtist_key(cursor.getString(artistKeyColume));
				songData.setTitle(cursor.getString(titleColumn));
				songData.setTrack(cursor.getString(trackColumn));
				songData.setYear(cursor.getString(yearColumn));
				songData.setData(cursor.getString(dataColumn));
				songData.setDate_added(cursor.getString(dateAddedColumn));
				songData.setDate_modified(cursor.getString(modifyTimeColumn));
				
				songDataList.add(songData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDataList;
	}
	
	/**
	 * HashMap<>
	 * DB에서 뮤직리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static HashMap<Long, SongData> getSongListMapForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// Same row reading as getSongListForDB, but keyed by the numeric _id so callers can look
		// songs up by id; storing into a HashMap drops whatever order sort_order produced.
		HashMap<Long, SongData> songDataMap = new HashMap<Long, SongData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified",
		};
			
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return songDataMap;
			}
			
			int songIdColumn = cursor.getColumnIndex("_id");
			int albumColumn = cursor.getColumnIndex("album");
			int albumIdColumn = cursor.getColumnIndex("album_id");
			int artistColumn = cursor.getColumnIndex("artist");
			int artistIdColumn = cursor.getColumnIndex("artist_id");
			int artistKeyColume = cursor.getColumnIndex("artist_key");
			int titleColumn = cursor.getColumnIndex("title");
			int trackColumn = cursor.getColumnIndex("track");
			int yearColumn = cursor.getColumnIndex("year");
			int dataColumn = cursor.getColumnIndex("_data");
			int dateAddedColumn = cursor.getColumnIndex("date_added");
			int modifyTimeColumn = cursor.getColumnIndex("date_modified");
			
			while (cursor.moveToNext()) 
			{
				SongData songData = new SongData();
				songData.setId(cursor.getString(songIdColumn));
				songData.setAlbum(cursor.getString(albumColumn));
				songData.setAlbum_id(cursor.getString(albumIdColumn));
				songData.setArtist(cursor.getString(artistColumn));
				songData.setArtist_id(cursor.getString(artistIdColumn));
				songData.setArtist_key(cursor.getString(artistKeyColume));
				songData.setTitle(cursor.getString(titleColumn));
				songData.setTrack(cursor.getString(trackColumn));
				songData.setYear(cursor.getString(yearColumn));
				songData.setData(cursor.getString(dataColumn));
				songData.setDate_added(cursor.getString(dateAddedColumn));
				songData.setDate_modified(cursor.getString(modifyTimeColumn));
				
				songDataMap.put(cursor.getLong(songIdColumn), songData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return songDataMap;
	}
	
	/**
	 * 좋아요 키에 대한 곡 데이터를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<SongData> getSongListForLikeDB(Context context) 
	{
		// Returns liked songs in the order MusicLikeDB gives their ids rather than the provider's
		// order: one IN query fills a map, which is then walked by songKeys. Ids without a media
		// row are skipped. Example: keys {7, 3, 9} where 3 is gone gives songs 7 and 9.
		ArrayList<SongData> songDataList = new ArrayList<SongData>();
		
		try 
		{
			long[] songKeys = new MusicLikeDB().selectDbForLong(context, ALL_SONG_LIST);
			String likeKeys = MusicQueueUtils.getQueueForLong(songKeys);
			int cnt = songKeys.length;
			
			// One query covers all liked ids, unlike the per-id queries of getSongDataListForDB;
			// likeKeys is placed into the SQL text as the contents of IN (...).
			HashMap<Long, SongData> songDataMap = getSongListMapForDB(context, "_id IN (" + likeKeys + ")", null, "");
			
			for (int i = 0; i < cnt; i++) 
			{
				if(songDataMap.get(songKeys[i]) != null) 
				{
					songDataList.add(songDataMap.get(songKeys[i]));
				}
			}
		} catch (Exception e)
		{
			Logger.error(e);
		}
		
		return songDataList;
	}
	
	/**
	 * 좋아요 키에 대한 앨범 데이터를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<AlbumData> getAlbumListForLikeDB(Context context) 
	{
		ArrayList<AlbumData> albumDataList = new ArrayList<AlbumData>();
		
		try 
		{
			// Same pattern as getSongListForLikeDB: album keys stored under ALBUM_SONG_LIST are
			// looked up in a map of album rows and returned in key order, skipping keys with no
			// album.
			long[] albumKeys = new MusicLikeDB().selectDbForLong(context, ALBUM_SONG_LIST);
			String likeKeys = MusicQueueUtils.getQueueForLong(albumKeys);
			int cnt = albumKeys.length;
			
			HashMap<Long, AlbumData> albumDataMap = getAlbumListMapForDB(context, "_id IN (" + likeKeys + ")", null, "");
			
			for (int i = 0; i < cnt; i++) 
			{
				if(albumDataMap.get(albumKeys[i]) != null) 
				{
					albumDataList.add(albumDataMap.get(albumKeys[i]));
				}
			}
		} catch (Exception e)
		{
			Logger.error(e);
		}
		
		return albumDataList;
	}
	
	/**
	 * 좋아요 키에 대한 아티스트 데이터를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<ArtistData> getArtistListForLikeDB(Context context) 
	{
		ArrayList<ArtistData> artistDataList = new ArrayList<ArtistData>();
		
		try 
		{
			// Artist keys are read with the PLAYLIST_SONG_LIST type code, matched against artist
			// _id values, and returned in key order.
			long[] artistKeys = new MusicLikeDB().selectDbForLong(context, PLAYLIST_SONG_LIST);
			String likeKeys = MusicQueueUtils.getQueueForLong(artistKeys);
			int cnt = artistKeys.length;
			
			HashMap<Long, ArtistData> artistDataMap = getArtistListMapForDB(context, "_id IN (" + likeKeys + ")");
			
			for (int i = 0; i < cnt; i++) 
			{
				if(artistDataMap.get(artistKeys[i]) != null) 
				{
					artistDataList.add(artistDataMap.get(artistKeys[i]));
				}
			}
		} catch (Exception e)
		{
			Logger.error(e);
		}
		
		return artistDataList;
	}
	
	/**
	 * Get Playlist for audiotable
	 * @param context
	 * @param where
	 * @param pid
	 * @return
	 */
	public static ArrayList<SongData> getSongListForPlaylistDB(Context context, String where, long pid) 
	{
		// Reads the members of playlist pid and orders them by the sort_playlist setting in the
		// SETTING preferences: 0 means play_order descending, 1 ascending, 2 title A to Z and 3
		// title Z to A. Any value other than 1 queries in descending play_order; 2 and 3 then
		// re-sort the list by title in memory.
		ArrayList<SongData> mSongDataList = new ArrayList<SongData>();
		String sort_order = "DESC";
		
		String[] projection = new String[] {
				"_id", "audio_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified",
				"play_order",
		};
		
		// 정렬
		SharedPreferences mSettingPref = context.getSharedPreferences("SETTING", 0);
				
		int sort = mSettingPref.getInt("sort_playlist", 0);
		
		if(sort == 0) 
		{
			sort_order = "DESC";
		} else if(sort == 1) 
		{
			sort_order = "ASC";
		}
		
		Uri uri = Playlists.Members.getContentUri("external", pid);
		
		ContentResolver resolver = context.getContentResolver();
		Cursor mCursor = null;
			
		try 
		{
			// is_music=1 filters on the audio columns the members table exposes, so members that
			// are not music files are left out.
			mCursor = resolver.query(uri, projection, "is_music=1", null, "play_order " + sort_order);
			
			if (mCursor == null) {
				return mSongDataList;
			}
			
			// The members table carries two ids: _id is the member row and audio_id is the song.
			// The song id goes into SongData.id and the member row id into playlist_song_id, which
			// removeSongFromPlaylist expects.
			int playlistSongIdColumn = mCursor.getColumnIndex("_id");
			int idColumn = mCursor.getColumnIndex("audio_id");
			int albumColumn = mCursor.getColumnIndex("album");
			int albumIdColumn = mCursor.getColumnIndex("album_id");
			int artistColumn = mCursor.getColumnIndex("artist");
			int artistIdColumn = mCursor.getColumnIndex("artist_id");
			int artistKeyColume = mCursor.getColumnIndex("artist_key");
			int titleColumn = mCursor.getColumnIndex("title");
			int trackColumn = mCursor.getColumnIndex("track");
			int yearColumn = mCursor.getColumnIndex("year");
			int dataColumn = mCursor.getColumnIndex("_data");
			int dateAddedColumn = mCursor.getColumnIndex("date_added");
			int modifyTimeColumn = mCursor.getColumnIndex("date_modified");
			int playorderColumn = mCursor.getColumnIndex("play_order");

			while (mCursor.moveToNext()) 
			{
				SongData songData = new SongData();
				songData.setId(mCursor.getString(idColumn));
				songData.setAlbum(mCursor.getString(albumColumn));
				songData.setAlbum_id(mCursor.getString(albumIdColumn));
				songData.setArtist(mCursor.getString(artistColumn));
				songData.setArtist_id(mCursor.getString(artistIdColumn));
				songData.setArtist_key(mCursor.getString(artistKeyColume));
				songData.setTitle(mCursor.getString(titleColumn));
				songData.setTrack(mCursor.getString(trackColumn));
				songData.setYear(mCursor.getString(yearColumn));
				songData.setData(mCursor.getString(dataColumn));
				songData.setDate_added(mCursor.getString(dateAddedColumn));
				songData.setDate_modified(mCursor.getString(modifyTimeColumn));
				songData.setPlaylist_order(mCursor.getInt(playorderColumn));
				songData.setPlaylist_id(pid);
				songData.setPlaylist_song_id(mCursor.getLong(playlistSongIdColumn));
				
				mSongDataList.add(songData);
			}
		} catch (Exception e)
		{ 
			Logger.error(e);
		} finally 
		{
			if (mCursor != null) {
				mCursor.close();
			}
		}
		
		try
		{
			// Title sorts run after the cursor is closed; Collections.sort is stable, so songs
			// with equal titles keep their descending play_order.
			if(sort == 2) 
			{
				Collections.sort(mSongDataList, new NameAscCompare());
			} else if(sort == 3) 
			{
				Collections.sort(mSongDataList, new NameDescCompare());
			}
		} catch (Exception e)
		{ 
			Logger.error(e);
		} 
		
		return mSongDataList;
	}
	
	/**
	 * Orders by String.compareTo on titles, which compares UTF-16 code units and so is
	 * case-sensitive: "Zebra" sorts before "apple". A null title throws NullPointerException,
	 * which the caller's catch logs.
	 */
	static class NameAscCompare implements Comparator<SongData> 
	{
		@Override
		public int compare(SongData arg0, SongData arg1) 
		{
			return arg0.getTitle().compareTo(arg1.getTitle());
		}
	}

	/**
	 * Swaps the arguments of the ascending comparison, giving the reverse order with the same case
	 * rules and null behaviour.
	 */
	static class NameDescCompare implements Comparator<SongData> 
	{
		@Override
		public int compare(SongData arg0, SongData arg1) 
		{
			return arg1.getTitle().compareTo(arg0.getTitle());
		}
	}
	
	/**
	 * DB에서 앨범리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<AlbumData> getAlbumListForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// Reads album rows into AlbumData in cursor order; years and song counts are kept as
		// strings, while the id is read as a long.
		ArrayList<AlbumData> mAlbumDataList = new ArrayList<AlbumData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_key", "minyear", "maxyear", "artist", "artist_id", "numsongs", "album_art",
		};
			
		Uri uri = Audio.Albums.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return mAlbumDataList;
			}
			
			// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
			// the catch turns into an empty list.
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int albumColumn = cursor.getColumnIndexOrThrow("album");
			int minyearColumn = cursor.getColumnIndexOrThrow("minyear");
			int maxyearColumm = cursor.getColumnIndexOrThrow("maxyear");
			int artistColumn = cursor.getColumnIndexOrThrow("artist");
			int artistIdColumn = cursor.getColumnIndexOrThrow("artist_id");
			int numsongsColumn = cursor.getColumnIndexOrThrow("numsongs");
			int albumartColumn = cursor.getColumnIndexOrThrow("album_art");

			while (cursor.moveToNext()) 
			{
				AlbumData albumData = new AlbumData();
				albumData.setId(cursor.getLong(idColumn));
				albumData.setAlbum(cursor.getString(albumColumn));
				albumData.setMinyear(cursor.getString(minyearColumn));
				albumData.setMaxyear(cursor.getString(maxyearColumm));
				albumData.setArtist(cursor.getString(artistColumn));
				albumData.setArtist_id(cursor.getString(artistIdColumn));
				albumData.setNumsongs(cursor.getString(numsongsColumn));
				albumData.setAlbum_art(cursor.getString(albumartColumn));
				
				mAlbumDataList.add(albumData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return mAlbumDataList;
	}
	
	/**
	 * DB에서 앨범리스트 카운트를 가져오자.
	 * @param context
	 * @return
	 */
	public static int getAlbumCountForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// Same counting scheme as getSongCountForDB, run against the albums table.
		int count = 0;
		
		String[] projection = new String[] {
				"COUNT(*) cnt"
		};
			
		Uri uri = Audio.Albums.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return count;
			}
			
			if(cursor.moveToFirst()) 
			{
				count = cursor.getInt(0);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return count;
	}
	
	/**
	 * HashMap<>
	 * DB에서 앨범리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static HashMap<Long, AlbumData> getAlbumListMapForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// Keyed by album _id so getAlbumListForLikeDB can put albums back into the order of its
		// own keys.
		HashMap<Long, AlbumData> albumDataMap = new HashMap<Long, AlbumData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_key", "minyear", "maxyear", "artist", "artist_id", "numsongs", "album_art", 
		};
			
		Uri uri = Audio.Albums.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return albumDataMap;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int albumColumn = cursor.getColumnIndexOrThrow("album");
			int minyearColumn = cursor.getColumnIndexOrThrow("minyear");
			int maxyearColumm = cursor.getColumnIndexOrThrow("maxyear");
			int artistColumn = cursor.getColumnIndexOrThrow("artist");
			int artistIdColumn = cursor.getColumnIndexOrThrow("artist_id");
			int numsongsColumn = cursor.getColumnIndexOrThrow("numsongs");
			int albumartColumn = cursor.getColumnIndexOrThrow("album_art");
			
			while (cursor.moveToNext()) 
			{
				AlbumData albumData = new AlbumData();
				albumData.setId(cursor.getLong(idColumn));
				albumData.setAlbum(cursor.getString(albumColumn));
				albumData.setMinyear(cursor.getString(minyearColumn));
				albumData.setMaxyear(cursor.getString(maxyearColumm));
				albumData.setArtist(cursor.getString(artistColumn));
				albumData.setArtist_id(cursor.getString(artistIdColumn));
				albumData.setNumsongs(cursor.getString(numsongsColumn));
				albumData.setAlbum_art(cursor.getString(albumartColumn));
				
				albumDataMap.put(cursor.getLong(idColumn), albumData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return albumDataMap;
	}
	
	/**
	 * 아티스트에 대한 해당 앨범리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<AlbumData> getAlbumListForArtistDB(Context context, String where, String[] selectionArgs, String sort_order, long artist_id) 
	{
		// Reads the albums of one artist through the artist's albums Uri; where and sort_order
		// apply within that artist.
		ArrayList<AlbumData> mAlbumDataList = new ArrayList<AlbumData>();
		
		String[] projection = new String[] {
				"_id", "album", "album_key", "minyear", "maxyear", "artist", "numsongs", "album_art",
		};
			
		Uri uri = Audio.Artists.Albums.getContentUri("external", artist_id);
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return mAlbumDataList;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int albumColumn = cursor.getColumnIndexOrThrow("album");
			int minyearColumn = cursor.getColumnIndexOrThrow("minyear");
			int maxyearColumm = cursor.getColumnIndexOrThrow("maxyear");
			int artistColumn = cursor.getColumnIndexOrThrow("artist");
			int numsongsColumn = cursor.getColumnIndexOrThrow("numsongs");
			int albumartColumn = cursor.getColumnIndexOrThrow("album_art");
			
			while (cursor.moveToNext()) 
			{
				AlbumData albumData = new AlbumData();
				albumData.setId(cursor.getLong(idColumn));
				albumData.setAlbum(cursor.getString(albumColumn));
				albumData.setMinyear(cursor.getString(minyearColumn));
				albumData.setMaxyear(cursor.getString(maxyearColumm));
				albumData.setArtist(cursor.getString(artistColumn));
				albumData.setNumsongs(cursor.getString(numsongsColumn));
				albumData.setAlbum_art(cursor.getString(albumartColumn));
				// artist_id is not in this projection, so each AlbumData receives the artist id
				// passed in, converted to a string.
				albumData.setArtist_id("" + artist_id);
				
				mAlbumDataList.add(albumData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return mAlbumDataList;
	}
	
	/**
	 * DB에서 Album 정보를 가져오자.
	 * @param context
	 * @return
	 */
	public static AlbumData getAlbumInfoForDB(Context context, String where, String[] selectionArgs, String sort_order) 
	{
		// Returns a new, empty AlbumData rather than null when nothing matches or the query fails,
		// so callers tell a miss from a hit by its fields; only the first matching row is read.
		AlbumData albumData = new AlbumData();
		
		String[] projection = new String[] {
				"_id", "album", "album_key", "minyear", "maxyear", "artist", "artist_id", "artist_key", "numsongs", "album_art",
		};
			
		Uri uri = Audio.Albums.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, selectionArgs, sort_order);
			
			if (cursor == null) {
				return albumData;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int albumColumn = cursor.getColumnIndexOrThrow("album");
			int minyearColumn = cursor.getColumnIndexOrThrow("minyear");
			int maxyearColumm = cursor.getColumnIndexOrThrow("maxyear");
			int artistColumn = cursor.getColumnIndexOrThrow("artist");
			int artistIdColumn = cursor.getColumnIndexOrThrow("artist_id");
			int artistKeyColumn = cursor.getColumnIndexOrThrow("artist_key");
			int numsongsColumn = cursor.getColumnIndexOrThrow("numsongs");
			int albumartColumn = cursor.getColumnIndexOrThrow("album_art");

			if (cursor.moveToNext()) 
			{
				albumData.setId(cursor.getLong(idColumn));
				albumData.setAlbum(cursor.getString(albumColumn));
				albumData.setMinyear(cursor.getString(minyearColumn));
				albumData.setMaxyear(cursor.getString(maxyearColumm));
				albumData.setArtist(cursor.getString(artistColumn));
				albumData.setArtist_id(cursor.getString(artistIdColumn));
				albumData.setArtist_key(cursor.getString(artistKeyColumn));
				albumData.setNumsongs(cursor.getString(numsongsColumn));
				albumData.setAlbum_art(cursor.getString(albumartColumn));
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return albumData;
	}
	
	/**
	 * DB에서 아티스트 리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<ArtistData> getArtistListForDB(Context context, String where, String order) 
	{
		// where is passed with no selection arguments, so any values it tests must be written into
		// the where text itself.
		ArrayList<ArtistData> mArtistDataList = new ArrayList<ArtistData>();
		
		String[] projection = new String[] {
				"_id", "artist", "number_of_albums", "number_of_tracks",
		};
			
		Uri uri = Audio.Artists.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, null, order);
			
			if (cursor == null) {
				return mArtistDataList;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int artistColumn = cursor.getColumnIndexOrThrow("artist");
			int numbersAlbumColumn = cursor.getColumnIndexOrThrow("number_of_albums");
			int numbersTrackColumm = cursor.getColumnIndexOrThrow("number_of_tracks");

			while (cursor.moveToNext()) 
			{
				ArtistData artistData = new ArtistData();
				artistData.setId(cursor.getInt(idColumn));
				artistData.setArtist(cursor.getString(artistColumn));
				artistData.setNumbersAlbum(cursor.getInt(numbersAlbumColumn));
				artistData.setNumbersTrack(cursor.getInt(numbersTrackColumm));
				
				mArtistDataList.add(artistData);
			}
		} catch (Exception e)
		{
			Logger.error(e); 
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return mArtistDataList;
	}
	
	/**
	 * DB에서 아티스트 리스트의 수를 가져오자.
	 * @param context
	 * @return
	 */
	public static int getArtistCountForDB(Context context, String where, String order) 
	{
		// Same counting scheme as getSongCountForDB, run against the artists table with the
		// caller's where.
		int count = 0;
		
		String[] projection = new String[] {
				"COUNT(*) cnt"
		};
			
		Uri uri = Audio.Artists.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, null, order);
			
			if (cursor == null) {
				return count;
			}
			
			if(cursor.moveToFirst()) 
			{
				count = cursor.getInt(0);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return count;
	}
	
	/**
	 * HashMap<>
	 * DB에서 아티스트 리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static HashMap<Long, ArtistData> getArtistListMapForDB(Context context, String where) 
	{
		// Ids are stored in ArtistData as int but used as long map keys, matching the long ids
		// getArtistListForLikeDB looks up.
		HashMap<Long, ArtistData> artistDataMap = new HashMap<Long, ArtistData>();
		
		String[] projection = new String[] {
				"_id", "artist", "number_of_albums", "number_of_tracks",
		};
			
		Uri uri = Audio.Artists.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, null, null);
			
			if (cursor == null) {
				return artistDataMap;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int artistColumn = cursor.getColumnIndexOrThrow("artist");
			int numbersAlbumColumn = cursor.getColumnIndexOrThrow("number_of_albums");
			int numbersTrackColumm = cursor.getColumnIndexOrThrow("number_of_tracks");

			while (cursor.moveToNext()) 
			{
				ArtistData artistData = new ArtistData();
				artistData.setId(cursor.getInt(idColumn));
				artistData.setArtist(cursor.getString(artistColumn));
				artistData.setNumbersAlbum(cursor.getInt(numbersAlbumColumn));
				artistData.setNumbersTrack(cursor.getInt(numbersTrackColumm));
				
				artistDataMap.put(cursor.getLong(idColumn), artistData);
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return artistDataMap;
	}
	
	/**
	 * DB에서 P L A Y L I S T리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<PlayListData> getPlayListForDB(Context context, String where) 
	{
		// The where argument is replaced with name != '', so every playlist with a non-empty name
		// is returned, highest _id first.
		ArrayList<PlayListData> mPlaylistDataList = new ArrayList<PlayListData>();
		String[] projection = new String[] {
				"_id", "_data", "name", "date_added", "date_modified",
		};
		
		where = "name != ''";
			
		Uri uri = Audio.Playlists.EXTERNAL_CONTENT_URI;
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, where, null, "_id DESC");
			
			if (cursor == null) {
				return mPlaylistDataList;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int dataColumn = cursor.getColumnIndexOrThrow("_data");
			int nameColumn = cursor.getColumnIndexOrThrow("name");
			int dateAddedColumm = cursor.getColumnIndexOrThrow("date_added");
			
			while (cursor.moveToNext()) 
			{
				PlayListData playlistData = new PlayListData();
				
				playlistData.setId(cursor.getLong(idColumn));
				playlistData.setData(cursor.getString(dataColumn));
				playlistData.setName(cursor.getString(nameColumn));
				playlistData.setDate_added(cursor.getString(dateAddedColumm));
				
				// Logs each row; indexes 1 and 3 are _data and date_added by their place in the
				// projection.
				Logger.i("audio_db", "~~ " + cursor.getInt(idColumn));
				Logger.i("audio_db", "|| " + cursor.getString(1));
				Logger.i("audio_db", "|| " + cursor.getString(nameColumn));
				Logger.i("audio_db", "|| " + cursor.getString(3));
				
				mPlaylistDataList.add(playlistData);
			}
		} catch (Exception e) 
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return mPlaylistDataList;
	}
	
	/**
	 * 생성된 PlayList 정보를 알자.
	 * @param context
	 * @param uri
	 * @return
	 */
	public static PlayListData getPlayListDataForUri(Context context, Uri uri) 
	{
		// Reads the first row at uri, such as the Uri createPlaylist returns. Returns null only
		// when the query gives no cursor; when no row matches or reading fails, an empty
		// PlayListData is returned.
		PlayListData playlistData = new PlayListData();

		String[] projection = new String[] {
				"_id", "_data", "name", "date_added", "date_modified",
		};
				
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		try 
		{
			cursor = resolver.query(uri, projection, null, null, null);
			
			if (cursor == null) {
				return null;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int dataColumn = cursor.getColumnIndexOrThrow("_data");
			int nameColumn = cursor.getColumnIndexOrThrow("name");
			int dateAddedColumm = cursor.getColumnIndexOrThrow("date_added");
		
			if (cursor.moveToNext()) 
			{
				playlistData.setId(cursor.getLong(idColumn));
				playlistData.setData(cursor.getString(dataColumn));
				playlistData.setName(cursor.getString(nameColumn));
				playlistData.setDate_added(cursor.getString(dateAddedColumm));
				
				Logger.i("audio_db", "~~ " + cursor.getInt(idColumn));
				Logger.i("audio_db", "|| " + cursor.getString(1));
				Logger.i("audio_db", "|| " + cursor.getString(nameColumn));
				Logger.i("audio_db", "|| " + cursor.getString(3));
			}
		} catch (Exception e)
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return playlistData;
	}
	
	/**
	 * Genre리스트를 가져오자.
	 * @param context
	 * @return
	 */
	public static ArrayList<GenreData> getGenreForDB(Context context, String where) 
	{
		// The query passes no selection, so every genre is returned, sorted by name.
		ArrayList<GenreData> genreDataList = new ArrayList<GenreData>();

		String[] projection = new String[] {
				"_id", "name", 
		};
					
		Uri uri = Audio.Genres.EXTERNAL_CONTENT_URI;
		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		
		try 
		{
			cursor = resolver.query(uri, projection, null, null, "name ASC");
				
			if (cursor == null) {
				return genreDataList;
			}
			
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int nameColumn = cursor.getColumnIndexOrThrow("name");
				
			while (cursor.moveToNext()) 
			{
				GenreData genreData = new GenreData();
					
				genreData.setId(cursor.getLong(idColumn));
				genreData.setName(cursor.getString(nameColumn));
					
				genreDataList.add(genreData);
			}
		} catch (Exception e) 
		{
			Logger.error(e);
		} finally
		{
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return genreDataList;
	}
	
	/**
	 * PLAYLIST에 대한 곡을 불러오자.
	 * @param context
	 * @return
	 */
	public static long[] getSongListForPlaylist(Context context, long plid) 
	{
		// Returns the audio ids of playlist plid in the provider's default member order, or the
		// shared empty array when the query yields no cursor; audio_id is in the projection, so
		// getSongListForCursor reads that column.
		String[] projections = new String[] { 
				"audio_id", "album", "album_id", "artist", "artist_id", "artist_key", 
				"title", "track", "year", 
				"_data", 
				"date_added", "date_modified",
		};
				
		Cursor cursor = context.getContentResolver().query(
			Playlists.Members.getContentUri("external", plid), 
			projections, 
			null, 
			null, 
			Playlists.Members.DEFAULT_SORT_ORDER);

		if (cursor != null) 
		{
			long[] list = getSongListForCursor(cursor);
			cursor.close();
			return list;
		}

		return sEmptyList;
	}
	
	/**
	 * Shared zero-length result for empty or missing cursors; having no elements, it cannot carry
	 * changes between callers.
	 */
	private static final long[] sEmptyList = new long[0];
	
	/**
	 * Cursor 에 대한 곡 리스트를 가져오자.
	 * @param cursor
	 * @return
	 */
	public static long[] getSongListForCursor(Cursor cursor) 
	{
		// Fills one id per row into an array of getCount() entries, starting from the first row;
		// an empty cursor gives a zero-length array. The cursor is not closed here, so the caller
		// closes it.
		if (cursor == null) 
		{
			return sEmptyList;
		}
			
		int len = cursor.getCount();
		long[] list = new long[len];
		cursor.moveToFirst();
		
		int colidx = -1;
		
		try 
		{
			// audio_id is present on playlist member cursors; when it is missing,
			// getColumnIndexOrThrow throws IllegalArgumentException and the _id column is used
			// instead.
			colidx = cursor.getColumnIndexOrThrow(Playlists.Members.AUDIO_ID);
		} catch (IllegalArgumentException e) 
		{
			colidx = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		}
		
		for (int i = 0; i < len; i++) 
		{
			list[i] = cursor.getLong(colidx);
			cursor.moveToNext();
		}

		return list;
	}
	
	/**
	 * 새로운 플레이리스트를 만들자. 
	 * returning the URI of the new playlist.
	 * @param context
	 * @param pName
	 * @return
	 */
	public static Uri createPlaylist(Context context, String pName) throws Exception
	{
		// Inserts a playlist row with the given name and both timestamps from
		// System.currentTimeMillis, returning the new row's Uri, or null when the provider inserts
		// nothing; provider errors reach the caller.
		Uri uri = Audio.Playlists.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		
		values.put(Audio.Playlists.NAME, pName);
		values.put(Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
		values.put(Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
		
		Uri newPlaylistUri = context.getContentResolver().insert(uri, values);
		Logger.i("uri", "newPlaylistUri:"+newPlaylistUri);

		return newPlaylistUri;
	}
	
	/**
	 * 플레이리스트를 지워보자.
	 * @param context
	 * @param pId
	 * @return
	 */
	public static int deletePlayList(Context context, long pId) throws Exception
	{
		// Addresses the playlist by appending pId to the playlists Uri and returns the provider's
		// count of deleted rows, 0 when no such playlist exists.
		int returnVal = 0;
		
		Uri playlists = Audio.Playlists.EXTERNAL_CONTENT_URI;
		Uri deleteUri = ContentUris.withAppendedId(playlists, pId);
		
		returnVal = context.getContentResolver().delete(deleteUri, null, null);

		return returnVal;
	}
	
	/**
	 * 플레이리스트를 고쳐보자.
	 * @param context
	 * @param pId
	 * @return
	 */
	public static int updatePlaylist(Context context, String pName, long pId) throws Exception
	{
		// Renames playlist pId and refreshes its modified time; returns the number of rows
		// updated, 0 for an unknown id.
		int returnVal = 0;
		
		Uri playlists = Audio.Playlists.EXTERNAL_CONTENT_URI;
		Uri updateUri = ContentUris.withAppendedId(playlists, pId);
		
		ContentValues values = new ContentValues();
		
		values.put(Audio.Playlists.NAME, pName);
		values.put(Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
		
		returnVal = context.getContentResolver().update(updateUri, values, null, null);

		return returnVal;
	}
	
	/**
	 * 앨범의 이미지정보를 바꾸자.
	 * @param context
	 * @param path
	 * @param pId
	 * @return
	 */
	public static int updateAlbumPath(Context context, String path, long pId) throws Exception
	{
		// Writes path into the album_art column of album pId and returns the number of rows
		// updated.
		int returnVal = 0;
		
		Uri sArtworkUri = Audio.Albums.EXTERNAL_CONTENT_URI;
		Uri updateUri = ContentUris.withAppendedId(sArtworkUri, pId);
		
		ContentValues values = new ContentValues();
		
		values.put(Audio.Albums.ALBUM_ART, path);

		returnVal = context.getContentResolver().update(updateUri, values, null, null);

		return returnVal;
	}
	
	/**
	 * Add a song after the highest play order of the playlist
	 */
	public static void addSongToPlaylist(Context context, long pId, long audioId) 
	{
		// Appends audioId after the current highest play_order; the sort string carries LIMIT 1 so
		// only the top row is fetched. Example: a highest order of 5 gives the new member order 6,
		// and an empty playlist gives 1.
		String[] cols = new String[] {
				"play_order"
		};

		Uri uri = Playlists.Members.getContentUri("external", pId);
		Cursor cur = context.getContentResolver().query(uri, cols, null, null, "play_order DESC LIMIT 1");
		
		int base = 0;
		
		if (cur.moveToFirst()) 
		{
			base = cur.getInt(0);
		}
		
		cur.close();
		
		ContentValues values = new ContentValues();
		values.put(Playlists.Members.PLAY_ORDER, Integer.valueOf(base + 1));
		values.put(Playlists.Members.AUDIO_ID, audioId);
	  
		context.getContentResolver().insert(uri, values);
	}
	
	/**
	 * addSongsToPlaylist
	 * @param id
	 * @param audios
	 * @param context
	 */
	public static int addSongsToPlaylist(long id, ArrayList<SongData> audios, Context context) throws Exception
	{
		// Inserts all songs in one bulkInsert above the current highest play_order and returns the
		// count the provider reports.
		String[] cols = new String[] 
		{
	            "play_order"
		};
			
		Uri uri = Audio.Playlists.Members.getContentUri("external", id);
		Cursor cur = context.getContentResolver().query(uri, cols, null, null, "play_order DESC LIMIT 1");
			
		int base = 0;
		
		if (cur.moveToFirst()) 
		{
			base = cur.getInt(0);
		}
		
		cur.close();
		final ContentValues[] values = new ContentValues[audios.size()];
		
		int size = audios.size();
		
		for (int i = 0; i < size; i++) 
		{
			values[i] = new ContentValues();
			// Orders count down so the first song gets the highest number. Example: base 5 and
			// three songs give orders 8, 7 and 6, so under the descending play_order that
			// getSongListForPlaylistDB uses by default, the songs appear in list order ahead of
			// the existing ones.
			values[i].put(Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(size - i + base));
			// getId must be a numeric string; otherwise NumberFormatException is thrown while
			// building values, before anything is inserted.
			values[i].put(Audio.Playlists.Members.AUDIO_ID, Long.parseLong(audios.get(i).getId()));
		}
		
		ContentResolver resolver = context.getContentResolver();
		
		int num = resolver.bulkInsert(uri, values);
		
		return num;
	}
	
	/**
	 * Remove Song from Playlist
	 * @param context
	 * @param pId
	 * @param playlistSongId
	 */
	public static void removeSongFromPlaylist(Context context, long pId, long playlistSongId) throws Exception
	{
		// playlistSongId is the member row _id, the playlist_song_id from
		// getSongListForPlaylistDB, not the song's audio id; it is joined into the where text.
		Uri uri = Playlists.Members.getContentUri("external", pId);
		context.getContentResolver().delete(uri, Playlists.Members._ID + " = " + playlistSongId, null);
	}
	
	/**
	 * Get Album art
	 * @param context
	 * @param albumId
	 * @return
	 */
	public static Bitmap getAlbumBitmap(Context context, long albumId) throws Exception
	{
		// Opens the albumart entry for albumId and decodes it at full size. openFileDescriptor
		// throws FileNotFoundException when there is no art, which reaches the caller;
		// decodeFileDescriptor returns null for data it cannot decode.
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		Uri sAlbumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
	
		ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(sAlbumArtUri, "r");
		Bitmap bitmap;
		
		try
		{
			bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, null);
		} finally
		{
			// The descriptor is closed even when decoding throws.
			fd.close();
		}
		
		return bitmap;
	}
	
	/**
	 * Album Uri
	 * @param context
	 * @param albumId
	 * @return
	 */
	public static Uri getAlbumArtUri(Context context, long albumId) throws Exception
	{
		// Prefers a file Uri for the album's album_art path when that file exists, otherwise the
		// albumart content Uri with albumId appended; for example, album 42 whose art file is
		// missing gets the albumart Uri ending in 42.
		Uri sAlbumArtUri = null;

		try 
		{
			// getAlbumPath returns the empty string or null when nothing is found, and both fall
			// through to the content Uri.
			String path = MusicUtils.getAlbumPath(context, "" + albumId);
			
			if(path != null && !"".equals(path)) 
			{
				File file = new File(path);
				
				if (file.exists()) 
				{
					sAlbumArtUri = Uri.fromFile(new File(path));
				}
			}
				
			if(sAlbumArtUri == null) 
			{
				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
				sAlbumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
			}
		} catch (Exception e) 
		{
			Logger.error(e);
		}
		
		return sAlbumArtUri;
	}
	
	/**
	 * Album bitmap scaled down to the given size
	 * @param albumPath
	 * @param size
	 * @return
	 */
	public static Bitmap getAlbumBitmap(String albumPath, int size)
	{
		// Decodes the image at albumPath scaled down by a power of two chosen from size; returns
		// null when the file is missing or decoding fails.
		Bitmap bitmap = null;
		
		try
		{
			File f = new File(albumPath);
			
			Logger.d("devuser",  "getAlbumBitmap : " + albumPath);
			
			if(!f.exists()) 
			{
				return null;
			}
			
			Logger.d("devuser", "getAlbumBitmap 1 ");
			BitmapFactory.Options o = new BitmapFactory.Options();
			
			// The first pass fills only o.outWidth and o.outHeight without allocating pixels; the
			// file is opened again for the real decode because the first stream has been consumed.
			o.inJustDecodeBounds = true;
			
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();
			Logger.d("devuser", "getAlbumBitmap 2 ");
			
			 //Find the correct scale value. It should be a power of 2.
	        final int REQUIRED_SIZE = size;
	        int width_tmp = o.outWidth, height_tmp = o.outHeight; 
	        int scale = 1; 
	        
	        // Halves while both halved sides stay at least size. Example: 1000x800 with size 200
	        // goes to 500x400 (scale 2), then 250x200 (scale 4), and stops because 125 is below
	        // 200, so the image decodes at about 250x200.
	        while(true)
	        { 
	            if(width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) 
	            {
	                break;
	            }
	                
	            width_tmp /= 2; 
	            height_tmp /= 2; 
	            scale *= 2; 
	        }
			Logger.d("devuser", "getAlbumBitmap 3 ");
	        
	        //Decode with inSampleSize 
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        // inSampleSize makes the decoder keep one pixel in scale along each side, so memory
	        // falls with the square of scale.
	        o2.inSampleSize = scale;
	        FileInputStream stream2 = new FileInputStream(f); 
	        bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
		} catch (Exception e) 
		{
			Logger.error(e);
			bitmap = null;
		}
		
		return bitmap;
	}
	
	/**
	 * Deletes every media row whose _data equals one of paths, one delete per row by id; a null or
	 * empty paths array does nothing.
	 */
	public static void removeAllForPaths(final String[] paths, Context context) throws Exception
	{
		String[] FIELDS = new String[] { BaseColumns._ID, MediaColumns.DATA, MediaColumns.TITLE };

		if ((paths == null) || (paths.length == 0))
			return;
			
		String select = "";
		
		// One _data=? per path, joined with OR, lines up with paths as the selection arguments.
		// Example: two paths give "_data=? OR _data=?".
		for (String s : paths) 
		{
			if (!select.equals("")) 
			{
				select = select + " OR ";
			}
			
			select = select + MediaColumns.DATA + "=?";
		}
			
		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		
		Cursor ca = context.getContentResolver().query(uri, 
				FIELDS, 
				select, 
				paths, 
				null);
				
		// Rows are walked from the first until isAfterLast; an empty cursor skips the loop.
		ca.moveToFirst();
		
		while (!ca.isAfterLast()) 
		{
			// Each row id is appended to the media Uri so each delete targets exactly that row.
			int id = ca.getInt(ca.getColumnIndex(BaseColumns._ID));
			
			uri = ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, id);
			context.getContentResolver().delete(uri, null, null);
			ca.moveToNext();
		}
		
		ca.close();
	}
	
	/**
	 * Scanner 삭제
	 * @param filePath
	 * @param context
	 * @return
	 */
	public static boolean deleteFromMediaScanner(String filePath, Context context) 
	{
		// filePath is parsed as a Uri and its path part is used, so both a file Uri and a plain
		// absolute path give the file path; in a plain path a '#' or '?' starts a fragment or
		// query and cuts the path there.
		Uri fileUri = Uri.parse(filePath);
		String path = fileUri.getPath();
		Logger.i("devuser", "filePath : " + path);
		
		// With a null projection all columns come back, and column 0 is read as the row id below.
		Cursor c = context.getContentResolver().query(
				Audio.Media.EXTERNAL_CONTENT_URI,
				null,
				"_data=?",
				new String[] { path },
				null);
		
		int id;
		
		try
		{
			// Returns false when no media row has this path; the finally block closes the cursor
			// on both outcomes.
			if (!c.moveToNext())
				return false;
			
			id = c.getInt(0);
		} finally
		{
			c.close();
		}
		
		Uri uri = ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, id);
		int rm = context.getContentResolver().delete(uri, null, null);
		
		// True only when exactly one row was deleted.
		if (rm == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Move the item from <code>from</code> to <code>to</code> in the playlist.
	 * @param res
	 * @param playlistId
	 * @param from
	 * @param to
	 */
	public static boolean moveItem(ContentResolver res, long playlistId, int from, int to) 
	{
		// Moves a member within the playlist by updating the members Uri with the from position
		// appended and move=true; the media provider treats this as a move from position from to
		// position to. Returns true when the provider reports any row changed.
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", 
				playlistId).buildUpon()
				.appendEncodedPath(String.valueOf(from))
				.appendQueryParameter("move", "true")
				.build();
		
		ContentValues values = new ContentValues();
		
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(to));
		
		return res.update(uri, values, null, null) != 0;
	}
}
