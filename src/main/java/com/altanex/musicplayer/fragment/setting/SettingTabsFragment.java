/*
 * Lists the app's tabs in a drag-sortable list and saves their order after each drop. onCreateView
 * first binds the DragSortListView and its drop listener, then loads arrList from TabsDB and
 * builds TabsOrderAdapter over that same list object. Drops reorder arrList in place, refresh the
 * adapter and write the full list back.
 */
package com.altanex.musicplayer.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.etc.TabsOrderAdapter;
import com.altanex.musicplayer.data.TabSetData;
import com.altanex.musicplayer.database.TabsDB;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.view.dragsort.DragSortListView;

import java.util.ArrayList;

public class SettingTabsFragment extends BasicFragment implements android.view.View.OnClickListener {

	View v;
	ListView listView;
	BaseAdapter adapter;

	/**
	 * Starts empty; if the database read fails, this empty list is what the adapter shows.
	 */
	ArrayList<TabSetData> arrList = new ArrayList<TabSetData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_setting_tabs, null);

		// 뷰세팅
		setViews();

		// 어답터 세팅
		setAdapter();

		return v;
	}

	// 뷰세팅
	private void setViews() {
		// 리스트 뷰 세팅
		listView = (DragSortListView) v.findViewById(android.R.id.list);
		((DragSortListView) listView).setDropListener(onDrop);
	}

	private void setAdapter() {
		setTabListData();

		adapter = new TabsOrderAdapter(getActivity(), R.layout.adapter_setting_tabs, arrList);
		listView.setAdapter(adapter);
		Logger.i("appdev", "size : " + arrList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	// DragSortListView 콜백 드랍
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {

			// Dropping a row onto its own place changes nothing, so nothing is saved.
			if (from != to) {
				try {
					int maxFrom = arrList.size() - 1;

					// Removing then inserting moves one item: for A,B,C with drop(0,2), removing A
					// leaves B,C and inserting at 2 gives B,C,A.
					TabSetData item = arrList.remove(from);
					arrList.add(to, item);
					adapter.notifyDataSetChanged();
					// Each tab's position is its row, stored so the order outlasts this screen.
					for (int i = 0; i < arrList.size(); i++) {
						arrList.get(i).setOrder(i);
					}
					// The whole list is written back, not just the moved row.
					TabsDB.updateTabsOrder(getActivity(), arrList);
				} catch (Exception e) {
					// A failed save is only logged, and the on-screen order stays changed.
					Logger.error(e);
				}
			}

		}
	};

	// 탭리스트 가져오기
	private void setTabListData() {

		try {
			// Replaces arrList with a new object, so this must run before the adapter is built
			// from it.
			arrList = TabsDB.selectTabsListDb(getActivity());
		} catch (Exception e) {
			Logger.error(e);
		}

	}

}
