/*
 * Abstract base for list-style fragments on top of BasicFragment's service binding. It holds a
 * ListView, its adapter and a list of like keys, and requires each subclass to implement
 * setListViewAdapter.
 */
package com.altanex.musicplayer.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class MusicFragment extends BasicFragment {

    // Save like_key info
    protected ArrayList<String> mLikeKeys = new ArrayList<String>();
    /**
     * Not assigned here; the subclass's setListViewAdapter is where the list and adapter are
     * expected to be set up.
     */
    protected ListView listView;
    protected BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected abstract void setListViewAdapter();
}
