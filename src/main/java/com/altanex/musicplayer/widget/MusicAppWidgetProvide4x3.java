package com.altanex.musicplayer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MusicPlayerActivity;
import com.altanex.musicplayer.MusicPlayerService;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.altanex.musicplayer.utils.Utils;

/**
 * Draws the 4x3 player widget from MusicPlayerService state and wires its buttons to service
 * commands, like the 2x2 provider. MusicAppWidgetProvide4x4 reuses it with its own layout, view
 * ids, preference key, command and settings screen (the protected getters).
 */
public class MusicAppWidgetProvide4x3 extends AppWidgetProvider {

	/**
	 * The framework creates its own instance per broadcast. This shared one serves callers outside
	 * onUpdate, such as the service, that need to push a redraw.
	 */
	private static MusicAppWidgetProvide4x3 sInstance;
	public static final String CMDAPPWIDGETUPDATE4X3 = "appwidgetupdate4x3";

	/** Layout and view ids of the 4x3 widget. */
	private static final ViewIds VIEW_IDS_4X3 = new ViewIds(R.layout.album_appwidget4x3,
			R.id.album_appwidget4x3, R.id.albumart4x3, R.id.title4x3, R.id.artist4x3,
			R.id.control_play4x3, R.id.control_next4x3, R.id.control_prev4x3,
			R.id.control_repeat4x3, R.id.control_shuffle4x3, R.id.ib_control_setting4x3,
			R.id.ll_widget43);

