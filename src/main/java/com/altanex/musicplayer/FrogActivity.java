package com.altanex.musicplayer;

import android.support.v4.view.GravityCompat;
import android.view.View;

/**
 * MainActivity's screen in back-button mode: every intent with homebutton=1 opens it, with the
 * UI_TYPE to show and the TITLE_NAME for its back bar.
 */
public class FrogActivity extends MainActivity {

	/**
	 * Drawers and check mode are closed as on the main screen; otherwise back leaves this
	 * sub-screen instead of arming the main screen's exit.
	 */
	@Override
	public void onBackPressed() {
		View checkModeLayout = findViewById(R.id.action_bar_check_mode_layout);
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END)
				|| checkModeLayout.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
			return;
		}
		finish();
	}
}
