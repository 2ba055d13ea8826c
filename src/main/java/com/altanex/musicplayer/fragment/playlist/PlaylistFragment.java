/*
 * Lists the device's playlists below a header row that opens an add-playlist dialog.
 * PlaylistLoadTask reads playlists off the UI thread and hands the result to PlaylistAdapter. A
 * reload starts on view creation, on every resume after the first, on a refresh broadcast while
 * started, on the adapter's change callback and when an add or delete dialog completes. The header
 * takes list position 0, so click handlers subtract one to get the playlist index. A tap opens
 * FrogActivity on that playlist's songs, and a long tap opens a delete dialog.
 */
package com.altanex.musicplayer.fragment.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.playlist.PlaylistAdapter;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.fragment.MusicFragment;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.listener.OnPlaylistChangeListener;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class PlaylistFragment extends MusicFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		OnPlaylistChangeListener {

	
	private View v;

	/**
	 * Starts empty and is handed to the adapter; each load later replaces the adapter's list
	 * through setPlaylistList.
	 */
	ArrayList<PlayListData> mPlaylistList = new ArrayList<PlayListData>();

	/**
	 * onCreateView already starts a load, so the first onResume skips its reload; later resumes
	 * reload.
	 */
	private boolean isLoad = false;

	/**
	 * Only the refresh action triggers a reload; the receiver is live between onStart and onStop.
	 */
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			if ("com.altanex.musicplayer.refreshplaylist".equals(action)) {
				 refreshPlaylist();
			}

		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_folderlist, null);
		setListViewAdapter();
		refreshPlaylist();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if( isLoad ) {
			refreshPlaylist();
		}
		isLoad = true;
	}

	@Override
	public void onStart() {

		// Register for playlist refresh broadcasts
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.altanex.musicplayer.refreshplaylist");
		// Registration here pairs with unregistration in onStop. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		getActivity().registerReceiver(uiUpdateReceiver, commandFilter);

		super.onStart();

	}

	@Override
	public void onStop() {

		getActivity().unregisterReceiver(uiUpdateReceiver);
		super.onStop();

	}

	protected void setListViewAdapter() {

		listView = (ListView) v.findViewById(R.id.lv_folderlist);

		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View headerView = mInflater.inflate(R.layout.fragment_list_header, null, false);
		RelativeLayout ll_playlist_add = (RelativeLayout)headerView.findViewById(R.id.ll_playlist_add);
		
		ll_playlist_add.setOnClickListener(mListener_playlistAdd);
		
		// Added before setAdapter, since older platform versions throw when a header is added
		// afterwards. As a selectable header it holds position 0.
		listView.addHeaderView(headerView, null, true);
		
		
		// adapter
		adapter = new PlaylistAdapter(getActivity(), R.layout.adapter_folderlist,
				mPlaylistList, this, this, getActivity());

		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * The adapter has no service until the connection is made; it receives mService here.
	 */
	@Override
	public void onStartServiceConnection() {
		super.onStartServiceConnection();
		setServiceForAdapter();

	}

	private void setServiceForAdapter() {
		((PlaylistAdapter) adapter).setService(mService);
	}

	@Override
	public void changePlaylist() {
		refreshPlaylist();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
		dialogFragment.setType(1);
		dialogFragment.setListener(new PlaylistAddAndDelMessageListener());
		// Position 5 in the list is adapter item 4, because the header holds position 0.
		dialogFragment.setPlaylistName(((PlaylistAdapter)adapter).getItem(position-1).getName());
		dialogFragment.setDeletePid(adapter.getItemId(position-1));
		dialogFragment.show(getFragmentManager(), "playlist_delete");
		// Returning true consumes the long press, so no item click fires after it.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first playlist row, at list position 1, becomes adapter index 0.
		moveSongs(position-1);
	}

	/**
	 * Passes the playlist's adapter id as PARENT_ID and its name as TITLE_NAME, so FrogActivity
	 * shows that playlist's songs.
	 */
	public void moveSongs(int position) {

		Intent intent = new Intent(getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
		intent.putExtra("PARENT_ID",
				adapter.getItemId(position));
		intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_PLAYLIST_SONGS);
		intent.putExtra("TITLE_NAME",
				((PlayListData) adapter.getItem(position)).getName());
		intent.putExtra("IS_PLAYLIST_SONGS",true);
		getActivity().startActivity(intent);
	}

	/**
	 * An AsyncTask can run only once, so each refresh creates a new task.
	 */
	void refreshPlaylist() {
		new PlaylistLoadTask().execute();
	}

	private class PlaylistLoadTask extends AsyncTask<Void, Void, ArrayList<PlayListData>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<PlayListData> doInBackground(Void... params) {

			ArrayList<PlayListData> tempList = new ArrayList<PlayListData>();

			try {
				// If the query throws, tempList keeps its empty default, so the list is cleared
				// instead of left stale.
				tempList = MusicUtils.getPlayListForDB(getActivity(), null);
				
			} catch (Exception e) {
				Logger.error(e);
			}

			return tempList;
		}

		@Override
		protected void onPostExecute(ArrayList<PlayListData> result) {
			super.onPostExecute(result);
			
			try {
				PlaylistAdapter playlistAdapter = ( PlaylistAdapter ) adapter;
				playlistAdapter.setPlaylistList(result);
				adapter.notifyDataSetChanged();
			}catch( Exception e ) {
				Logger.error(e);
			}
			
		}
	}
	
	/**
	 * Header tap: dialog type 0 is used for adding, type 1 for deleting.
	 */
	View.OnClickListener mListener_playlistAdd = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
			dialogFragment.setType(0);
			dialogFragment.setListener(new PlaylistAddAndDelMessageListener());
			dialogFragment.show(getFragmentManager(), "playlist_add");
		}
	};

	/**
	 * Reloads once the dialog reports completion, so additions and deletions show without a
	 * broadcast.
	 */
	class PlaylistAddAndDelMessageListener implements BaseMessageListener.MessageListener {

		@Override
		public void loadCompleate() {
			refreshPlaylist();
		}
		
	}
	
	/**
	 * A null projection returns all columns; logs the count and then one "index:name" line per
	 * column, under tag "devlog".
	 */
	void dumpQuery() {
		StringBuilder result = new StringBuilder();
		Uri uri = Uri.parse("content://media/external/audio/playlists/");
		Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		int nCount = cursor.getColumnCount();
		result.append("num colume = "+ nCount + "\n\n");
		for(int i = 0; i < nCount ; i++ ){
			result.append(i);
			result.append(":" + cursor.getColumnName(i) + "\n");
		}
		cursor.close();

		Logger.i("devlog", result.toString());
	}

}
