/*
 * Builds a two-tab pager for one artist, with an album tab and a song tab, on top of
 * TabsPagerFragment. newInstance stores the artist id under PARENT_ID. The base onCreate then
 * calls setTabList, which gives each tab its own bundle from getBundle.
 */
package com.altanex.musicplayer.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.tab.TabInfo;

import java.util.ArrayList;

public class TabsArtistPagerFragment extends TabsPagerFragment{
    public static final TabsArtistPagerFragment newInstance(long pId) {
        Bundle bundle = new Bundle();
        bundle.putLong("PARENT_ID", pId);
        TabsArtistPagerFragment instance = new TabsArtistPagerFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void setTabList() {
        tabList = new ArrayList<TabInfo>();
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(7), "artist_album"));
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(8), "artist_song"));
        // Weighted tabs are passed to the tab strip when the base class binds it in onCreateView.
        setIsWeight(true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    /**
     * Builds a fresh bundle for each tab, so the tabs never share one instance. With no arguments,
     * PARENT_ID falls back to 0. For example, getBundle(8) with a stored id of 42 yields UI_TYPE 8
     * and PARENT_ID 42.
     */
    public Bundle getBundle(int type) {
        long pid = 0l;
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            pid = mBundle.getLong("PARENT_ID",0l);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", type);
        bundle.putLong("PARENT_ID", pid);
        return bundle;
    }
}
