/*
 * Shows a three-tab pager of songs, albums and artists, built on TabsPagerFragment. The selected
 * tab is stored under "like_view" in the PREF_UI preferences. viewCurr, called by the base
 * onCreateView after the adapter is set, restores that tab, and the page-change listener saves it
 * again. Both paths also call changeActionBar, which adjusts the action-bar controls of every
 * MusicSongBaseFragment page for the current position.
 */
package com.altanex.musicplayer.fragment.tab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.fragment.MusicSongBaseFragment;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.artist.ArtistListFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.tab.OnPageChangeCompleteListener;
import com.altanex.musicplayer.tab.TabInfo;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TabsLikePagerFragment extends TabsPagerFragment {

    /**
     * No arguments are set, and getBundle here never reads them.
     */
    public static final TabsLikePagerFragment newInstance() {
        TabsLikePagerFragment instance = new TabsLikePagerFragment();
        return instance;
    }

    @Override
    public void setTabList() {
        tabList = new ArrayList<TabInfo>();
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(14), "song"));
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(15), "album"));
        tabList.add(new TabInfo(getString(R.string.title_artist), ArtistListFragment.class, getBundle(16), "aritst"));
        setIsWeight(true);
    }

    @Override
    public void setPosion(int pos) {
        SharedPreferences uiSharedPrefer = getActivity().getSharedPreferences("PREF_UI", 0);
        SharedPreferences.Editor editor = uiSharedPrefer.edit();
        editor.putInt("like_view", pos);
        editor.apply();
    }

    @Override
    public void viewCurr() {
        SharedPreferences uiSharedPrefer = getActivity().getSharedPreferences("PREF_UI", 0);
        final int tap_pos = uiSharedPrefer.getInt("like_view", 0);
        try {
            mViewPager.setCurrentItem(tap_pos);
        } catch (Exception e) {
            Logger.error(e);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    changeActionBar(tap_pos);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }, 500);
    }

    /**
     * Only UI_TYPE is passed; these lists take no parent id.
     */
    public Bundle getBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", type);
        return bundle;
    }

    @Override
    public List<TabInfo> getTabList() {
        return tabList;
    }

    @Override
    public void setTabList(List<TabInfo> tabList) {
        this.tabList = tabList;
    }


    @Override
    public void setListener() {
        tabs.setOnPageChangeCompleteListener(new OnPageChangeCompleteListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    setPosion(mViewPager.getCurrentItem());
                    changeActionBar(mViewPager.getCurrentItem());
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        });
    }

    /**
     * Visits every adapter page, not only the visible one, and applies the same position to each.
     * Each MusicSongBaseFragment in queue mode shows the check button and hides refresh when
     * position is 0, the song tab. For any other position it does the reverse; for example,
     * position 2 hides check and shows refresh on all such pages. When the check-mode layout is
     * visible, each page also re-inits its action bar and check mode.
     */
    private void changeActionBar(int position) throws Exception {
        for (int i = 0; i < mTabsAdapter.getCount(); i++) {
            // The guard is re-checked on every pass and skips the page whenever the adapter's
            // fragment list is null or shorter than getCount, so get(i) stays in range.
            if (mTabsAdapter.getFragmentList() != null && mTabsAdapter.getFragmentList().size() >= mTabsAdapter.getCount()) {
                if (mTabsAdapter.getFragmentList().get(i) instanceof MusicSongBaseFragment) {
                    MusicSongBaseFragment musicSongFragment = (MusicSongBaseFragment) mTabsAdapter.getFragmentList().get(i);
                    if (musicSongFragment.isQueueMode()) {
                        if (position == 0) {
                            musicSongFragment.isViewCheckButton(true);
                            musicSongFragment.isViewRefreshButton(false);
                        } else {
                            musicSongFragment.isViewCheckButton(false);
                            musicSongFragment.isViewRefreshButton(true);
                        }
                    }
                    Logger.d("treejsh", "getCurrentItem like : " + position);
                    if (actionBarCheckLayout.getVisibility() == View.VISIBLE) {
                        musicSongFragment.initActionBar();
                        musicSongFragment.onCheckVisiable(true);
                    }
                }
            }

        }
    }
}
