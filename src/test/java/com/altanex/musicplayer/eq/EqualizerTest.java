/*
 * Tests the equalizer screen against the fake device effects from DeviceEffects, which the Config
 * line installs. openEqualizer starts the app over three songs and plays one so the service
 * creates its effects, then opens the screen from the player's EQ button. It sets the shared
 * fields mHost, mMusic and mEqualizer. setUp resets the device to five bands, so a test that wants
 * another band count sets DeviceEffects.sBands after setUp and before openEqualizer. Bar progress
 * is the level plus 1500 mB, and the number shown is the level in dB. For example, progress 2100
 * is 600 mB, shown as "6".
 */
package com.altanex.musicplayer.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.Screens;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.audiofx.EqualizerActivity;
import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.data.EqStateData;
import com.altanex.musicplayer.database.EqualizerPresetDB;
import com.altanex.musicplayer.database.EqualizerStateDB;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The equalizer screen opened from the player, acting on the service's effects. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceEffects.DeviceAudioEffect.class, DeviceEffects.DeviceEqualizer.class})
public class EqualizerTest {

	// Holds the test songs that TestSongs writes.
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private AppHost mHost;
	private File mMusic;
	// Kept so a test can rotate or destroy the screen it built.
	private ActivityController<EqualizerActivity> mEqualizer;

	@Before
	public void setUp() {
		// Clears effects left by the previous test and restores five bands.
		DeviceEffects.reset();
	}

