/*
 * Lists albums in a grid or a list, chosen by the saved "list_album_type" setting, and opens an
 * album's songs in FrogActivity when one is tapped. The arguments decide which query
 * LocalAlbumLoadTask runs: an artist-based list for pId, a genre subquery, a like-database list, a
 * keyword search, or all albums in a chosen order. That task then pushes the albums, like keys and
 * keyword into the shared adapter. For UI type 7 the activity's star button is shown and
 * TaskArtistLikeReload sets its state. Later onStart calls refresh only the album like keys.
 */
package com.altanex.musicplayer.fragment.album;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.album.AlbumBaseAdapter;
import com.altanex.musicplayer.adapter.album.AlbumListAdapter;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.common.task.like.TaskLikeActionbarAction;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.MusicFragment;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class AlbumListFragment extends MusicFragment implements AdapterView.OnItemClickListener {

	private View v;
	private GridView gridView = null;
	public ArrayList<AlbumData> albumData = new ArrayList<AlbumData>();
	protected int type = 0;
	int orderType = 0;
	protected long pId = 0;
	protected String mGenreName = "";
	String mKeyword = "";
	public ImageButton ib_top_star;
	/**
	 * False until the first onStart, so the like reload skips the initial start, where
	 * LocalAlbumLoadTask already reads the keys.
	 */
	private boolean isOnStartLikeLoad = false;
	/**
	 * Read in onCreate, before onCreateView, so the inflated layout and the adapter agree: 0 picks
	 * the grid layout, any other value the list layout.
	 */
	int album_list_type = 0;

	/**
	 * Artist like keys read with type 2; they stay null until TaskArtistLikeReload finishes, and
	 * that value is what the star click passes on.
	 */
	ArrayList<String> mLikeArtistKeys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		album_list_type = getActivity().getSharedPreferences("SETTING", 0).getInt("list_album_type", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (album_list_type == 0) {
			v = inflater.inflate(R.layout.fragment_albumlist, null);
		} else {
			v = inflater.inflate(R.layout.fragment_albumlist_list, null);
		}

		Bundle bundle = getArguments();

		if (bundle != null) {
			pId = bundle.getLong("PARENT_ID", 0);
			type = bundle.getInt("UI_TYPE", UIConstants.TYPE_MENU_SONG);
			orderType = bundle.getInt("ORDER_TYPE", 0);
			// getString returns null for a missing key, so both strings can be null here; only the
			// search branch checks mKeyword.
			mGenreName = bundle.getString("TITLE_NAME");
			mKeyword = bundle.getString("SEARCH_KEYWORD");
		}

		setListViewAdapter();
		new LocalAlbumLoadTask().execute();

		// The star setup and the artist like load run only for UI type 7, the same case in which
		// LocalAlbumLoadTask queries by artist.
		if (type == 7) {
			setStarLayout();
			new TaskArtistLikeReload().execute();
		}

		return v;
	}

	private void setStarLayout() {

		// The star is looked up in the activity's layout, not in this fragment's view.
		ib_top_star = (ImageButton) getActivity().findViewById(R.id.ib_top_star);
		ib_top_star.setVisibility(View.VISIBLE);
		ib_top_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Key type 2 and pId match what TaskArtistLikeReload checks.
				new TaskLikeActionbarAction(getActivity(), (ImageButton) v, pId + "", 2, mLikeArtistKeys, false).execute();
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		if (isOnStartLikeLoad) {
			new AdapterAlbumLikeRelodaTask().execute();
		}
		isOnStartLikeLoad = true;
	}

	@Override
	protected void setListViewAdapter() {
		if (album_list_type == 0) {
			// gv_chart is looked up only after the grid layout was inflated and lv_album_list only
			// after the list layout, so this test must match the one in onCreateView.
			gridView = (GridView) v.findViewById(R.id.gv_chart);
			gridView.setScrollingCacheEnabled(false);
			gridView.setOnItemClickListener(this);
			adapter = new AlbumListAdapter(getActivity(), R.layout.adapter_albumlist, albumData, mLikeKeys, getActivity(), album_list_type);
			gridView.setAdapter(adapter);
		} else {
			listView = ((ListView) v.findViewById(R.id.lv_album_list));
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(this);
			adapter = new AlbumListAdapter(getActivity(), R.layout.adapter_albumlist_list, albumData, mLikeKeys, getActivity(), album_list_type);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public void onStartServiceConnection() {
		super.onStartServiceConnection();
		// The adapter receives the service only after the base class reports the connection.
		setServiceForAdapter();
	}

	private void setServiceForAdapter() {
		((AlbumBaseAdapter) adapter).setService(mService);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);

		intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ALBUM_SONGS);
		intent.putExtra("TID", adapter.getItemId(position));
		intent.putExtra("TITLE_NAME", ((AlbumData) adapter.getItem(position)).getAlbum());
		try {
			// The cast fails when the host is not MainActivity; the exception is logged and the
			// intent is sent without LEFT_TYPE.
			intent.putExtra("LEFT_TYPE", ((MainActivity) getActivity()).getLeftIndiType());
		} catch (Exception e) {
			Logger.error(e);
		}
		getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((AlbumListAdapter) adapter).dispose();
	}

	private class AdapterAlbumLikeRelodaTask extends AsyncTask<Void, Void, Void> {

		ArrayList<String> likeKeys = new ArrayList<String>();

		public AdapterAlbumLikeRelodaTask() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (adapter != null) {
				try {
					likeKeys = new MusicLikeDB().selectDb(getActivity(), 1);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				if (adapter != null) {
					((AlbumListAdapter) adapter).setLikeKeyList(likeKeys);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			super.onPostExecute(result);
		}
	}

	private class LocalAlbumLoadTask extends AsyncTask<Void, Void, ArrayList<AlbumData>> {

		ArrayList<String> likeKeys = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<AlbumData> doInBackground(Void... params) {
			// Starts empty, so a failure or an empty search yields an empty album list.
			ArrayList<AlbumData> tempList = new ArrayList<AlbumData>();

			try {
				if (type == 7) {

					tempList = MusicUtils.getAlbumListForArtistDB(getActivity(), null, null, "_id DESC", pId);
					new GoogleAnalyticsUtil(getActivity()).send("artistinfo");

				} else if (type == 12) {

					// albums that contain at least one song of the genre
					String select = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.genre_id=?" + " AND audio_genres_map.audio_id=audio_meta._id)";
					// pId is bound as the genre id, and the results are ordered by album name.
					String[] selectionArgs = {pId + ""};
					tempList = MusicUtils.getAlbumListForDB(getActivity(), select, selectionArgs, "album");

				} else if (type == 15) {

					tempList = MusicUtils.getAlbumListForLikeDB(getActivity());

				} else if (type == 21) {
					String qw = "";
					String ss = "";
					// A null or blank keyword returns early and skips the like-key read as well.
					// For example, the keyword "rock" binds "%rock%", which matches album names
					// containing it anywhere, sorted A to Z.
					if (mKeyword != null && !"".equals(mKeyword.trim())) {
						qw = "album LIKE ?";
						ss = "album ASC";
						String[] selectionArgs = {"%" + mKeyword + "%"};

						tempList = MusicUtils.getAlbumListForDB(getActivity(), qw, selectionArgs, ss);
						new GoogleAnalyticsUtil(getActivity()).send("albumlist_search");
					} else {
						return tempList;
					}

				} else {

					String orderby = "";

					// For example, orderType 1 gives "_id DESC" (highest ids first) and 3 gives
					// "_id ASC"; 0 and any unknown value fall back to album name ascending.
					if (orderType == 0) {
						orderby = "album";
					} else if (orderType == 1) {
						orderby = "_id DESC";
					} else if (orderType == 2) {
						orderby = "album DESC";
					} else if (orderType == 3) {
						orderby = "_id ASC";
					} else {
						orderby = "album";
					}

					tempList = MusicUtils.getAlbumListForDB(getActivity(), null, null, orderby);
				}

				// Album likes use key type 1, the same type AdapterAlbumLikeRelodaTask reloads on
				// later starts.
				likeKeys = new MusicLikeDB().selectDb(getActivity(), 1);

			} catch (Exception e) {
				Logger.error(e);
			}
			return tempList;
		}

		@Override
		protected void onPostExecute(ArrayList<AlbumData> result) {
			super.onPostExecute(result);

			AlbumListAdapter albumAdapter = (AlbumListAdapter) adapter;
			albumAdapter.setAlbumList(result);
			albumAdapter.setLikeKeyList(likeKeys);
			albumAdapter.setKeyword(mKeyword);
			adapter.notifyDataSetChanged();

		}
	}

	private class TaskArtistLikeReload extends AsyncTask<Void, Void, Void> {

		public TaskArtistLikeReload() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				mLikeArtistKeys = new MusicLikeDB().selectDb(getActivity(), 2);
			} catch (Exception e) {
				Logger.error(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				// Only the on state is set here; when the artist is not liked, the button keeps
				// the drawable it already had.
				if (mLikeArtistKeys != null && (mLikeArtistKeys.contains(pId + ""))) {
					TypedValue a = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.starListOnSelectorDrawable, a, true);
					ib_top_star.setImageResource(a.resourceId);

				}

			} catch (Exception e) {
				Logger.error(e);
			}

			super.onPostExecute(result);
		}
	}
}
