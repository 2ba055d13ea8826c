/*
 * Places each of the four widget sizes on a shadowed home screen, then drives them through their
 * buttons and configure screens. It reads back the views, the service's state and the stored
 * colour. SIZES holds the provider, layout and view ids of each size, so every test runs the same
 * steps over all four in one loop. WidgetHostShadow supplies the whole-provider and partial
 * updates. Views are fetched through getViewFor on each read, since a whole update recreates them
 * and a view kept from before would be stale.
 */
package com.altanex.musicplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MusicPlayerActivity;
import com.altanex.musicplayer.MusicPlayerService;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.Screens;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide2x2;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide4x3;
import com.altanex.musicplayer.widget.MusicAppWidgetProvide4x4;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The four home-screen widgets, their buttons and their colour settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetTest {

	/** One widget size: provider, layout, the views the test reads and its colour key. */
	private static final class Size {
		/**
		 * mBackground is the view whose ColorDrawable carries the configured colour. mKey names
		 * the size's colour entry in the SETTING preferences.
		 */
		final Class<? extends AppWidgetProvider> mProvider;
		final int mLayout, mBody, mTitle, mPlay, mPrev, mNext, mRepeat, mShuffle, mSetting, mBackground;
		final String mKey;

		Size(Class<? extends AppWidgetProvider> provider, int layout, int body, int title, int play, int prev, int next,
				int repeat, int shuffle, int setting, int background, String key) {
			mProvider = provider;
			mLayout = layout;
			mBody = body;
			mTitle = title;
			mPlay = play;
			mPrev = prev;
			mNext = next;
			mRepeat = repeat;
			mShuffle = shuffle;
			mSetting = setting;
			mBackground = background;
			mKey = key;
		}
	}

	/**
	 * Each entry follows the constructor's order: provider, layout, body, title, play, prev, next,
	 * repeat, shuffle, setting, background, key. An id out of place would make a test read or
	 * click the wrong view of that size.
	 */
	private static final Size[] SIZES = {
		new Size(MusicAppWidgetProvide.class, R.layout.album_appwidget4x1, R.id.album_appwidget, R.id.title, R.id.control_play,
				R.id.control_prev, R.id.control_next, R.id.control_repeat, R.id.control_shuffle, R.id.ib_control_setting, R.id.ll_widget41, "widget41"),
		new Size(MusicAppWidgetProvide2x2.class, R.layout.album_appwidget2x2, R.id.album_appwidget2x2, R.id.title2x2, R.id.control_play2x2,
				R.id.control_prev2x2, R.id.control_next2x2, R.id.control_repeat2x2, R.id.control_shuffle2x2, R.id.ib_control_setting2x2, R.id.ll_widget22, "widget22"),
		new Size(MusicAppWidgetProvide4x3.class, R.layout.album_appwidget4x3, R.id.album_appwidget4x3, R.id.title4x3, R.id.control_play4x3,
				R.id.control_prev4x3, R.id.control_next4x3, R.id.control_repeat4x3, R.id.control_shuffle4x3, R.id.ib_control_setting4x3, R.id.ll_widget43, "widget43"),
		new Size(MusicAppWidgetProvide4x4.class, R.layout.album_appwidget4x4, R.id.album_appwidget4x4, R.id.title4x4, R.id.control_play4x4,
				R.id.control_prev4x4, R.id.control_next4x4, R.id.control_repeat4x4, R.id.control_shuffle4x4, R.id.ib_control_setting4x4, R.id.ll_widget44, "widget44"),
	};

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	private MusicPlayerService mService;
	private ShadowAppWidgetManager mWidgets;

	@Before
	public void setUp() throws Exception {
		mHost = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		mService = mHost.mService;
		// The class-level config makes this shadow a WidgetHostShadow.
		mWidgets = shadowOf(AppWidgetManager.getInstance(mHost.mApp));
		// The home screen draws a whole update afresh.
		mWidgets.setAlwaysRecreateViewsDuringUpdate(true);
	}

	/** Places a widget on the home screen; the launcher's update reaches the provider. */
	private int place(Size size) {
		// createWidget sends the new id through the provider's update. The idle lets posted work,
		// such as the host shadow's whole update, reach the views.
		int id = mWidgets.createWidget(size.mProvider, size.mLayout);
		mHost.idle();
		return id;
	}

	private String text(int widget, int view) {
		return ((TextView) mWidgets.getViewFor(widget).findViewById(view)).getText().toString();
	}

	private int icon(int widget, int view) {
		// Compares icons by the resource id the drawable was created from, not by pixels.
		return shadowOf(((ImageView) mWidgets.getViewFor(widget).findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	private int colour(int widget, Size size) {
		// Expects a plain ColorDrawable background. getColor returns the same packed ARGB int that
		// Color.argb builds.
		return ((ColorDrawable) mWidgets.getViewFor(widget).findViewById(size.mBackground).getBackground()).getColor();
	}

	private void click(int widget, int view) {
		// The idle lets the broadcast or activity start behind the button run before the caller
		// reads anything.
		mWidgets.getViewFor(widget).findViewById(view).performClick();
		mHost.idle();
	}

	@Test
	public void widgetsShowTheSongAndTheirButtonsReachTheService() {
		// Nothing played yet: every size hides the title and says the queue is empty.
		int[] widgets = new int[SIZES.length];
		for (int i = 0; i < SIZES.length; i++) {
			widgets[i] = place(SIZES[i]);
			assertEquals(View.GONE, mWidgets.getViewFor(widgets[i]).findViewById(SIZES[i].mTitle).getVisibility());
			// Screens.find looks the text up within the widget's view tree.
			assertNotNull(Screens.find(mWidgets.getViewFor(widgets[i]), "Play queue is empty"));
		}
		SongsTab.play(mHost, "Blue Sky");
		for (int i = 0; i < SIZES.length; i++) {
			Size size = SIZES[i];
			int widget = widgets[i];
			assertEquals(View.VISIBLE, mWidgets.getViewFor(widget).findViewById(size.mTitle).getVisibility());
			assertEquals(mService.getMusicName(), text(widget, size.mTitle));
			assertEquals(R.drawable.ic_action_pause, icon(widget, size.mPlay));
			assertEquals(R.drawable.player_btn_repeat_p, icon(widget, size.mRepeat));
			assertEquals(R.drawable.player_btn_shuffle, icon(widget, size.mShuffle));
			// After a song starts, every size shows the title and a pause icon, repeat and shuffle
			// icons in their starting states, and the default background of alpha 136 over black.
			assertEquals(Color.argb(136, 0, 0, 0), colour(widget, size));

			// Three repeat clicks go round the three modes back to the start, the first showing
			// the single-repeat icon. The next size's loop then begins from the same icons.
			click(widget, size.mRepeat);
			assertEquals(R.drawable.player_btn_1repeat_p, icon(widget, size.mRepeat));
			click(widget, size.mRepeat);
			click(widget, size.mRepeat);
			String before = mService.getMusicName();
			click(widget, size.mNext);
			// Next and prev are checked on the widget's title first and then through waitForSong,
			// so the widget and the service must agree. Prev must return to the song that played
			// before next.
			AppHost.waitFor(() -> !before.equals(text(widget, size.mTitle)));
			SongsTab.waitForSong(mHost, text(widget, size.mTitle));
			click(widget, size.mPrev);
			AppHost.waitFor(() -> before.equals(text(widget, size.mTitle)));
			SongsTab.waitForSong(mHost, before);
			// Shuffle is turned on and straight off again, so every size starts its loop with
			// shuffle off.
			click(widget, size.mShuffle);
			assertEquals(R.drawable.player_btn_shuffle_p, icon(widget, size.mShuffle));
			click(widget, size.mShuffle);

			// The body opens the player screen while a song plays and the main screen once paused,
			// so the play click between the two body clicks decides which screen starts. The last
			// play click resumes playback for the next size.
			click(widget, size.mBody);
			assertEquals(MusicPlayerActivity.class.getName(), shadowOf(mHost.mApp).getNextStartedActivity().getComponent().getClassName());
			click(widget, size.mPlay);
			assertEquals(R.drawable.ic_action_play, icon(widget, size.mPlay));
			click(widget, size.mBody);
			assertEquals(MainActivity.class.getName(), shadowOf(mHost.mApp).getNextStartedActivity().getComponent().getClassName());
			click(widget, size.mPlay);
		}
	}

	@Test
	public void settingsButtonRecoloursThePlacedWidgetAndKeepsItsContent() {
		SongsTab.play(mHost, "Cold River");
		for (Size size : SIZES) {
			int widget = place(size);
			click(widget, size.mSetting);
			// nextActivity builds the colour settings activity that the settings button started.
			Activity settings = mHost.nextActivity();
			((SeekBar) settings.findViewById(R.id.seekbar_red)).setProgress(255);
			settings.findViewById(R.id.bt_widget_set_ok).performClick();
			mHost.idle();

			// The colour is stored as alpha, red, green and blue in one comma string under the
			// size's key. Red 255 with the default alpha 136 and no green or blue gives
			// 136,255,0,0, and the background must show the same ARGB value.
			assertEquals("136,255,0,0", mHost.mApp.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString(size.mKey, null));
			assertEquals(Color.argb(136, 255, 0, 0), colour(widget, size));
			// Recolouring must keep the song title and leave the buttons working, so one play
			// click pauses and a second resumes.
			assertEquals("Cold River", text(widget, size.mTitle));
			click(widget, size.mPlay);
			AppHost.waitFor(() -> !mService.isPlaying());
			click(widget, size.mPlay);
			AppHost.waitFor(() -> mService.isPlaying());
		}
	}

	/** The configure activity the provider's home-screen entry names. */
	private Class<? extends Activity> configureActivity(Size size) throws Exception {
		// Reads the provider's widget info XML from its receiver's meta-data and takes the
		// android:configure attribute of the root element as a class name.
		PackageManager pm = mHost.mApp.getPackageManager();
		ActivityInfo receiver = pm.getReceiverInfo(new ComponentName(mHost.mApp, size.mProvider), PackageManager.GET_META_DATA);
		XmlResourceParser parser = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Steps past the document start to the root element's start tag, the only event on which
		// getAttributeValue reads attributes.
		while (parser.getEventType() != XmlResourceParser.START_TAG) {
			parser.next();
		}
		String name = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
		return Class.forName(name).asSubclass(Activity.class);
	}

	@Test
	public void firstPlacementConfigureSavesDefaultOrCancels() throws Exception {
		for (Size size : SIZES) {
			int widget = place(size);
			// The intent carries the new widget's id, which the activity must hand back in its
			// result.
			Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
			Activity cancelled = Robolectric.buildActivity(configureActivity(size), configure).setup().get();
			((SeekBar) cancelled.findViewById(R.id.seekbar_blue)).setProgress(200);
			// Cancel after moving the blue bar must give RESULT_CANCELED and leave no colour
			// stored for the size, so a change is saved only on OK.
			cancelled.findViewById(R.id.bt_widget_set_cancel).performClick();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
			assertNull(mHost.mApp.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString(size.mKey, null));

			Activity placed = Robolectric.buildActivity(configureActivity(size), configure).setup().get();
			((SeekBar) placed.findViewById(R.id.seekbar_blue)).setProgress(200);
			// Default resets the bars after the blue change, so OK stores 136,0,0,0 rather than a
			// blue value. It also returns the widget id with RESULT_OK, and the placed widget
			// shows the default background.
			placed.findViewById(R.id.bt_widget_set_default).performClick();
			placed.findViewById(R.id.bt_widget_set_ok).performClick();
			mHost.idle();
			assertEquals(Activity.RESULT_OK, shadowOf(placed).getResultCode());
			assertEquals(widget, shadowOf(placed).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			assertEquals("136,0,0,0", mHost.mApp.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString(size.mKey, null));
			assertEquals(Color.argb(136, 0, 0, 0), colour(widget, size));
		}
	}
}
