/*
 * Hosts a ViewPager of tabs backed by TabPagerAdapter, with a SlidingTabLayout strip bound to it.
 * onCreate calls the setTabList hook so a subclass can fill tabList before onViewCreated builds
 * the adapter from it. The isWeight flag set through setIsWeight is read only when the strip is
 * bound.
 */
package com.altanex.musicplayer.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.tab.TabPagerAdapter;
import com.altanex.musicplayer.newtab.SlidingTabLayout;
import com.altanex.musicplayer.tab.TabInfo;

import java.util.List;

public class SlidingTabsBasicFragment extends Fragment {
    static final String LOG_TAG = "SlidingTabsBasicFragment";
    private TabPagerAdapter pagerAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    public List<TabInfo> tabList;
    private boolean isWeight = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so a subclass must assign tabList here; onViewCreated reads
        // its size.
        setTabList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the tab pages owned by this fragment rather than by the
        // activity.
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), tabList);
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so every page is kept alive off-screen; with 3 tabs the
        // limit is 3.
        mViewPager.setOffscreenPageLimit(tabList.size());

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager,isWeight);

    }


    public void setTabList() {
        //Override
    }

    /**
     * Takes effect only if called before onViewCreated, for example from setTabList.
     */
    public void setIsWeight(boolean isWeight) {
        this.isWeight = isWeight;
    }
}
