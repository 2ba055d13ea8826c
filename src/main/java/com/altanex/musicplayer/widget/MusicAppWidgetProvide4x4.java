/*
 * Supplies the 4x4 layout, view ids, colour key, service command and settings screen through
 * overrides of the 4x3 provider's protected getters. Every drawing, button-wiring and background
 * step of the 4x3 provider then runs unchanged on the 4x4 views.
 */
package com.altanex.musicplayer.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.altanex.musicplayer.R;

/**
 * The 4x4 player widget: the 4x3 widget with the 4x4 layout, view ids, preference key, command
 * and settings screen.
 */
public class MusicAppWidgetProvide4x4 extends MusicAppWidgetProvide4x3 {

	/**
	 * A field of its own, apart from the parent's. pushUpdate finds widgets through getClass(), so
	 * redraws through this instance reach only 4x4 widgets.
	 */
	private static MusicAppWidgetProvide4x4 sInstance;
	public static final String CMDAPPWIDGETUPDATE4X4 = "appwidgetupdate4x4";

	private static final ViewIds VIEW_IDS_4X4 = new ViewIds(R.layout.album_appwidget4x4,
			R.id.album_appwidget4x4, R.id.albumart4x4, R.id.title4x4, R.id.artist4x4,
			R.id.control_play4x4, R.id.control_next4x4, R.id.control_prev4x4,
			R.id.control_repeat4x4, R.id.control_shuffle4x4, R.id.ib_control_setting4x4,
			R.id.ll_widget44);

	public static synchronized MusicAppWidgetProvide4x4 getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvide4x4();
		}
		return sInstance;
	}

	@Override
	protected ViewIds getViewIds() {
		return VIEW_IDS_4X4;
	}

	@Override
	protected String getPreferenceKey() {
		// setWidgetBackground reads the colour stored under this key and falls back to "136,0,0,0"
		// when none is stored.
		return "widget44";
	}

	@Override
	protected String getUpdateCommand() {
		return CMDAPPWIDGETUPDATE4X4;
	}

	@Override
	protected Intent getSettingIntent(Context context) {
		Intent intent = new Intent(context, WidgetSet44Activity.class);
		intent.setData(Uri.parse(WidgetSet44Activity.WIDGET_STR_4X4));
		return intent;
	}
}
