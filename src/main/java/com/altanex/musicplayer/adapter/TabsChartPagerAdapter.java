/*
 * Builds one fragment per TabInfo for a view pager, with page titles taken from each tab's tag.
 * getItem creates the fragment from the tab's class name and arguments, records it in fragmentList
 * at its page index, and hooks BasicFragment pages to the hosting MainActivity. Returning
 * POSITION_NONE makes the pager rebuild its pages on notifyDataSetChanged.
 */
package com.altanex.musicplayer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class TabsChartPagerAdapter extends FragmentStatePagerAdapter{

	private List<TabInfo> mTabs = null;
	private Context context = null;
	private List<Fragment> fragmentList = null;
	
	public TabsChartPagerAdapter(Context context,FragmentManager fm, List<TabInfo> data) {
		super(fm);
		this.context = context;
		this.mTabs = data;
		fragmentList = new ArrayList<Fragment>();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).getTag();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every existing fragment counts as removed, so after setmTabs and notifyDataSetChanged
		// each page is created again through getItem.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(final int position) {
		Fragment fragment = Fragment.instantiate(context, mTabs.get(position).getClss().getName(), mTabs.get(position).getArgs());
		// The fragment is kept at its page position; a re-creation replaces the previous one.
		while (fragmentList.size() <= position) {
			fragmentList.add(null);
		}
		fragmentList.set(position, fragment);
		
		// For BasicFragment pages context must be a MainActivity, otherwise the cast throws
		// ClassCastException.
		if(fragment instanceof BasicFragment){
			((BasicFragment)fragment).setOnActionBarCheckListener((MainActivity)context);
		}
		
		return fragment;
	}

	public List<TabInfo> getmTabs() {
		return mTabs;
	}

	public void setmTabs(List<TabInfo> mTabs) {
		this.mTabs = mTabs;
	}

	public List<Fragment> getFragmentList() {
		return fragmentList;
	}

	public void setFragmentList(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
	}
}
