/*
 * Lets the user adjust playback audio effects through a bound music-player service. The screen has
 * up to ten vertical band sliders, knobs for bass-boost and virtualizer strength, an on/off switch
 * for each of the three effects, and a music-volume slider. Switch states are kept in the
 * "SETTING" preferences, while band positions, preset name and knob percentages are loaded from
 * and saved to EqualizerStateDB. onCreate builds the views from preferences alone. The band count,
 * level range, centre frequencies and saved values are applied in setEq once onServiceConnected
 * fires after the bind in onStart. Band and knob moves reach the service only while the matching
 * switch is on, and storeEqState saves the state on a worker thread after switch clicks and in
 * onStop.
 */
package com.altanex.musicplayer.audiofx;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.altanex.musicplayer.IMusicPlayer;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.EqPresetsData;
import com.altanex.musicplayer.data.EqStateData;
import com.altanex.musicplayer.database.EqualizerStateDB;
import com.altanex.musicplayer.fragment.dialog.EqDialogFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.ServiceUtil;
import com.altanex.musicplayer.view.VerticalSeekBar;
import com.altanex.musicplayer.view.knob.RoundKnobButton;
import com.altanex.musicplayer.view.knob.Singleton;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as the click listener for the three switches, both preset rows and the back row. It is
 * also the single change listener for all ten band sliders, and tells them apart by view id.
 */
