/*
 * Shows the genres read from the media database in a list and opens a new FrogActivity screen for
 * the genre the user taps. onCreateView reads the optional PARENT_ID and UI_TYPE arguments, fills
 * mGenreDataList, and only then builds the adapter. The adapter is built after the list is loaded
 * because it receives whatever list object the field holds at that moment. A tap sends the tapped
 * genre's id and name, together with the genre-tab UI type, to the new screen as extras.
 */
package com.altanex.musicplayer.fragment.genre;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.genre.GenreListAdapter;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.GenreData;
import com.altanex.musicplayer.fragment.MusicFragment;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class GenreListFragment extends MusicFragment implements
		AdapterView.OnItemClickListener {
	private View v;

	private GenreListAdapter adapter;

	private ListView mListView = null;

	private ArrayList<GenreData> mGenreDataList = new ArrayList<GenreData>();

	/**
	 * Stays 0 when no arguments were supplied; defaults to TYPE_MENU_SONG when arguments exist
	 * without a UI_TYPE key.
	 */
	protected int type = 0;

	protected long pId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here and the framework attaches
		// the returned view.
		this.v = inflater.inflate(R.layout.fragment_folderlist, null);
		this.mListView = (ListView) this.v.findViewById(R.id.lv_folderlist);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			this.pId = bundle.getLong("PARENT_ID", 0);
			this.type = bundle.getInt("UI_TYPE", UIConstants.TYPE_MENU_SONG);
		}
		this.setGenreList();
		this.setListViewAdapter();
		return v;
	}

	private void setGenreList() {
		// Replaces the field with a new list object rather than filling the existing one.
		this.mGenreDataList = MusicUtils.getGenreForDB(this.getActivity(), null);
	}

	void dumpQuery() {
		StringBuilder result = new StringBuilder();

		// Queries a fixed members URI and logs each column index with its column name, for example
		// "0:_id".
		Uri uri = Uri.parse("content://media/external/audio/genres/15/members");
		Cursor cursor = this.getActivity().
				getContentResolver().query(uri, null, null, null, null);
		int nCount = cursor.getColumnCount();
		result.append("num colume = " + nCount + "\n\n");
		for(int i=0; i<nCount; i++){
	    result.append(i);
	    result.append(":"+cursor.getColumnName(i) + "\n");
		}
		cursor.close();
		Logger.i("frzmind", result.toString());
	}
	
	@Override
	protected void setListViewAdapter() {
		this.adapter = new GenreListAdapter(this.getActivity(),
				R.layout.adapter_folderlist, mGenreDataList);
		this.mListView.setAdapter(adapter);
		this.mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), FrogActivity.class);
		intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
		intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_GENRE_TAB);
		// The row position is resolved through the adapter, so the id and name come from the same
		// GenreData that the row displays.
		intent.putExtra("PARENT_ID", adapter.getItem(position).getId());
		intent.putExtra("TITLE_NAME", adapter.getItem(position).getName());
		getActivity().startActivity(intent);
	}

}
