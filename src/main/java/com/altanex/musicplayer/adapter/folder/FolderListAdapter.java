/*
 * Shows a list of folder paths, one row per path, and runs a popup menu for each row to play,
 * shuffle-play, queue or add to a playlist every music track whose stored path contains that
 * folder's path. The caller supplies the list and later the player service through setService, and
 * the service must be set before any menu action runs. getView wires each row's more button to
 * onPopupClick, which builds the menu with this adapter as listener. onItemSelected then sends the
 * chosen id and row position to one action method. Three actions run on a new thread, while the
 * playlist action stays on the calling thread because it shows a dialog.
 */
package com.altanex.musicplayer.adapter.folder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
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
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.quickaction.ActionItemCont;
import com.altanex.musicplayer.quickaction.newpopupmenu.MenuItem;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FolderListAdapter extends BaseAdapter implements ActionItemCont, PopupMenu.OnItemSelectedListener {

    private LayoutInflater mInflater;
    /**
     * Shared by every getView call and reassigned on each one, so it only points at the holder of
     * the row being bound right now.
     */
    private ViewHolder mViewHolder;
    private Context mContext;
    /**
     * Stays null until setService is called; an action run before that throws inside its try block
     * and is only logged.
     */
    private IMusicPlayer mService;
    private ArrayList<String> mFolderList;
    private MyApplication myApp;
    protected static final class ViewHolder {
        protected LinearLayout ll_folder_adapter_more;
        protected TextView tv_folder_adapter_singername;
        protected TextView tv_folder_adapter_name;
    }
    private Activity mActivity;
    private int nResource;

    /**
     * The application context must be a MyApplication or the cast throws here; the Activity is
     * later cast to MainActivity to refresh the playlist order.
     */
    public FolderListAdapter(Context context, final int textViewResourceId, ArrayList<String> folderlist, Activity a) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nResource = textViewResourceId;
        this.mContext = context;
        this.mFolderList = folderlist;
        this.mActivity = a;
        myApp = ((MyApplication) mContext.getApplicationContext());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return (mFolderList != null) ? this.mFolderList.size() : 0;
    }

    @Override
    public String getItem(int index) {
        return this.mFolderList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFolderList(ArrayList<String> folderlist) {
        this.mFolderList = folderlist;
    }

    public void setService(IMusicPlayer service) {
        this.mService = service;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated once and its child views are looked up and kept in its tag;
        // recycled rows reuse that tag and skip the lookups.
        if (convertView == null) {
            convertView = this.mInflater.inflate(this.nResource, parent, false);
            this.mViewHolder = new ViewHolder();
            this.mViewHolder.ll_folder_adapter_more = (LinearLayout)convertView.findViewById(R.id.ll_folder_adapter_more);
            this.mViewHolder.tv_folder_adapter_name = (TextView)convertView.findViewById(R.id.tv_folder_adapter_name);
            this.mViewHolder.tv_folder_adapter_singername = (TextView)convertView.findViewById(R.id.tv_folder_adapter_singername);
            convertView.setTag(this.mViewHolder);
        } else {
            this.mViewHolder = (ViewHolder)convertView.getTag();
        }

        try {
            String data = getItem(position);
            this.mViewHolder.tv_folder_adapter_singername.setVisibility(View.VISIBLE);
            this.mViewHolder.tv_folder_adapter_singername.setText(data);
            // The name keeps the last slash, so "/sdcard/Music" shows "/Music"; a path with no
            // slash gives index -1, which makes substring throw, and the catch below leaves that
            // row's text unset.
            this.mViewHolder.tv_folder_adapter_name.setText(data.substring(data.lastIndexOf("/")));
            this.mViewHolder.ll_folder_adapter_more.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so a recycled row always carries the
            // position it currently shows.
            this.mViewHolder.ll_folder_adapter_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPopupClick(v, position);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
        return convertView;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // The ids match those passed to popupMenu.add in onPopupClick, and the item carries the
        // row position given there; any other id does nothing.
        switch (item.getItemId()) {
            case 0:
                doActionPlay(item.getPosition());
                break;
            case 1:
                //現在再生リストに追加
                doActionNowPlaylistAdd(item.getPosition());
                break;
            case 2:
                doActionPlaylistAdd(item.getPosition());
                break;
            case 11:
                doActionShufflePlay(item.getPosition());
                break;
            default:
                break;
        }
    }

    public void onPopupClick(View v, final int position) {
        PopupMenu popupMenu = new PopupMenu(mContext);
        popupMenu.setOnItemSelectedListener(this);
        // Shuffle is added first so it heads the menu even though its id, 11, is the highest.
        popupMenu.add(11, R.string.action_shuffle, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
        popupMenu.add(0, R.string.action_play, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_play_normal));
        popupMenu.add(1, R.string.action_nowplaylist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_add_to_playlist_normal));

        popupMenu.add(2, R.string.action_playlist_add, position).setIcon(mContext.getResources().getDrawable(R.drawable.ic_context_menu_search_normal));
        popupMenu.show(v);
    }

    //指定のフォルダの再生
    private void doActionShufflePlay(final int position){
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<SongData> addSongList = new ArrayList<SongData>();
                try {
                    String sFolderName = getItem(position);
                    // Single quotes in the folder path are doubled so the path stays inside the
                    // SQL string literal, e.g. "Rock 'n' Roll" becomes "Rock ''n'' Roll"; the
                    // leading and trailing % match any track whose path contains the folder path
                    // anywhere, ordered by path.
                    addSongList = MusicUtils.getSongListForFolderDB(mContext,
                            MediaStore.Audio.Media.DATA + " LIKE '%" + String.valueOf(sFolderName).replace("'", "''") + "%' AND " + MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.DATA + " ASC", sFolderName);
                    final int size = addSongList.size();
                    // An empty folder result skips playback and the analytics event.
                    if (size != 0) {
                        Random mRandom = new Random();
                        // The start index is drawn from 0 to size - 1 before shuffling, e.g. size
                        // 10 gives 0 to 9.
                        int r = mRandom.nextInt(size);
                        int newNum = r;

                        ArrayList<SongData> addSongList2 = new ArrayList<SongData>();
                        SongData data;
                        // Each track is copied with clone() into a second list, and only that list
                        // is shuffled and handed to the application.
                        for(int i=0; i < size; i++){
                            data = addSongList.get(i).clone();
                            addSongList2.add(data);
                        }
                        //シャッフルの作成
                        long seed = System.nanoTime();
                        // Seeding with System.nanoTime gives a different order on each call.
                        Collections.shuffle(addSongList2, new Random(seed));
                        myApp.setAllPlayData(addSongList2, newNum);

                        SharedPreferences pref = mContext.getSharedPreferences("MUSIC", Context.MODE_PRIVATE);
                        int nowShuffleMode = pref.getInt("shufflemode", 0);
                        // With shuffle mode 1 saved under "MUSIC", play starts at the head of the
                        // shuffled list; otherwise it starts at the random index picked above.
                        if(nowShuffleMode == 1){
                            mService.startListPlay(0);
                        } else {
                            mService.startListPlay(newNum);
                        }

                        // Inside its own try so an analytics failure is only logged.
                        try {
                            GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
                            analytics.send("popup_folder_shuffle");
                        } catch (Exception e1) {
                            Logger.error(e1);
                        }

                    }

                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        }).start();
    }

    /**
     * 選択したフォルダからすべての音楽ファイルを読み込む
     */
    private void doActionPlay(final int position){
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<SongData> addSongList = new ArrayList<SongData>();
                try {

                    String sFolderName = getItem(position);
                    addSongList = MusicUtils.getSongListForFolderDB(mContext,
                            MediaStore.Audio.Media.DATA + " LIKE '%" + String.valueOf(sFolderName).replace("'", "''") + "%' AND " + MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.DATA + " ASC", sFolderName);

                    // By default the start index is the current size of the application's list;
                    // the front add type resets it to 0.
                    int newNum = myApp.getSize();
                    //設定値の追加値
                    SharedPreferences pref = mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
                    int now_addtype = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
                    if( now_addtype == MyApplication.NOW_ADDTYPE_FRONT){
                        newNum = 0;
                    }

                    //インデックスをずらす
                    myApp.setCheckPlayData(addSongList, newNum, now_addtype);

                    //検索した場所その１個を開始
                    mService.startListPlay(newNum);

                    //GoogleAnalytics
                    GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
                    analytics.send("popup_folder_play");

                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        }).start();

    }

    /**
     * 現在再生リストに追加します。
     */
    private void doActionNowPlaylistAdd(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<SongData> addSongList = new ArrayList<SongData>();
                try {
                    String sFolderName = getItem(position);
                    addSongList = MusicUtils.getSongListForFolderDB(mContext,
                            MediaStore.Audio.Media.DATA + " LIKE '%" + String.valueOf(sFolderName).replace("'", "''") + "%' AND " + MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.DATA + " ASC", sFolderName);
                    // The start point is the current play index; with the front add type it moves
                    // on by the number of added tracks, e.g. index 3 with 5 tracks becomes 8.
                    int newNum = mService.getIndex();
                    //設定値の追加値
                    SharedPreferences pref = mContext.getSharedPreferences("SETTING", Context.MODE_PRIVATE);
                    int now_addtype = pref.getInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT);
                    if( now_addtype == MyApplication.NOW_ADDTYPE_FRONT){
                        newNum = newNum+addSongList.size();
                    }
                    //インデックスをずらす
                    myApp.setCheckPlayData(addSongList, newNum, now_addtype);
                    //インデックスをずらす
                    mService.initListItem();
                    mService.setIndex(newNum);
                    //シャッフル用のインデックスをずらす
                    mService.setIndexShuffle(0);

                    //GoogleAnalytics
                    GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
                    analytics.send("popup_folder_nowplaylist_add");

                } catch (Exception e1) {
                    Logger.error(e1);
                }

                // Kept in its own try so the activity is told to refresh even when loading or
                // adding the tracks failed.
                try {
                    //リストの更新
                    ((MainActivity) mActivity).setRefreshPlaylistOrder(true);
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        }).start();

    }

    /**
     * Runs on the calling thread, so the folder query blocks it; the context must be a
     * FragmentActivity to show the dialog, or the cast throws and is only logged.
     */
    private void doActionPlaylistAdd(int position) {
        ArrayList<SongData> addSongList = new ArrayList<SongData>();
        try {
            //選択したフォルダから読み込み
            String sFolderName = getItem(position);
            addSongList = MusicUtils.getSongListForFolderDB(mContext,
                    MediaStore.Audio.Media.DATA + " LIKE '%" + String.valueOf(sFolderName).replace("'", "''") + "%' AND " + MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.DATA + " ASC", sFolderName);

            //ｐｌ選択のダイアログを開く
            BaseDialogFragment newFragment = BaseDialogFragment.newInstance();
            // The dialog gets the loaded tracks, type 2 and the only-playlist flag, and is shown
            // with the tag "playlist_select".
            newFragment.setType(2);
            newFragment.setSongDataList(addSongList);
            newFragment.setOnlyPlaylist(true);
            newFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "playlist_select");

            //GoogleAnalytics
            GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(mContext);
            analytics.send("popup_folder_playlist_add");

        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
