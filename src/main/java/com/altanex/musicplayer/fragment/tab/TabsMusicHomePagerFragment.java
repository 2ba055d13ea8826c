/*
 * Builds the main seven-tab music pager, in order: calendar, song, playlist, folder, album, artist
 * and genre, on top of TabsPagerFragment. Each tab's bundle carries a UI_TYPE and the saved
 * "order_type" preference. The selected tab is saved under "main_view" in PREF_UI and restored in
 * viewCurr. changeActionBar uses the tab index to decide, on each MusicSongBaseFragment page,
 * whether the home spinner, the check button and the refresh button show.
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
import com.altanex.musicplayer.fragment.date.CalendarFragment;
import com.altanex.musicplayer.fragment.folder.FolderListFragment;
import com.altanex.musicplayer.fragment.genre.GenreListFragment;
import com.altanex.musicplayer.fragment.playlist.PlaylistFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.tab.OnPageChangeCompleteListener;
import com.altanex.musicplayer.tab.TabInfo;
import com.altanex.musicplayer.utils.Logger;

import java.util.ArrayList;

public class TabsMusicHomePagerFragment extends TabsPagerFragment {

    public static final TabsMusicHomePagerFragment newInstance() {
        TabsMusicHomePagerFragment instance = new TabsMusicHomePagerFragment();
        return instance;
    }

    @Override
    public void setTabList() {
        // changeActionBar relies on these positions: 1 is song, 4 is album and 5 is artist.
        tabList = new ArrayList<TabInfo>();
        tabList.add(new TabInfo(getString(R.string.title_calendar), CalendarFragment.class, getBundle(0), "cal"));
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(0), "song"));
        tabList.add(new TabInfo(getString(R.string.title_playlist), PlaylistFragment.class, getBundle(4), "playlist"));
        tabList.add(new TabInfo(getString(R.string.title_folder), FolderListFragment.class, getBundle(6), "folder"));
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(2), "album"));
        tabList.add(new TabInfo(getString(R.string.title_artist), ArtistListFragment.class, getBundle(6), "aritst"));
        tabList.add(new TabInfo(getString(R.string.title_genre), GenreListFragment.class, getBundle(10), "genre"));
        // Unweighted tabs are passed to the strip, unlike the other pagers.
        setIsWeight(false);
    }

    /**
     * Reads "order_type" from PREF_UI on every call, defaulting to 0. All tabs therefore receive
     * the value that was current when setTabList ran in onCreate, and a later change to the
     * preference does not reach already-built tabs.
     */
    public Bundle getBundle(int type) {
        SharedPreferences uiSharedPrefer = this.getActivity().getSharedPreferences("PREF_UI", 0);
        final int order_type = uiSharedPrefer.getInt("order_type", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", type);
        bundle.putInt("ORDER_TYPE", order_type);
        return bundle;
    }


    @Override
    public void setPosion(int pos) {
        SharedPreferences uiSharedPrefer = getActivity().getSharedPreferences("PREF_UI", 0);
        SharedPreferences.Editor editor = uiSharedPrefer.edit();
        editor.putInt("main_view", pos);
        editor.apply();
    }

    @Override
    public void viewCurr() {
        SharedPreferences uiSharedPrefer = getActivity().getSharedPreferences("PREF_UI", 0);
        final int tap_pos = uiSharedPrefer.getInt("main_view", 0);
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
     * Applies the current position to every MusicSongBaseFragment page, and only once the
     * adapter's fragment list covers all getCount pages.
     */
    private void changeActionBar(int position) throws Exception {
        for (int i = 0; i < mTabsAdapter.getCount(); i++) {
            if (mTabsAdapter.getFragmentList() != null && mTabsAdapter.getFragmentList().size() >= mTabsAdapter.getCount()) {
                if (mTabsAdapter.getFragmentList().get(i) instanceof MusicSongBaseFragment) {
                    MusicSongBaseFragment musicSongFragment = (MusicSongBaseFragment) mTabsAdapter.getFragmentList().get(i);

                    // The sort spinner shows only for the song, album and artist tabs. For
                    // example, position 4 shows the spinner, while position 3, folder, hides it.
                    if (position == 1 || position == 4 || position == 5) {
                        musicSongFragment.isViewMusicHomeSpinner(true);
                    } else {
                        musicSongFragment.isViewMusicHomeSpinner(false);
                    }
                    // For pages in queue mode, only the song tab (position 1) shows the check
                    // button; every other position shows refresh instead.
                    if (musicSongFragment.isQueueMode()) {
                        if (position == 1) {
                            musicSongFragment.isViewCheckButton(true);
                            musicSongFragment.isViewRefreshButton(false);
                        } else {
                            musicSongFragment.isViewCheckButton(false);
                            musicSongFragment.isViewRefreshButton(true);
                        }
                    }
                    Logger.d("treejsh", "getCurrentItem : " + position);
                    // When check mode is visible, each page re-inits its action bar and keeps
                    // check mode on after the switch.
                    if (actionBarCheckLayout.getVisibility() == View.VISIBLE) {
                        musicSongFragment.initActionBar();
                        musicSongFragment.onCheckVisiable(true);
                    }
                }

            }

        }
    }
}
