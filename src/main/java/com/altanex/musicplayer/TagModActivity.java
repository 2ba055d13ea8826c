package com.altanex.musicplayer;

import android.app.Activity;

/**
 * The tag editor the player and the song lists open with the TAG_MUSIC_* extras.
 */
public class TagModActivity extends Activity {
}
