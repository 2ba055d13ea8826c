/*
 * Drives a quick-access drawer with two tabs: a playlist tab, where a spinner picks a stored
 * playlist and lists its songs, and a starred tab that lists liked songs. The chosen tab
 * ("quick_type") and playlist id ("playlistid") are kept in the PLAYLIST preferences, so
 * onCreateView reopens the last state. Each tab switch hides the list and restyles the tab headers
 * from theme attributes. After a 500 ms delay it starts an AsyncTask that queries the database off
 * the main thread and fills the adapters in onPostExecute. Tapping a song hands the loaded
 * songList to the application and starts playback on a background thread.
 */
package com.altanex.musicplayer.fragment.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.menu.QuickMenuAdapter;
import com.altanex.musicplayer.adapter.menu.QuickSpinnerAdapter;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

public class QuickMenuFragment extends BasicFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView lv_quickmenu_list;
    private QuickMenuAdapter adapter;//上部リス

    public MyApplication myApp;

    /**
     * songList is replaced by each SongListLoadTask result and is what runStartAllPlay plays, so a
     * tap always plays the list that was last loaded.
     */
    protected ArrayList<SongData> songList = new ArrayList<>();
    /**
     * Empty at first and only handed to the adapter; liked keys come later from SongListLoadTask
     * through setSongLikes.
     */
    protected ArrayList<String> mLikeKeys = new ArrayList<>();
    protected ArrayList<PlayListData> mPlaylistData = new ArrayList<>();
    protected ArrayList<String> mSpinnerTxt = new ArrayList<>();

    private Spinner sp_quick_playlist;
    private QuickSpinnerAdapter spinnerAdapter;

    private View v;

    private ImageButton ib_quick_refresh;
    private LinearLayout ll_quick_playlist, ll_quick_star, ll_quick_playlist_background, ll_quick_star_background;
    private TextView tv_quick_playlist, tv_quick_star;

    private SharedPreferences mPlaylistPref;

    /**
     * 0 means the playlist tab and 1 the starred tab; it mirrors "quick_type" and is what the
     * refresh button reloads.
     */
    private int listType=0;// =playlist
	/**
	 * Read once in onCreate from SETTING "list_song_type" (default 0) and passed to the adapter.
	 */
	int song_list_type=0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (MyApplication) getActivity().getApplicationContext();
        mPlaylistPref = getActivity().getSharedPreferences("PLAYLIST", Context.MODE_PRIVATE);
		song_list_type = getActivity().getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt("list_song_type", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_quickmenu, container, false);
        // An empty listener makes the drawer background clickable, so taps on it are consumed
        // there.
        v.findViewById(R.id.quick_drawer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        ll_quick_playlist_background = (LinearLayout) v.findViewById(R.id.ll_quick_playlist_background);
        ll_quick_star_background = (LinearLayout) v.findViewById(R.id.ll_quick_star_background);
        tv_quick_playlist = (TextView) v.findViewById(R.id.tv_quick_playlist);
        tv_quick_star = (TextView) v.findViewById(R.id.tv_quick_star);

        ib_quick_refresh = (ImageButton) v.findViewById(R.id.ib_quick_refresh);
        ib_quick_refresh.setOnClickListener(this);

        ll_quick_playlist = (LinearLayout) v.findViewById(R.id.ll_quick_playlist);
        ll_quick_star = (LinearLayout) v.findViewById(R.id.ll_quick_star);
        ll_quick_playlist.setOnClickListener(this);
        ll_quick_star.setOnClickListener(this);


        sp_quick_playlist = (Spinner) v.findViewById(R.id.sp_quick_playlist);

        lv_quickmenu_list = (ListView) v.findViewById(R.id.lv_quickmenu_list);

        setListViewAdapter();
        setSpinnerAdapter();


        // Restores the last tab, defaulting to the playlist tab when none is stored.
        listType = mPlaylistPref.getInt("quick_type", 0);
        viewList(listType);

        return v;
    }

    /**
     * Re-reads playlists on the calling thread and moves the spinner to the index whose id matches
     * the stored "playlistid". If the id is -1 or not found, the spinner keeps its current
     * position. A selection change fires onItemSelected, which loads that playlist's songs.
     */
    private void initSpinnerSelect(){
        mPlaylistData = MusicUtils.getPlayListForDB(getActivity(), null);
        spinnerAdapter.setPlaylist(mPlaylistData);

        long playlistId = mPlaylistPref.getLong("playlistid", -1);
        if (playlistId != -1) {
            int pSize = mPlaylistData.size();
            for (int i = 0; i < pSize; i++) {
                if (playlistId == mPlaylistData.get(i).getId()) {
                    sp_quick_playlist.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Creates a new empty list and adapter on each call. It runs in onCreateView and again each
     * time the playlist tab is shown, before PlaylistLoadTask fills it.
     */
    private void setSpinnerAdapter() {

        mPlaylistData = new ArrayList<>();

        spinnerAdapter = new QuickSpinnerAdapter(getActivity(), R.layout.adapter_quick_spinner, mPlaylistData);
        sp_quick_playlist.setAdapter(spinnerAdapter);

        sp_quick_playlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // 選択された時
                try {
                    // With no playlists, nothing is loaded and the stored id is kept. Type 5 tells
                    // SongListLoadTask to load the songs of playlist pId.
                    if (mPlaylistData.size() > 0) {
                        new SongListLoadTask(5, spinnerAdapter.getItem(position).getId()).execute();

                        SharedPreferences.Editor editor = mPlaylistPref.edit();
                        editor.putLong("playlistid", spinnerAdapter.getItem(position).getId());
                        editor.apply();

                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //なにもしない
            }
        });
    }

    protected void setListViewAdapter() {

        // The adapter gets the current songList and mLikeKeys; later loads swap its data through
        // setSongList and setSongLikes.
        adapter = new QuickMenuAdapter(getActivity(), R.layout.adapter_quickmenu, songList, mLikeKeys , song_list_type);
        lv_quickmenu_list.setAdapter(adapter);
        lv_quickmenu_list.setTextFilterEnabled(true);
        lv_quickmenu_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks switch the view, update listType and persist the choice so the next
        // onCreateView reopens the same tab.
        if (v.getId() == R.id.ll_quick_playlist) {
            viewList(0);
            listType=0;

            SharedPreferences.Editor editor = mPlaylistPref.edit();
            editor.putInt("quick_type", 0);
            editor.apply();

        } else if (v.getId() == R.id.ll_quick_star) {
            viewList(1);
            listType=1;

            SharedPreferences.Editor editor = mPlaylistPref.edit();
            editor.putInt("quick_type", 1);
            editor.apply();


        } else if (v.getId() == R.id.ib_quick_refresh) {

            // Reloads the current tab with the same steps as a tab switch, including the 500 ms
            // delay.
            viewList(listType);

        }

    }

    /**
     * Resolves four theme attributes to resource ids, then gives the selected style to one tab
     * header and the unselected style to the other. Type 0 is the playlist tab; any other value is
     * treated as the starred tab.
     */
    private void viewList(int type) {

        TypedValue selBac = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabSelBackgroundColor, selBac, true);
        TypedValue selNotBac = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabNotSelBackgroundColor, selNotBac, true);
        TypedValue selText = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabSelTextColor, selText, true);
        TypedValue selNotText = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.quickTabNotSelTextColor, selNotText, true);

        if (type == 0) {

            // The list stays invisible until SongListLoadTask.onPostExecute shows it again.
            lv_quickmenu_list.setVisibility(View.INVISIBLE);

            ll_quick_playlist_background.setBackgroundResource(selBac.resourceId);
            ll_quick_star_background.setBackgroundResource(selNotBac.resourceId);

            //tv color
            tv_quick_playlist.setTextColor(getActivity().getResources().getColor(selText.resourceId));
            tv_quick_star.setTextColor(getActivity().getResources().getColor(selNotText.resourceId));

            // After 500 ms the spinner is rebuilt empty and shown, and PlaylistLoadTask then fills
            // it and restores the stored selection.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    setSpinnerAdapter();

                    sp_quick_playlist.setVisibility(View.VISIBLE);
                    new PlaylistLoadTask().execute();

                }
            }, 500);
        } else {

            lv_quickmenu_list.setVisibility(View.INVISIBLE);

            // The spinner is hidden because the starred tab has no playlist choice.
            sp_quick_playlist.setVisibility(View.GONE);

            ll_quick_playlist_background.setBackgroundResource(selNotBac.resourceId);
            ll_quick_star_background.setBackgroundResource(selBac.resourceId);

            //tv color
            tv_quick_playlist.setTextColor(getActivity().getResources().getColor(selNotText.resourceId));
            tv_quick_star.setTextColor(getActivity().getResources().getColor(selText.resourceId));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Type 14 loads the liked songs and the like keys; the -1 playlist id is not
                    // used for this type.
                    new SongListLoadTask(14, -1).execute();
                }
            }, 500);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        runStartAllPlay(position);
    }

    /**
     * On a new thread, passes the whole songList and the tapped position to the application.
     * Playback starts at index 0 when "shufflemode" in the MUSIC preferences is 1, and at the
     * tapped position otherwise; for example, a tap at position 4 with shuffle on starts at 0. An
     * analytics failure is caught and logged on its own.
     */
    public void runStartAllPlay(final int position) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    myApp.setAllPlayData(songList, position);

                    SharedPreferences mMusicPref = getActivity().getSharedPreferences("MUSIC", Context.MODE_PRIVATE);
                    int shuffleMode = mMusicPref.getInt("shufflemode", 0);

                    if (shuffleMode == 1) {
                        mService.startListPlay(0);
                    } else {
                        mService.startListPlay(position);
                    }

                    try{
                        if(listType ==0){
                            new GoogleAnalyticsUtil(getActivity()).send("quick_play_playlist");
                        }else{
                            new GoogleAnalyticsUtil(getActivity()).send("quick_play_star");
                        }
                    }catch (Exception e){
                        Logger.error(e);
                    }



                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }).start();

    }

    /**
     * Loads all playlists in the background; any error is logged and an empty list is returned, so
     * the spinner simply shows no entries.
     */
    private class PlaylistLoadTask extends AsyncTask<Void, Void, ArrayList<PlayListData>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ArrayList<PlayListData> doInBackground(Void... urls) {

            ArrayList<PlayListData> tempList = new ArrayList<>();
            try {
                tempList = MusicUtils.getPlayListForDB(getActivity(), null);
            } catch (Exception e) {
                Logger.error(e);
            }

            return tempList;

        }

        /**
         * Hands the result to the spinner, then initSpinnerSelect re-reads the playlists and
         * restores the stored selection before the spinner redraws.
         */
        protected void onPostExecute(ArrayList<PlayListData> result) {
            super.onPostExecute(result);
            try {
                spinnerAdapter.setPlaylist(result);
                mPlaylistData = result;
                initSpinnerSelect();
				spinnerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * songType 5 loads the songs of playlist pId, and 14 loads the liked songs together with their
     * keys. Any other type returns an empty list.
     */
    private class SongListLoadTask extends AsyncTask<Void, Void, ArrayList<SongData>> {

        int songType = 5;// default playlist(5)
        /**
         * Stays empty for playlist loads, so the adapter then receives no like keys.
         */
        ArrayList<String> likeKeys = new ArrayList<>();
        long pId;

        public SongListLoadTask(int songType, long pId) {
            this.songType = songType;
            this.pId = pId;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ArrayList<SongData> doInBackground(Void... urls) {

            // This local list shadows the field; the field is assigned only in onPostExecute, on
            // the main thread.
            ArrayList<SongData> songList = new ArrayList<SongData>();
            try {
                if (songType == 5) {
                    songList = MusicUtils.getSongListForPlaylistDB(getActivity(), null, pId);
                } else if (songType == 14) {
                    songList = MusicUtils.getSongListForLikeDB(getActivity());
                    likeKeys = new MusicLikeDB().selectDb(getActivity(), 0);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            return songList;

        }

        protected void onPostExecute(ArrayList<SongData> result) {
            super.onPostExecute(result);

            // The songs, like keys and type are all set before notifyDataSetChanged so the list
            // redraws once with consistent data.
            adapter.setSongList(result);
            adapter.setSongLikes(likeKeys);
            adapter.setType(songType);

            adapter.notifyDataSetChanged();
            lv_quickmenu_list.setVisibility(View.VISIBLE);

            // Updating the field here makes item taps use the same list that is now displayed.
            songList = result;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
