package com.altanex.musicplayer;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so fragments go through
 * getSupportFragmentManager().
 */
public abstract class BaseActivity extends FragmentActivity {
}