	/** Starts the app, plays the first song from the Songs tab, opens the player and taps its EQ button. */
	private EqualizerActivity openEqualizer() throws Exception {
		// The same folder is reused by leavingStores... to start a second host on the same songs.
		mMusic = TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile());
		mHost = new AppHost(mMusic);
		MainActivity main = mHost.launch().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
		// Lets the Songs tab load before its list is read.
		mHost.settle();
		ListView list = Screens.songList(main.getWindow().getDecorView());
		// The first run's play mode plays the tapped song.
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		// The service creates its effects only once a song plays, and later lookups need them to
		// exist.
		AppHost.waitFor(() -> mHost.mService.isPlaying());
		mHost.idle();
		main.findViewById(R.id.ll_player_area).performClick();
		// The player screen the tap on the mini player area started.
		Activity player = mHost.nextActivity();
		player.findViewById(R.id.player_top_eq).performClick();
		// The host creates the started screen and keeps its controller to end it after finish().
		Intent intent = shadowOf(mHost.mApp).getNextStartedActivity();
		// The EQ button must start EqualizerActivity, not another screen.
		assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
		// setup() creates, starts and resumes the screen from the same intent the app sent.
		mEqualizer = Robolectric.buildActivity(EqualizerActivity.class, intent).setup();
		mHost.idle();
		return mEqualizer.get();
	}

	/** A finger put down and lifted at the point of the view. */
	private static void touch(View view, float x, float y) {
		// Down and up at the same point, 50 ms apart: a tap that a seek bar or knob takes as a
		// jump to that point.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The knob the screen put in the frame. */
	private static View knob(Activity activity, int frame) {
		ViewGroup group = (ViewGroup) activity.findViewById(frame);
		// The knob is the last child of the frame.
		return group.getChildAt(group.getChildCount() - 1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int setting(Context context, String key) {
		// -1 means the key was never stored.
		return context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getInt(key, -1);
	}

	private static int visibleDial(Activity activity, String prefix) {
		// The dials are ids prefix0 to prefix13, and only one is expected to be shown. Returns the
		// first visible index, or -1.
		for (int i = 0; i <= 13; i++) {
			int id = activity.getResources().getIdentifier(prefix + i, "id", activity.getPackageName());
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		return -1;
	}

	private static AlertDialog dialog(EqualizerActivity eq) {
		// The preset dialog is found by the tag the screen shows it under.
		return (AlertDialog) ((DialogFragment) eq.getSupportFragmentManager().findFragmentByTag("preset_select")).getDialog();
	}

	/** The preset list of the open preset dialog, laid out. */
	private static ListView presetList(EqualizerActivity eq) {
		ListView list = (ListView) dialog(eq).findViewById(R.id.lv_dialog_presets);
		// Lays the list out as 480 by 4000 pixels so every row is a child view that getChildAt and
		// clicks can reach.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((EqPresetsData) list.getAdapter().getItem(i)).getPresetName());
		}
		return names;
	}

	private void choosePreset(EqualizerActivity eq, String name) {
		eq.findViewById(R.id.ll_eq_preset).performClick();
		mHost.idle();
		ListView list = presetList(eq);
		// Position is found by name, so the test does not depend on where the preset sits in the
		// list.
		int position = names(list).indexOf(name);
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		mHost.idle();
	}

	@Test
	public void bandsFollowTheServiceAndTheSwitchAndBarsSetTheEqualizer() throws Exception {
		// Saved before the screen opens, so the screen and the service start from this state.
		EqStateData saved = new EqStateData();
		saved.setStatusName("Saved");
		saved.setBand1(2100);
		saved.setBand2(-1);
		EqualizerStateDB.deleteAndInsertDb(RuntimeEnvironment.getApplication(), saved);
		EqualizerActivity eq = openEqualizer();
		Equalizer equalizer = DeviceEffects.live(Equalizer.class);
		// The equalizer must be attached to the session the service plays on.
		assertEquals(mHost.mService.getSesstionId(), DeviceEffects.session(equalizer));

		// 60000 mHz is shown as "60Hz", and 3600000 mHz as "3.6kHz".
		assertEquals("60Hz", text(eq, R.id.tv_eq_cf_1));
		assertEquals("3.6kHz", text(eq, R.id.tv_eq_cf_4));
		// Five device bands, so the sixth bar is hidden.
		assertEquals(View.GONE, eq.findViewById(R.id.ll_eq_seekbar_6).getVisibility());
		// Range -1500 to 1500 mB gives a bar of 0 to 3000.
		assertEquals(3000, ((SeekBar) eq.findViewById(R.id.sb_eq_1)).getMax());
		assertEquals("Saved", text(eq, R.id.tv_eq_preset_name));
		// Progress 2100 is level 600 mB, shown as "6". Band 2's -1 is shown at the centre, 1500.
		assertEquals("6", text(eq, R.id.tv_eq_user_1));
		assertEquals(1500, ((SeekBar) eq.findViewById(R.id.sb_eq_2)).getProgress());

		// Band 3 moved to the top while the switch is off: shown, not yet sent.
		SeekBar band3 = (SeekBar) eq.findViewById(R.id.sb_eq_3);
		// A tap at the top padding puts band 3 at its maximum, +1500 mB, shown as "15".
		touch(band3, band3.getWidth() / 2f, band3.getPaddingTop());
		assertEquals("15", text(eq, R.id.tv_eq_user_3));
		assertEquals("Custom", text(eq, R.id.tv_eq_preset_name));
		// The switch is off, so the device band stays at 0.
		assertEquals(0, equalizer.getBandLevel((short) 2));

		// Switched on, the state is stored and the service applies it.
		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_eq_switch).performClick());
		assertEquals(1, setting(eq, "equalizer"));
		// Waits for the service to apply the screen's state: band 1's 600 and band 3's 1500.
		AppHost.waitFor(() -> equalizer.getBandLevel((short) 0) == 600 && equalizer.getBandLevel((short) 2) == 1500);
		touch(band3, band3.getWidth() / 2f, band3.getHeight() - band3.getPaddingBottom());
		// With the switch on, the bar sets the device at once: the bottom is -1500.
		assertEquals(-1500, equalizer.getBandLevel((short) 2));

		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_eq_switch).performClick());
		assertEquals(0, setting(eq, "equalizer"));
		// Off again, both device levels read back 0.
		AppHost.waitFor(() -> equalizer.getBandLevel((short) 0) == 0 && equalizer.getBandLevel((short) 2) == 0);
	}

	@Test
	public void bassAndVirtualizerSwitchesAndKnobsSetTheStrength() throws Exception {
		EqualizerActivity eq = openEqualizer();
		BassBoost bass = DeviceEffects.live(BassBoost.class);
		Virtualizer virtualizer = DeviceEffects.live(Virtualizer.class);
		assertEquals(mHost.mService.getSesstionId(), DeviceEffects.session(bass));
		// Dial 0 is shown while bass is off.
		assertEquals(0, visibleDial(eq, "iv_bass_dial_"));

		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_bass_switch).performClick());
		assertEquals(1, setting(eq, "bass"));
		assertEquals(1, visibleDial(eq, "iv_bass_dial_"));
		// A finger on the right of the knob turns it to 80 %.
		View knob = knob(eq, R.id.frame_bass);
		// A tap at the right edge, half-way down, turns the knob to 80 %. That is strength 800 of
		// the effect's 0 to 1000, and dial 10.
		touch(knob, knob.getWidth(), knob.getHeight() / 2f);
		assertEquals(800, bass.getRoundedStrength());
		assertEquals(10, visibleDial(eq, "iv_bass_dial_"));
		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_bass_switch).performClick());
		// Turning bass off sets the strength to 0 through the service, hence the wait.
		AppHost.waitFor(() -> bass.getRoundedStrength() == 0);
		assertEquals(0, setting(eq, "bass"));
		assertEquals(0, visibleDial(eq, "iv_bass_dial_"));

		// The virtualizer knob turned while off keeps its place and applies when switched on.
		knob = knob(eq, R.id.frame_virtual);
		// A tap at the top centre moves the knob while the virtualizer is off, so neither the
		// strength nor the dial changes yet.
		touch(knob, knob.getWidth() / 2f, 0);
		assertEquals(0, virtualizer.getRoundedStrength());
		assertEquals(0, visibleDial(eq, "iv_vir_dial_"));
		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_virtual_switch).performClick());
		assertEquals(1, setting(eq, "virtual"));
		// Once switched on, the stored place is applied: strength 500, dial 7.
		AppHost.waitFor(() -> virtualizer.getRoundedStrength() == 500);
		assertEquals(7, visibleDial(eq, "iv_vir_dial_"));
	}

	@Test
	public void volumeBarAndKeysSetTheMusicVolume() throws Exception {
		EqualizerActivity eq = openEqualizer();
		AudioManager audio = (AudioManager) eq.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = (SeekBar) eq.findViewById(R.id.sb_eq_volumn);
		// The bar's maximum follows the music stream's maximum volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());

		int max = volume.getMax();
		// The right end inside the padding is the bar's maximum.
		touch(volume, volume.getWidth() - volume.getPaddingRight(), volume.getHeight() / 2f);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		eq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		eq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Each volume-down key lowers the stream by one step, and the bar follows it.
		assertEquals(max - 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max - 2, volume.getProgress());
		eq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(max - 1, volume.getProgress());
	}

	@Test
	public void presetsAreChosenSavedAndDeleted() throws Exception {
		EqualizerActivity eq = openEqualizer();
		Equalizer equalizer = DeviceEffects.live(Equalizer.class);
		// On first, so the preset levels reach the device.
		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_eq_switch).performClick());

		eq.findViewById(R.id.ll_eq_preset).performClick();
		mHost.idle();
		// Eleven seeded presets and no user ones.
		assertEquals(11, names(presetList(eq)).size());
		dialog(eq).dismiss();
		// "Rock": 2000, 1800, 1400, 1800, 2000 as bar progress.
		choosePreset(eq, "Rock");
		assertEquals("Rock", text(eq, R.id.tv_eq_preset_name));
		// Progress 2000 is 500 mB. Band 3's 1400 is -100 mB, shown as "-1".
		assertEquals(500, equalizer.getBandLevel((short) 0));
		assertEquals(-100, equalizer.getBandLevel((short) 2));
		assertEquals("-1", text(eq, R.id.tv_eq_user_3));

		eq.findViewById(R.id.ll_eq_preset_save).performClick();
		mHost.idle();
		((EditText) dialog(eq).findViewById(R.id.tv_dialog_update)).setText("Mine");
		// Saving under "Mine" stores the bars as progress, so band 3 is kept as 1400.
		dialog(eq).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		mHost.idle();
		assertEquals("Mine", text(eq, R.id.tv_eq_preset_name));
		EqPresetsData mine = EqualizerPresetDB.getEqMyPresetListDb(eq).get(0);
		assertEquals("Mine", mine.getPresetName());
		assertEquals(1400, mine.getBand3());

		eq.findViewById(R.id.ll_eq_preset).performClick();
		mHost.idle();
		ListView list = presetList(eq);
		assertEquals("Mine", names(list).get(0));
		// Only user presets show a remove button: row 0 is "Mine", and the seed in row 1 has none.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ib_eq_preset_remove).getVisibility());
		list.getChildAt(0).findViewById(R.id.ib_eq_preset_remove).performClick();
		// Removing "Mine" leaves the eleven seeds and no user presets.
		assertEquals(11, names(presetList(eq)).size());
		assertTrue(EqualizerPresetDB.getEqMyPresetListDb(eq).isEmpty());
	}

	@Test
	public void aTenBandDeviceOffersTheUserAndDevicePresets() throws Exception {
		// Set after setUp's reset and before the service opens a song, so the device reports ten
		// bands.
		DeviceEffects.sBands = 10;
		EqPresetsData mine = new EqPresetsData();
		mine.setPresetName("Mine");
		mine.setBand10(2500);
		EqualizerPresetDB.insertPresetDb(RuntimeEnvironment.getApplication(), mine);
		EqualizerActivity eq = openEqualizer();
		Equalizer equalizer = DeviceEffects.live(Equalizer.class);
		assertEquals(View.VISIBLE, eq.findViewById(R.id.ll_eq_seekbar_10).getVisibility());
		// Ten bands are an octave apart from 31 Hz: band 10 is 31000 << 9 = 15872000 mHz, shown as
		// "15.9kHz".
		assertEquals("15.9kHz", text(eq, R.id.tv_eq_cf_10));

		eq.findViewById(R.id.ll_eq_preset).performClick();
		mHost.idle();
		// On a ten-band device the list holds the user preset and the device's own presets.
		assertEquals(Arrays.asList("Mine", "Normal", "Heavy"), names(presetList(eq)));
		// Turned with the list open, the screen keeps its dialog, and a tap in it still applies.
		Configuration turned = new Configuration(eq.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Rotates with the dialog open. The list is then read again from the controller's current
		// screen.
		mEqualizer.configurationChange(turned);
		ListView list = presetList(mEqualizer.get());
		// Position 2 is "Heavy", device preset 1. DeviceEqualizer sets every band to 1 × 300 = 300
		// mB.
		list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
		mHost.idle();
		// A device preset switches the equalizer on and the bars follow the levels it sets.
		assertEquals("Heavy", text(eq, R.id.tv_eq_preset_name));
		assertEquals(1, setting(eq, "equalizer"));
		assertEquals(300, equalizer.getBandLevel((short) 9));
		// Level 300 is progress 1800, shown as "3".
		assertEquals(1800, ((SeekBar) eq.findViewById(R.id.sb_eq_10)).getProgress());
		assertEquals("3", text(eq, R.id.tv_eq_user_10));

		choosePreset(eq, "Mine");
		// The user preset's band 10 progress 2500 is sent as 2500 - 1500 = 1000 mB.
		assertEquals(1000, equalizer.getBandLevel((short) 9));
	}

	@Test
	public void leavingStoresTheStateAndTheNextServiceStartAppliesIt() throws Exception {
		EqualizerActivity eq = openEqualizer();
		// The equalizer and bass are switched on, and the bass knob turned to 80 %, before the
		// preset is chosen, so the stored state holds all three.
		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_eq_switch).performClick());
		AppHost.runAndJoin(() -> eq.findViewById(R.id.iv_bass_switch).performClick());
		View knob = knob(eq, R.id.frame_bass);
		touch(knob, knob.getWidth(), knob.getHeight() / 2f);
		choosePreset(eq, "Latin");
		eq.findViewById(R.id.ll_equal_back).performClick();
		mHost.idle();
		// Back finishes the screen. The controller then runs the remaining lifecycle steps.
		assertTrue(eq.isFinishing());
		mEqualizer.pause().stop().destroy();
		// The state is stored off the test thread, so the test waits. The checked exception of the
		// read is turned into an AssertionError for the lambda.
		AppHost.waitFor(() -> {
			try {
				return "Latin".equals(EqualizerStateDB.getEqStateDb(eq).getStatusName());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Latin's band 1 is stored as progress 2700, and the bass as the percentage 80.
		assertEquals(2700, EqualizerStateDB.getEqStateDb(eq).getBand1());
		assertEquals(80, EqualizerStateDB.getEqStateDb(eq).getBass());

		// The next start: a new service plays the restored queue from the mini player.
		Equalizer first = DeviceEffects.live(Equalizer.class);
		// Destroying the service releases its effects. DeviceEffects then forgets them, so the old
		// equalizer has session -1.
		mHost.mService.onDestroy();
		assertEquals(-1, DeviceEffects.session(first));
		// A new host over the same songs models the next start of the app.
		mHost = new AppHost(mMusic);
		MainActivity main = mHost.launch().get();
		main.findViewById(R.id.iv_mini_player_area_play).performClick();
		AppHost.waitFor(() -> DeviceEffects.live(Equalizer.class) != null);
		// The restored state is applied to the new effects: 2700 - 1500 = 1200 mB, and 80 % is
		// strength 800.
		assertEquals(1200, DeviceEffects.live(Equalizer.class).getBandLevel((short) 0));
		assertEquals(mHost.mService.getSesstionId(), DeviceEffects.session(DeviceEffects.live(Equalizer.class)));
		assertEquals(800, DeviceEffects.live(BassBoost.class).getRoundedStrength());
	}
}
