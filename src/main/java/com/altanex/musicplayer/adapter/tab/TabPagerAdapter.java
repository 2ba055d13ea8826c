/*
 * Supplies one fragment per TabInfo to a ViewPager, building each fragment by class name with its
 * arguments and titling the page with the tab's tag. Its item ids and positions make the pager
 * rebuild its pages when notified after the tab list changes.
 */
package com.altanex.musicplayer.adapter.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.altanex.musicplayer.tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<TabInfo> mTabs = null;
    private Context context = null;
    private List<Fragment> fragmentList = null;

    public TabPagerAdapter(Context activity, FragmentManager fm,
            List<TabInfo> fragments) {
        super(fm);
        context = activity;
        mTabs = fragments;
        fragmentList = new ArrayList<Fragment>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getTag();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page on notifyDataSetChanged and request it
        // again.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Packs the TabInfo's identity hash into the high 32 bits and the position into the low
        // bits: hash 0x1A2B at position 2 gives 0x00001A2B00000002. FragmentPagerAdapter tags
        // stored fragments by this id, so a new TabInfo object gets a fresh fragment.
        return ((long) System.identityHashCode(mTabs.get(position)) << 32) | position;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment tf = Fragment.instantiate(context,
                mTabs.get(position).getClss().getName(),
                mTabs.get(position).getArgs());
        // Appends every fragment created, so the list grows each time the pager asks for a page it
        // lacks.
        fragmentList.add(tf);
        return tf;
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
