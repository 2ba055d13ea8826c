/*
 * Turns an Intent into the fragment to show. createFragment reads the UI_TYPE extra, compares it
 * against UIConstants values in one if/else chain, and hands off to a private builder for the
 * matching screen. Most builders copy selected intent extras into a Bundle set as the fragment's
 * arguments, while some create the fragment through a static newInstance instead. A few branches
 * also tell MainActivity whether something should be visible, and the home-tab builder sets the
 * shared StarConfig.curruntTabTag. A missing or unrecognized UI_TYPE yields the music home tab.
 */
package com.altanex.musicplayer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.common.StarConfig;
import com.altanex.musicplayer.common.UIConstants;
import com.altanex.musicplayer.fragment.album.AlbumInfoFragment;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.artist.ArtistListFragment;
import com.altanex.musicplayer.fragment.genre.GenreListFragment;
import com.altanex.musicplayer.fragment.playlist.PlaylistFragment;
import com.altanex.musicplayer.fragment.search.SearchFragment;
import com.altanex.musicplayer.fragment.setting.SettingFragment;
import com.altanex.musicplayer.fragment.setting.SettingHeadsetFragment;
import com.altanex.musicplayer.fragment.setting.SettingLockScreenFragment;
import com.altanex.musicplayer.fragment.setting.SettingTabsFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.fragment.tab.TabsArtistPagerFragment;
import com.altanex.musicplayer.fragment.tab.TabsGenrePagerFragment;
import com.altanex.musicplayer.fragment.tab.TabsLikePagerFragment;
import com.altanex.musicplayer.fragment.tab.TabsMusicHomePagerFragment;
import com.altanex.musicplayer.fragment.webview.StarWebviewFragment;

public class FragmentFactory {

    public FragmentFactory() {
    }

    // Picks the fragment to show from the intent's UI_TYPE extra
    public Fragment createFragment(Intent intent, Context context) {

        // A missing UI_TYPE defaults to the home tab type, so an intent with no extras opens the
        // home tab.
        int _type = intent.getIntExtra("UI_TYPE", UIConstants.TYPE_MENU_HOME_TAB);
        Fragment fragment = null;

        // The playlist-songs, artist-tab, genres and genre-tab branches call
        // onCheckVisiable(false) on context, and the like branch calls it with true. Those
        // branches cast context to MainActivity, so for them context must be a MainActivity or the
        // cast throws ClassCastException. The call happens before the fragment is built.
        if(_type == UIConstants.TYPE_MENU_HOME_TAB){
            fragment = getMusicHomeTab(intent);
        }else if(_type == UIConstants.TYPE_MENU_ARTISTS){
            fragment = getArtistFragment(intent);
        }else if(_type == UIConstants.TYPE_MENU_PLAYLISTS){
            fragment = getPlaylistFragment(intent);
        }else if(_type == UIConstants.TYPE_MENU_PLAYLIST_SONGS){
            ((MainActivity)context).onCheckVisiable(false);
            fragment = getSongList(intent);
        }else if(_type == UIConstants.TYPE_MENU_ALBUM_SONGS){
            fragment = getAlbumInfoFragment(intent);
        }else if(_type == UIConstants.TYPE_MENU_ALBUMS || _type == UIConstants.TYPE_MENU_ARTIST_ALBUMS){
            // Both the album list and an artist's albums use AlbumListFragment; the forwarded
            // UI_TYPE is what separates them.
            fragment = getAlbumList(intent);
        }else if(_type == UIConstants.TYPE_MENU_ARTIST_TAB){
            ((MainActivity)context).onCheckVisiable(false);
            fragment = getArtistTab(intent);
        }else if(_type == UIConstants.TYPE_MENU_GENRES){
            ((MainActivity)context).onCheckVisiable(false);
            fragment = getGenreList(intent);
        }else if(_type == UIConstants.TYPE_MENU_GENRE_TAB){
            ((MainActivity)context).onCheckVisiable(false);
            fragment = getGenreTab(intent);
        }else if(_type == UIConstants.TYPE_MENU_LIKE){
            ((MainActivity)context).onCheckVisiable(true);
            fragment = getLikeTab(intent);
        }else if(_type == UIConstants.TYPE_MENU_SEARCH){
            fragment = getSearchFragment(intent);
        }else if(_type == UIConstants.TYPE_MENU_SEARCH_ARTISTS){
            fragment = getSearchArtistsFragment(intent);
        } else if(_type == UIConstants.TYPE_MENU_SEARCH_SONGS){
            fragment = getSearchSongsFragment(intent);
        } else if(_type == UIConstants.TYPE_MENU_SEARCH_ALBUMS){
            fragment = getSearchAlbumsFragment(intent);
        } else if(_type == UIConstants.TYPE_MENU_FOLDERS){
            // Folders, playlist songs and calendar songs all go to SongListFragment, which tells
            // them apart by the UI_TYPE copied into its arguments.
            fragment = getSongList(intent);
        } else if(_type == UIConstants.TYPE_MENU_SETTING){
            fragment = getSettingFragment(intent);
        } else if(_type == UIConstants.TYPE_MENU_CALENDAR_SONGS){
            fragment = getSongList(intent);
        } else if(_type == UIConstants.TYPE_MENU_WEBVIEW_MOVIE){
            fragment = getWebviewFragment(intent);
        } else if(_type == UIConstants.TYPE_MENU_SETTING_LOCKSCREEN){
            fragment = getSettingLockscreenFragment(intent);
        } else if(_type == UIConstants.TYPE_MENU_SETTING_HEADSET){
            fragment = getSettingHeadsetFragment(intent);
        } else if(_type == UIConstants.TYPE_MENU_SETTING_TABS){
            fragment = getSettingTabsFragment(intent);
        }else{
            fragment = getMusicHomeTab(intent);
        }
        return fragment;
    }

