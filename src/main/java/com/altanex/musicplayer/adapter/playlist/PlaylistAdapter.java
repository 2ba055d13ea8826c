/*
 * Shows the user's playlists as rows, each with a more button that opens a popup menu of actions
 * on that playlist. The menu item ids set in onPopupClick are routed by onItemSelected to shuffle
 * play, play, add to the now-playing list, rename or delete. The three playback actions read the
 * playlist's songs on a background thread, update the shared play data in MyApplication, and drive
 * the player service set through setService. Rename and delete open a dialog whose completion
 * callback tells the change listener to reload. setService must be called before any playback
 * action, and the fragment must be attached for the dialogs.
 */
package com.altanex.musicplayer.adapter.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.listener.OnPlaylistChangeListener;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlaylistAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener
{
    /**
     * Player service used by the playback actions. It is null until setService is called; the
     * action threads then throw, and the error is caught and logged.
     */
    private IMusicPlayer                mService;
    private Context                     mContext;
    private Fragment                    mFragment;
    private LayoutInflater              mInflater;
    private ArrayList<PlayListData>     mPlaylistList;
    private Activity                    mActivity;
    
    private int nResource;
    private ViewHolder mViewHolder;
    /**
     * Told to reload after a rename or delete dialog completes; may be null, in which case nothing
     * is notified.
     */
    private OnPlaylistChangeListener onPlaylistChangeListener = null;
    
    /**
     * Application object that holds the shared now-playing list read and written by the actions.
     */
    private MyApplication           myApp;

    public PlaylistAdapter(Context context, int textViewResourceId, ArrayList<PlayListData> playlist, OnPlaylistChangeListener onPlaylistChangeListener, Fragment f, Activity a) 
    {
        super();
        mPlaylistList = playlist;
        nResource = textViewResourceId;
        mContext = context;
        this.onPlaylistChangeListener = onPlaylistChangeListener;
        this.mFragment = f;
        this.mActivity = a;
        
        myApp = (MyApplication)context.getApplicationContext();
        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() 
    {
        // The list must be non-null; unlike the quick menu adapters, there is no null guard here.
        return mPlaylistList.size();
    }

    @Override
    public PlayListData getItem(int position) 
    {
        return mPlaylistList.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // Returns the playlist's database id, not the row position.
        return mPlaylistList.get(position).getId();
    }
    
    public void setPlaylistList(ArrayList<PlayListData> playlist) 
    {
        this.mPlaylistList = playlist;
    }
    
    public void setService(IMusicPlayer service){
        mService = service;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        if (convertView == null){
            convertView = mInflater.inflate(nResource, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.ll_folder_adapter_more = (LinearLayout)convertView.findViewById(R.id.ll_folder_adapter_more);
            mViewHolder.tv_folder_adapter_name = (TextView)convertView.findViewById(R.id.tv_folder_adapter_name);

            convertView.setTag(mViewHolder);

        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        try {
            PlayListData data = getItem(position);
            
            mViewHolder.tv_folder_adapter_name.setText(data.getName());

            
            mViewHolder.ll_folder_adapter_more.setVisibility(View.VISIBLE);
            
            mViewHolder.ll_folder_adapter_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) 
                {
                    // The captured row position travels with each menu item, so the selected
                    // action knows which playlist it applies to.
                    onPopupClick(v, position);
                }
            });
            
        } catch (Exception e) {
            Logger.error(e);
        }
                
        return convertView;
    }
    
    // -------------------------------------------------
    // Popupメニュー選択時の処理
    // -------------------------------------------------
    @Override
    public void onItemSelected(MenuItem item) 
    {
        // Each case id matches the id passed to menu.add in onPopupClick. Any other id is ignored.
        switch(item.getItemId()) {
            case 0:
                doActionPlay(item.getPosition());
                break;
                
            case 1:
                doActionNowPlaylistAdd(item.getPosition());
                break;
                
            case 6:
                doActionRename(item.getPosition());
                break;
                
            case 7:
                doActionDelete(item.getPosition());
                break;
                
            case 11:
                doActionShufflePlay(item.getPosition());
                break;
                
            default: break;
        }
    }
    
    public void onPopupClick(View v, int position) {
        
        PopupMenu menu = new PopupMenu(mContext);
        menu.setOnItemSelectedListener(this);
        // Items are shown in the order added, so shuffle comes first. The first argument is the
        // action id dispatched in onItemSelected, and the third is the row position.
        menu.add(11,  R.string.action_shuffle,              position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
        menu.add(0,   R.string.action_play,                 position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
        menu.add(1,   R.string.action_nowplaylist_add,      position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
        menu.add(6,   R.string.action_playlist_update,      position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
        menu.add(7,   R.string.action_playlist_delete,      position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));
        menu.show(v);
    }
    
    private void doActionShufflePlay(final int position) 
    {
        // Runs on a new thread so that the playlist database read stays off the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() 
            {
                ArrayList<SongData> addSongList = new ArrayList<SongData>();
                
                try {
                    long tId = mPlaylistList.get(position).getId();
                    addSongList = MusicUtils.getSongListForPlaylistDB(mContext, null, tId);
                    
                    int size = addSongList.size();
                    // An empty playlist starts nothing and sends no analytics event.
                    if (size == 0) {
                        return;
                    }
                    
                    // ランダムに再生位置を決める
                    Random mRandom = new Random();
                    // The start position is drawn before shuffling and lies in 0..size-1. For
                    // example, with 5 songs it is one of 0 to 4, so it picks a random song in the
                    // shuffled order.
                    int randomPos = mRandom.nextInt(size);
                    
                    ArrayList<SongData> songListShuffle = new ArrayList<SongData>();
                    for (int i = 0; i < size; i++) {
                        // Each song is cloned, so shuffling and handing the list to the player
                        // does not share objects with addSongList.
                        SongData tmp = addSongList.get(i).clone();
                        songListShuffle.add(tmp);
                    }
                    
                    long seed = System.nanoTime();
                    // Seeded with the current nanosecond time, so each tap yields a different
                    // order.
                    Collections.shuffle(songListShuffle, new Random(seed));
                    
                    myApp.setAllPlayData(songListShuffle, randomPos);
                    
                    // Shuffleモードが有効の場合は最初の曲から流す
                    SharedPreferences pref = mContext.getSharedPreferences("MUSIC", 0);
                    int shuffleMode = pref.getInt("shufflemode", 0);
                    // With shuffle mode 1, playback starts at index 0 of the shuffled list.
                    // Otherwise it starts at the random index chosen above.
                    if (shuffleMode == 1) {
                        mService.startListPlay(0);
                    } else {
                        mService.startListPlay(randomPos);
                    }
                    
                    try {
                        GoogleAnalyticsUtil g_analytics = new GoogleAnalyticsUtil(mContext);
                        g_analytics.send("popup_playlist_shuffle");
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        thread.start();
    }
    
    private void doActionPlay(final int position) 
    {
        // Runs on a new thread; the database read and the service calls happen off the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() 
            {
                ArrayList<SongData> addSongList = new ArrayList<SongData>();
                
                try {
                    long tId = mPlaylistList.get(position).getId();
                    addSongList = MusicUtils.getSongListForPlaylistDB(mContext, null, tId);

                    // -------------------------------------------------
                    // 現在の再生中リストに追加
                    // -------------------------------------------------
                    int playPos = myApp.getSize();
                    // The add mode defaults to front when unset. playPos starts as the current
                    // queue size, for example 10 for a 10-song queue, and becomes 0 in front mode.
                    SharedPreferences pref = mContext.getSharedPreferences("SETTING", 0);
                    int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
                    if (nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
                        playPos = 0;
                    }
                    // Merges the songs into the shared play data using the chosen position and
                    // mode, and only then starts playback at playPos. Starting before the merge
                    // would point the service at the old list.
                    myApp.setCheckPlayData(addSongList, playPos, nowAddMode);
                    
                    // 再生
                    mService.startListPlay(playPos);
                    
                    
                    try {
                        GoogleAnalyticsUtil g_analytics = new GoogleAnalyticsUtil(mContext);
                        g_analytics.send("popup_album_play");
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        thread.start();
    }
    
    private void doActionNowPlaylistAdd(final int position) 
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() 
            {
                ArrayList<SongData> addSongList = new ArrayList<SongData>();
                
                try {
                    long tId = mPlaylistList.get(position).getId();
                    addSongList = MusicUtils.getSongListForPlaylistDB(mContext, null, tId);

                    // 現在の再生位置
                    int playIndex = mService.getIndex();

                    // 設定された再生位置を参照して再生位置をおく
                    SharedPreferences pref = mContext.getSharedPreferences("SETTING", 0);
                    int nowAddMode = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
                    if (nowAddMode == MyApplication.NOW_ADDTYPE_FRONT) {
                        // In front mode, the current index moves forward by the count of added
                        // songs. For example, index 3 with 4 added songs becomes 7.
                        playIndex = playIndex + addSongList.size();
                    }
                    
                    // -------------------------------------------------
                    // 現在の再生中リストに追加
                    // -------------------------------------------------
                    myApp.setCheckPlayData(addSongList, playIndex, nowAddMode);

                    // 現在再生中の曲を更新
                    mService.initListItem();
                    
                    // 再生位置を更新
                    mService.setIndex(playIndex);
                    
                    // Shuffle再生位置調整
                    mService.setIndexShuffle(0);
                    
                    try {
                        GoogleAnalyticsUtil g_analytics = new GoogleAnalyticsUtil(mContext);
                        g_analytics.send("popup_album_nowplaylist_add");
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    
                } catch (Exception e) {
                    Logger.error(e);
                }
                
                // In its own try block so the refresh flag is set even when the add above failed.
                // The cast requires mActivity to be a MainActivity; otherwise the error is logged.
                try {
                    MainActivity main = (MainActivity)mActivity;
                    main.setRefreshPlaylistOrder(true);
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        });
        thread.start();
    }
    

    /**
     * Opens a dialog of type 8 with the playlist's current name and id. Its completion callback
     * triggers a reload through the change listener.
     */
    private void doActionRename(final int position) {
        final PlayListData data = getItem(position);
        
        BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
        dialogFragment.setType(8);
        dialogFragment.setListener(new PlaylistAddAndDelMessageListener());
        dialogFragment.setPlaylistName(data.getName());
        dialogFragment.setDeletePid(data.getId());
        // Uses the fragment's manager, so the fragment must still be attached when the menu item
        // is chosen.
        dialogFragment.show(this.mFragment.getFragmentManager(), "playlist_rename");
    }
    
    /**
     * Opens a dialog of type 1 for this playlist's name and id; completion also reloads through
     * the change listener.
     */
    private void doActionDelete(final int position) {
        final PlayListData data = getItem(position);
        
        BaseDialogFragment dialogFragment = BaseDialogFragment.newInstance();
        dialogFragment.setType(1);
        dialogFragment.setListener(new PlaylistAddAndDelMessageListener());
        dialogFragment.setPlaylistName(data.getName());
        dialogFragment.setDeletePid(data.getId());
        dialogFragment.show(this.mFragment.getFragmentManager(), "playlist_delete");
    }
    
    /**
     * Shared completion callback for the rename and delete dialogs; it forwards to
     * onPlaylistChangeListener when one was given.
     */
    class PlaylistAddAndDelMessageListener implements BaseMessageListener.MessageListener {
        @Override
        public void loadCompleate() {
            if (onPlaylistChangeListener != null) {
                onPlaylistChangeListener.changePlaylist();
            }
        }
    }
    
    static final class ViewHolder 
    {
        protected TextView tv_folder_adapter_name;
        protected LinearLayout ll_folder_adapter_more;
    }
}
