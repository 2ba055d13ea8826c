/*
 * When this receiver gets a broadcast, it sends a close-command broadcast and resets the stored
 * "timer" setting to 0. Any exception is only logged.
 */
package com.altanex.musicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.altanex.musicplayer.utils.Logger;

public class TimerReceiver extends BroadcastReceiver {
    /**
     * onReceive never checks the incoming action, so every intent delivered here runs the same
     * steps.
     */
    public static final String ACTION_TIMER = "com.altanex.musicplayer.receiver.TIMER";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent itn = new Intent(
                    "com.altanex.musicplayer.musicservicecommand.noticlose");
            context.sendBroadcast(itn);
            SharedPreferences mSettingPref = context.getSharedPreferences(
                    "SETTING", 0);
            SharedPreferences.Editor editor = mSettingPref.edit();
            editor.putInt("timer", 0);
            editor.apply();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
