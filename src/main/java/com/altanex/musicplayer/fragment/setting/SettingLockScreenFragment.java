/*
 * Shows two lock screen checkbox rows, "lockscreen" (star) and "lockscreen_ics", both integers in
 * the private "SETTING" preferences where 0 means checked. Preferences are opened in onCreate, and
 * setViews reads them when the view is built. Each row tap stores the opposite value, flips its
 * box and passes the same number to the inherited mService. The star row calls setLockScreen_star
 * and the ics row calls setLockScreen.
 */
package com.altanex.musicplayer.fragment.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.fragment.BasicFragment;
import com.altanex.musicplayer.utils.GoogleAnalyticsUtil;
import com.altanex.musicplayer.utils.Logger;

public class SettingLockScreenFragment extends BasicFragment implements android.view.View.OnClickListener {
	private View v;
	private RelativeLayout rl_setting_lockscreen_star, rl_setting_lockscreen_ics;
	private CheckBox cb_setting_lockscreen_star, cb_setting_lockscreen_ics;

	// 데이터
	private SharedPreferences mSettingPref;
	/**
	 * Hold the values read at setup only; clicks do not refresh them.
	 */
	private int mLockScreen, mLockScreen_ics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 저장된 설정정보 가져오기
		mSettingPref = getActivity().getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_setting_lockscreen, null);

		// 뷰세팅
		setViews();

		// 구글 애널리틱스에 현재 스크린 전송 
		new GoogleAnalyticsUtil(getActivity()).send("setting_lockscreen");

		return v;
	}

	// 뷰세팅
	private void setViews() {
		// 락스크린 체크
		rl_setting_lockscreen_star = (RelativeLayout) v.findViewById(R.id.rl_setting_lockscreen_star);
		rl_setting_lockscreen_ics = (RelativeLayout) v.findViewById(R.id.rl_setting_lockscreen_ics);
		rl_setting_lockscreen_star.setOnClickListener(this);
		rl_setting_lockscreen_ics.setOnClickListener(this);
		cb_setting_lockscreen_star = (CheckBox) v.findViewById(R.id.cb_setting_lockscreen_star);
		cb_setting_lockscreen_ics = (CheckBox) v.findViewById(R.id.cb_setting_lockscreen_ics);
		// Unset reads as 0, so the star box starts checked.
		mLockScreen = mSettingPref.getInt("lockscreen", 0);
		if (mLockScreen == 0) {
			cb_setting_lockscreen_star.setChecked(true);
		} else {
			cb_setting_lockscreen_star.setChecked(false);
		}
		// This key defaults to 1 instead, so with nothing saved the ics box starts unchecked.
		mLockScreen_ics = mSettingPref.getInt("lockscreen_ics", 1);
		if (mLockScreen_ics == 0) {
			cb_setting_lockscreen_ics.setChecked(true);
		} else {
			cb_setting_lockscreen_ics.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.rl_setting_lockscreen_star :
				// Checked means the stored value is 0, so this branch turns the option off by
				// writing 1.
				if (cb_setting_lockscreen_star.isChecked()) {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("lockscreen", 1);
					editor.apply();

					cb_setting_lockscreen_star.setChecked(false);

					// The preference and box are already changed before the service is told, so if
					// this call throws, the error is only logged and the saved state stays as
					// written.
					try {
						mService.setLockScreen_star(1);
					} catch (Exception e) {
						Logger.error(e);
					}
				} else {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("lockscreen", 0);
					editor.apply();

					cb_setting_lockscreen_star.setChecked(true);

					try {
						mService.setLockScreen_star(0);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				break;

			// Mirrors the star row with the "lockscreen_ics" key, but forwards the value through
			// setLockScreen.
			case R.id.rl_setting_lockscreen_ics :
				if (cb_setting_lockscreen_ics.isChecked()) {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("lockscreen_ics", 1);
					editor.apply();

					cb_setting_lockscreen_ics.setChecked(false);

					try {
						mService.setLockScreen(1);
					} catch (Exception e) {
						Logger.error(e);
					}
				} else {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("lockscreen_ics", 0);
					editor.apply();

					cb_setting_lockscreen_ics.setChecked(true);

					try {
						mService.setLockScreen(0);
					} catch (Exception e) {
						Logger.error(e);
					}
				}
				break;

		}
	}

}
