/*
 * Lets the user pick a color and transparency for the 4x1 music widget background and saves it.
 * onCreate wires four seek bars, and every change on any of them calls changeColorBackground,
 * which repaints a preview layer drawn over the current wallpaper. The saved "widget41" preference
 * sets the bars' starting values. The OK button writes the bar values back as an "a,r,g,b" string,
 * then either restyles an existing widget (when the launching intent's data string is "4X1") or
 * finishes the app widget configuration flow by returning RESULT_OK with the widget id.
 */
package com.altanex.musicplayer.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.Utils;

public class WidgetSetActivity extends Activity implements View.OnClickListener {

	public static final String WIDGET_STR_4X1 = "4X1";

	TextView tv_widget_setting_actionbar_title;
	ImageView iv_widget_setting_back;
	LinearLayout ll_widget_setting_background;
	SeekBar seekbar_trans, seekbar_red, seekbar_green, seekbar_blue;
	Button bt_widget_set_cancel, bt_widget_set_default, bt_widget_set_ok;
	private SharedPreferences mSettingPref;
	/**
	 * Data string of the launching intent; "4X1" means restyle an existing widget, and anything
	 * else, including null, is treated as first-time widget configuration.
	 */
	String type = "";

	/**
	 * Widget being configured, handed back to the host on OK; stays 0 when the intent carries no
	 * extras.
	 */
	int mAppWidgetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme has to run before setContentView so the inflated views pick up the theme.
		setTheme(R.style.appTheme_Light);
		setContentView(R.layout.activity_widget_setting);
		mSettingPref = getSharedPreferences("SETTING", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		type = intent.getDataString();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			// The result stays RESULT_CANCELED until OK succeeds, so backing out of a
			// configuration launch makes the host drop the widget.
			setResult(RESULT_CANCELED);
		}
		tv_widget_setting_actionbar_title = (TextView) findViewById(R.id.tv_widget_setting_actionbar_title);
		tv_widget_setting_actionbar_title.setText(getResources().getString(
				R.string.widget_set_title)
				+ "("
				+ WIDGET_STR_4X1
				+ ")");
		iv_widget_setting_back = (ImageView) findViewById(R.id.iv_widget_setting_back);
		// The wallpaper sits behind the preview layer so translucent colors look as they will on
		// the home screen.
		iv_widget_setting_back.setImageDrawable(WallpaperManager
				.getInstance(this).getDrawable());
		ll_widget_setting_background = (LinearLayout) findViewById(R.id.ll_widget_setting_background);

		seekbar_trans = (SeekBar) findViewById(R.id.seekbar_trans);
		seekbar_red = (SeekBar) findViewById(R.id.seekbar_red);
		seekbar_green = (SeekBar) findViewById(R.id.seekbar_green);
		seekbar_blue = (SeekBar) findViewById(R.id.seekbar_blue);

		// Listeners are attached before the saved values are restored, so restoring also repaints
		// the preview.
		seekbar_trans.setOnSeekBarChangeListener(onSeekbar_trans);
		seekbar_red.setOnSeekBarChangeListener(onSeekbar_red);
		seekbar_green.setOnSeekBarChangeListener(onSeekbar_green);
		seekbar_blue.setOnSeekBarChangeListener(onSeekbar_blue);

		bt_widget_set_cancel = (Button) findViewById(R.id.bt_widget_set_cancel);
		bt_widget_set_default = (Button) findViewById(R.id.bt_widget_set_default);
		bt_widget_set_ok = (Button) findViewById(R.id.bt_widget_set_ok);

		bt_widget_set_cancel.setOnClickListener(this);
		bt_widget_set_default.setOnClickListener(this);
		bt_widget_set_ok.setOnClickListener(this);

		try {
			// The fallback "136,0,0,0" is the same value the Default button applies.
			String colorStr = mSettingPref.getString("widget41", "136,0,0,0");
			int[] colors = Utils.getColorList(colorStr);
			// Values are applied only when exactly four come back, in alpha, red, green, blue
			// order; otherwise the bars keep their layout defaults.
			if (colors != null && colors.length == 4) {
				seekbar_trans.setProgress(colors[0]);
				seekbar_red.setProgress(colors[1]);
				seekbar_green.setProgress(colors[2]);
				seekbar_blue.setProgress(colors[3]);
				// setProgress notifies listeners only when the value changes, so this explicit
				// repaint covers bars whose saved value equals their starting progress.
				changeColorBackground();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_widget_set_cancel) {
			finish();
		} else if (v.getId() == R.id.bt_widget_set_default) {
			// Default is alpha 136 over black, a semi-transparent black background.
			seekbar_trans.setProgress(136);
			seekbar_red.setProgress(0);
			seekbar_green.setProgress(0);
			seekbar_blue.setProgress(0);
			changeColorBackground();
		} else if (v.getId() == R.id.bt_widget_set_ok) {
			try {
				int arpha = seekbar_trans.getProgress();
				int red = seekbar_red.getProgress();
				int green = seekbar_green.getProgress();
				int blue = seekbar_blue.getProgress();
				// Written in the order onCreate reads it back, e.g. "136,0,0,0".
				String input = arpha + "," + red + "," + green + "," + blue;
				SharedPreferences.Editor editor = mSettingPref.edit();
				editor.putString("widget41", input);
				editor.apply();
				GoogleAnalyticsUtil mGoogleAnalyticsUtil = new GoogleAnalyticsUtil(
						this);
				// Restyle path for a widget already on the home screen; no activity result is set
				// here.
				if (type != null && WIDGET_STR_4X1.equals(type)) {
					MusicAppWidgetProvide.getInstance()
							.setWidgetBackgroundForActivity(this);
					mGoogleAnalyticsUtil.send("widget44_save");
				} else {
					MusicAppWidgetProvide.getInstance()
							.startAppWidgetForActivity(this);
					// Configuration path: the host needs RESULT_OK with EXTRA_APPWIDGET_ID before
					// it keeps the new widget.
					Intent resultValue = new Intent();
					resultValue
							.putExtra(
									AppWidgetManager.EXTRA_APPWIDGET_ID,
									mAppWidgetId);
					setResult(RESULT_OK, resultValue);
					mGoogleAnalyticsUtil.send("widget44_save_start");
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			// Runs even when saving throws, and in that case the earlier RESULT_CANCELED stands.
			finish();
		}
	}

	/**
	 * Each bar's listener only repaints; changeColorBackground reads all four bars itself rather
	 * than using the callback's progress.
	 */
	SeekBar.OnSeekBarChangeListener onSeekbar_trans = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			changeColorBackground();
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekbar_red = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			changeColorBackground();
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekbar_green = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			changeColorBackground();
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekbar_blue = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			changeColorBackground();
		}
	};

	public void changeColorBackground() {
		int arpha = seekbar_trans.getProgress();
		int red = seekbar_red.getProgress();
		int green = seekbar_green.getProgress();
		int blue = seekbar_blue.getProgress();

		// Packs the four progress values into one ARGB int; alpha 136 with 0,0,0 gives 0x88000000.
		int argb = Color.argb(arpha, red, green, blue);

		ll_widget_setting_background.setBackgroundColor(argb);
	}

}
