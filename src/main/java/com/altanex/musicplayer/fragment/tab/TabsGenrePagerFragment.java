/*
 * Builds a two-tab pager for one genre, with an album tab and a song tab, on top of
 * TabsPagerFragment. newInstance stores the genre id under PARENT_ID and its name under
 * TITLE_NAME. setTabList, called from the base onCreate, passes both values to each tab through
 * getBundle.
 */
package com.altanex.musicplayer.fragment.tab;

import android.os.Bundle;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.tab.TabInfo;

import java.util.ArrayList;

public class TabsGenrePagerFragment extends TabsPagerFragment{
    public static final TabsGenrePagerFragment newInstance(long pId , String pName) {
        Bundle bundle = new Bundle();
        bundle.putLong("PARENT_ID", pId);
        bundle.putString("TITLE_NAME", pName);
        TabsGenrePagerFragment instance = new TabsGenrePagerFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void setTabList() {
        tabList = new ArrayList<TabInfo>();
        tabList.add(new TabInfo(getString(R.string.title_album), AlbumListFragment.class, getBundle(12), "genre_album"));
        tabList.add(new TabInfo(getString(R.string.title_song), SongListFragment.class, getBundle(13), "genre_song"));
        setIsWeight(true);
    }
    /**
     * Copies PARENT_ID and TITLE_NAME from this fragment's arguments into a new per-tab bundle. A
     * missing name becomes an empty string and a missing id becomes 0, so the tabs always receive
     * both keys. For example, getBundle(12) for genre 5 named "Jazz" yields UI_TYPE 12, PARENT_ID
     * 5 and TITLE_NAME "Jazz".
     */
    public Bundle getBundle(int type) {
        long pid = 0l;
        String pName = "";
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            pid = mBundle.getLong("PARENT_ID",0l);
            pName = mBundle.getString("TITLE_NAME");
            if (pName == null) {
                pName = "";
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", type);
        bundle.putLong("PARENT_ID", pid);
        bundle.putString("TITLE_NAME", pName);
        return bundle;
    }

}
