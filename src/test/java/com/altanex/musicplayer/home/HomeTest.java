/*
 * Tests the home screen through its real views with the Home helpers: start-up, the left drawer,
 * sorting, refresh, back, check mode and the end drawer. Most tests call start(). Tests that need
 * a playlist or a like already there build the host themselves and launch afterwards. Calling
 * mHost.launch() again models a new start that reads saved preferences. The three test songs are
 * Blue Sky, Cold River and Drum Song. The expected album and artist names come from the same
 * files.
 */
package com.altanex.musicplayer.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.data.PlayListData;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.database.MusicLikeDB;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.artist.ArtistListFragment;
import com.altanex.musicplayer.fragment.playlist.PlaylistFragment;
import com.altanex.musicplayer.fragment.setting.SettingFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.fragment.tab.TabsLikePagerFragment;
import com.altanex.musicplayer.fragment.tab.TabsMusicHomePagerFragment;
import com.altanex.musicplayer.utils.MusicUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start, the left drawer, sorting, refresh and back, check mode and the end drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Holds the test songs, including one a test adds later.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	private MainActivity mMain;

	/**
	 * Fills mHost and mMain, which every helper below uses.
	 */
	private void start() throws Exception {
		mHost = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		mMain = mHost.launch().get();
	}

	private String text(int id) {
		return ((TextView) mMain.findViewById(id)).getText().toString();
	}

	/**
	 * The home action button opens the left drawer. The frames let it open before the row is
	 * tapped and let it close afterwards.
	 */
	private void leftRow(int position) {
		mMain.findViewById(R.id.ll_action_home).performClick();
		mHost.frames(mMain);
		Home.tap(mHost, (ListView) mMain.findViewById(R.id.left_menu_list_view), position);
		mHost.frames(mMain);
	}

	private void leftButton(int id) {
		mMain.findViewById(R.id.ll_action_home).performClick();
		mHost.frames(mMain);
		mMain.findViewById(id).performClick();
		mHost.frames(mMain);
	}

	/**
	 * The tab reached before a relaunch comes back on the next start.
	 */
	@Test
	public void startShowsTheLastTabAgain() throws Exception {
		// The queue a new start restores is PlaybackServiceTest's.
		start();
		Home.tab(mHost, mMain, 4);
		mMain = mHost.launch().get();
		assertEquals(4, Home.currentTab(mMain));
	}

	@Test
	public void leftDrawerSwitchesHomeAndLikedOpensSettingsAndChangesTheTheme() throws Exception {
		start();
		DrawerLayout drawer = (DrawerLayout) mMain.findViewById(R.id.drawer_layout);
		// Row 1 switches to the liked pager and closes the drawer.
		leftRow(1);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		Home.fragment(mMain, TabsLikePagerFragment.class);
		assertEquals(mMain.getString(R.string.title_likemusic), text(R.id.tv_action_title));
		ListView rows = (ListView) mMain.findViewById(R.id.left_menu_list_view);
		// Only the chosen row shows its indicator.
		assertEquals(View.VISIBLE, Home.row(rows, 1).findViewById(R.id.left_menu_item_indicate).getVisibility());
		assertEquals(View.GONE, Home.row(rows, 0).findViewById(R.id.left_menu_item_indicate).getVisibility());
		leftRow(0);
		Home.fragment(mMain, TabsMusicHomePagerFragment.class);
		assertEquals(View.VISIBLE, Home.row(rows, 0).findViewById(R.id.left_menu_item_indicate).getVisibility());

		leftButton(R.id.ll_left_menu_setting);
		// Settings open in a separate screen with its own indicator lit.
		FrogActivity settings = (FrogActivity) mHost.nextActivity();
		Home.fragment(settings, SettingFragment.class);
		assertEquals(mMain.getString(R.string.title_setting), ((TextView) settings.findViewById(R.id.tv_action_back_title)).getText().toString());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.left_menu_setting_item_indicate).getVisibility());

		leftButton(R.id.ll_left_menu_theme);
		// Row 1 of the theme dialog stores theme 0 and starts a new MainActivity in place of this
		// one. The default of 1 given to getInt shows that the value was written.
		Home.tap(mHost, (ListView) Home.dialog(mMain, "theme").findViewById(R.id.lv_dialog_playlist), 1);
		assertEquals(0, mMain.getSharedPreferences("SETTING", 0).getInt("theme", 1));
		assertTrue(mMain.isFinishing());
		MainActivity dark = (MainActivity) mHost.nextActivity();
		TypedValue icon = new TypedValue();
		dark.getTheme().resolveAttribute(R.attr.leftmenuMusichomeIcon, icon, true);
		// The new screen's theme resolves the drawer icon to the dark drawable.
		assertEquals(R.drawable.ic_leftmenu_home_dark, icon.resourceId);
	}

	@Test
	public void tagEditorLinkOpensItsStorePageOrTheInstalledApp() throws Exception {
		start();
		leftButton(R.id.ll_left_menu_tag);
		// No tag app is installed, so the link opens the store page.
		Intent store = shadowOf(mHost.mApp).getNextStartedActivity();
		assertEquals("market://details?id=com.music.star.startag", store.getDataString());

		ComponentName tagApp = new ComponentName("com.music.star.startag", "com.music.star.startag.Main");
		shadowOf(mHost.mApp.getPackageManager()).addActivityIfNotPresent(tagApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registers a launcher activity, so the same click now starts the installed app.
		shadowOf(mHost.mApp.getPackageManager()).addIntentFilterForActivity(tagApp, launcher);
		mMain.findViewById(R.id.ll_left_menu_tag).performClick();
		assertEquals(tagApp, shadowOf(mHost.mApp).getNextStartedActivity().getComponent());
	}

	private List<String> grid(Class<? extends Fragment> cls) {
		// The grid of the album or artist fragment on screen, read as names.
		return Home.names(((AdapterView<?>) Home.fragment(mMain, cls).getView().findViewById(R.id.gv_chart)).getAdapter());
	}

	@Test
	public void sortChoiceIsSavedShownAndOrdersSongsAlbumsAndArtists() throws Exception {
		start();
		Home.tab(mHost, mMain, 1);
		// The sort button is shown on the Songs tab.
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.ll_action_quick).getVisibility());
		mMain.findViewById(R.id.ll_action_quick).performClick();
		Home.popup(mHost, mMain.getString(R.string.action_name_desc_order));
		mHost.settle();
		// Descending order is stored as order_type 2 and shown under the title.
		assertEquals(2, mMain.getSharedPreferences("PREF_UI", 0).getInt("order_type", 0));
		assertEquals(mMain.getString(R.string.action_name_desc_order), text(R.id.tv_action_quick_title_sub));
		// The single choice orders songs, albums and artists, all descending.
		assertEquals(asList("Drum Song", "Cold River", "Blue Sky"), Home.names(Home.songs(mMain).getAdapter()));
		assertEquals(asList("Second Wind", "First Light"), grid(AlbumListFragment.class));
		assertEquals(asList("Ben", "Anna"), grid(ArtistListFragment.class));

		// After a relaunch the saved order and its label still apply.
		mMain = mHost.launch().get();
		assertEquals(mMain.getString(R.string.action_name_desc_order), text(R.id.tv_action_quick_title_sub));
		assertEquals(asList("Second Wind", "First Light"), grid(AlbumListFragment.class));
	}

	@Test
	public void refreshReloadsTheHomeTabs() throws Exception {
		start();
		Home.tab(mHost, mMain, 4);
		// A new song with a new album is added and scanned while the app is open.
		File added = TestSongs.mp3(new File(mFolder.getRoot(), "c/Dawn.mp3"), "Dawn", "Cleo", "Third Day", "1", null);
		mHost.mApp.getContentResolver().call(Uri.parse("content://media"), "scan_file", added.getPath(), null);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.ib_actionbar_refresh).getVisibility());
		mMain.findViewById(R.id.ib_actionbar_refresh).performClick();
		mHost.settle();
		// The reload runs in the background, so the test waits until the album grid has the new
		// album. The screen stays on tab 4.
		AppHost.waitFor(() -> grid(AlbumListFragment.class).contains("Third Day"));
		assertEquals(4, Home.currentTab(mMain));
	}

	@Test
	public void backShowsAToastAndASecondBackWithinThreeSecondsLeavesAfterTheReviewDialog() throws Exception {
		start();
		mMain.onBackPressed();
		assertEquals(mMain.getString(R.string.backpress_text), ShadowToast.getTextOfLatestToast());
		// 3100 ms passes the three-second window, so the next back counts as a first press again
		// and only shows a toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		mMain.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(mMain.isFinishing());
		// A second back within the window shows the review dialog on the first run instead of
		// leaving.
		mMain.onBackPressed();
		mHost.idle();
		// The first run asks for a review.
		AlertDialog review = Home.dialog(mMain, "review");
		assertFalse(mMain.isFinishing());
		// The negative button lets the screen finish.
		review.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		mHost.idle();
		assertTrue(mMain.isFinishing());

		// With review_new at 2, two backs in a row finish the screen with no dialog.
		mMain.getSharedPreferences("SETTING", 0).edit().putInt("review_new", 2).commit();
		mMain = mHost.launch().get();
		mMain.onBackPressed();
		mMain.onBackPressed();
		assertTrue(mMain.isFinishing());
	}

	/** Starts playing all songs from Cold River, then enters check mode with the check button. */
	private ListView checkMode() throws Exception {
		start();
		Home.tab(mHost, mMain, 1);
		ListView songs = Home.songs(mMain);
		// Row 0 is not a song: positions 1 to 3 are Blue Sky, Cold River and Drum Song.
		Home.tap(mHost, songs, 2);
		AppHost.waitFor(() -> "Cold River".equals(mHost.mService.getMusicName()));
		// Check mode is entered only after the song plays, so later tests see a running queue.
		mMain.findViewById(R.id.ib_actionbar_check).performClick();
		mHost.idle();
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
		return songs;
	}

	private void select(ListView songs, int... positions) {
		// In check mode a tap selects a row rather than playing it.
		for (int position : positions) {
			Home.tap(mHost, songs, position);
		}
	}

	@Test
	public void checkModePlaysTheSelectedSongsAtTheBackOfTheQueue() throws Exception {
		ListView songs = checkMode();
		// Rows 1 and 3 are Blue Sky and Drum Song.
		select(songs, 1, 3);
		assertEquals("2", text(R.id.tv_action_edit_num));
		mMain.findViewById(R.id.action_mode_play).performClick();
		AppHost.waitFor(() -> Home.queue(mHost).size() == 5 && "Blue Sky".equals(mHost.mService.getMusicName()));
		// The two songs go after the three already queued. Playback jumps to the first added one,
		// index 3.
		assertEquals(asList("Blue Sky", "Cold River", "Drum Song", "Blue Sky", "Drum Song"), Home.queue(mHost));
		assertEquals(3, mHost.mService.getIndex());
		assertEquals(View.GONE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
	}

	@Test
	public void addSelectedGoesToTheQueueOrToAPlaylistAndSelectAllToggles() throws Exception {
		ListView songs = checkMode();
		long road = MusicUtils.getPlayListDataForUri(mMain, MusicUtils.createPlaylist(mMain, "Road")).getId();
		// Stored before the add, so the queue add goes to the front.
		mMain.getSharedPreferences("SETTING", 0).edit().putInt("nowaddmode", MyApplication.NOW_ADDTYPE_FRONT).commit();
		select(songs, 3);
		mMain.findViewById(R.id.action_mode_add).performClick();
		mHost.idle();
		// Row 0 of the dialog is the now-playing queue.
		Home.tap(mHost, (ListView) Home.dialog(mMain, "playlist_select").findViewById(R.id.lv_dialog_playlist), 0);
		AppHost.waitFor(() -> Home.queue(mHost).size() == 4);
		// Added at the front: the song playing keeps playing, one place further down.
		assertEquals(asList("Drum Song", "Blue Sky", "Cold River", "Drum Song"), Home.queue(mHost));
		// Cold River moves from index 1 to index 2 and keeps playing.
		assertEquals(2, mHost.mService.getIndex());
		assertEquals("Cold River", mHost.mService.getMusicName());
		assertEquals(View.GONE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());

		mMain.findViewById(R.id.ib_actionbar_check).performClick();
		mHost.idle();
		// The first press selects all three songs, and a second press clears them.
		mMain.findViewById(R.id.action_mode_selectall).performClick();
		assertEquals("3", text(R.id.tv_action_edit_num));
		mMain.findViewById(R.id.action_mode_selectall).performClick();
		assertEquals("0", text(R.id.tv_action_edit_num));
		select(songs, 3);
		mMain.findViewById(R.id.action_mode_add).performClick();
		mHost.idle();
		// Row 1 is the playlist "Road", the only playlist made.
		Home.tap(mHost, (ListView) Home.dialog(mMain, "playlist_select").findViewById(R.id.lv_dialog_playlist), 1);
		assertEquals(asList("Drum Song"), Home.titles(MusicUtils.getSongListForPlaylistDB(mMain, null, road)));
		assertEquals(View.GONE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
	}

	@Test
	public void cancelAndBackLeaveCheckModeWithNothingSelected() throws Exception {
		ListView songs = checkMode();
		select(songs, 1);
		// Cancel leaves check mode. Entering again starts with no selection.
		mMain.findViewById(R.id.action_mode_cancel).performClick();
		assertEquals(View.GONE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
		mMain.findViewById(R.id.ib_actionbar_check).performClick();
		mHost.idle();
		assertEquals("0", text(R.id.tv_action_edit_num));
		select(songs, 2);
		mMain.onBackPressed();
		assertEquals(View.GONE, mMain.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
		// Back leaves check mode without the exit toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Out of check mode a tap plays again.
		Home.tap(mHost, songs, 3);
		AppHost.waitFor(() -> "Drum Song".equals(mHost.mService.getMusicName()));
	}

	@Test
	public void checkModeRemovesTheSelectedSongsFromAPlaylist() throws Exception {
		mHost = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		// The playlist is filled before launch, so the screen opens with three songs.
		long road = MusicUtils.getPlayListDataForUri(mHost.mApp, MusicUtils.createPlaylist(mHost.mApp, "Road")).getId();
		MusicUtils.addSongsToPlaylist(road, MusicUtils.getSongListForDB(mHost.mApp, "is_music=1", null, "title"), mHost.mApp);
		mMain = mHost.launch().get();
		Home.tab(mHost, mMain, 2);
		ListView playlists = (ListView) Home.fragment(mMain, PlaylistFragment.class).getView().findViewById(R.id.lv_folderlist);
		Home.tap(mHost, playlists, 1);
		FrogActivity screen = (FrogActivity) mHost.nextActivity();
		ListView songs = (ListView) Home.fragment(screen, SongListFragment.class).getView().findViewById(android.R.id.list);
		AppHost.waitFor(() -> Home.names(songs.getAdapter()).size() == 3);
		// A long press on row 1 enters check mode with that row selected. The tap then adds row 3.
		songs.getOnItemLongClickListener().onItemLongClick(songs, Home.row(songs, 1), 1, 1);
		Home.tap(mHost, songs, 3);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.action_mode_remove).getVisibility());
		screen.findViewById(R.id.action_mode_remove).performClick();
		AppHost.waitFor(() -> Home.names(songs.getAdapter()).size() == 1);
		// Rows 1 and 3 are removed from both the list and the playlist, leaving Cold River.
		assertEquals(asList("Cold River"), Home.names(songs.getAdapter()));
		assertEquals(asList("Cold River"), Home.titles(MusicUtils.getSongListForPlaylistDB(mMain, null, road)));
		assertEquals(View.GONE, screen.findViewById(R.id.action_bar_check_mode_layout).getVisibility());
	}

	private ListView quickList() {
		return (ListView) mMain.findViewById(R.id.lv_quickmenu_list);
	}

	@Test
	public void endDrawerPlaysAndRemovesPlaylistSongsAndUnlikesLikedSongs() throws Exception {
		mHost = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		ArrayList<SongData> all = MusicUtils.getSongListForDB(mHost.mApp, "is_music=1", null, "title");
		long road = MusicUtils.getPlayListDataForUri(mHost.mApp, MusicUtils.createPlaylist(mHost.mApp, "Road")).getId();
		// Playlist "Road" holds the first and third songs by title. The second song, Cold River,
		// is liked.
		MusicUtils.addSongsToPlaylist(road, new ArrayList<>(asList(all.get(0), all.get(2))), mHost.mApp);
		new MusicLikeDB().insertDb(mHost.mApp, all.get(1).getId(), MusicLikeDB.TYPE_SONG);
		mMain = mHost.launch().get();

		mMain.findViewById(R.id.ib_actionbar_quick).performClick();
		mHost.frames(mMain);
		assertTrue(((DrawerLayout) mMain.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END));
		// The end drawer loads the playlist in the background, so the test waits for its two rows.
		AppHost.waitFor(() -> quickList().getAdapter().getCount() == 2);
		assertEquals("Road", ((PlayListData) ((Spinner) mMain.findViewById(R.id.sp_quick_playlist)).getSelectedItem()).getName());
		assertEquals(asList("Blue Sky", "Drum Song"), Home.rowTexts(quickList(), R.id.tv_quick_adapter_songname));

		Home.tap(mHost, quickList(), 1);
		AppHost.waitFor(() -> "Drum Song".equals(mHost.mService.getMusicName()));
		// Tapping a drawer row plays it and makes the playlist the queue.
		assertEquals(asList("Blue Sky", "Drum Song"), Home.queue(mHost));

		// The remove button takes the song out of the playlist too, not only the row.
		Home.row(quickList(), 0).findViewById(R.id.iv_quick_adapter_remove).performClick();
		assertEquals(asList("Drum Song"), Home.rowTexts(quickList(), R.id.tv_quick_adapter_songname));
		assertEquals(asList("Drum Song"), Home.titles(MusicUtils.getSongListForPlaylistDB(mMain, null, road)));

		// The star shows the liked songs. Tapping the like button unlikes Cold River and empties
		// the list.
		mMain.findViewById(R.id.ll_quick_star).performClick();
		mHost.settle();
		AppHost.waitFor(() -> Home.rowTexts(quickList(), R.id.tv_quick_adapter_songname).equals(asList("Cold River")));
		Home.row(quickList(), 0).findViewById(R.id.iv_quick_adapter_like).performClick();
		AppHost.waitFor(() -> likedSongs().isEmpty());
		assertEquals(0, quickList().getAdapter().getCount());
	}

	private List<String> likedSongs() {
		// Wraps the checked exception so the read can sit in a waitFor lambda.
		try {
			return new MusicLikeDB().selectDb(mHost.mApp, MusicLikeDB.TYPE_SONG);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void endDrawerKeepsTheChosenPlaylistAndRefreshReloadsIt() throws Exception {
		start();
		ArrayList<SongData> all = MusicUtils.getSongListForDB(mMain, "is_music=1", null, "title");
		long road = MusicUtils.getPlayListDataForUri(mMain, MusicUtils.createPlaylist(mMain, "Road")).getId();
		MusicUtils.createPlaylist(mMain, "Sea");
		MusicUtils.addSongsToPlaylist(road, new ArrayList<>(asList(all.get(0))), mMain);
		mMain.findViewById(R.id.ib_actionbar_quick).performClick();
		mHost.frames(mMain);
		// The refresh loads both playlists made after the start.
		mMain.findViewById(R.id.ib_quick_refresh).performClick();
		mHost.settle();
		Spinner spinner = (Spinner) mMain.findViewById(R.id.sp_quick_playlist);
		AppHost.waitFor(() -> spinner.getCount() == 2);
		// Newest playlist first.
		assertEquals("Road", ((PlayListData) spinner.getItemAtPosition(1)).getName());
		spinner.setSelection(1);
		mHost.frames(mMain);
		AppHost.waitFor(() -> Home.rowTexts(quickList(), R.id.tv_quick_adapter_songname).equals(asList("Blue Sky")));
		// The chosen playlist's id is stored.
		assertEquals(road, mMain.getSharedPreferences("PLAYLIST", 0).getLong("playlistid", -1));

		MusicUtils.addSongsToPlaylist(road, new ArrayList<>(asList(all.get(2))), mMain);
		mMain.findViewById(R.id.ib_quick_refresh).performClick();
		mHost.settle();
		mHost.frames(mMain);
		// Songs added last come first.
		AppHost.waitFor(() -> Home.rowTexts(quickList(), R.id.tv_quick_adapter_songname).equals(asList("Drum Song", "Blue Sky")));
		assertEquals(1, spinner.getSelectedItemPosition());
	}
}