	public static synchronized MusicAppWidgetProvide4x3 getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvide4x3();
		}
		return sInstance;
	}

	/**
	 * Layout and view ids of one widget size.
	 */
	protected static class ViewIds {
		final int layout;
		final int appWidget;
		final int albumArt;
		final int title;
		final int artist;
		final int play;
		final int next;
		final int prev;
		final int repeat;
		final int shuffle;
		final int setting;
		final int background;

		ViewIds(int layout, int appWidget, int albumArt, int title, int artist, int play, int next,
				int prev, int repeat, int shuffle, int setting, int background) {
			this.layout = layout;
			this.appWidget = appWidget;
			this.albumArt = albumArt;
			this.title = title;
			this.artist = artist;
			this.play = play;
			this.next = next;
			this.prev = prev;
			this.repeat = repeat;
			this.shuffle = shuffle;
			this.setting = setting;
			this.background = background;
		}
	}

	protected ViewIds getViewIds() {
		return VIEW_IDS_4X3;
	}

	/** SETTING key of the background colour "alpha,red,green,blue". */
	protected String getPreferenceKey() {
		return "widget43";
	}

	/** Value of the "command" extra that makes the service redraw this size. */
	protected String getUpdateCommand() {
		return CMDAPPWIDGETUPDATE4X3;
	}

	/** Opens the colour settings of this size; the data string marks a restyle. */
	protected Intent getSettingIntent(Context context) {
		Intent intent = new Intent(context, WidgetSet43Activity.class);
		intent.setData(Uri.parse(WidgetSet43Activity.WIDGET_STR_4X3));
		return intent;
	}

	/**
	 * Shows the placeholder at once so a new widget is never blank. Then it asks the service to
	 * redraw these ids with real state.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		defaultAppWidget(context, appWidgetIds);
		requestServiceUpdate(context, appWidgetIds);
	}

	/**
	 * Like onUpdate but for every placed widget of this size.
	 */
	public void startAppWidgetForActivity(Context context) {
		defaultAppWidget(context, null);
		requestServiceUpdate(context, null);
	}

	/**
	 * Null ids make the service redraw every instance.
	 */
	private void requestServiceUpdate(Context context, int[] appWidgetIds) {
		Intent updateIntent = new Intent("com.altanex.musicplayer.musicservicecommand");
		updateIntent.setComponent(new ComponentName(context, MusicPlayerService.class));
		updateIntent.putExtra("command", getUpdateCommand());
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.startService(updateIntent);
	}

	/**
	 * Empty-queue layout, with taps routed to MainActivity since nothing is playing.
	 */
	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		try {
			final ViewIds ids = getViewIds();
			final RemoteViews views = new RemoteViews(context.getPackageName(), ids.layout);
			views.setViewVisibility(ids.title, View.GONE);
			views.setTextViewText(ids.artist, "Play queue is empty");
			views.setImageViewResource(ids.albumArt, R.drawable.defalt_album_l_light);

			setWidgetBackground(context, views);

			linkButtons(context, views, false);
			pushUpdate(context, appWidgetIds, views);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Null ids update every instance of this provider class, found through getClass().
	 */
	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		try {
			if (appWidgetIds != null) {
				gm.updateAppWidget(appWidgetIds, views);
			} else {
				gm.updateAppWidget(new ComponentName(context, this.getClass()), views);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private int[] getInstanceIds(Context context) {
		return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, this.getClass()));
	}

	/**
	 * Only these five event names redraw all instances, and only when one is on a home screen.
	 */
	public void notifyChange(MusicPlayerService service, String what) {
		if (getInstanceIds(service).length > 0) {
			if ("com.altanex.musicplayer.playbackcomplete".equals(what)
					|| "com.altanex.musicplayer.viewupdate".equals(what)
					|| "com.altanex.musicplayer.changebuttonplay".equals(what)
					|| "com.altanex.musicplayer.playstatechanged".equals(what)
					|| "com.altanex.musicplayer.playmodechanged".equals(what)) {
				performUpdate(service, null);
			}
		}
	}

	/**
	 * Builds the complete view set each time, because updateAppWidget replaces rather than merges
	 * earlier views.
	 */
	public void performUpdate(MusicPlayerService service, int[] appWidgetIds) {
		final ViewIds ids = getViewIds();
		final RemoteViews views = new RemoteViews(service.getPackageName(), ids.layout);
		CharSequence titleName = service.getMusicName();
		CharSequence artistName = service.getArtistName();
		CharSequence albumName = service.getAlbumName();
		Bitmap bm = null;
		try {
			// A null or non-numeric album id throws; the default art is shown then.
			bm = MusicUtils.getAlbumBitmap(service, Long.parseLong(service.getAlbumId()));
		} catch (Exception e) {
			Logger.error(e);
		}

		CharSequence errorState = null;
		String status = Environment.getExternalStorageState();
		// Storage errors come before the empty queue. The service gives "" (or a fresh song's
		// default) when no song is loaded, so an empty title marks it as well as null.
		if (status.equals(Environment.MEDIA_SHARED)
				|| status.equals(Environment.MEDIA_UNMOUNTED)) {
			errorState = "SD card can not use";
		} else if (status.equals(Environment.MEDIA_REMOVED)) {
			errorState = "There is no SD card";
		} else if (TextUtils.isEmpty(titleName)) {
			errorState = "Play queue is empty";
		}
		if (errorState != null) {
			views.setViewVisibility(ids.title, View.GONE);
			views.setTextViewText(ids.artist, errorState);
			views.setImageViewResource(ids.albumArt, R.drawable.defalt_album_l_light);
		} else {
			views.setViewVisibility(ids.title, View.VISIBLE);
			views.setTextViewText(ids.title, titleName);
			views.setTextViewText(ids.artist, artistName + " - " + albumName);
			if (bm == null) {
				views.setImageViewResource(ids.albumArt, R.drawable.defalt_album_l_light);
			} else {
				views.setImageViewBitmap(ids.albumArt, bm);
			}
		}
		// While playing, the play button shows the pause icon.
		boolean playing = service.isPlaying();
		if (playing) {
			views.setImageViewResource(ids.play, R.drawable.ic_action_pause);
		} else {
			views.setImageViewResource(ids.play, R.drawable.ic_action_play);
		}

		changeRepeatMode(service.getRepeatMode(), views);
		changeShuffleMode(service.getShuffleMode(), views);

		setWidgetBackground(service, views);

		linkButtons(service, views, playing);
		pushUpdate(service, appWidgetIds, views);
	}

	/**
	 * Sets the stored colour; anything but four numbers leaves the layout's background.
	 */
	private void setWidgetBackground(Context context, RemoteViews views) {
		try {
			final SharedPreferences preferences = context.getSharedPreferences("SETTING", 0);
			int[] colorList = Utils.getColorList(preferences.getString(getPreferenceKey(), "136,0,0,0"));
			if (colorList != null && colorList.length == 4) {
				int color = Color.argb(colorList[0], colorList[1], colorList[2], colorList[3]);
				views.setInt(getViewIds().background, "setBackgroundColor", color);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Lets the settings screen recolour every placed widget of this size directly. Only the
	 * background is sent, as a partial update, so the content and buttons stay as they are.
	 */
	public void setWidgetBackgroundForActivity(Context context) {
		try {
			RemoteViews views = new RemoteViews(context.getPackageName(), getViewIds().layout);
			setWidgetBackground(context, views);
			AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(getInstanceIds(context), views);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * playerActive chooses the tap target for the widget body and art.
	 */
	private void linkButtons(Context context, RemoteViews views, boolean playerActive) {
		final ViewIds ids = getViewIds();
		final ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);

		Intent intent = new Intent(context, playerActive ? MusicPlayerActivity.class : MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(ids.appWidget, pendingIntent);
		views.setOnClickPendingIntent(ids.albumArt, pendingIntent);

		// Explicit component plus action; the action string selects the command in the service.
		linkServiceCommand(context, views, serviceName, ids.play, "com.altanex.musicplayer.musicservicecommand.togglepause");
		linkServiceCommand(context, views, serviceName, ids.next, "com.altanex.musicplayer.musicservicecommand.next");
		linkServiceCommand(context, views, serviceName, ids.prev, "com.altanex.musicplayer.musicservicecommand.previous");
		linkServiceCommand(context, views, serviceName, ids.repeat, "com.altanex.musicplayer.musicservicecommand.repeat");
		linkServiceCommand(context, views, serviceName, ids.shuffle, "com.altanex.musicplayer.musicservicecommand.shuffle");

		PendingIntent pendingIntentWidgetSet = PendingIntent.getActivity(context, 0,
				getSettingIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(ids.setting, pendingIntentWidgetSet);
	}

	private void linkServiceCommand(Context context, RemoteViews views, ComponentName serviceName,
			int viewId, String action) {
		Intent intent = new Intent(action);
		intent.setComponent(serviceName);
		views.setOnClickPendingIntent(viewId, PendingIntent.getService(context, 0, intent, 0));
	}

	/**
	 * 0 = off, 2 = all, 1 = one song; any other value keeps the layout's icon.
	 */
	private void changeRepeatMode(int repeatMode, RemoteViews views) {
		int repeatId = getViewIds().repeat;
		if (repeatMode == 0) {
			views.setImageViewResource(repeatId, R.drawable.player_btn_repeat);
		} else if (repeatMode == 2) {
			views.setImageViewResource(repeatId, R.drawable.player_btn_repeat_p);
		} else if (repeatMode == 1) {
			views.setImageViewResource(repeatId, R.drawable.player_btn_1repeat_p);
		}
	}

	/**
	 * Only 0 and 1 are mapped; other values keep the layout's icon.
	 */
	private void changeShuffleMode(int shuffleMode, RemoteViews views) {
		int shuffleId = getViewIds().shuffle;
		if (shuffleMode == 0) {
			views.setImageViewResource(shuffleId, R.drawable.player_btn_shuffle);
		} else if (shuffleMode == 1) {
			views.setImageViewResource(shuffleId, R.drawable.player_btn_shuffle_p);
		}
	}
}
