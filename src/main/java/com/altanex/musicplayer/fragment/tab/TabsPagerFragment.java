/*
 * Base pager for the tab screens. onCreate calls the setTabList hook before super.onCreate.
 * onCreateView then inflates the layout, looks up the activity's action-bar layouts, builds a
 * TabsChartPagerAdapter over tabList and binds the PagerSlidingTabStrip. Finally it calls the
 * setListener and viewCurr hooks. Subclasses supply tabList and may save and restore the current
 * tab through setPosion and viewCurr, whose base versions do nothing.
 */
package com.altanex.musicplayer.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.TabsChartPagerAdapter;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.fragment.MusicSongBaseFragment;
import com.altanex.musicplayer.tab.OnPageChangeCompleteListener;
import com.altanex.musicplayer.tab.PagerSlidingTabStrip;
import com.altanex.musicplayer.tab.TabInfo;
import com.altanex.musicplayer.utils.Logger;

import java.util.List;

public class TabsPagerFragment extends BasicFragment {
    protected Bundle mBundle;
    protected ViewPager mViewPager = null;

    public PagerSlidingTabStrip tabs = null;
    private RelativeLayout actionBarLayout = null;
    protected LinearLayout actionBarCheckLayout = null;
    /**
     * Assigned by subclasses in setTabList; onCreateView reads it and needs it to be non-null.
     */
    protected List<TabInfo> tabList = null;
    public TabsChartPagerAdapter mTabsAdapter = null;

    protected Context mContext = null;
    protected String mKeyword = "";

    protected Spinner spinner = null;
    protected boolean isSearchView = true;
    private boolean isWeight = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; the fragment is already attached, so subclass hooks can
        // use getString and getActivity.
        setTabList();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes from the XML
        // are not applied.
        View v = inflater.inflate(R.layout.slid_tab_layout, null);
        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        // Both action-bar layouts are looked up in the activity's view tree, not in this
        // fragment's view, so they come back null if the activity layout lacks them.
        actionBarLayout = (RelativeLayout) getActivity().findViewById(R.id.action_bar_default_layout);
        actionBarCheckLayout = (LinearLayout) getActivity().findViewById(R.id.action_bar_check_mode_layout);

        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        // Pages are managed by the activity's support fragment manager, not by a child manager.
        mTabsAdapter = new TabsChartPagerAdapter(getActivity(), getActivity().getSupportFragmentManager(), tabList);
        mViewPager.setAdapter(mTabsAdapter);
        // With 7 tabs the limit is 6, so every page stays alive. With a single tab the value 0 is
        // below ViewPager's minimum, and ViewPager uses 1 instead.
        mViewPager.setOffscreenPageLimit(tabList.size() - 1);
        tabs.setViewPager(mViewPager, isWeight);
        // The listener is attached before viewCurr restores the saved tab.
        setListener();
        viewCurr();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void setTabList() {
        //Override
    }

    public List<TabInfo> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabInfo> tabList) {
        this.tabList = tabList;
    }

    public void setIsWeight(boolean isWeight) {
        this.isWeight = isWeight;
    }

    public void setPosion(int pos) {
        //Override
    }

    public void viewCurr() {
        //Override
    }


    public void setListener() {
        // Default listener: while check mode is visible, it re-inits the action bar and check mode
        // on every MusicSongBaseFragment page, then hands the current item to setPosion. Unlike
        // the subclass versions there is no size guard, so a fragment list shorter than getCount
        // raises an exception that is only logged, and setPosion is then skipped.
        tabs.setOnPageChangeCompleteListener(new OnPageChangeCompleteListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    if (actionBarCheckLayout.getVisibility() == View.VISIBLE) {
                        for (int i = 0; i < mTabsAdapter.getCount(); i++) {
                            if (mTabsAdapter.getFragmentList().get(i) instanceof MusicSongBaseFragment) {
                                MusicSongBaseFragment musicSongFragment = (MusicSongBaseFragment) mTabsAdapter.getFragmentList().get(i);
                                musicSongFragment.initActionBar();
                                musicSongFragment.onCheckVisiable(true);
                                Logger.d("treejsh", "tab : " + i);
                            }
                        }
                    }
                    setPosion(mViewPager.getCurrentItem());
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        });
    }
}
