/*
 * Shows a list of songs from the device media store. onCreateView reads the arguments, sets up the
 * list through setListViewAdapter and starts SongListLoadTask. That task's doInBackground builds a
 * query from songType, orderType, pId and the keyword, folder or date strings, and its
 * onPostExecute gives the songs and like keys to the adapter, then replaces songList. Sort
 * settings come from the "SETTING" preferences in onCreate, and the sort actions re-read or
 * receive them and then reload. In playlist mode, the drag-drop and swipe-remove listeners change
 * both the media store playlist and the in-memory songList. onStart refreshes the like keys on
 * every start after the first, and reloads the list when the application reports a tag update.
 */
package com.altanex.musicplayer.fragment.song;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.song.SongBaseAdapter;
import com.altanex.musicplayer.adapter.song.SongListAdapter;
import com.altanex.musicplayer.common.StarConfig;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.MusicSongBaseFragment;
import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.view.dragsort.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SongListFragment extends MusicSongBaseFragment {

    /**
     * Opened in onCreate, and doActionSortPlaylist reads it later, so onCreate must run before any
     * sort action.
     */
    private SharedPreferences mSettingPref;

    protected MyApplication myApp;
    private View v;

    /**
     * Chooses the query branch in SongListLoadTask.doInBackground; the default 0 is the all-songs
     * branch, and the "UI_TYPE" argument overwrites it.
     */
    int songType = 0; // UIType
    /**
     * Only used when songType is 0: 0 orders by title ascending, 1 by date added descending, 2 by
     * title descending, 3 by date added ascending, and 4 or any other value gives no sort clause.
     */
    int orderType = 0;

    /**
     * Holds the album, artist, genre or playlist id, depending on songType; the drop listener also
     * uses it as the playlist id for moveItem.
     */
    long pId = 0;

    /**
     * Bundle.getString returns null for a missing key, so these can become null; the loader treats
     * null or blank as an empty result for the search, folder and calendar types.
     */
    String mKeyword = "";
    String mFolder = "";
    String mCalDate = "";

    /**
     * Values 2 and 3 turn off order editing after a load; 0 and 1 choose how drop indices map to
     * playlist positions.
     */
    int playlistSort = 0;
    /**
     * Values 0 to 3 choose the folder sort, and any other value falls back to title ascending.
     */
    int folderSongSort = 0;

    /**
     * A value of 1 selects adapter mode 2 for lists that are not playlists.
     */
    int song_list_type = 0;

    /**
     * False on the first onStart, so the like reload is skipped then, because onCreateView has
     * just started a full load that also fetches like keys.
     */
    private boolean isOnStartLikeLoad = false;


    /**
     * Set in onPause, so onResume records the tab tag only when it returns from a real pause, not
     * on the first resume.
     */
    boolean isPause = false;

    /**
     * Created without a looper argument, so it posts to the thread that built the fragment;
     * initPopup and the delayed image-reload reset use it.
     */
    final Handler mHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This cast requires the application class to be MyApplication.
        myApp = (MyApplication) getActivity().getApplicationContext();
        mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
        playlistSort = mSettingPref.getInt("sort_playlist", 0);

        folderSongSort = mSettingPref.getInt("sort_folder_song", 0);

        song_list_type = mSettingPref.getInt("list_song_type", 0);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Every later start refreshes only the like keys, which may have changed while the
        // fragment was hidden.
        if(isOnStartLikeLoad){
            new AdapterLikeRelodaTask().execute();
        }

        isOnStartLikeLoad = true;

        try {
            if(myApp.isTagUpdate()){
                // The flag is cleared before the reload, so one tag update causes only one reload.
                myApp.setTagUpdate(false);

                new SongListLoadTask(true).execute();
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isPause){
            // Makes this fragment's tab the current one again after a pause.
            StarConfig.curruntTabTag = getTabTag();

            isPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Throws if the adapter is not a SongListAdapter or is null; the catch logs it so
        // destruction goes on.
        try {
            ((SongListAdapter) adapter).dispose();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        if(isPlaylistSongs){
            // setListViewAdapter expects this layout to hold a DragSortListView with id
            // android.R.id.list.
            v = inflater.inflate(R.layout.fragment_playlist_songlist, null);
        } else {
            v = inflater.inflate(R.layout.fragment_musiclist, null);
        }

        // Arguments must be read before the load task starts, because doInBackground branches on
        // them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pId = bundle.getLong("PARENT_ID", 0);

            songType = bundle.getInt("UI_TYPE", UIConstants.TYPE_MENU_SONG);
            orderType = bundle.getInt("ORDER_TYPE", 0);

            mKeyword = bundle.getString("SEARCH_KEYWORD");
            mFolder = bundle.getString("FOLDER_NAME");
            mCalDate = bundle.getString("CAL_DATE");
        }

        // The adapter must exist before the load task finishes, because onPostExecute casts it and
        // fills it.
        setListViewAdapter();

        new SongListLoadTask(false).execute();

        initPopup();

        if(isPlaylistSongs){
            // Posted so that it runs after the view is returned; the preference is set to 1 right
            // after the dialog shows, so the help appears only while "playlist_help" is 0.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
                    int help = mSettingPref.getInt("playlist_help", 0);

                    if(help == 0){
                        final BaseDialogFragment dialog = BaseDialogFragment.newInstance();
                        dialog.setType(20);

                        dialog.show(getActivity().getSupportFragmentManager(), "playlist_help");

                        SharedPreferences.Editor editor = mSettingPref.edit();
                        editor.putInt("playlist_help", 1);
                        editor.apply();
                    }
                }
            });
        }

        // In queue mode, check buttons are shown for every type except 0 and 14.
        if(isQueueMode()) {
            if(songType != 0 && songType != 14) {
                isViewCheckButton(true);
            }
        }

        return v;
    }

    @Override
    public void folderSongLoad() {
        // Reloads with isImgReload false, so images are not forced to refresh.
        new SongListLoadTask(false).execute();
    }

    /**
     * Writes first-run default settings once, guarded by the "initplaymode" flag; each value is
     * applied through its own editor.
     */
    private void initPopup(){

        mHandler.post(new Runnable() {
            public void run() {

                try {
                    SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);

                    boolean isInit = mSettingPref.getBoolean("initplaymode", false);

                    if(!isInit){
                        SharedPreferences.Editor editor = mSettingPref.edit();
                        editor.putBoolean("initplaymode", true);
                        editor.apply();

                        editor = mSettingPref.edit();
                        editor.putBoolean("tag_view", false);
                        editor.apply();

                        editor = mSettingPref.edit();
                        editor.putInt("playmode", 1);
                        editor.apply();

                        editor = mSettingPref.edit();
                        // After this first run "folder_song_title" is 1, so folder lists show
                        // titles instead of file names unless the setting changes.
                        editor.putInt("nowaddmode", MyApplication.NOW_ADDTYPE_BACK);
                        editor.apply();

                        editor = mSettingPref.edit();
                        editor.putInt("review_new", 1);
                        editor.apply();

                        editor = mSettingPref.edit();
                        editor.putInt("folder_song_title", 1);
                        editor.apply();

                        // Keeps the fragment's play mode in step with the "playmode" value of 1
                        // just stored.
                        setPlaymode(1);

                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        });
    }


    /**
     * <pre>
     * listViewの設定
     * </pre>
     */
    @Override
    protected void setListViewAdapter() {
        if(isPlaylistSongs){
            // Playlist lists use the drag-sort view, so rows can be reordered by onDrop and
            // removed by onRemove.
            listView = (DragSortListView) v.findViewById(android.R.id.list);
            ((DragSortListView) listView).setDropListener(onDrop);
            ((DragSortListView) listView).setRemoveListener(onRemove);
        }else{
            listView = (ListView) v.findViewById(R.id.lv_chart);
            listView.setTextFilterEnabled(true);
        }

        // The header row starts a shuffle when clicked; it is added as not selectable, so it does
        // not act as a song row.
        View headerView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_songlist, null, false);

        RelativeLayout rl_header_songlist = (RelativeLayout) headerView.findViewById(R.id.rl_header_songlist);
        rl_header_songlist.setOnClickListener(mListener_shuffle);
        listView.addHeaderView(headerView, null, false);

        // The fourth constructor argument is 2 only when song_list_type is 1 and this is not a
        // playlist, and 0 otherwise.
        if(song_list_type == 1 && ! isPlaylistSongs){
            adapter = new SongListAdapter(getActivity(), R.layout.adapter_song, songList,
                    2, mLikeKeys, getActivity(), this);
        }else{
            adapter = new SongListAdapter(getActivity(), R.layout.adapter_song, songList,
                    0, mLikeKeys, getActivity(), this);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Saves the list's default selector drawable right after setup.
        listSelectorDrawable = listView.getSelector();

    }

    @Override
    public void changeOrderAdapter(boolean isOrderEdit) {
        ((SongListAdapter) adapter).setIsOrderEdit(isOrderEdit);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void doActionSortPlaylist() {
        // Takes the new sort from preferences, not from an argument, then reloads with image
        // reload on.
        playlistSort = mSettingPref.getInt("sort_playlist", 0);

        new SongListLoadTask(true).execute();
    }

    @Override
    public void doActionSortFolderSong(int sort) {
        // The sort arrives as an argument and is only kept in the field; nothing is written to
        // preferences here.
        folderSongSort = sort;

        new SongListLoadTask(true).execute();
    }

    /**
     * Loads songs and like keys off the main thread; the result replaces songList only in
     * onPostExecute.
     */
    private class SongListLoadTask extends AsyncTask<Void, Void, ArrayList<SongData>> {

        /**
         * Stays empty if the like query is never reached or fails.
         */
        ArrayList<String> likeKeys = new ArrayList<String>();
        boolean isImgReload = false;

        public SongListLoadTask(boolean isImgReload){
            this.isImgReload = isImgReload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected ArrayList<SongData> doInBackground(Void... params) {

            // This local list shadows the fragment's songList, so the background thread never
            // touches the list on screen.
            ArrayList<SongData> songList = new ArrayList<SongData>();
            try {
                // Each branch sets mSongListName, but the search and folder branches return early
                // before setting it, so a blank keyword or folder leaves the previous name.
                if (songType == 0) {
                    String order = "";
                    if(orderType == 0){
                        order = MediaStore.Audio.Media.TITLE;
                        mSongListName = "list_all_name";
                    }else if(orderType == 1){
                        order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
                        mSongListName = "list_all_add";
                    }else if(orderType == 2){
                        order = MediaStore.Audio.Media.TITLE+" DESC";
                        mSongListName = "list_all_name_desc";
                    }else if(orderType == 3){
                        order = MediaStore.Audio.Media.DATE_ADDED+" ASC";
                        mSongListName = "list_all_add_asc";
                    }else if(orderType == 4){
                        // No sort clause is set here, so order stays "".
                        mSongListName = "list_all_unknown";
                    }

                    // Only rows flagged IS_MUSIC=1 are listed.
                    songList = MusicUtils.getSongListForDB(getActivity(), Media.IS_MUSIC + "=1", null, order);

                } else if(songType == 5){
                    songList = MusicUtils.getSongListForPlaylistDB(getActivity(), null, pId);

                    mSongListName = "list_playlist";

                } else if(songType == 3){
                    String selection = Media.IS_MUSIC + "=1 AND " + Media.ALBUM_ID + "=?";

                    // The id goes in as a string argument; for example, pId 42 gives {"42"}.
                    String[] selectionArgs = {"" + pId};
                    songList = MusicUtils.getSongListForDB(getActivity(), selection, selectionArgs, MediaStore.Audio.Media.TRACK + " ASC");
                    mSongListName = "list_album";
                } else if(songType == 8){
                    String selection = Media.IS_MUSIC + "=1 AND " + Media.ARTIST_ID + "=?";

                    String[] selectionArgs = {"" + pId};
                    // Groups an artist's songs by album id, newest id first, with tracks ascending
                    // inside each album.
                    songList = MusicUtils.getSongListForDB(getActivity(), selection, selectionArgs, MediaStore.Audio.Media.ALBUM_ID + " DESC, " + MediaStore.Audio.Media.TRACK + " ASC");
                    mSongListName = "list_artist";
                } else if(songType == 13){
                    String selection = Media.IS_MUSIC + "=1";

                    // Genre members are ordered by album, then by track.
                    songList = MusicUtils.getSongListForGenreDB(getActivity(), selection, null,
                            MediaStore.Audio.Genres.Members.ALBUM +" ASC, " + MediaStore.Audio.Genres.Members.TRACK+" ASC", pId);

                    mSongListName = "list_genre";
                } else if(songType == 14){

                    songList = MusicUtils.getSongListForLikeDB(getActivity());

                    mSongListName = "list_like";
                } else if(songType == 20){

                    // A blank or missing keyword returns an empty list, which clears the adapter.
                    if(mKeyword == null || "".equals(mKeyword.trim())){
                        return songList;
                    }

                    String selection = Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
                    // The keyword is wrapped in %, so "love" matches any title that contains
                    // "love".
                    String[] selectionArgs = {"%" + mKeyword + "%"};

                    songList = MusicUtils.getSongListForDB(getActivity(), selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
                    mSongListName = "list_search";

                } else if(songType == 22){

                    if(mFolder == null || "".equals(mFolder.trim())){
                        return songList;
                    }

                    String order;
                    if(folderSongSort == 0){
                        order = MediaStore.Audio.Media.TITLE+" ASC";
                    }else if(folderSongSort == 1){
                        order = MediaStore.Audio.Media.TITLE+" DESC";
                    }else if(folderSongSort == 2){
                        order = MediaStore.Audio.Media.DATE_ADDED+" DESC";
                    }else if(folderSongSort == 3){
                        order = MediaStore.Audio.Media.DATE_ADDED+" ASC";
                    }else{
                        order = MediaStore.Audio.Media.TITLE+" ASC";
                    }

                    // Matches any file path that contains the folder string; the folder is also
                    // passed on to getSongListForFolderDB.
                    String[] selectionArgs = {"%" + mFolder + "%"};
                    songList = MusicUtils.getSongListForFolderDB(getActivity(), Media.DATA + " LIKE ? AND " + Media.IS_MUSIC + "=1", selectionArgs, order, mFolder);
                    mSongListName = "list_folder";

                } else if(songType == 24){
                    mSongListName = "list_calendar";

                    if(mCalDate == null || "".equals(mCalDate.trim())){
                        return songList;
                    }

                    // Matches rows whose add_date contains the date string, newest first; the name
                    // is set before the blank check, unlike the search and folder branches.
                    songList = MusicUtils.getCalendarSongListForDB(getActivity(), "add_date LIKE '%" + mCalDate + "%' AND " + Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

                } else {
                    // Any other songType lists all music, newest first.
                    String selection = Media.IS_MUSIC + "=1";

                    songList = MusicUtils.getSongListForDB(getActivity(), selection, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                    mSongListName = "list_etc";
                }

                MusicLikeDB db = new MusicLikeDB();
                // Like keys are fetched in the same background pass, so the adapter gets songs and
                // likes together.
                likeKeys =db.selectDb(getActivity(), 0);

            } catch (Exception e) {
                // After an exception the method returns whatever songList holds at that point.
                Logger.error(e);
            }

            return songList;
        }

        @Override
        protected void onPostExecute(ArrayList<SongData> result) {
            super.onPostExecute(result);

            // This cast requires the adapter to extend SongBaseAdapter.
            SongBaseAdapter baseAdapter = (SongBaseAdapter) adapter;

            baseAdapter.setSongDataList(result);
            baseAdapter.setLikeKeyList(likeKeys);
            baseAdapter.setKeyword(mKeyword);
            baseAdapter.setIsImgReload(isImgReload);

            if(isPlaylistSongs){
                // Sorts 2 and 3 turn off drag reordering, and every other sort turns it on.
                if(playlistSort == 2 || playlistSort == 3){
                    baseAdapter.setIsOrderEdit(false);
                }else{
                    baseAdapter.setIsOrderEdit(true);
                }
            }

            try {
                // For folder lists, a "folder_song_title" of 0 shows file names and sorts by file
                // name in memory; any other value shows titles in the query's order.
                if(songType == 22){
                    SharedPreferences mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
                    int songTitleSet = mSettingPref.getInt("folder_song_title", 0);

                    if(songTitleSet == 0){
                        baseAdapter.setIsSongFileName(true);
                        if(folderSongSort == 0){

                            Collections.sort(result, new NameAscCompare());
                        }else if(folderSongSort == 1){
                            Collections.sort(result, new NameDescCompare());
                        }else if(folderSongSort == 2 || folderSongSort == 3){
                            // date order is already applied by the query
                        }else{
                            Collections.sort(result, new NameAscCompare());
                        }
                    }else{
                        baseAdapter.setIsSongFileName(false);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            adapter.notifyDataSetChanged();
            // The fragment field now points to the loaded rows, which the drop and remove
            // listeners index into.
            songList = result;


            // Image reload stays on for 500 ms after this refresh; then it is cleared and the list
            // is redrawn.
            if(isImgReload){
                mHandler.postDelayed(new Runnable() {
                    public void run() {

                        ((SongBaseAdapter)adapter).setIsImgReload(false);
                        adapter.notifyDataSetChanged();

                    }
                }, 500);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


    }

    /*****************
     * DragListView
     *****************/
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            try {
                if (from != to) {
                    // Under sort 0 the indices are mirrored; for example, with 5 songs listSize is
                    // 4, so moving from 0 to 2 becomes moveItem(4, 2). Sort 1 passes them
                    // unchanged, and other sorts skip the media store update but still reorder in
                    // memory.
                    int listSize = songList.size() - 1;

                    if(playlistSort == 0){
                        MediaStore.Audio.Playlists.Members.moveItem(getActivity().getContentResolver(), pId,
                                (listSize-from), (listSize-to));
                    }else if(playlistSort == 1){
                        MediaStore.Audio.Playlists.Members.moveItem(getActivity().getContentResolver(), pId,
                                from, to);
                    }

                    // Remove then insert; for example, moving 1 to 3 in [A,B,C,D,E] gives
                    // [A,C,D,B,E].
                    SongData item = songList.remove(from);
                    songList.add(to, item);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
            try {
                // Uses the row's own playlist id and member id, not pId, and then drops the row
                // from the list shown.
                MusicUtils.removeSongFromPlaylist(getActivity(), songList.get(which).getPlaylist_id(),
                        songList.get(which).getPlaylist_song_id());

                songList.remove(which);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    /**
     * Refreshes only the like keys of the current adapter, without reloading the songs.
     */
    private class AdapterLikeRelodaTask extends AsyncTask<Void, Void, Void> {

        ArrayList<String> likeKeys = new ArrayList<String>();

        public AdapterLikeRelodaTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            // If no adapter exists yet, likeKeys stays empty and onPostExecute does nothing.
            if(adapter != null){
                try {
                    MusicLikeDB db = new MusicLikeDB();
                    likeKeys = db.selectDb(getActivity(), 0);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if(adapter != null){
                    ((SongListAdapter)adapter).setLikeKeyList(likeKeys);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Orders by file name using String.compareTo, so the order is case-sensitive: "Zed.mp3" sorts
     * before "abc.mp3".
     */
    static class NameAscCompare implements Comparator<SongData>{

        @Override
        public int compare(SongData arg0, SongData arg1) {
            return (arg0.getFile_name().compareTo(arg1.getFile_name()));
        }

    }

    /**
     * Gives the reverse order by swapping the arguments.
     */
    static class NameDescCompare implements Comparator<SongData>{

        @Override
        public int compare(SongData arg0, SongData arg1) {
            return (arg1.getFile_name().compareTo(arg0.getFile_name()));
        }

    }

    /**
     * Applies the chosen play mode to the fragment and saves it under "playmode".
     */
    public class PlaymodeListMessageListener implements BaseMessageListener.ThemeSelectMessageListener{

        @Override
        public void select(Context context, int mode) {

            SharedPreferences mSettingPref = context.getSharedPreferences("SETTING", 0);

            setPlaymode(mode);

            // Only 0 is stored as 0; any other mode, such as 2, is stored as 1, while setPlaymode
            // still receives the raw value.
            if(mode == 0){

                SharedPreferences.Editor editor = mSettingPref.edit();
                editor.putInt("playmode", 0);
                editor.apply();

            }else{
                SharedPreferences.Editor editor = mSettingPref.edit();
                editor.putInt("playmode", 1);
                editor.apply();

            }

        }

        /**
         * This listener ignores theme selection and load completion.
         */
        @Override
        public void select(int theme) {

        }

        @Override
        public void loadCompleate() {

        }
    }

}