public class EqualizerActivity extends FragmentActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	LinearLayout ll_eq_preset, ll_eq_preset_save, ll_equal_back;
	LinearLayout ll_eq_seekbar_6, ll_eq_seekbar_7, ll_eq_seekbar_8,
			ll_eq_seekbar_9, ll_eq_seekbar_10, ll_eq_layout;
	/**
	 * tv_eq_cf_N shows band N's centre frequency as text from getStrCentFreq, and tv_eq_user_N
	 * shows the band's current level divided by 100.
	 */
	TextView tv_eq_preset_name, tv_eq_cf_1, tv_eq_cf_2, tv_eq_cf_3,
			tv_eq_cf_4, tv_eq_cf_5, tv_eq_cf_6, tv_eq_cf_7, tv_eq_cf_8,
			tv_eq_cf_9, tv_eq_cf_10, tv_eq_user_1, tv_eq_user_2, tv_eq_user_3,
			tv_eq_user_4, tv_eq_user_5, tv_eq_user_6, tv_eq_user_7,
			tv_eq_user_8, tv_eq_user_9, tv_eq_user_10;
	ImageView iv_eq_switch, iv_bass_switch, iv_virtual_switch;
	/**
	 * Sliders 1 to 10 map to service band indexes 0 to 9. Sliders 6 to 10 sit inside
	 * ll_eq_seekbar_6 to ll_eq_seekbar_10, which setEq makes visible only when the service reports
	 * that many bands.
	 */
	VerticalSeekBar sb_eq_1, sb_eq_2, sb_eq_3, sb_eq_4, sb_eq_5, sb_eq_6,
			sb_eq_7, sb_eq_8, sb_eq_9, sb_eq_10;
	SeekBar sb_eq_volumn;
	RelativeLayout frame_bass, frame_virtual;
	/**
	 * Each knob has fourteen dial images. Index 0 is shown while that effect's switch is off, and
	 * indexes 1 to 13 mark the knob position as chosen by viewBassPoint or viewVirtualPoint.
	 */
	ImageView iv_bass_dial_0, iv_bass_dial_1, iv_bass_dial_2,
			iv_bass_dial_3, iv_bass_dial_4, iv_bass_dial_5, iv_bass_dial_6,
			iv_bass_dial_7, iv_bass_dial_8, iv_bass_dial_9, iv_bass_dial_10,
			iv_bass_dial_11, iv_bass_dial_12, iv_bass_dial_13;
	ImageView iv_vir_dial_0, iv_vir_dial_1, iv_vir_dial_2,
			iv_vir_dial_3, iv_vir_dial_4, iv_vir_dial_5, iv_vir_dial_6,
			iv_vir_dial_7, iv_vir_dial_8, iv_vir_dial_9, iv_vir_dial_10,
			iv_vir_dial_11, iv_vir_dial_12, iv_vir_dial_13;
	RoundKnobButton base_rk,virtual_rk;
	
	private SharedPreferences mSettingPref;
	private ServiceUtil.ServiceToken mToken;
	/**
	 * Band count and level range stay at 5 and -1500..1500 until onServiceConnected replaces them.
	 * setLayout runs before any bind, so it always sees 5 bands.
	 */
	int numberOfBands = 5;
	int minEQLevel = -1500;
	int maxEQLevel = 1500;
	/**
	 * Message code handled by mHandler and posted through runMessageDelayed.
	 */
	private static final int BASSBOOST = 1;
	/**
	 * Null before binding, after onStop and after a disconnect. The calls made on it sit inside
	 * try/catch blocks, so a missing service ends up as a logged exception.
	 */
	IMusicPlayer mService;
	protected MyApplication myApp;
	AudioManager audioManager = null;
	/**
	 * Mirror the preference keys "equalizer", "bass" and "virtual", where 1 means on and 0 means
	 * off. The band slider and knob callbacks check these before calling the service.
	 */
	int mShareEq = 0, mShareBass = 0, mShareVirtual = 0;
	/**
	 * Last knob positions as percentages from 0 to 100. They are kept while a switch is off, so
	 * switching it back on lets storeEqState reapply them.
	 */
	int mBassPercent = 0,mVirtualPercent = 0;
	/**
	 * Provides InitGUIFrame and Scale, which are used below to prepare the frame and size both
	 * knobs.
	 */
	Singleton m_Inst = Singleton.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so that the inflated layout uses it.
		if (MyApplication.MY_THEME == 1) {
			setTheme(R.style.appTheme_Light);
		}
		// Hardware volume keys on this screen target the music stream, which is the same stream
		// the volume slider controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_equalizer);
		myApp = (MyApplication) getApplicationContext();

		mSettingPref = getSharedPreferences("SETTING", Context.MODE_PRIVATE);

		ll_equal_back = (LinearLayout) findViewById(R.id.ll_equal_back);
		ll_equal_back.setOnClickListener(this);

		// These three steps read only views, preferences and the audio manager. Everything that
		// depends on the service waits for setEq.
		setLayout();
		setLayoutBassAndVirtual();
		setLayoutVolunm();

	}

	/**
	 * On BASSBOOST, enables bass boost and applies the last knob percentage times 10, but only
	 * while the bass switch is on. A knob at 45% sends 450.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BASSBOOST:
				try {
					
					if (mShareBass == 1) {
						mService.setBassEnable(true);
						for (int i = 0; i < 10; i++) {
							mService.setBassStrength(mBassPercent * 10);
						}
					}
				} catch (Exception e) {
					Logger.error(e);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		// Binding completes asynchronously in srvConn.onServiceConnected. The token returned here
		// is what onStop needs to unbind.
		mToken = ServiceUtil.bindToService(this, srvConn);
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		// After unbinding, mService is cleared. The sliders and knobs are then saved with isSwitch
		// false, a path that never calls the service.
		ServiceUtil.unbindFromService(mToken);

		mService = null;
		storeEqState(false, true, 0);
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	ServiceConnection srvConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IMusicPlayer.Stub.asInterface(service);
			try {
				// Replaces the defaults with the device's band count and level range before setEq
				// sizes the sliders from them.
				numberOfBands = mService.getNumberOfBands();
				minEQLevel = mService.getMinBandLevel();
				maxEQLevel = mService.getMaxBandLevel();
				
				GoogleAnalyticsUtil gau = new GoogleAnalyticsUtil(EqualizerActivity.this);
				
				// The analytics key encodes the reported shape: 5 bands with range -1500..1500
				// gives "eq_band_5_-1500_1500".
				String key = "eq_band_"+numberOfBands+"_"+minEQLevel+"_"+maxEQLevel;
				
				gau.send(key);

			} catch (Exception e) {
				// On any failure the range reverts to the defaults. numberOfBands keeps whatever
				// value it held when the exception was thrown.
				minEQLevel = -1500;
				maxEQLevel = 1500;
				Logger.error(e);
			}

			// Runs after a failure too, so the screen is always filled from saved state with the
			// band count and range that are set at that point.
			setEq();
		}

	};

	int mVolumnValue = 0;

	/**
	 * The volume slider spans 0 to the stream's maximum volume and starts at the current volume.
	 */
	private void setLayoutVolunm() {
		sb_eq_volumn = (SeekBar) findViewById(R.id.sb_eq_volumn);
		try {
			audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			sb_eq_volumn.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			sb_eq_volumn.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			mVolumnValue = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			sb_eq_volumn
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0,
								int progress, boolean arg2) {
							// Sets the stream with no flags, so dragging shows no system volume
							// panel. This also runs when onKeyDown calls setProgress on the
							// slider.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
							mVolumnValue = progress;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Volume up and down move the music stream by one step with the system panel shown, then
	 * resync the slider. Any other key, or any exception, falls back to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		try {
			if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
						AudioManager.FLAG_SHOW_UI);
				// setProgress triggers the slider listener, which sets the same volume again
				// without flags.
				sb_eq_volumn.setProgress(audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC));
				result = true;
			} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
						AudioManager.FLAG_SHOW_UI);
				sb_eq_volumn.setProgress(audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC));
				result = true;
			} else
				result = super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			Logger.error(e);
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Builds two knobs from the same drawables at a scaled size of 168 and centres each in its
	 * frame. It also restores each switch image from preferences. Both knobs start at 0 until
	 * setEq applies saved percentages.
	 */
	private void setLayoutBassAndVirtual() {
		m_Inst.InitGUIFrame(this);
		iv_bass_dial_0 = (ImageView) findViewById(R.id.iv_bass_dial_0);
		iv_bass_dial_1 = (ImageView) findViewById(R.id.iv_bass_dial_1);
		iv_bass_dial_2 = (ImageView) findViewById(R.id.iv_bass_dial_2);
		iv_bass_dial_3 = (ImageView) findViewById(R.id.iv_bass_dial_3);
		iv_bass_dial_4 = (ImageView) findViewById(R.id.iv_bass_dial_4);
		iv_bass_dial_5 = (ImageView) findViewById(R.id.iv_bass_dial_5);
		iv_bass_dial_6 = (ImageView) findViewById(R.id.iv_bass_dial_6);
		iv_bass_dial_7 = (ImageView) findViewById(R.id.iv_bass_dial_7);
		iv_bass_dial_8 = (ImageView) findViewById(R.id.iv_bass_dial_8);
		iv_bass_dial_9 = (ImageView) findViewById(R.id.iv_bass_dial_9);
		iv_bass_dial_10 = (ImageView) findViewById(R.id.iv_bass_dial_10);
		iv_bass_dial_11 = (ImageView) findViewById(R.id.iv_bass_dial_11);
		iv_bass_dial_12 = (ImageView) findViewById(R.id.iv_bass_dial_12);
		iv_bass_dial_13 = (ImageView) findViewById(R.id.iv_bass_dial_13);

		iv_vir_dial_0 = (ImageView) findViewById(R.id.iv_vir_dial_0);
		iv_vir_dial_1 = (ImageView) findViewById(R.id.iv_vir_dial_1);
		iv_vir_dial_2 = (ImageView) findViewById(R.id.iv_vir_dial_2);
		iv_vir_dial_3 = (ImageView) findViewById(R.id.iv_vir_dial_3);
		iv_vir_dial_4 = (ImageView) findViewById(R.id.iv_vir_dial_4);
		iv_vir_dial_5 = (ImageView) findViewById(R.id.iv_vir_dial_5);
		iv_vir_dial_6 = (ImageView) findViewById(R.id.iv_vir_dial_6);
		iv_vir_dial_7 = (ImageView) findViewById(R.id.iv_vir_dial_7);
		iv_vir_dial_8 = (ImageView) findViewById(R.id.iv_vir_dial_8);
		iv_vir_dial_9 = (ImageView) findViewById(R.id.iv_vir_dial_9);
		iv_vir_dial_10 = (ImageView) findViewById(R.id.iv_vir_dial_10);
		iv_vir_dial_11 = (ImageView) findViewById(R.id.iv_vir_dial_11);
		iv_vir_dial_12 = (ImageView) findViewById(R.id.iv_vir_dial_12);
		iv_vir_dial_13 = (ImageView) findViewById(R.id.iv_vir_dial_13);

		frame_bass = (RelativeLayout) findViewById(R.id.frame_bass);
		frame_virtual = (RelativeLayout) findViewById(R.id.frame_virtual);

		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		base_rk = new RoundKnobButton(this, R.drawable.dial,
				R.drawable.dial_point, R.drawable.dial_point,
				m_Inst.Scale(168), m_Inst.Scale(168));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		frame_bass.addView(base_rk, lp);
		base_rk.setRotorPercentage(0);
		base_rk.SetState(true);
		base_rk.SetListener(new RoundKnobButton.RoundKnobButtonListener() {
			@Override
			public void onStateChange(boolean newstate) {

			}

			@Override
			public void onRotate(int percentage) {
				try {
					mBassPercent = percentage;
					if (mShareBass == 1) {
						mService.setBassStrength(percentage * 10);
					}
					viewBassPoint(percentage);
				} catch (Exception e) {
					Logger.error(e);
				}

			}
		});
		
		
		virtual_rk = new RoundKnobButton(this, R.drawable.dial,
				R.drawable.dial_point, R.drawable.dial_point,
				m_Inst.Scale(168), m_Inst.Scale(168));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		frame_virtual.addView(virtual_rk, lp1);
		virtual_rk.setRotorPercentage(0);
		virtual_rk.SetState(true);
		virtual_rk.SetListener(new RoundKnobButton.RoundKnobButtonListener() {
			@Override
			public void onStateChange(boolean newstate) {

			}

			@Override
			public void onRotate(int percentage) {
				try {
					mVirtualPercent = percentage;
					if (mShareVirtual == 1) {
						mService.setVirtualStrength(percentage * 10);
					}
					viewVirtualPoint(percentage);
				} catch (Exception e) {
					Logger.error(e);
				}

			}
		});

		iv_bass_switch = (ImageView) findViewById(R.id.iv_bass_switch);
		// mShareBass is read here, before setEq runs, so viewBassPoint already knows the switch
		// state when it picks the first dial image.
		mShareBass = mSettingPref.getInt("bass", 0);
		if (mShareBass == 1) {
			iv_bass_switch.setImageResource(R.drawable.btn_sw_on);
		} else {
			iv_bass_switch.setImageResource(R.drawable.btn_sw_off);
		}
		iv_bass_switch.setOnClickListener(this);

		iv_virtual_switch = (ImageView) findViewById(R.id.iv_virtual_switch);
		mShareVirtual = mSettingPref.getInt("virtual", 0);
		if (mShareVirtual == 1) {
			iv_virtual_switch.setImageResource(R.drawable.btn_sw_on);
		} else {
			iv_virtual_switch.setImageResource(R.drawable.btn_sw_off);
		}
		iv_virtual_switch.setOnClickListener(this);

	}

	/**
	 * Looks up all ten sliders and both label rows whatever the band count. setEq later shows the
	 * containers for bands 6 to 10 only as needed.
	 */
	private void setLayout() {
		ll_eq_preset = (LinearLayout) findViewById(R.id.ll_eq_preset);
		ll_eq_preset_save = (LinearLayout) findViewById(R.id.ll_eq_preset_save);
		ll_eq_preset.setOnClickListener(this);
		ll_eq_preset_save.setOnClickListener(this);
		tv_eq_preset_name = (TextView) findViewById(R.id.tv_eq_preset_name);

		ll_eq_seekbar_6 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_6);
		ll_eq_seekbar_7 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_7);
		ll_eq_seekbar_8 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_8);
		ll_eq_seekbar_9 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_9);
		ll_eq_seekbar_10 = (LinearLayout) findViewById(R.id.ll_eq_seekbar_10);

		sb_eq_1 = (VerticalSeekBar) findViewById(R.id.sb_eq_1);
		sb_eq_2 = (VerticalSeekBar) findViewById(R.id.sb_eq_2);
		sb_eq_3 = (VerticalSeekBar) findViewById(R.id.sb_eq_3);
		sb_eq_4 = (VerticalSeekBar) findViewById(R.id.sb_eq_4);
		sb_eq_5 = (VerticalSeekBar) findViewById(R.id.sb_eq_5);
		sb_eq_6 = (VerticalSeekBar) findViewById(R.id.sb_eq_6);
		sb_eq_7 = (VerticalSeekBar) findViewById(R.id.sb_eq_7);
		sb_eq_8 = (VerticalSeekBar) findViewById(R.id.sb_eq_8);
		sb_eq_9 = (VerticalSeekBar) findViewById(R.id.sb_eq_9);
		sb_eq_10 = (VerticalSeekBar) findViewById(R.id.sb_eq_10);

		tv_eq_cf_1 = (TextView) findViewById(R.id.tv_eq_cf_1);
		tv_eq_cf_2 = (TextView) findViewById(R.id.tv_eq_cf_2);
		tv_eq_cf_3 = (TextView) findViewById(R.id.tv_eq_cf_3);
		tv_eq_cf_4 = (TextView) findViewById(R.id.tv_eq_cf_4);
		tv_eq_cf_5 = (TextView) findViewById(R.id.tv_eq_cf_5);
		tv_eq_cf_6 = (TextView) findViewById(R.id.tv_eq_cf_6);
		tv_eq_cf_7 = (TextView) findViewById(R.id.tv_eq_cf_7);
		tv_eq_cf_8 = (TextView) findViewById(R.id.tv_eq_cf_8);
		tv_eq_cf_9 = (TextView) findViewById(R.id.tv_eq_cf_9);
		tv_eq_cf_10 = (TextView) findViewById(R.id.tv_eq_cf_10);

		tv_eq_user_1 = (TextView) findViewById(R.id.tv_eq_user_1);
		tv_eq_user_2 = (TextView) findViewById(R.id.tv_eq_user_2);
		tv_eq_user_3 = (TextView) findViewById(R.id.tv_eq_user_3);
		tv_eq_user_4 = (TextView) findViewById(R.id.tv_eq_user_4);
		tv_eq_user_5 = (TextView) findViewById(R.id.tv_eq_user_5);
		tv_eq_user_6 = (TextView) findViewById(R.id.tv_eq_user_6);
		tv_eq_user_7 = (TextView) findViewById(R.id.tv_eq_user_7);
		tv_eq_user_8 = (TextView) findViewById(R.id.tv_eq_user_8);
		tv_eq_user_9 = (TextView) findViewById(R.id.tv_eq_user_9);
		tv_eq_user_10 = (TextView) findViewById(R.id.tv_eq_user_10);

		iv_eq_switch = (ImageView) findViewById(R.id.iv_eq_switch);
		// With the equalizer on, thumbs switch to the on drawable right away. isButton is false
		// because no progress has been loaded yet.
		mShareEq = mSettingPref.getInt("equalizer", 0);
		if (mShareEq == 1) {
			iv_eq_switch.setImageResource(R.drawable.btn_sw_on);
			viewEqThumb(true, false);
		} else {
			iv_eq_switch.setImageResource(R.drawable.btn_sw_off);
		}
		iv_eq_switch.setOnClickListener(this);
	}

	/**
	 * Swaps thumb drawables to on or off: bars 1 to 5 always, bars 6 to 10 only up to
	 * numberOfBands. When isButton is true, each bar's own current progress is then re-applied
	 * through setProgressAndThumb after the swap.
	 */
	private void viewEqThumb(boolean isOn, boolean isButton) {
		if (isOn) {
			sb_eq_1.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
			sb_eq_2.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
			sb_eq_3.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
			sb_eq_4.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
			sb_eq_5.setThumb(getResources().getDrawable(R.drawable.eq_btn_on));
			if (numberOfBands >= 6) {
				sb_eq_6.setThumb(getResources()
						.getDrawable(R.drawable.eq_btn_on));
			}
			if (numberOfBands >= 7) {
				sb_eq_7.setThumb(getResources()
						.getDrawable(R.drawable.eq_btn_on));
			}
			if (numberOfBands >= 8) {
				sb_eq_8.setThumb(getResources()
						.getDrawable(R.drawable.eq_btn_on));
			}
			if (numberOfBands >= 9) {
				sb_eq_9.setThumb(getResources()
						.getDrawable(R.drawable.eq_btn_on));
			}
			if (numberOfBands >= 10) {
				sb_eq_10.setThumb(getResources().getDrawable(
						R.drawable.eq_btn_on));
			}
		} else {
			sb_eq_1.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
			sb_eq_2.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
			sb_eq_3.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
			sb_eq_4.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
			sb_eq_5.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
			if (numberOfBands >= 6) {
				sb_eq_6.setThumb(getResources().getDrawable(
						R.drawable.eq_btn_off));
			}
			if (numberOfBands >= 7) {
				sb_eq_7.setThumb(getResources().getDrawable(
						R.drawable.eq_btn_off));
			}
			if (numberOfBands >= 8) {
				sb_eq_8.setThumb(getResources().getDrawable(
						R.drawable.eq_btn_off));
			}
			if (numberOfBands >= 9) {
				sb_eq_9.setThumb(getResources().getDrawable(
						R.drawable.eq_btn_off));
			}
			if (numberOfBands >= 10) {
				sb_eq_10.setThumb(getResources().getDrawable(
						R.drawable.eq_btn_off));
			}
		}
		if (isButton) {
			sb_eq_1.setProgressAndThumb(sb_eq_1.getProgress());
			sb_eq_2.setProgressAndThumb(sb_eq_2.getProgress());
			sb_eq_3.setProgressAndThumb(sb_eq_3.getProgress());
			sb_eq_4.setProgressAndThumb(sb_eq_4.getProgress());
			sb_eq_5.setProgressAndThumb(sb_eq_5.getProgress());
			if (numberOfBands >= 6) {
				sb_eq_6.setProgressAndThumb(sb_eq_6.getProgress());
			}
			if (numberOfBands >= 7) {
				sb_eq_7.setProgressAndThumb(sb_eq_7.getProgress());
			}
			if (numberOfBands >= 8) {
				sb_eq_8.setProgressAndThumb(sb_eq_8.getProgress());
			}
			if (numberOfBands >= 9) {
				sb_eq_9.setProgressAndThumb(sb_eq_9.getProgress());
			}
			if (numberOfBands >= 10) {
				sb_eq_10.setProgressAndThumb(sb_eq_10.getProgress());
			}
		}
	}

	/**
	 * Fills each active band from the saved EqStateData. The slider max becomes the range width,
	 * the label gets the centre frequency, and the thumb goes to the stored progress. With the
	 * default range, max is 1500 - (-1500) = 3000.
	 */
	private void setEq() {
		try {
			EqStateData data = EqualizerStateDB.getEqStateDb(this);

			tv_eq_preset_name.setText(data.getStatusName());

			if (numberOfBands >= 1) {
				sb_eq_1.setMax((maxEQLevel - minEQLevel));
				// getCenterFreq is divided by 1000 before formatting, so a returned 60000 becomes
				// 60 and shows "60Hz".
				tv_eq_cf_1.setText(getStrCentFreq(mService
						.getCenterFreq((short) 0) / 1000));
				// A value of -1 marks a band with no saved value. The thumb goes to -minEQLevel,
				// which is level 0: 1500 of 3000 for the default range.
				if (data.getBand1() == -1) {
					sb_eq_1.setProgressAndThumb(-minEQLevel);
					tv_eq_user_1.setText("0");
				} else {
					sb_eq_1.setProgressAndThumb(data.getBand1());
					// The label shows (progress + min) / 100, cast to short before the integer
					// division, which truncates toward zero. Progress 2100 with min -1500 gives
					// 600 / 100 = "6", and progress 1250 gives -250 / 100 = "-2".
					tv_eq_user_1
							.setText(""
									+ (short) (data.getBand1() + minEQLevel)
									/ 100);
				}
			}
			if (numberOfBands >= 2) {
				sb_eq_2.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_2.setText(getStrCentFreq(mService
						.getCenterFreq((short) 1) / 1000));
				if (data.getBand2() == -1) {
					sb_eq_2.setProgressAndThumb(-minEQLevel);
					tv_eq_user_2.setText("0");
				} else {
					sb_eq_2.setProgressAndThumb(data.getBand2());
					tv_eq_user_2
							.setText(""
									+ (short) (data.getBand2() + minEQLevel)
									/ 100);
				}
			}
			if (numberOfBands >= 3) {
				sb_eq_3.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_3.setText(getStrCentFreq(mService
						.getCenterFreq((short) 2) / 1000));
				if (data.getBand3() == -1) {
					sb_eq_3.setProgressAndThumb(-minEQLevel);
					tv_eq_user_3.setText("0");
				} else {
					sb_eq_3.setProgressAndThumb(data.getBand3());
					tv_eq_user_3
							.setText(""
									+ (short) (data.getBand3() + minEQLevel)
									/ 100);
				}
			}
			if (numberOfBands >= 4) {
				sb_eq_4.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_4.setText(getStrCentFreq(mService
						.getCenterFreq((short) 3) / 1000));
				if (data.getBand4() == -1) {
					sb_eq_4.setProgressAndThumb(-minEQLevel);
					tv_eq_user_4.setText("0");
				} else {
					sb_eq_4.setProgressAndThumb(data.getBand4());
					tv_eq_user_4
							.setText(""
									+ (short) (data.getBand4() + minEQLevel)
									/ 100);
				}
			}
			if (numberOfBands >= 5) {
				sb_eq_5.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_5.setText(getStrCentFreq(mService
						.getCenterFreq((short) 4) / 1000));
				if (data.getBand5() == -1) {
					sb_eq_5.setProgressAndThumb(-minEQLevel);
					tv_eq_user_5.setText("0");
				} else {
					sb_eq_5.setProgressAndThumb(data.getBand5());
					tv_eq_user_5
							.setText(""
									+ (short) (data.getBand5() + minEQLevel)
									/ 100);
				}
			}
			if (numberOfBands >= 6) {
				// The container for band 6 is made visible only when the service reports at least
				// six bands. Bands 7 to 10 follow the same rule.
				ll_eq_seekbar_6.setVisibility(View.VISIBLE);
				sb_eq_6.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_6.setText(getStrCentFreq(mService
						.getCenterFreq((short) 5) / 1000));
				if (data.getBand6() == -1) {
					sb_eq_6.setProgressAndThumb(-minEQLevel);
					tv_eq_user_6.setText("0");
				} else {
					sb_eq_6.setProgressAndThumb(data.getBand6());
					tv_eq_user_6
							.setText(""
									+ (short) (data.getBand6() + minEQLevel)
									/ 100);
				}
				// Bars 6 to 10 get the listener right after their thumb is placed. Bars 1 to 5 get
				// theirs at the end of this method.
				sb_eq_6.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 7) {
				ll_eq_seekbar_7.setVisibility(View.VISIBLE);
				sb_eq_7.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_7.setText(getStrCentFreq(mService
						.getCenterFreq((short) 6) / 1000));
				if (data.getBand7() == -1) {
					sb_eq_7.setProgressAndThumb(-minEQLevel);
					tv_eq_user_7.setText("0");
				} else {
					sb_eq_7.setProgressAndThumb(data.getBand7());
					tv_eq_user_7
							.setText(""
									+ (short) (data.getBand7() + minEQLevel)
									/ 100);
				}
				sb_eq_7.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 8) {
				ll_eq_seekbar_8.setVisibility(View.VISIBLE);
				sb_eq_8.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_8.setText(getStrCentFreq(mService
						.getCenterFreq((short) 7) / 1000));
				if (data.getBand8() == -1) {
					sb_eq_8.setProgressAndThumb(-minEQLevel);
					tv_eq_user_8.setText("0");
				} else {
					sb_eq_8.setProgressAndThumb(data.getBand8());
					tv_eq_user_8
							.setText(""
									+ (short) (data.getBand8() + minEQLevel)
									/ 100);
				}
				sb_eq_8.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 9) {
				ll_eq_seekbar_9.setVisibility(View.VISIBLE);
				sb_eq_9.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_9.setText(getStrCentFreq(mService
						.getCenterFreq((short) 8) / 1000));
				if (data.getBand9() == -1) {
					sb_eq_9.setProgressAndThumb(-minEQLevel);
					tv_eq_user_9.setText("0");
				} else {
					sb_eq_9.setProgressAndThumb(data.getBand9());
					tv_eq_user_9
							.setText(""
									+ (short) (data.getBand9() + minEQLevel)
									/ 100);
				}
				sb_eq_9.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 10) {
				ll_eq_seekbar_10.setVisibility(View.VISIBLE);
				sb_eq_10.setMax((maxEQLevel - minEQLevel));
				tv_eq_cf_10.setText(getStrCentFreq(mService
						.getCenterFreq((short) 9) / 1000));
				if (data.getBand10() == -1) {
					sb_eq_10.setProgressAndThumb(-minEQLevel);
					tv_eq_user_10.setText("0");
				} else {
					sb_eq_10.setProgressAndThumb(data.getBand10());
					tv_eq_user_10
							.setText(""
									+ (short) (data.getBand10() + minEQLevel)
									/ 100);
				}
				sb_eq_10.setOnSeekBarChangeListener(this);
			}

			// Knobs and dial images take the saved percentages. mBassPercent and mVirtualPercent
			// must be set before viewBassPoint and viewVirtualPoint, and before a later switch
			// click reads them.
			base_rk.setRotorPercentage(data.getBass());
			virtual_rk.setRotorPercentage(data.getVirtual());
			mBassPercent = data.getBass();
			mVirtualPercent = data.getVirtual();
			
			viewBassPoint(mBassPercent);
			viewVirtualPoint(mVirtualPercent);

			// On the first call, bars 1 to 5 have no change listener yet while their thumbs are
			// placed above. It is attached only here.
			sb_eq_1.setOnSeekBarChangeListener(this);
			sb_eq_2.setOnSeekBarChangeListener(this);
			sb_eq_3.setOnSeekBarChangeListener(this);
			sb_eq_4.setOnSeekBarChangeListener(this);
			sb_eq_5.setOnSeekBarChangeListener(this);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Values under 1000 print as whole Hz. Larger values print as kHz with at most one decimal
	 * from the ".#" pattern: 3600 gives "3.6kHz" and 14000 gives "14kHz". The decimal separator
	 * follows the default locale.
	 */
	private String getStrCentFreq(int num) {
		String result = "";
		try {
			if (num < 1000) {
				result = num + "Hz";
			} else {
				float kiloHertz = (float) num / 1000;
				DecimalFormat df = new DecimalFormat(".#");
				result = df.format(kiloHertz) + "kHz";
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}

	/**
	 * Each switch flips its preference and mirror field, then storeEqState applies the change on a
	 * worker thread, passing the new on/off state as isStore. Turning on saves the state and
	 * enables the effect or reapplies its strength. Turning off skips the save and disables the
	 * equalizer or sets the strength to 0.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_eq_switch) {
			boolean isChecked = false;
			if (mShareEq == 1) {
				isChecked = false;
				iv_eq_switch.setImageResource(R.drawable.btn_sw_off);
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("equalizer", 0);
				editor.apply();
				mShareEq = 0;
				viewEqThumb(false, true);
			} else {
				isChecked = true;
				iv_eq_switch.setImageResource(R.drawable.btn_sw_on);
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("equalizer", 1);
				editor.apply();
				mShareEq = 1;
				viewEqThumb(true, true);
			}
			try {
				storeEqState(true, isChecked, 1);
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if (v.getId() == R.id.iv_bass_switch) {
			boolean isChecked = false;
			if (mShareBass == 1) {
				isChecked = false;
				iv_bass_switch.setImageResource(R.drawable.btn_sw_off);
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("bass", 0);
				editor.apply();
				mShareBass = 0;
			} else {
				isChecked = true;
				iv_bass_switch.setImageResource(R.drawable.btn_sw_on);
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("bass", 1);
				editor.apply();
				mShareBass = 1;
			}
			// Redraws the bass dial: the off image if bass is now off, otherwise the image for the
			// kept percentage.
			viewBassPoint(mBassPercent);
			try {
				storeEqState(true, isChecked, 2);
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if (v.getId() == R.id.iv_virtual_switch) {
			boolean isChecked = false;
			if (mShareVirtual == 1) {
				isChecked = false;
				iv_virtual_switch.setImageResource(R.drawable.btn_sw_off);
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("virtual", 0);
				editor.apply();
				mShareVirtual = 0;
			} else {
				isChecked = true;
				iv_virtual_switch.setImageResource(R.drawable.btn_sw_on);
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("virtual", 1);
				editor.apply();
				mShareVirtual = 1;
			}
			// Redraws the virtualizer dial the same way, from the kept mVirtualPercent.
			viewVirtualPoint(mVirtualPercent);
			try {
				storeEqState(true, isChecked, 3);
			} catch (Exception e) {
				Logger.error(e);
			}
		} else if (v.getId() == R.id.ll_eq_preset) {
				EqDialogFragment dialog = EqDialogFragment.newInstance();
				dialog.setType(1);
				dialog.setListener(new EqSetPresetMessageListener());
				dialog.setNumberOfBands(numberOfBands);

				if (numberOfBands != 5) {
					dialog.setArrayDevicePresetData(getDevicePreset());
				}
				dialog.show(getSupportFragmentManager(), "preset_select");
		} else if (v.getId() == R.id.ll_eq_preset_save) {
				EqDialogFragment dialog = EqDialogFragment.newInstance();
				dialog.setType(0);
				dialog.setListener(new EqSetPresetMessageListener());
				dialog.setEqPresetData(getNowPresetData());
				dialog.show(getSupportFragmentManager(), "preset_select");
		} else if (v.getId() == R.id.ll_equal_back) {
			finish();
		}
	}

	/**
	 * Routes a chosen preset. With 5 bands, every preset is applied as stored bar positions.
	 * Otherwise a userSave of 0 marks a device preset applied by id through the service, and any
	 * other value is applied as stored bar positions.
	 */
	class EqSetPresetMessageListener implements BaseMessageListener.EqPresetMessageListener {
		@Override
		public void setPreset(EqPresetsData data) {
			if (numberOfBands == 5) {
				setEqPreset(data);
			} else {
				if (data.getUserSave() == 0) {
					setDevicePresetProgress(data);
				} else {
					setEqPreset(data);
				}
			}
		}

		@Override
		public void loadCompleate() {

		}
	}

	/**
	 * Asks the service to prepare device presets, then reads them from the application object. If
	 * either step throws, the initial empty list is returned.
	 */
	private ArrayList<EqPresetsData> getDevicePreset() {
		ArrayList<EqPresetsData> devicePreset = new ArrayList<EqPresetsData>();
		try {
			mService.setDevicePreset();
			devicePreset = myApp.getDevicePreset();
		} catch (Exception e) {
			Logger.error(e);
		}
		return devicePreset;
	}

	/**
	 * Captures bar progress values, not levels, with userSave set to 1. Bands above numberOfBands
	 * keep EqPresetsData's own defaults.
	 */
	private EqPresetsData getNowPresetData() {
		EqPresetsData data = new EqPresetsData();
		try {
			data.setUserSave(1);
			data.setBand1(sb_eq_1.getProgress());
			data.setBand2(sb_eq_2.getProgress());
			data.setBand3(sb_eq_3.getProgress());
			data.setBand4(sb_eq_4.getProgress());
			data.setBand5(sb_eq_5.getProgress());
			if (numberOfBands >= 6) {
				data.setBand6(sb_eq_6.getProgress());
			}
			if (numberOfBands >= 7) {
				data.setBand7(sb_eq_7.getProgress());
			}
			if (numberOfBands >= 8) {
				data.setBand8(sb_eq_8.getProgress());
			}
			if (numberOfBands >= 9) {
				data.setBand9(sb_eq_9.getProgress());
			}
			if (numberOfBands >= 10) {
				data.setBand10(sb_eq_10.getProgress());
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return data;
	}

	/**
	 * Turns the equalizer switch on if it is off, has the service apply the device preset by id,
	 * then reads the resulting levels back. Listeners are detached while thumbs move, so read-back
	 * values are not sent back through onProgressChanged. Thumb position is level minus min: level
	 * 300 with min -1500 gives 1800.
	 */
	private void setDevicePresetProgress(EqPresetsData data) {
		tv_eq_preset_name.setText(data.getPresetName());
		try {
			if (mShareEq == 0) {
				iv_eq_switch.setImageResource(R.drawable.btn_sw_on);
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putInt("equalizer", 1);
				editor.apply();
				mShareEq = 1;
				viewEqThumb(true, true);
			}
			mService.usePreset(data.getDevicePresetId());

			sb_eq_1.setOnSeekBarChangeListener(null);
			sb_eq_2.setOnSeekBarChangeListener(null);
			sb_eq_3.setOnSeekBarChangeListener(null);
			sb_eq_4.setOnSeekBarChangeListener(null);
			sb_eq_5.setOnSeekBarChangeListener(null);
			// The cast to short comes before the division by 100, so levels truncate toward zero:
			// -450 shows "-4".
			tv_eq_user_1.setText("" + (short) mService.getBandLevel((short) 0)
					/ 100);
			tv_eq_user_2.setText("" + (short) mService.getBandLevel((short) 1)
					/ 100);
			tv_eq_user_3.setText("" + (short) mService.getBandLevel((short) 2)
					/ 100);
			tv_eq_user_4.setText("" + (short) mService.getBandLevel((short) 3)
					/ 100);
			tv_eq_user_5.setText("" + (short) mService.getBandLevel((short) 4)
					/ 100);

			sb_eq_1.setProgressAndThumb(mService.getBandLevel((short) 0)
					- minEQLevel);
			sb_eq_2.setProgressAndThumb(mService.getBandLevel((short) 1)
					- minEQLevel);
			sb_eq_3.setProgressAndThumb(mService.getBandLevel((short) 2)
					- minEQLevel);
			sb_eq_4.setProgressAndThumb(mService.getBandLevel((short) 3)
					- minEQLevel);
			sb_eq_5.setProgressAndThumb(mService.getBandLevel((short) 4)
					- minEQLevel);

			// Bars 6 to 10 are detached, set and reattached one at a time, and only up to the
			// reported band count.
			if (numberOfBands >= 6) {
				sb_eq_6.setOnSeekBarChangeListener(null);
				tv_eq_user_6.setText(""
						+ (short) mService.getBandLevel((short) 5) / 100);
				sb_eq_6.setProgressAndThumb(mService
						.getBandLevel((short) 5) - minEQLevel);
				sb_eq_6.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 7) {
				sb_eq_7.setOnSeekBarChangeListener(null);
				tv_eq_user_7.setText(""
						+ (short) mService.getBandLevel((short) 6) / 100);
				sb_eq_7.setProgressAndThumb(mService
						.getBandLevel((short) 6) - minEQLevel);
				sb_eq_7.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 8) {
				sb_eq_8.setOnSeekBarChangeListener(null);
				tv_eq_user_8.setText(""
						+ (short) mService.getBandLevel((short) 7) / 100);
				sb_eq_8.setProgressAndThumb(mService
						.getBandLevel((short) 7) - minEQLevel);
				sb_eq_8.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 9) {
				sb_eq_9.setOnSeekBarChangeListener(null);
				tv_eq_user_9.setText(""
						+ (short) mService.getBandLevel((short) 8) / 100);
				sb_eq_9.setProgressAndThumb(mService
						.getBandLevel((short) 8) - minEQLevel);
				sb_eq_9.setOnSeekBarChangeListener(this);
			}
			if (numberOfBands >= 10) {
				sb_eq_10.setOnSeekBarChangeListener(null);
				tv_eq_user_10.setText(""
						+ (short) mService.getBandLevel((short) 9) / 100);
				sb_eq_10.setProgressAndThumb(mService
						.getBandLevel((short) 9) - minEQLevel);
				sb_eq_10.setOnSeekBarChangeListener(this);
			}

			// Reattached only after all five thumbs are placed, so later user drags reach the
			// service again.
			sb_eq_1.setOnSeekBarChangeListener(this);
			sb_eq_2.setOnSeekBarChangeListener(this);
			sb_eq_3.setOnSeekBarChangeListener(this);
			sb_eq_4.setOnSeekBarChangeListener(this);
			sb_eq_5.setOnSeekBarChangeListener(this);

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Moves the bars to stored progress values for the active bands. Unlike
	 * setDevicePresetProgress, listeners are not detached and the equalizer switch is not changed,
	 * so any change callbacks the bars raise go through onProgressChanged.
	 */
	private void setEqPreset(EqPresetsData data) {
		tv_eq_preset_name.setText(data.getPresetName());
		sb_eq_1.setProgressAndThumb(data.getBand1());
		sb_eq_2.setProgressAndThumb(data.getBand2());
		sb_eq_3.setProgressAndThumb(data.getBand3());
		sb_eq_4.setProgressAndThumb(data.getBand4());
		sb_eq_5.setProgressAndThumb(data.getBand5());
		if (numberOfBands >= 6) {
			sb_eq_6.setProgressAndThumb(data.getBand6());
		}
		if (numberOfBands >= 7) {
			sb_eq_7.setProgressAndThumb(data.getBand7());
		}
		if (numberOfBands >= 8) {
			sb_eq_8.setProgressAndThumb(data.getBand8());
		}
		if (numberOfBands >= 9) {
			sb_eq_9.setProgressAndThumb(data.getBand9());
		}
		if (numberOfBands >= 10) {
			sb_eq_10.setProgressAndThumb(data.getBand10());
		}
	}

	/**
	 * Shared by all ten band bars, which are identified by view id; bar N maps to service band
	 * N-1. The label always updates. The service receives level = min + progress as a short, but
	 * only while the equalizer is on: progress 900 with min -1500 sends -600. fromUser is not
	 * checked, so programmatic changes are handled the same way.
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			if (seekBar.getId() == R.id.sb_eq_1) {
				tv_eq_user_1.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 0,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_2) {
				tv_eq_user_2.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 1,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_3) {
				tv_eq_user_3.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 2,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_4) {
				tv_eq_user_4.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 3,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_5) {
				tv_eq_user_5.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 4,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_6) {
				tv_eq_user_6.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 5,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_7) {
				tv_eq_user_7.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 6,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_8) {
				tv_eq_user_8.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 7,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_9) {
				tv_eq_user_9.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 8,
							(short) (minEQLevel + progress));
				}
			} else if (seekBar.getId() == R.id.sb_eq_10) {
				tv_eq_user_10.setText(""
						+ (short) (minEQLevel + progress) / 100);
				if (mShareEq == 1) {
					mService.setBandLevel((short) 9,
							(short) (minEQLevel + progress));
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only a finished drag sets the preset name to "Custom". Preset loads move bars without
		// reaching this callback.
		tv_eq_preset_name.setText("Custom");
	}

	/**
	 * Saves the current state in the background and, when isSwitch is set,
	 * applies the switch: effect 1 = equalizer, 2 = bass boost, 3 = virtualizer.
	 */
	private void storeEqState(final boolean isSwitch, final boolean isStore,
			final int effect) {
		// The views and the service reference are read here on the calling thread. The database
		// write and service calls run off the UI thread.
		final IMusicPlayer service = mService;
		final int bassPercent = mBassPercent;
		final int virtualPercent = mVirtualPercent;
		final EqStateData data = new EqStateData();
		// isStore also acts as the enable flag. Only when it is true are the bars, name and knob
		// percentages captured and saved. All ten bars are read whatever the band count.
		if (isStore) {
			data.setBand1(sb_eq_1.getProgress());
			data.setBand2(sb_eq_2.getProgress());
			data.setBand3(sb_eq_3.getProgress());
			data.setBand4(sb_eq_4.getProgress());
			data.setBand5(sb_eq_5.getProgress());

			data.setBand6(sb_eq_6.getProgress());
			data.setBand7(sb_eq_7.getProgress());
			data.setBand8(sb_eq_8.getProgress());
			data.setBand9(sb_eq_9.getProgress());
			data.setBand10(sb_eq_10.getProgress());

			data.setStatusName(tv_eq_preset_name.getText()
					.toString());
			data.setBass(bassPercent);
			data.setVirtual(virtualPercent);
		}
		// Each call starts its own thread, and nothing orders one call's work after another's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (isStore) {
						// Replaces the stored state with this snapshot through deleteAndInsertDb.
						EqualizerStateDB.deleteAndInsertDb(
								EqualizerActivity.this, data);
					}
					if (isSwitch) {
						if (effect == 1) {
							// For the equalizer, isStore is passed straight through as the enable
							// flag. For bass and virtualizer, strength is the percentage times 10
							// (60% sends 600), or 0 when switching off.
							service.setEqEnable(isStore);
						} else if (effect == 2) {
							if (isStore) {
								service.setBassStrength(bassPercent * 10);
							} else {
								service.setBassStrength(0);
							}

						} else if (effect == 3) {
							if (isStore) {
								service.setVirtualStrength(virtualPercent * 10);
							} else {
								service.setVirtualStrength(0);
							}

						}
					}

				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	/**
	 * Scales dp by densityDpi / 160, so 9 dp at 320 dpi gives 18 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Debounces the message. Any pending message with the same code is dropped and this one runs
	 * 400 ms later, so only the last call in a burst fires. The new message is obtained but not
	 * yet queued when removeMessages runs, so the removal cannot drop it.
	 */
	void runMessageDelayed(int what) {
		Message m = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessageDelayed(m, 400);
	}

	/**
	 * Maps a percentage from 0 to 100 to dial images 1 to 13 in steps of about 8 points, or to
	 * image 0 while the virtualizer is off. For example, 45 falls in 42..49 and shows image 6, and
	 * 100 shows image 13. Values outside 0 to 100 with the switch on change nothing.
	 */
	private void viewVirtualPoint(int percentage) {
		if (mShareVirtual == 0) {
			viewVirtual(0);
		} else if (percentage >= 0 && percentage < 9) {
			viewVirtual(1);
		} else if (percentage >= 9 && percentage < 17) {
			viewVirtual(2);
		} else if (percentage >= 17 && percentage < 25) {
			viewVirtual(3);
		} else if (percentage >= 25 && percentage < 33) {
			viewVirtual(4);
		} else if (percentage >= 33 && percentage < 42) {
			viewVirtual(5);
		} else if (percentage >= 42 && percentage < 50) {
			viewVirtual(6);
		} else if (percentage >= 50 && percentage < 58) {
			viewVirtual(7);
		} else if (percentage >= 58 && percentage < 66) {
			viewVirtual(8);
		} else if (percentage >= 66 && percentage < 74) {
			viewVirtual(9);
		} else if (percentage >= 74 && percentage < 82) {
			viewVirtual(10);
		} else if (percentage >= 82 && percentage < 91) {
			viewVirtual(11);
		} else if (percentage >= 91 && percentage < 98) {
			viewVirtual(12);
		} else if (percentage >= 98 && percentage <= 100) {
			viewVirtual(13);
		}
	}

	/**
	 * Shows exactly one of the fourteen virtualizer dial images and hides the rest. A point
	 * outside 0 to 13 hides all of them.
	 */
	private void viewVirtual(int point) {
		if (point == 0) {
			iv_vir_dial_0.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_0.setVisibility(View.INVISIBLE);
		}
		if (point == 1) {
			iv_vir_dial_1.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_1.setVisibility(View.INVISIBLE);
		}
		if (point == 2) {
			iv_vir_dial_2.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_2.setVisibility(View.INVISIBLE);
		}
		if (point == 3) {
			iv_vir_dial_3.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_3.setVisibility(View.INVISIBLE);
		}
		if (point == 4) {
			iv_vir_dial_4.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_4.setVisibility(View.INVISIBLE);
		}
		if (point == 5) {
			iv_vir_dial_5.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_5.setVisibility(View.INVISIBLE);
		}
		if (point == 6) {
			iv_vir_dial_6.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_6.setVisibility(View.INVISIBLE);
		}
		if (point == 7) {
			iv_vir_dial_7.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_7.setVisibility(View.INVISIBLE);
		}
		if (point == 8) {
			iv_vir_dial_8.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_8.setVisibility(View.INVISIBLE);
		}
		if (point == 9) {
			iv_vir_dial_9.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_9.setVisibility(View.INVISIBLE);
		}
		if (point == 10) {
			iv_vir_dial_10.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_10.setVisibility(View.INVISIBLE);
		}
		if (point == 11) {
			iv_vir_dial_11.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_11.setVisibility(View.INVISIBLE);
		}
		if (point == 12) {
			iv_vir_dial_12.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_12.setVisibility(View.INVISIBLE);
		}
		if (point == 13) {
			iv_vir_dial_13.setVisibility(View.VISIBLE);
		} else {
			iv_vir_dial_13.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Uses the same bands as viewVirtualPoint, gated by the bass switch instead: with bass off,
	 * image 0 is shown; with bass on, 30 falls in 25..32 and shows image 4.
	 */
	private void viewBassPoint(int percentage) {
		if(mShareBass == 0){
			viewBass(0);
	    } else if (percentage >= 0 && percentage < 9) {
			viewBass(1);
		} else if (percentage >= 9 && percentage < 17) {
			viewBass(2);
		} else if (percentage >= 17 && percentage < 25) {
			viewBass(3);
		} else if (percentage >= 25 && percentage < 33) {
			viewBass(4);
		} else if (percentage >= 33 && percentage < 42) {
			viewBass(5);
		} else if (percentage >= 42 && percentage < 50) {
			viewBass(6);
		} else if (percentage >= 50 && percentage < 58) {
			viewBass(7);
		} else if (percentage >= 58 && percentage < 66) {
			viewBass(8);
		} else if (percentage >= 66 && percentage < 74) {
			viewBass(9);
		} else if (percentage >= 74 && percentage < 82) {
			viewBass(10);
		} else if (percentage >= 82 && percentage < 91) {
			viewBass(11);
		} else if (percentage >= 91 && percentage < 98) {
			viewBass(12);
		} else if (percentage >= 98 && percentage <= 100) {
			viewBass(13);
		}
	}

	/**
	 * Shows exactly one of the fourteen bass dial images and hides the rest. A point outside 0 to
	 * 13 hides all of them.
	 */
	private void viewBass(int point) {
		if (point == 0) {
			iv_bass_dial_0.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_0.setVisibility(View.INVISIBLE);
		}
		if (point == 1) {
			iv_bass_dial_1.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_1.setVisibility(View.INVISIBLE);
		}
		if (point == 2) {
			iv_bass_dial_2.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_2.setVisibility(View.INVISIBLE);
		}
		if (point == 3) {
			iv_bass_dial_3.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_3.setVisibility(View.INVISIBLE);
		}
		if (point == 4) {
			iv_bass_dial_4.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_4.setVisibility(View.INVISIBLE);
		}
		if (point == 5) {
			iv_bass_dial_5.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_5.setVisibility(View.INVISIBLE);
		}
		if (point == 6) {
			iv_bass_dial_6.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_6.setVisibility(View.INVISIBLE);
		}
		if (point == 7) {
			iv_bass_dial_7.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_7.setVisibility(View.INVISIBLE);
		}
		if (point == 8) {
			iv_bass_dial_8.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_8.setVisibility(View.INVISIBLE);
		}
		if (point == 9) {
			iv_bass_dial_9.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_9.setVisibility(View.INVISIBLE);
		}
		if (point == 10) {
			iv_bass_dial_10.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_10.setVisibility(View.INVISIBLE);
		}
		if (point == 11) {
			iv_bass_dial_11.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_11.setVisibility(View.INVISIBLE);
		}
		if (point == 12) {
			iv_bass_dial_12.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_12.setVisibility(View.INVISIBLE);
		}
		if (point == 13) {
			iv_bass_dial_13.setVisibility(View.VISIBLE);
		} else {
			iv_bass_dial_13.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For each band, creates an equal-weight vertical container and a VerticalSeekBar with a 4 dp
	 * minimum height, a 9 dp thumb offset, the custom equalizer progress drawable and the off
	 * thumb. Any exception is logged.
	 */
	private void setLayoutEq() {
		try {
			ll_eq_layout = (LinearLayout) findViewById(R.id.ll_eq_layout);
			for (int i = 0; i < numberOfBands; i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.weight = 1.0f;
				LinearLayout seekLinear = new LinearLayout(this);
				seekLinear.setLayoutParams(layoutParams);
				seekLinear.setOrientation(LinearLayout.VERTICAL);
				seekLinear.setGravity(Gravity.CENTER_HORIZONTAL);
				
				LinearLayout.LayoutParams seekbarParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 0);
				layoutParams.weight = 1.0f;
				VerticalSeekBar seekbar = new VerticalSeekBar(this);
				seekbar.setLayoutParams(seekbarParams);
				seekbar.setMinimumHeight((int) convertDpToPixel(4, this));
				seekbar.setThumbOffset((int) convertDpToPixel(9, this));
				seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_custom_eq));
				seekbar.setThumb(getResources().getDrawable(R.drawable.eq_btn_off));
				
				
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
}
