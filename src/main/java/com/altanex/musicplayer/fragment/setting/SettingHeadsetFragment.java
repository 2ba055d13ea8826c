/*
 * Shows one checkbox row for a headset option stored as the integer "headset" in the app's private
 * "SETTING" preferences. onCreate opens those preferences before onCreateView inflates the layout,
 * binds the row and box, and reports the screen to analytics. The stored number is the inverse of
 * the box: 0 means checked. Tapping the row writes the opposite value and flips the box.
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

public class SettingHeadsetFragment extends BasicFragment implements android.view.View.OnClickListener {

	private View v;
	private RelativeLayout rl_setting_headset;
	private CheckBox cb_setting_headset;

	// 데이터
	private SharedPreferences mSettingPref;
	/**
	 * Read once when the views are set up and not updated by clicks.
	 */
	private int mHeadset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 저장된 설정정보 가져오기
		mSettingPref = getActivity().getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_setting_headset, null);

		// 뷰세팅
		setViews();

		// 구글 애널리틱스에 현재 스크린 전송 
		new GoogleAnalyticsUtil(getActivity()).send("setting_headset");

		return v;
	}

	// 뷰세팅
	private void setViews() {
		// 헤드셋 설정 체크
		rl_setting_headset = (RelativeLayout) v.findViewById(R.id.rl_setting_headset);
		rl_setting_headset.setOnClickListener(this);
		cb_setting_headset = (CheckBox) v.findViewById(R.id.cb_setting_headset);
		// An unset key reads as 0, so a fresh install shows the box checked.
		mHeadset = mSettingPref.getInt("headset", 0);
		if (mHeadset == 0) {
			cb_setting_headset.setChecked(true);
		} else {
			cb_setting_headset.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The whole row, not the checkbox, carries the listener; the box's current state
			// decides which value is written, e.g. checked writes 1 and unchecks it.
			case R.id.rl_setting_headset :
				// 헤드셋 설정 체크
				if (cb_setting_headset.isChecked()) {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("headset", 1);
					// apply() saves in the background, but readers of these preferences in the
					// same process see the new value at once.
					editor.apply();

					cb_setting_headset.setChecked(false);
				} else {
					SharedPreferences.Editor editor = mSettingPref.edit();
					editor.putInt("headset", 0);
					editor.apply();

					cb_setting_headset.setChecked(true);
				}
				break;

		}
	}

}
