package com.altanex.musicplayer.lists;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.Screens;
import com.altanex.musicplayer.database.MusicLikeDB;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/** The app started on the test songs, and what the tests read back from it. */
abstract class ListsTestBase extends Screens {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	protected AppHost mHost;
	protected MainActivity mMain;

	private File mSongs;

	/** The folder of the test songs, made on the first call. */
	protected File songs() throws Exception {
		if (mSongs == null) {
			mSongs = Lists.songs(mFolder.getRoot().getCanonicalFile());
		}
		return mSongs;
	}

	/** Starts the app from the launcher and shows the home tab. */
	protected void start(int tab) throws Exception {
		mHost = new AppHost(songs());
		mMain = mHost.launch().get();
		((ViewPager) mMain.findViewById(R.id.pager)).setCurrentItem(tab, false);
		mHost.settle();
	}

	/** Stores a SETTING value, as the settings screen does, before the app starts. */
	protected static void setting(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTING", 0).edit().putInt(key, value).commit();
	}

	/** The titles of the now-playing queue. */
	protected List<String> queue() {
		return titles(((MyApplication) mHost.mApp).getSongList());
	}

	/** The liked keys of the type (0 songs, 1 albums, 2 artists). */
	protected List<String> likes(int type) {
		try {
			return new MusicLikeDB().selectDb(mHost.mApp, type);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the row's more button, then the menu item. */
	protected void rowMenu(View row, int item) {
		View more = row.findViewById(R.id.ll_song_adapter_more);
		(more != null ? more : row.findViewById(R.id.ll_folder_adapter_more)).performClick();
		Lists.menu(mHost, item);
	}
}
