/*
 * Shows each stored playlist as an expandable group whose children are that playlist's songs, in a
 * side menu. The host activity must implement CallbackRightMenu, or onAttach throws. onCreateView
 * inflates the layout and then calls setAdapterData, which reads every playlist, attaches its song
 * list and binds RightMenuAdapter. Tapping a song hands that playlist's songs to the application
 * object, starts playback through mService and then calls runToggle on the host. dumpQuery only
 * logs the column names of the playlists provider.
 */
package com.altanex.musicplayer.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class RightMenuFragment extends BasicFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Root view from onCreateView; setAdapterData finds the list inside it, so it must be set
	 * before that call.
	 */
	private View v;

	/**
	 * Contract for the host activity; runToggle is called after every song tap in the menu.
	 */
	public static interface CallbackRightMenu {
		public void runToggle();
	}

	/**
	 * No-op default so mCallback is never null before onAttach replaces it.
	 */
	private static CallbackRightMenu callbacks = new CallbackRightMenu() {

		@Override
		public void runToggle() {
		}
	};
	private CallbackRightMenu mCallback = callbacks;

	BaseAdapter adapter;// 공용Adapter

	boolean isDbUpdate = false;
	ArrayList<PlayListData> mPlaylistList;
	
	
	RightMenuAdapter menuAdapter;
	ExpandableListView exListView;
	ListView listView;
	

	protected Handler mHandler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Failing here surfaces a wrong host at attach time instead of at the first song tap.
		if (!(activity instanceof CallbackRightMenu)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallback = (CallbackRightMenu) activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params of the XML root are not applied.
		v = inflater.inflate(R.layout.fragment_rightmenu, null);

		LinearLayout ll_rightmenu = (LinearLayout) v
				.findViewById(R.id.ll_rightmenu);
		// Setting any click listener makes the container clickable, so taps on empty menu space
		// are consumed here instead of reaching views underneath.
		ll_rightmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});

		// Runs after v is assigned because setAdapterData looks up the list view in v.
		setAdapterData();

		return v;
	}

	
	/**
	 * A null projection returns every column, so the log lists the provider's full schema: a count
	 * line, then one "index:name" line per column, under tag "devlog".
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
	
	/**
	 * Makes one query for the playlists, then one more query per playlist for its songs, all on
	 * the calling thread. Any exception is logged and the list may then stay without an adapter.
	 */
	private void setAdapterData() {
		
		
			try {
			mPlaylistList = MusicUtils.getPlayListForDB(getActivity(), null);
			
			for( int i = 0 ; i < mPlaylistList.size() ; i++ ) {
				ArrayList<SongData> songList = MusicUtils.getSongListForPlaylistDB(getActivity(), null, mPlaylistList.get(i).getId());
				// Children come only from this list, so each group's song list must be set before
				// the adapter is built.
				mPlaylistList.get(i).setmSongList( songList);
			}
			
			exListView = (ExpandableListView) v.findViewById(R.id.lv_rightmenu);
			menuAdapter = new RightMenuAdapter(getActivity(), R.layout.adapter_song, mPlaylistList);
			exListView.setAdapter(menuAdapter);
			exListView.setOnChildClickListener(onChildClickListener);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	
	
	/**
	 * Forwards the tapped position to moveSongs; song taps in the expandable list go through
	 * onChildClickListener instead.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		moveSongs(position);
	}
	
	
	public void moveSongs(int position) {
	}			
	
	
	
	/**
	 * Groups are playlists and children are the songs stored on each PlayListData. Child and group
	 * ids are just their positions.
	 */
	public class RightMenuAdapter extends BaseExpandableListAdapter {

		private Context mContext;
		private ArrayList<PlayListData> playlistList;
		private int nResource;
		private LayoutInflater mInflater;
		private ViewHolder mViewHolder;
		private ImageLoaderNew imageLoaderLazyList;

		public RightMenuAdapter(Context context, int textViewResourceId,
				ArrayList<PlayListData> playlist) {
			super();

			mContext = context;
			playlistList = playlist;
			nResource = textViewResourceId;

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoaderLazyList = new ImageLoaderNew(mContext, 0);

		}

		public Object getChild(int groupPosition, int childPosition) {
			return playlistList.get(groupPosition).getmSongList().get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return playlistList.get(groupPosition).getmSongList().size();
		}

		/**
		 * Reuses recycled rows through a ViewHolder kept in the row's tag. mViewHolder is a shared
		 * field, so it refers to the current row only during this call.
		 */
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			View vi;

			if (convertView == null) {
				vi = mInflater.inflate(nResource, parent, false);

				mViewHolder = new ViewHolder();
				mViewHolder.tv_song_adapter_singername = (TextView) vi.findViewById(R.id.tv_song_adapter_singername);
				mViewHolder.tv_song_adapter_songname = (TextView) vi.findViewById(R.id.tv_song_adapter_songname);
				mViewHolder.iv_song_adapter_album = (ImageView) vi.findViewById(R.id.iv_song_adapter_album);

				vi.setTag(mViewHolder);
			} else {
				vi = convertView;
				mViewHolder = (ViewHolder) vi.getTag();
			}

			try {
				SongData data = (SongData) getChild(groupPosition, childPosition);

				mViewHolder.tv_song_adapter_songname.setText(data.getTitle());
				// The second line reads "artist | album".
				mViewHolder.tv_song_adapter_singername.setText(data.getArtist()
						+ " | " + data.getAlbum());
				imageLoaderLazyList.DisplayImage(mContext,
						data.getAlbum_id(), mViewHolder.iv_song_adapter_album);
			} catch (Exception e) {
				Logger.error(e);
			}

			return vi;
		}

		public Object getGroup(int groupPosition) {
			return playlistList.get(groupPosition);
		}

		public int getGroupCount() {
			return playlistList.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Group rows have no holder, so the name view is looked up on every bind.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View vi;

			if (convertView == null) {
				vi = getParentGenericView();
			} else {
				vi = convertView;
			}

			TextView tv_groupname;
			tv_groupname = (TextView) vi.findViewById(R.id.tv_adapter_playlist_group_name);
			PlayListData data = (PlayListData) getGroup(groupPosition);
			tv_groupname.setText(data.getName());

			return vi;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public View getParentGenericView() { // 그룹뷰의 부모클래스(가장 큰 컨테이너)를 설정한다.
			RelativeLayout layout = (RelativeLayout) View.inflate(getActivity(), R.layout.adapter_playlist_group, null);

			return layout;
		}

		
	}

			

	/**
	 * The tapped playlist's songs become the play list, then the tapped song is played. In shuffle
	 * mode it is first in the shuffle list.
	 */
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			try {
				((MyApplication) getActivity().getApplicationContext()).setAllPlayData(mPlaylistList.get(groupPosition).getmSongList(), childPosition);
				int shuffleMode = getActivity().getSharedPreferences("MUSIC", 0).getInt("shufflemode", 0);
				// With shufflemode 0, tapping the third song (childPosition 2) starts at index 2.
				// With shufflemode 1 it starts at index 0.
				mService.startListPlay(shuffleMode == 1 ? 0 : childPosition);

			} catch (Exception e) {
				Logger.error(e);
			}
			// Called even if setting up playback threw, so the menu is toggled either way.
			mCallback.runToggle();
			// Returning false reports the click as not handled.
			return false;
		}
	};

	/**
	 * Caches the three child-row views so getChildView skips repeated findViewById calls.
	 */
	static final class ViewHolder {
		protected TextView tv_song_adapter_songname;
		protected TextView tv_song_adapter_singername;
		protected ImageView iv_song_adapter_album;
	}

}
