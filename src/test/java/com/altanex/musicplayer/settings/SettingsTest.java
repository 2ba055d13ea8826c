/*
 * Opens the settings screen through the main screen's left drawer and taps each row. It then
 * checks what the row stored in the SETTING preferences, what the screen shows, and any effect on
 * the service, on started intents or on the main screen. Rows that change the main screen's look
 * finish settings and start MainActivity again. assertMainRestarted checks this and returns the
 * new main screen, from which the next step opens settings. Choice dialogs are found as dialog
 * fragments by tag, and their list is laid out by hand before a row is clicked.
 */
package com.altanex.musicplayer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.Screens;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.data.TabSetData;
import com.altanex.musicplayer.eq.DeviceEffects;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen from the left drawer and its sub-screens, row by row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		// DeviceEffects keeps static state, so it is reset before the host starts and effects from
		// an earlier test do not show up in DeviceEffects.live.
		DeviceEffects.reset();
		mHost = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		mMain = mHost.launch().get();
	}

	/** Opens the left drawer of the screen and taps Settings. */
	private FrogActivity openSettings(MainActivity from) {
		from.findViewById(R.id.ll_action_home).performClick();
		// mHost.frames runs after each tap so the drawer's work finishes before the next step.
		// nextActivity then builds the activity that the Settings row started.
		mHost.frames(from);
		from.findViewById(R.id.ll_left_menu_setting).performClick();
		mHost.frames(from);
		return (FrogActivity) mHost.nextActivity();
	}

	private void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		mHost.idle();
	}

	/** Taps the row of the choice dialog shown under the tag. */
	private void choose(FrogActivity settings, String tag, int row) {
		Dialog dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_dialog_playlist);
		// The list is measured and laid out by hand so that it has row views. getChildAt(row) only
		// returns rows that have been laid out, and the 2000-pixel height leaves room for every
		// row of these short lists.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		list.performItemClick(list.getChildAt(row), row, row);
		mHost.idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int setting(Context context, String key) {
		// Returns -1 for a key never stored, so a row that saved nothing fails any check against 0
		// or 1.
		return context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt(key, -1);
	}

	/** The screen finished and started MainActivity afresh, as the restarting handlers do. */
	private MainActivity assertMainRestarted(FrogActivity settings) {
		assertTrue(settings.isFinishing());
		// peek leaves the started intent queued, so nextActivity can still build the new
		// MainActivity from it after the flag and homebutton checks.
		Intent intent = shadowOf(mHost.mApp).peekNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(0, intent.getIntExtra("homebutton", -1));
		return (MainActivity) mHost.nextActivity();
	}

	@Test
	public void themeRowAndButtonStoreTheThemeAndRestartTheMainScreen() {
		FrogActivity settings = openSettings(mMain);
		assertEquals("Light", text(settings, R.id.tv_setting_theme_detail));
		tap(settings, R.id.rl_setting_theme);
		// Row 1 of the theme dialog stores 0 in the preferences and in the application's static
		// MY_THEME. The reopened screen then reads Dark, and the button switches back to 1.
		choose(settings, "theme", 1);
		assertEquals(0, setting(settings, "theme"));
		assertEquals(0, MyApplication.MY_THEME);
		MainActivity main = assertMainRestarted(settings);

		settings = openSettings(main);
		assertEquals("Dark", text(settings, R.id.tv_setting_theme_detail));
		tap(settings, R.id.bt_setting_theme);
		assertEquals(1, setting(settings, "theme"));
		assertEquals(1, MyApplication.MY_THEME);
		assertMainRestarted(settings);
	}

	@Test
	public void playModeAndAddPositionDialogsAndFlipButtonsStoreTheMode() {
		FrogActivity settings = openSettings(mMain);
		// Dialog rows: 0 the whole list (1), 1 the selected song (0).
		tap(settings, R.id.rl_setting_playmode);
		choose(settings, "playmode", 1);
		assertEquals(0, setting(settings, "playmode"));
		assertEquals("Play the selected song", text(settings, R.id.tv_setting_playmode_detail));
		// The button flips the stored mode, 0 to 1 and back, and updates the detail text each
		// time.
		tap(settings, R.id.bt_setting_play_mode);
		assertEquals(1, setting(settings, "playmode"));
		assertEquals("Play the whole list", text(settings, R.id.tv_setting_playmode_detail));
		tap(settings, R.id.bt_setting_play_mode);
		assertEquals(0, setting(settings, "playmode"));

		tap(settings, R.id.rl_setting_nowadd);
		// Row 1 of the add-position dialog stores NOW_ADDTYPE_BACK, and the button then switches
		// to NOW_ADDTYPE_FRONT.
		choose(settings, "nowadd", 1);
		assertEquals(MyApplication.NOW_ADDTYPE_BACK, setting(settings, "nowaddmode"));
		assertEquals("Add to the end", text(settings, R.id.tv_setting_nowadd_detail));
		tap(settings, R.id.bt_setting_now_add);
		assertEquals(MyApplication.NOW_ADDTYPE_FRONT, setting(settings, "nowaddmode"));
		assertEquals("Add to the front", text(settings, R.id.tv_setting_nowadd_detail));
	}

	@Test
	public void folderTitleRowShowsItsChoiceAndTheDisplayRowsRestartTheMainScreen() {
		FrogActivity settings = openSettings(mMain);
		tap(settings, R.id.rl_setting_folder_song);
		choose(settings, "folder_song", 1);
		assertEquals(1, setting(settings, "folder_song_title"));
		assertEquals("Song title", text(settings, R.id.tv_setting_folder_song_detail));
		// The folder-title choice only changes the detail text and keeps settings open, unlike the
		// display rows below.
		assertFalse(settings.isFinishing());

		// Each row's dialog is shown under its setting's name.
		String[] keys = {"bottom_img", "list_song_type", "list_album_type", "list_artist_type"};
		int[] rows = {R.id.rl_setting_bottom_img, R.id.rl_setting_list_song, R.id.rl_setting_list_album, R.id.rl_setting_list_artist};
		MainActivity main = mMain;
		// Each display row uses a fresh settings screen opened from the last restarted main
		// screen, because every choice here finishes the screen it was made on.
		for (int i = 0; i < rows.length; i++) {
			settings = openSettings(main);
			tap(settings, rows[i]);
			choose(settings, keys[i], 1);
			assertEquals(keys[i], 1, setting(settings, keys[i]));
			main = assertMainRestarted(settings);
		}
		settings = openSettings(main);
		// Row 1 reads back as Show for the bottom image and as List for the album list.
		assertEquals("Show", text(settings, R.id.tv_setting_bottom_img_detail));
		assertEquals("List", text(settings, R.id.tv_setting_list_album_detail));
	}

	/**
	 * These shadows let DeviceEffects.live and DeviceEffects.session see the effects the service
	 * creates.
	 */
	@Test
	@Config(shadows = {DeviceEffects.DeviceAudioEffect.class, DeviceEffects.DeviceEqualizer.class})
	public void equalizerUseRowTellsTheService() {
		((ViewPager) mMain.findViewById(R.id.pager)).setCurrentItem(1, false);
		mHost.settle();
		// Clicking row 1 of the Songs tab's list starts playback, and an equalizer must be live
		// once it plays.
		ListView songs = Screens.songList(mMain.getWindow().getDecorView());
		songs.performItemClick(null, 1, songs.getAdapter().getItemId(1));
		AppHost.waitFor(() -> mHost.mService.isPlaying());
		assertNotNull(DeviceEffects.live(Equalizer.class));

		FrogActivity settings = openSettings(mMain);
		tap(settings, R.id.rl_setting_eq);
		// Row 1 of the eq dialog turns effects off and releases the live equalizer at once.
		choose(settings, "eq_use", 1);
		assertEquals(1, setting(settings, "eq_use"));
		assertEquals("Off", text(settings, R.id.tv_setting_eq_detail));
		assertNull(DeviceEffects.live(Equalizer.class));
		// Off, the next song opened gets no effects either.
		mMain.findViewById(R.id.iv_mini_player_area_next).performClick();
		AppHost.waitFor(() -> "Cold River".equals(mHost.mService.getMusicName()));
		assertNull(DeviceEffects.live(Equalizer.class));

		// Turning effects back on must attach a new equalizer to the service's current audio
		// session.
		tap(settings, R.id.rl_setting_eq);
		choose(settings, "eq_use", 0);
		assertEquals(0, setting(settings, "eq_use"));
		assertEquals(mHost.mService.getSesstionId(), DeviceEffects.session(DeviceEffects.live(Equalizer.class)));
	}

	@Test
	public void reviewSuggestionRecommendAndTranslationSendTheirIntentsUnderTheVersion() {
		FrogActivity settings = openSettings(mMain);
		assertEquals("v1.0", text(settings, R.id.tv_version_info));
		// The review row opens a store page directly with ACTION_VIEW. The other rows wrap their
		// send intent in an outer intent, so it is read from EXTRA_INTENT.
		tap(settings, R.id.rl_setting_review);
		Intent review = shadowOf(mHost.mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=com.altanex.musicplayer", review.getDataString());

		tap(settings, R.id.rl_setting_suggestion);
		Intent mail = shadowOf(mHost.mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@musicplayer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Music player feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		tap(settings, R.id.rl_setting_recommend);
		Intent share = shadowOf(mHost.mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("I use this music player and like it.", share.getStringExtra(Intent.EXTRA_TEXT));

		// Translation first asks through a dialog fragment tagged translation, and only its
		// positive button sends the mail. The mail text starts with the locale code, en under the
		// test's default locale.
		tap(settings, R.id.rl_setting_translation);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("translation")).getDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		mHost.idle();
		Intent translation = shadowOf(mHost.mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("translation@mail.example", translation.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(translation.getStringExtra(Intent.EXTRA_TEXT).startsWith("Locale language Code : en"));
	}

	@Test
	public void mediaScanClosesItsDialogWhenEveryFileIsScanned() throws Exception {
		FrogActivity settings = openSettings(mMain);
		// The files changed since the library last read them.
		File music = mFolder.getRoot().getCanonicalFile();
		// The three files are rewritten with new titles, so the query afterwards shows whether the
		// scan reread every one of them.
		TestSongs.mp3(new File(music, "a/01 Blue Sky.mp3"), "Blue Sky 2", "Anna", "First Light", "1", "Pop");
		TestSongs.mp3(new File(music, "a/02 Cold River.mp3"), "Cold River 2", "Anna", "First Light", "2", "Pop");
		TestSongs.mp3(new File(music, "b/Drum Song.mp3"), "Drum Song 2", "Ben", "Second Wind", "1", "Rock");
		tap(settings, R.id.rl_setting_scan);
		// The progress dialog must be showing while the scan runs and close once it ends, followed
		// by the Scan finished toast.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		mHost.settle();
		AppHost.waitFor(() -> !progress.isShowing());
		assertEquals("Scan finished", ShadowToast.getTextOfLatestToast());
		List<String> titles = new ArrayList<String>();
		// The cursor is closed by the try block, and the query sorts by title so the expected list
		// is in a fixed order.
		try (Cursor c = settings.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"title"}, null, null, "title")) {
			while (c.moveToNext()) {
				titles.add(c.getString(0));
			}
		}
		assertEquals(Arrays.asList("Blue Sky 2", "Cold River 2", "Drum Song 2"), titles);
	}

	@Test
	public void lockScreenSettingsStoreTheirValueAndTellTheService() throws Exception {
		FrogActivity settings = openSettings(mMain);
		tap(settings, R.id.rl_setting_lockscreen_new);
		FrogActivity lock = (FrogActivity) mHost.nextActivity();
		CheckBox star = (CheckBox) lock.findViewById(R.id.cb_setting_lockscreen_star);
		CheckBox ics = (CheckBox) lock.findViewById(R.id.cb_setting_lockscreen_ics);
		assertTrue(star.isChecked());
		assertFalse(ics.isChecked());

		// Each row flips its checkbox and stores checked as 0 and unchecked as 1. serviceInt then
		// reads the service's private fields to show that the change reached the running service.
		tap(lock, R.id.rl_setting_lockscreen_star);
		assertFalse(star.isChecked());
		assertEquals(1, setting(lock, "lockscreen"));
		assertEquals(1, serviceInt("mLockScreen_star"));
		tap(lock, R.id.rl_setting_lockscreen_ics);
		assertTrue(ics.isChecked());
		assertEquals(0, setting(lock, "lockscreen_ics"));
		assertEquals(0, serviceInt("mLockScreen"));
	}

	/** The value the service holds in the field. */
	private int serviceInt(String field) throws Exception {
		// Reflection reaches a private field by name, so a field the service does not declare
		// fails with NoSuchFieldException.
		java.lang.reflect.Field f = com.altanex.musicplayer.MusicPlayerService.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.getInt(mHost.mService);
	}

	@Test
	public void headsetSettingTogglesWithTheRow() {
		FrogActivity settings = openSettings(mMain);
		tap(settings, R.id.rl_setting_headset);
		FrogActivity headset = (FrogActivity) mHost.nextActivity();
		CheckBox box = (CheckBox) headset.findViewById(R.id.cb_setting_headset);
		assertTrue(box.isChecked());
		// The same rule as the lock-screen rows holds: unchecking stores 1 and checking stores 0.
		tap(headset, R.id.rl_setting_headset);
		assertFalse(box.isChecked());
		assertEquals(1, setting(headset, "headset"));
		tap(headset, R.id.rl_setting_headset);
		assertTrue(box.isChecked());
		assertEquals(0, setting(headset, "headset"));
	}

	@Test
	public void tabOrderScreenListsTheTabsAndDragReordersThem() {
		FrogActivity settings = openSettings(mMain);
		tap(settings, R.id.rl_setting_tabs);
		FrogActivity tabs = (FrogActivity) mHost.nextActivity();
		ListView list = (ListView) tabs.findViewById(android.R.id.list);
		// The tab order screen lists seven tabs.
		assertEquals(7, list.getAdapter().getCount());
		List<String> before = names(list);

		// Drags the first row by its handle down onto the third row.
		View handle = list.getChildAt(0).findViewById(R.id.iv_song_adapter_order);
		// Coordinates are in the list's own space: the handle's centre inside the first row, and
		// the middle of the third row as the drop point.
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = list.getChildAt(0).getTop() + handle.getTop() + handle.getHeight() / 2f;
		float to = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A single down, move and up sequence with rising event times, the move jumping straight
		// to the drop point. Rows a, b, c end up as b, c, a.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, to, 0));
		mHost.idle();
		assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), names(list).subList(0, 3));
		// The order is stored: the screen opened again shows it.
		tap(settings, R.id.rl_setting_tabs);
		assertEquals(names(list), names((ListView) mHost.nextActivity().findViewById(android.R.id.list)));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads each adapter item as a TabSetData and collects its name in list order.
			names.add(((TabSetData) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}
