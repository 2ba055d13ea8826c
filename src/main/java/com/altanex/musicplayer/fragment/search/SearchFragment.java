/*
 * Runs a keyword search over the device's music library and shows up to five matching artists,
 * songs and albums, each under a header carrying the full match count. doSearchMusic stores the
 * keyword and starts SearchLoadTask. That task queries the media store and the like database off
 * the UI thread, then fills the three adapters and resizes each list to fit its rows inside the
 * outer ScrollView. Tapping a row or a header opens FrogActivity for that item or for the full
 * result list, passing the stored keyword and count. On later starts the fragment reloads only the
 * like lists, or re-runs the last search if the application reports a tag update.
 */
package com.altanex.musicplayer.fragment.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.adapter.search.SearchAlbumAdapter;
import com.altanex.musicplayer.adapter.search.SearchArtistAdapter;
import com.altanex.musicplayer.adapter.song.SongBaseAdapter;
import com.altanex.musicplayer.adapter.song.SongListAdapter;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.data.AlbumData;
import com.altanex.musicplayer.data.ArtistData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.MusicSongBaseFragment;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;

/**
 * 検索画面．
 */
public class SearchFragment extends MusicSongBaseFragment implements View.OnClickListener {

    private View v;

    ScrollView sv_search;
    LinearLayout ll_search_result;
    RelativeLayout rl_search_artist_header;
    TextView tv_search_artist_count;
    ListView lv_search_artist;
    SearchArtistAdapter artistAdapter = null;

    RelativeLayout rl_search_song_Header;
    TextView tv_search_song_count;
    RelativeLayout rl_search_album_Header;
    TextView tv_search_album_count;
    ListView lv_search_album;

    SearchAlbumAdapter albumAdapter = null;

    /**
     * Last searched keyword; header clicks and the tag-update re-search in onStart reuse it.
     */
    String mKeyword = "";

    /**
     * Total matches per category, written by SearchLoadTask off the UI thread and shown in the
     * headers and the result-list titles.
     */
    int mArtistsCount;
    int mSongsCount;
    int mAlbumCount;

    /**
     * False until the first onStart completes, so the like-only reload is skipped on the very
     * first start, when no search has run yet.
     */
    private boolean isOnStartLikeLoad = false;
    int song_list_type = 0;
    int album_list_type = 0;

    final Handler mHandler = new Handler();

    protected MyApplication myApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below must happen before setupUI and setListViewAdapter, which use
        // these fields.
        v = inflater.inflate(com.altanex.musicplayer.R.layout.fragment_search, null);

        sv_search = (ScrollView) v.findViewById(R.id.sv_search);
        ll_search_result = (LinearLayout) v.findViewById(R.id.ll_search_result);

        rl_search_artist_header = (RelativeLayout) v.findViewById(R.id.rl_search_artist_header);
        tv_search_artist_count = (TextView) v.findViewById(R.id.tv_search_artist_count);
        lv_search_artist = (ListView) v.findViewById(R.id.lv_search_artist);

        rl_search_song_Header = (RelativeLayout) v.findViewById(R.id.rl_search_song_Header);
        tv_search_song_count = (TextView) v.findViewById(R.id.tv_search_song_count);
        // The song list goes into the inherited listView field, so the base class's item-click and
        // long-click handling (this) applies to search songs.
        listView = (ListView) v.findViewById(R.id.lv_search_songs);

        rl_search_album_Header = (RelativeLayout) v.findViewById(R.id.rl_search_album_Header);
        tv_search_album_count = (TextView) v.findViewById(R.id.tv_search_album_count);
        lv_search_album = (ListView) v.findViewById(R.id.lv_search_album);

        lv_search_artist.setScrollingCacheEnabled(false);
        lv_search_artist.setFooterDividersEnabled(false);

        rl_search_artist_header.setOnClickListener(this);
        rl_search_song_Header.setOnClickListener(this);
        rl_search_album_Header.setOnClickListener(this);

        lv_search_artist.setOnItemClickListener(artistListener);
        lv_search_album.setOnItemClickListener(albumListener);

        listView.setScrollingCacheEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        lv_search_album.setScrollingCacheEnabled(false);
        lv_search_album.setFooterDividersEnabled(false);

        // Run after all views exist so the keyboard-hiding touch listener reaches every child,
        // including the three lists.
        setupUI(v);

        setExistHeader(false);

        setListViewAdapter();

        // アプリケーションコンテキストを取得
        myApp = (MyApplication) this.getActivity().getApplicationContext();

        // ****************************************
        // アナリティクスログを送信
        GoogleAnalyticsUtil analytics = new GoogleAnalyticsUtil(getActivity());
        analytics.send("search");

