/*
 * Shows one album, picked by the "TID" argument, as a header with artwork, album and artist names
 * and a like star, above a list of its songs. onCreateView wires the views and starts three
 * independent background tasks. AlbumInfoTask fills the names and artwork, AlbumLikeTask sets the
 * star from stored like keys, and SongLoadTask loads the tracks into the adapter built by
 * setListViewAdapter. Each task touches only its own views, so the order in which they finish does
 * not matter. onStart reruns AlbumInfoTask after a tag update, and onDestroy recycles the artwork
 * bitmap.
 */
package com.altanex.musicplayer.fragment.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.song.SongBaseAdapter;
import com.altanex.musicplayer.adapter.song.SongListAdapter;
import com.altanex.musicplayer.common.task.like.TaskLikeAction;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.MusicSongBaseFragment;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class AlbumInfoFragment extends MusicSongBaseFragment {
	/**
	 * Album id used by every query and like key in this fragment; stays 0 when no arguments are
	 * given.
	 */
	protected long tId = 0;

	private ImageView iv_albuminfo;
	private ImageView iv_albuminfo_like;
	private TextView tv_albuminfo_albumname;
	private TextView tv_albuminfo_artistname;

	private View v;
	protected MyApplication myApp;

	/**
	 * Like keys read with type 1, the same type the star click passes to TaskLikeAction; the song
	 * adapter shares this list, and AlbumLikeTask replaces the field once its database read
	 * finishes.
	 */
	ArrayList<String> mLikeKeys = new ArrayList<String>();

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.frag_albuminfo, null);
		Bundle bundle = getArguments();

		if (bundle != null) {
			tId = bundle.getLong("TID", 0);
		}

		iv_albuminfo = (ImageView) v.findViewById(R.id.iv_albuminfo);
		iv_albuminfo_like = (ImageView) v.findViewById(R.id.iv_albuminfo_like);
		tv_albuminfo_albumname = (TextView) v.findViewById(R.id.tv_albuminfo_albumname);
		tv_albuminfo_artistname = (TextView) v.findViewById(R.id.tv_albuminfo_artistname);

		iv_albuminfo_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The album id goes as a string, matching how AlbumLikeTask compares it against
				// the keys.
				new TaskLikeAction(getActivity(), (ImageView) v, tId + "", 1, mLikeKeys, false).execute();
			}
		});

		// 정보 표시 태스크.
		new AlbumInfoTask().execute();

		// 좋아요 뷰 세팅 태스크.
		new AlbumLikeTask().execute();

		// The adapter must exist before SongLoadTask starts, because that task's onPostExecute
		// casts and fills it.
		setListViewAdapter();
		new SongLoadTask().execute();

		// Set here because onCreateView runs before onStart, which reads it.
		myApp = (MyApplication) getActivity().getApplicationContext();
		new GoogleAnalyticsUtil(getActivity()).send("albuminfo");

		setViewCheckButton();

		return v;
	}

	/**
	 * Shows the row check buttons only in queue mode; any error from the base-class check is
	 * logged and the buttons keep their default state.
	 */
	private void setViewCheckButton() {
		try {
			if (isQueueMode()) {
				isViewCheckButton(true);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			// Clearing the flag as soon as it is read makes one tag change trigger a single
			// refresh of the names and artwork.
			if (myApp.isTagUpdate()) {
				myApp.setTagUpdate(false);
				new AlbumInfoTask().execute();
			}

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onDestroy() {

		// Frees the artwork's pixel memory; if no bitmap was set or the drawable is not a
		// BitmapDrawable, the exception is only logged.
		try {
			((BitmapDrawable) iv_albuminfo.getDrawable()).getBitmap().recycle();
		} catch (Exception e) {
			Logger.error(e);
		}

		super.onDestroy();
	};

	@Override
	protected void setListViewAdapter() {

		listView = (ListView) v.findViewById(R.id.lv_albuminfo);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.header_songlist, null, false);
		RelativeLayout rl_header_songlist = (RelativeLayout) headerView.findViewById(R.id.rl_header_songlist);
		rl_header_songlist.setOnClickListener(mListener_shuffle);

		// Passing false makes the shuffle header unselectable, and it is added before setAdapter
		// so the list wraps the adapter together with it.
		listView.addHeaderView(headerView, null, false);
		adapter = new SongListAdapter(getActivity(), R.layout.adapter_song, songList, 1, mLikeKeys, getActivity(), this);

		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		listSelectorDrawable = listView.getSelector();

	}

	/**
	 * Logs the index and name of each column of the external albums table, then closes the cursor.
	 */
	void dumpQuery() {
		StringBuilder result = new StringBuilder();
		Uri mediaUri = Uri.parse("content://media/external/audio/playlists/");
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);

		int nCount = cursor.getColumnCount();
		result.append("num colume = " + nCount + "\n\n");
		for (int i = 0; i < nCount; i++) {
			result.append(i);
			result.append(":" + cursor.getColumnName(i) + "\n");
		}

		cursor.close();

		Logger.i("frzmind", result.toString());
	}

	private class AlbumLikeTask extends AsyncTask<Void, Void, Void> {

		public AlbumLikeTask() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Runs off the main thread; a failure leaves the previous key list in place.
				mLikeKeys = new MusicLikeDB().selectDb(getActivity(), 1);
			} catch (Exception e) {
				Logger.error(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// The star drawables come from theme attributes, so the icon follows the active
				// theme.
				if (mLikeKeys.contains(tId + "")) {
					TypedValue a = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, a, true);
					iv_albuminfo_like.setImageResource(a.resourceId);
				} else {
					TypedValue a = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.starListOffSelectorDrawable, a, true);
					iv_albuminfo_like.setImageResource(a.resourceId);
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			super.onPostExecute(result);
		}
	}

	private class SongLoadTask extends AsyncTask<Void, Void, ArrayList<SongData>> {

		ArrayList<String> likeKeys = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SongData> doInBackground(Void... params) {
			ArrayList<SongData> songList = new ArrayList<SongData>();

			try {
				// Only music rows of this album, ordered by the track column.
				String selectString = "is_music=1 AND album_id=?";
				String[] selectionArgs = {tId + ""};

				songList = MusicUtils.getSongListForDB(getActivity(), selectString, selectionArgs, "track");

				mSongListName = "list_album";

				// Song likes are read with key type 0, unlike the type 1 used for the album star.
				likeKeys = new MusicLikeDB().selectDb(getActivity(), 0);

			} catch (Exception e) {
				Logger.error(e);
			}

			// On any failure the empty list is returned, so the song list simply shows no rows.
			return songList;
		}

		@Override
		protected void onPostExecute(ArrayList<SongData> result) {
			super.onPostExecute(result);

			SongBaseAdapter baseAdapter = ((SongBaseAdapter) adapter);
			baseAdapter.setSongDataList(result);
			baseAdapter.setLikeKeyList(likeKeys);

			adapter.notifyDataSetChanged();
			// Keeps the fragment's own list in step with what the adapter now shows.
			songList = result;

		}
	}

	private class AlbumInfoTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the main thread.
		 */
		private AlbumData mAlbumData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			try {
				String selectString = "_id=?";
				String[] selectionArgs = {tId + ""};

				mAlbumData = MusicUtils.getAlbumInfoForDB(getActivity(), selectString, selectionArgs, null);

				// Artwork is used only when the stored path points to an existing file, which is
				// then decoded through Utils.decodeReduceFile with 250.
				String path = MusicUtils.getAlbumPath(getActivity(), tId + "");
				File f = new File(path);
				if (f.exists()) {
					bitmap = Utils.decodeReduceFile(f, 250);
				}

			} catch (Exception e) {
				Logger.error(e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// The labels and the artwork share one try block, so an exception while setting the
			// names also skips the artwork.
			try {
				tv_albuminfo_albumname.setText(mAlbumData.getAlbum());
				tv_albuminfo_artistname.setText(mAlbumData.getArtist());

				if (result != null) {
					iv_albuminfo.setImageBitmap(Utils.getRoundedCornerBitmap(result, 8));
					Logger.d("frzmind", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~1");
				} else {
					TypedValue b = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.baseAlbumMiddleDrawable, b, true);

					Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), b.resourceId);
					iv_albuminfo.setImageBitmap(Utils.getRoundedCornerBitmap(bm, 8));
				}

			} catch (Exception e) {
				Logger.error(e);
			}

			super.onPostExecute(result);
		}
	}

}