    private Fragment getMusicHomeTab(Intent intent) {
        // Writes a static field shared through StarConfig each time the home tab is built.
        StarConfig.curruntTabTag = "real";

        Fragment fragment = TabsMusicHomePagerFragment.newInstance();
        return fragment;
    }

    private Fragment getSongList(Intent intent){
        // Missing numeric extras fall back to 0 for PARENT_ID, and missing string extras come back
        // as null and are stored as null in the bundle.
        long pId = intent.getLongExtra("PARENT_ID", 0);
        int songType = intent.getIntExtra("UI_TYPE",UIConstants.TYPE_MENU_SONG);
        String title = intent.getStringExtra("TITLE_NAME");
        String folder = intent.getStringExtra("FOLDER_NAME");
        String caldate = intent.getStringExtra("CAL_DATE");
        boolean isPlaylistSongs = intent.getBooleanExtra("IS_PLAYLIST_SONGS", false);

        // Copies the extras under the same keys they had in the intent, so the fragment reads its
        // arguments with the intent's key names.
        Bundle bundle = new Bundle();
        bundle.putLong("PARENT_ID", pId);
        bundle.putInt("UI_TYPE", songType);
        bundle.putString("FOLDER_NAME", folder);
        bundle.putString("TITLE_NAME", title);
        bundle.putBoolean("IS_PLAYLIST_SONGS", isPlaylistSongs);
        bundle.putString("CAL_DATE", caldate);

        Fragment fragment = new SongListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getAlbumList(Intent intent){
        long pId = intent.getLongExtra("PARENT_ID", 0);
        // Only the parent id and UI_TYPE are forwarded; for the album types this is the matched
        // ALBUMS or ARTIST_ALBUMS value.
        int songType = intent.getIntExtra("UI_TYPE",UIConstants.TYPE_MENU_SONG);

        Bundle bundle = new Bundle();
        bundle.putLong("PARENT_ID", pId);
        bundle.putInt("UI_TYPE", songType);

        Fragment fragment = new  AlbumListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getArtistFragment(Intent intent){
        Fragment fragment = new  ArtistListFragment();

        return fragment;
    }

    private Fragment getArtistTab(Intent intent){
        long pId = intent.getLongExtra("PARENT_ID", 0);
        int uiType = intent.getIntExtra("UI_TYPE",UIConstants.TYPE_MENU_SONG);

        Bundle bundle = new Bundle();
        bundle.putLong("PARENT_ID", pId);
        bundle.putInt("UI_TYPE", uiType);

        // The artist tab gets its parent id through newInstance, not through arguments set here.
        Fragment fragment = TabsArtistPagerFragment.newInstance(pId);

        return fragment;
    }

    private Fragment getGenreList(Intent intent){
        Fragment fragment = new GenreListFragment();

        return fragment;
    }

    private Fragment getGenreTab(Intent intent){
        long pId = intent.getLongExtra("PARENT_ID", 0);
        String genreName = intent.getStringExtra("TITLE_NAME");

        // The genre id and name are passed to newInstance; a missing TITLE_NAME passes null as the
        // name.
        Fragment fragment = TabsGenrePagerFragment.newInstance(pId, genreName);
        return fragment;
    }

    private Fragment getLikeTab(Intent intent){
        intent.getStringExtra("TITLE_NAME");

        Fragment fragment = new TabsLikePagerFragment();
        return fragment;
    }

    private Fragment getPlaylistFragment(Intent intent) {
        Fragment fragment = new PlaylistFragment();
        return fragment;
    }

    private Fragment getSearchFragment(Intent intent) {

        Bundle bundle = new Bundle();
        // Flags the search screen through its arguments; nothing else is read from the intent.
        bundle.putBoolean("IS_SEARCH_UI", true);
        Fragment fragment = new SearchFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getSearchArtistsFragment(Intent intent) {
        // The search builders pass UI_TYPE and the keyword, so the same list fragments used for
        // browsing can show search results.
        int uiType = intent.getIntExtra("UI_TYPE", UIConstants.TYPE_MENU_SONG);
        String keyword = intent.getStringExtra("SEARCH_KEYWORD");

        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", uiType);
        bundle.putString("SEARCH_KEYWORD", keyword);
        Fragment fragment = new ArtistListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getSearchSongsFragment(Intent intent) {
        int uiType = intent.getIntExtra("UI_TYPE", UIConstants.TYPE_MENU_SONG);
        String keyword = intent.getStringExtra("SEARCH_KEYWORD");

        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", uiType);
        bundle.putString("SEARCH_KEYWORD", keyword);
        Fragment fragment = new SongListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getSearchAlbumsFragment(Intent intent) {
        int uiType = intent.getIntExtra("UI_TYPE", UIConstants.TYPE_MENU_SONG);
        String keyword = intent.getStringExtra("SEARCH_KEYWORD");

        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", uiType);
        bundle.putString("SEARCH_KEYWORD", keyword);
        Fragment fragment = new AlbumListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getAlbumInfoFragment(Intent intent) {
        // The album id is read from the TID extra, not PARENT_ID, and defaults to 0 when it is
        // missing.
        long aId = intent.getLongExtra("TID", 0);

        Bundle bundle = new Bundle();
        bundle.putLong("TID", aId);
        Fragment fragment = new AlbumInfoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getSettingFragment(Intent intent) {
        // The settings and webview builders attach an empty Bundle, so those fragments see
        // non-null but empty arguments.
        Bundle bundle = new Bundle();

        Fragment fragment = new SettingFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getSettingLockscreenFragment(Intent intent) {
        Bundle bundle = new Bundle();

        Fragment fragment = new SettingLockScreenFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getSettingHeadsetFragment(Intent intent) {
        Bundle bundle = new Bundle();

        Fragment fragment = new SettingHeadsetFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getSettingTabsFragment(Intent intent) {
        Bundle bundle = new Bundle();

        Fragment fragment = new SettingTabsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private Fragment getWebviewFragment(Intent intent) {
        Bundle bundle = new Bundle();

        Fragment fragment = new StarWebviewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }



}