        return v;
    }

    @Override
    public void setServiceForAdapter() {
        ((SongBaseAdapter) adapter).setService(mService);
        artistAdapter.setService(mService);
        albumAdapter.setService(mService);
    }

    /**
     * Opens the artist screen with the clicked row's adapter id as PARENT_ID and the artist name
     * as the title.
     */
    AdapterView.OnItemClickListener artistListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(),
                    FrogActivity.class);
            intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
            intent.putExtra("PARENT_ID", artistAdapter.getItemId(position));
            intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ARTIST_TAB);
            intent.putExtra("TITLE_NAME", artistAdapter.getItem(position).getArtist());
            getActivity().startActivity(intent);
        }
    };

    /**
     * Opens the album song list with the clicked row's adapter id as TID and the album name as the
     * title.
     */
    AdapterView.OnItemClickListener albumListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FrogActivity.class);
            intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
            intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_ALBUM_SONGS);
            intent.putExtra("TID", albumAdapter.getItemId(position));
            intent.putExtra("TITLE_NAME", albumAdapter.getItem(position).getAlbum());
            getActivity().startActivity(intent);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Runs only on the second and later starts, such as returning from a detail screen, so
        // like marks changed elsewhere appear without a new search.
        if (isOnStartLikeLoad) {
            AdapterLikeRelodaTask this_like_task = new AdapterLikeRelodaTask();
            this_like_task.execute();
        }

        isOnStartLikeLoad = true;

        // タグ情報が更新されていれば再検索する
        try {
            // The flag is cleared before the search starts, so one tag update triggers exactly one
            // re-search, run with image reload on; any exception is logged and the start
            // continues.
            if (myApp.isTagUpdate()) {
                myApp.setTagUpdate(false);

                new SearchLoadTask(mKeyword, true).execute();
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Any exception while releasing the album and song adapters is logged, so it does not
            // break the destroy.
            albumAdapter.dispose();
            ((SongListAdapter) adapter).dispose();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void setListViewAdapter() {
        // All three adapters start with empty lists; SearchLoadTask later replaces their contents,
        // and album_list_type is still 0 when it is passed here.
        artistAdapter = new SearchArtistAdapter(getActivity(),
                R.layout.adapter_search_artist,
                new ArrayList<ArtistData>(),
                null,
                getActivity());

        adapter = new SongListAdapter(
                getActivity(),
                R.layout.adapter_song,
                new ArrayList<SongData>(),
                0,
                null, getActivity(),
                this);


        albumAdapter = new SearchAlbumAdapter(getActivity(),
                R.layout.adapter_search_album,
                new ArrayList<AlbumData>(),
                null,
                getActivity(),
                album_list_type);

        listView.setAdapter(adapter);
        lv_search_artist.setAdapter(artistAdapter);
        lv_search_album.setAdapter(albumAdapter);
    }

    /**
     * キーワードで検索する．
     */
    @Override
    public void doSearchMusic(String keyword) {
        // The keyword is stored before the task starts, so a header tap during the search already
        // uses the new keyword.
        mKeyword = keyword;
        new SearchLoadTask(keyword, false).execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each header opens the full result list for its category; for keyword "rock" with 12
        // artists, the title reads "Artists. rock(12)".
        if (v.getId() == R.id.rl_search_artist_header) {
            // 検索結果の一覧画面を開く
            intent = new Intent(getActivity(), FrogActivity.class);
            intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
            intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SEARCH_ARTISTS);
            intent.putExtra("SEARCH_KEYWORD", mKeyword);
            intent.putExtra("TITLE_NAME", "Artists. " + mKeyword + "(" + mArtistsCount + ")");
            getActivity().startActivity(intent);

        } else if (v.getId() == R.id.rl_search_song_Header) {

            // 検索結果の一覧画面を開く
            intent = new Intent(getActivity(), FrogActivity.class);
            intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
            intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SEARCH_SONGS);
            intent.putExtra("SEARCH_KEYWORD", mKeyword);
            intent.putExtra("TITLE_NAME", "Songs. " + mKeyword + "(" + mSongsCount + ")");
            getActivity().startActivity(intent);

        } else if (v.getId() == R.id.rl_search_album_Header) {
            // 検索結果の一覧画面を開く
            intent = new Intent(getActivity(), FrogActivity.class);
            intent.putExtra("homebutton", UIConstants.HOMEBUTTON_BACK);
            intent.putExtra("UI_TYPE", UIConstants.TYPE_MENU_SEARCH_ALBUMS);
            intent.putExtra("SEARCH_KEYWORD", mKeyword);
            intent.putExtra("TITLE_NAME", "Albums. " + mKeyword + "(" + mAlbumCount + ")");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows so it can sit inside a ScrollView without
     * scrolling itself. Example: 5 rows of 100 px and a 2 px divider give 500 + 2 × 4 + 30 = 538
     * px. With no adapter nothing changes; with zero rows the height is 30 minus one divider.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The list's current width is wrapped in an AT_MOST spec, so long rows wrap as they do on
        // screen. Before the first layout, getWidth() is 0 and the width stays unconstrained.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        // The previous row view is passed back as the convert view, so the adapter may reuse one
        // view for every measurement.
        View listItem = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Height is unspecified so each row reports its natural height, including wrapped
            // lines.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1; the extra 30 px is a fixed margin added
        // to the total.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 30;

        listView.setLayoutParams(params);
        // requestLayout makes the parent pick up the new height on the next layout pass.
        listView.requestLayout();
    }

    /**
     * Walks the whole view tree depth-first from the given root and attaches a keyboard-hiding
     * touch listener to every view except EditText fields, so tapping the search box itself keeps
     * the keyboard up.
     */
    public void setupUI(View view) {

        // 画面外をタッチしたときにキーボードが隠れるようにする
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent evt) {
                    doKeyboardDown();
                    // Returning false leaves the touch unconsumed, so scrolling, clicks and long
                    // clicks still reach the view's normal handlers.
                    return false;
                }
            });
        }

        // 画面全体→画面（リスト全体）→リストアイテム、と順番にタッチイベントを登録するためrecursive処理
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * 検索結果を読み込むタスク．
     */
    private class SearchLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs the three category queries for one keyword. isImgReload is passed to the song
         * adapter so a search triggered by a tag update can ask it to reload images.
         */
        String keyword = "";
        boolean isImgReload = false;

        /**
         * These start empty, so if a query throws, the lists not yet fetched stay empty and their
         * sections are hidden.
         */
        ArrayList<ArtistData> artistList = new ArrayList<ArtistData>();
        ArrayList<SongData> arrSongList = new ArrayList<SongData>();
        ArrayList<AlbumData> albumList = new ArrayList<AlbumData>();

        ArrayList<String> likeKeyArtist = new ArrayList<String>();
        ArrayList<String> likeKeySong = new ArrayList<String>();
        ArrayList<String> likeKeyAlbum = new ArrayList<String>();

        public SearchLoadTask(String keyword, boolean isImgReload) {
            this.keyword = keyword;
            this.isImgReload = isImgReload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An empty or whitespace-only keyword skips every query and nulls the three lists,
                // which makes onPostExecute hide all sections.
                if (keyword != null && !"".equals(keyword.trim())) {

                    // SQL文字列リテラル用にシングルクォートをエスケープ
                    String escapedKeyword = keyword.replace("'", "''");

                    // アーティスト情報の取得
                    artistList = MusicUtils.getArtistListForDB(
                            getActivity(),
                            "artist" + " LIKE '%" +
                                    escapedKeyword + "%'",
                            "artist ASC LIMIT 5");
                    // LIMIT 5 caps the preview, so the total is counted separately, and only when
                    // at least one artist matched. Otherwise the count keeps its old value, but
                    // its header is hidden.
                    if (artistList != null && artistList.size() > 0) {
                        mArtistsCount = MusicUtils.getArtistCountForDB(
                                getActivity(),
                                "artist" + " LIKE '%" +
                                        escapedKeyword + "%'",
                                null);
                    }

                    // 曲情報の取得
                    arrSongList = MusicUtils.getSongListForDB(getActivity(),
                            MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " +
                                    MediaStore.Audio.Media.TITLE + " LIKE '%" + escapedKeyword + "%'",
                            null,
                            MediaStore.Audio.Media.TITLE + " ASC LIMIT 5");
                    if (arrSongList != null && arrSongList.size() > 0) {
                        mSongsCount = MusicUtils.getSongCountForDB(getActivity(),
                                MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " +
                                        MediaStore.Audio.Media.TITLE + " LIKE '%" + escapedKeyword + "%'",
                                null, null);
                    }

                    // アルバム情報の取得
                    albumList = MusicUtils.getAlbumListForDB(
                            getActivity(),
                            MediaStore.Audio.Media.ALBUM + " LIKE '%" +
                                    escapedKeyword + "%'", null,
                            MediaStore.Audio.Media.ALBUM + " ASC LIMIT 5");
                    if (albumList != null && albumList.size() > 0) {
                        mAlbumCount = MusicUtils.getAlbumCountForDB(getActivity(),
                                MediaStore.Audio.Media.ALBUM + " LIKE '%" +
                                        escapedKeyword + "%'", null, null);
                    }

                    // お気に入り情報の取得
                    likeKeyArtist = new MusicLikeDB().selectDb(getActivity(), 2);
                    likeKeySong = new MusicLikeDB().selectDb(getActivity(), 0);
                    likeKeyAlbum = new MusicLikeDB().selectDb(getActivity(), 1);

                } else {
                    artistList = null;
                    arrSongList = null;
                    albumList = null;
                }
            } catch (Exception e) {
                // Exceptions are only logged; onPostExecute still runs and shows whatever lists
                // were filled before the failure.
                Logger.error(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Each category is shown only when it has rows; otherwise its header and list are set
            // to GONE so no empty section takes space.
            if (artistList != null && artistList.size() > 0) {
                rl_search_artist_header.setVisibility(View.VISIBLE);
                lv_search_artist.setVisibility(View.VISIBLE);
                if (artistAdapter != null) {
                    artistAdapter.setArtistList(artistList);
                    artistAdapter.setKeyword(keyword);
                    artistAdapter.setLikeKeyList(likeKeyArtist);
                    artistAdapter.notifyDataSetChanged();
                }
                tv_search_artist_count.setText("(" + mArtistsCount + ")");
                // Resizing comes after notifyDataSetChanged so the height is measured from the new
                // rows.
                setListViewHeightBasedOnChildren(lv_search_artist);
            } else {
                rl_search_artist_header.setVisibility(View.GONE);
                lv_search_artist.setVisibility(View.GONE);
            }

            if (arrSongList != null && arrSongList.size() > 0) {
                rl_search_song_Header.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);

                if (adapter != null) {
                    ((SongBaseAdapter) adapter).setSongDataList(arrSongList);
                    ((SongBaseAdapter) adapter).setKeyword(keyword);
                    ((SongBaseAdapter) adapter).setLikeKeyList(likeKeySong);
                    ((SongBaseAdapter) adapter).setIsImgReload(isImgReload);

                    adapter.notifyDataSetChanged();

                    // Keeps the inherited songList in step with what the song adapter shows, which
                    // the base class's inherited click handling may depend on.
                    songList = arrSongList;
                }

                tv_search_song_count.setText("(" + mSongsCount + ")");
                // Only the song adapter gets the image-reload flag; the artist and album adapters
                // receive just the list, keyword and likes.
                setListViewHeightBasedOnChildren(listView);
            } else {
                rl_search_song_Header.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }

            if (albumList != null && albumList.size() > 0) {
                rl_search_album_Header.setVisibility(View.VISIBLE);
                lv_search_album.setVisibility(View.VISIBLE);
                if (albumAdapter != null) {
                    albumAdapter.setAlbumList(albumList);
                    albumAdapter.setKeyword(keyword);
                    albumAdapter.setLikeKeyList(likeKeyAlbum);
                    albumAdapter.notifyDataSetChanged();
                }
                tv_search_album_count.setText("(" + mAlbumCount + ")");
                setListViewHeightBasedOnChildren(lv_search_album);
            } else {
                rl_search_album_Header.setVisibility(View.GONE);
                lv_search_album.setVisibility(View.GONE);
            }
        }

    }

    /**
     * LIKEデータの更新だけをするやつ・・
     */
    private class AdapterLikeRelodaTask extends AsyncTask<Void, Void, Void> {

        // 表示するお気に入りListを取得
        ArrayList<String> likeKeyArtist = new ArrayList<String>();
        ArrayList<String> likeKeySong = new ArrayList<String>();
        ArrayList<String> likeKeyAlbum = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... params) {

            // Each query has its own try, so a failure in one leaves that list empty without
            // stopping the others.
            if (artistAdapter != null) {
                try {
                    likeKeyArtist = new MusicLikeDB().selectDb(getActivity(), 2);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            if (adapter != null) {
                try {
                    likeKeySong = new MusicLikeDB().selectDb(getActivity(), 0);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            if (albumAdapter != null) {
                try {
                    likeKeyAlbum = new MusicLikeDB().selectDb(getActivity(), 1);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // An empty list left by a failed query is still set on its adapter, so that category
            // shows no like marks until the next successful load.
            try {
                if (artistAdapter != null) {
                    artistAdapter.setLikeKeyList(likeKeyArtist);
                    artistAdapter.notifyDataSetChanged();
                }
                if (adapter != null) {
                    ((SongListAdapter) adapter).setLikeKeyList(likeKeySong);
                    adapter.notifyDataSetChanged();
                }
                if (albumAdapter != null) {
                    albumAdapter.setLikeKeyList(likeKeyAlbum);
                    albumAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            super.onPostExecute(result);
        }

    }
}
