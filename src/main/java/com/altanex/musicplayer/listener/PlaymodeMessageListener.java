/*
 * Implements ThemeSelectMessageListener, but only the Context overload does any work: it stores
 * the play mode as int "playmode" in the "SETTING" preferences, and the other callbacks are empty.
 */
package com.altanex.musicplayer.listener;

import android.content.Context;
import android.content.SharedPreferences;

public class PlaymodeMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

	@Override
	public void select(int theme) {

	}

	@Override
	public void select(Context context, int playMode) {
		SharedPreferences shared_Setting_Pref = context.getSharedPreferences("SETTING", 0);
		// Any nonzero mode is stored as 1, so passing 2 stores 1.
		if(playMode == 0){
			SharedPreferences.Editor editor_Setting = shared_Setting_Pref.edit();
			editor_Setting.putInt("playmode", 0);
			editor_Setting.apply();
		}else{
			SharedPreferences.Editor editor_Setting = shared_Setting_Pref.edit();
			editor_Setting.putInt("playmode", 1);
			editor_Setting.apply();
		}
	}

	@Override
	public void loadCompleate() {

	}

}
