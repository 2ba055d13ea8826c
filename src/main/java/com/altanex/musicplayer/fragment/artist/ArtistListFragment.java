/*
 * Loads the device's artists and shows them in a grid or a list, depending on a saved setting, and
 * opens an artist tab when one is tapped. onCreate reads the arguments (load mode, sort order and
 * search keyword) and the layout setting. onCreateView inflates the layout, builds the adapter
 * through setListViewAdapter and then starts ArtistLoadTask. That task queries artists and liked
 * keys off the UI thread and hands them to the adapter. On every onStart after the first, only the
 * liked keys are reloaded, and the adapter receives the service once it connects.
 */
package com.altanex.musicplayer.fragment.artist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.aritist.ArtistListAdapter;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.ArtistData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.MusicFragment;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class ArtistListFragment extends MusicFragment implements
		AdapterView.OnItemClickListener {
	private View v;

	private GridView gridView = null;

	/**
	 * Selects how ArtistLoadTask loads: 16 builds the list from the likes table, 19 runs a keyword
	 * search, and any other value lists all artists sorted by orderType.
	 */
	protected int mType = 0;

	/**
	 * 0 sorts by artist ascending, 1 by _ID descending, 2 by artist descending and 3 by _ID
	 * ascending; any other value falls back to sorting by artist.
	 */
	int orderType = 0;
	protected String mKeyword = "";

	/**
	 * Stays false through the first onStart, because ArtistLoadTask already loads the likes at
	 * that point; later starts refresh them with AdapterArtistLikeRelodaTask.
	 */
	private boolean isOnStartLikeLoad = false;

	ArrayList<ArtistData> mArtistList = new ArrayList<ArtistData>();
	/**
	 * 0 selects the grid layout and adapter row; any other value selects the list versions.
	 */
	int artist_list_type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (b != null) {
			mType = b.getInt("UI_TYPE", UIConstants.TYPE_MENU_SONG);
			orderType = b.getInt("ORDER_TYPE", 0);
			// Overwrites the default, so mKeyword can be null if the argument is missing; search
			// mode checks for null before using it.
			mKeyword = b.getString("SEARCH_KEYWORD");
		}

		// init data
		artist_list_type = this.getActivity()
				.getSharedPreferences("SETTING", 0)
				.getInt("list_artist_type", 0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (isOnStartLikeLoad) {
			new AdapterArtistLikeRelodaTask().execute();
		}
		this.isOnStartLikeLoad = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A failed cast or dispose is only logged, so the fragment still finishes being destroyed.
		try {
			((ArtistListAdapter) adapter).dispose();
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	// /////////////////////////////////////////////////////////////////////////
	// // life cycle
	// /////////////////////////////////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {

		// 画面初期化
		if (artist_list_type == 0)
			v = inflater.inflate(R.layout.fragment_albumlist, null);
		else
			v = inflater.inflate(R.layout.fragment_albumlist_list, null);

		// The adapter must exist before the task starts, because ArtistLoadTask.onPostExecute
		// casts it and calls it without a null check.
		setListViewAdapter();

		new ArtistLoadTask().execute();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStartServiceConnection() {
		super.onStartServiceConnection();
		setServiceForAdapter();
	}

	/**
	 * Runs from onStartServiceConnection, so the adapter gets mService only after the connection
	 * is made.
	 */
	private void setServiceForAdapter() {
		((ArtistListAdapter) adapter).setService(mService);
	}

	// /////////////////////////////////////////////////////////////////////////
	// // アダプターセッティング
	// /////////////////////////////////////////////////////////////////////////
	@Override
	protected void setListViewAdapter() {

		// Both branches pass the same mArtistList and mLikeKeys; only the view id, row layout and
		// view type differ.
		if (artist_list_type == 0) {
			gridView = (GridView) v.findViewById(R.id.gv_chart);
			gridView.setScrollingCacheEnabled(false);
			gridView.setOnItemClickListener(this);

			adapter = new ArtistListAdapter(getActivity(),
					R.layout.adapter_artist_list, mArtistList, mLikeKeys,
					this.getActivity(), artist_list_type);

			// リスト、グリッドアダプタの割り当て
			gridView.setAdapter(adapter);

		} else {
			this.listView = ((ListView) v.findViewById(R.id.lv_album_list));
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(this);

			adapter = new ArtistListAdapter(getActivity(),
					R.layout.adapter_artist_list_list, mArtistList, mLikeKeys,
					this.getActivity(), artist_list_type);

			// リスト、グリッドアダプタの割り当て
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		moveArtistTab(position);
	}

	public void moveArtistTab(int position) {
		Intent intent = new Intent(getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
		intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ARTIST_TAB);
		// PARENT_ID is whatever id the adapter reports for that position, so the artist tab
		// depends on the adapter's getItemId.
		intent.putExtra("PARENT_ID", adapter.getItemId(position));
		intent.putExtra("TITLE_NAME",
				((ArtistData) adapter.getItem(position)).getArtist());
		// LEFT_TYPE is added only when the host is a MainActivity; otherwise the cast failure is
		// logged and the intent is still started without it.
		try {
			intent.putExtra("LEFT_TYPE", ((MainActivity) getActivity())
					.getLeftIndiType());
		} catch (Exception e) {
			Logger.error(e);
		}
		getActivity().startActivity(intent);
	}

	/*
	 * デバッグ: プレイリストテーブルの中身を確認
	 */
	void dumpQuery() {
		// Queries the external playlists table and appends each column index and name to the
		// builder.
		StringBuilder result = new StringBuilder();

		Uri musicUri = Uri.parse("content://media/external/audio/playlists/");
		Cursor cursor = getActivity().getContentResolver().query(musicUri,
				null, null, null, null);

		int nCount = cursor.getColumnCount();
		result.append("num colume = " + nCount + "\n\n");
		for (int i = 0; i < nCount; i++) {
			result.append(i);
			result.append(":" + cursor.getColumnName(i) + "\n");
		}
		cursor.close();
	}

	// ///////////////////////////////////////////////////
	// お気に入りの再読み込みタスク
	// //////////////////////////////////////////////////////
	private class AdapterArtistLikeRelodaTask extends
			AsyncTask<Void, Void, Void> {

		/**
		 * Starts empty, so onPostExecute passes an empty list when the adapter was null or the
		 * query failed.
		 */
		ArrayList<String> likeKeys = new ArrayList<String>();

		@Override
		protected Void doInBackground(Void... params) {

			if (adapter != null) {
				try {
					// Uses the same argument 2 as ArtistLoadTask, so both tasks read the same set
					// of liked keys.
					likeKeys = new MusicLikeDB().selectDb(getActivity(), 2);
				} catch (Exception e) {
					Logger.error(e);
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// アダプター設定
				if (adapter != null) {
					((ArtistListAdapter) adapter).setLikeKeyList(likeKeys);
					// Redraws the rows so that like markers reflect keys changed while the
					// fragment was stopped.
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			super.onPostExecute(result);
		}

	}

	// リロードタスク
	private class ArtistLoadTask extends AsyncTask<Void, Void, ArrayList<ArtistData>> {
		/**
		 * Stays empty if any step in doInBackground throws before the likes are read.
		 */
		ArrayList<String> likeKeys = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ArtistData> doInBackground(Void... params) {

			ArrayList<ArtistData> resultList = new ArrayList<ArtistData>();
			try {

				if (mType == 16) {
					// お気に入りテーブルをベースにアーティストを検索
					resultList = MusicUtils
							.getArtistListForLikeDB(getActivity());
				} else if (mType == 19) {
					// A null or blank keyword returns the empty list without querying, so search
					// mode shows no artists.
					if (mKeyword == null || "".equals(mKeyword.trim()))
						return resultList;

					// テーブルをベースにアーティストを検索（検索結果モード）
					// single quotes are doubled so they stay inside the SQL literal
					StringBuilder where = new StringBuilder();
					where.append(MediaStore.Audio.Media.ARTIST + " LIKE '%"
							+ mKeyword.replace("'", "''") + "%'");

					String artist_OrderList = MediaStore.Audio.Media.ARTIST
							+ " ASC";
					// The filter matches anywhere in the name, so keyword rock gives ARTIST LIKE
					// '%rock%', with results sorted by artist ascending.
					resultList = com.altanex.musicplayer.utils.MusicUtils
							.getArtistListForDB(getActivity(),
									where.toString(), artist_OrderList);

					// Sends the analytics event only for searches that actually run a query.
					GoogleAnalyticsUtil manager = new GoogleAnalyticsUtil(
							getActivity());
					manager.send("artistlist_search");

				} else {
					String artist_OrderType = null;
					// For example, orderType 1 yields "_id DESC", so the most recently added
					// entries come first.
					if (orderType == 0)
						artist_OrderType = MediaStore.Audio.Media.ARTIST;
					else if (orderType == 1)
						artist_OrderType = MediaStore.Audio.Media._ID + " DESC";
					else if (orderType == 2)
						artist_OrderType = MediaStore.Audio.Media.ARTIST
								+ " DESC";
					else if (orderType == 3)
						artist_OrderType = MediaStore.Audio.Media._ID + " ASC";
					else
						artist_OrderType = MediaStore.Audio.Media.ARTIST;

					// テーブルをベースにアーティストを検索
					resultList = com.altanex.musicplayer.utils.MusicUtils
							.getArtistListForDB(getActivity(), null,
									artist_OrderType);

				}

				// お気に入りの取得
				likeKeys = new MusicLikeDB().selectDb(getActivity(), 2);
			} catch (Exception e) {
				// Failures are only logged; whatever resultList holds at that point is still
				// returned and shown.
				Logger.error(e);
			}

			return resultList;
		}

		@Override
		protected void onPostExecute(ArrayList<ArtistData> result) {
			super.onPostExecute(result);

			// Reads the shared adapter field, which setListViewAdapter has already assigned before
			// this task started.
			ArtistListAdapter adapter2 = (ArtistListAdapter) adapter;

			// アーティスト
			// リストを設定
			adapter2.setArtistList(result);
			// お気に入りを設定
			adapter2.setLikeKeyList(likeKeys);
			// The keyword is passed in every mode, so the adapter may receive null outside search
			// mode.
			adapter2.setKeyword(mKeyword);
			adapter.notifyDataSetChanged();
		}
	}

}
