/*
 * Drives the 2x2 home-screen widget of the music player. It shows the current track, large album
 * art, play state and repeat and shuffle icons, and wires every button to a service command or an
 * activity. The system calls onUpdate, which paints an empty-queue placeholder and then starts
 * MusicPlayerService with the 2x2 update tag and the widget ids. notifyChange and performUpdate
 * take a MusicPlayerService and read track and player state from it. Each render builds a new
 * RemoteViews, applies the saved background colour and click targets, and pushes a full update,
 * while setWidgetBackgroundForActivity changes only the colour.
 */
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

public class MusicAppWidgetProvide extends AppWidgetProvider {
	
	/**
	 * Value put in the "command" extra of the service intent built by onUpdate and
	 * startAppWidgetForActivity, marking the request as a 4x1 widget refresh.
	 */
	public static final String CMDAPPWIDGETUPDATE = "appwidgetupdate";
	static final String TAG = "MusicAppWidgetProvider";
	private static MusicAppWidgetProvide sInstance;
	
	/**
	 * Creates the shared instance lazily; synchronized so two threads calling first at once still
	 * get the same object. The class keeps no instance fields, so this instance and any one the
	 * system creates to deliver widget broadcasts render the same way.
	 */
	public static synchronized MusicAppWidgetProvide getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvide();
		}
		return sInstance;
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Paints the placeholder right away so a newly placed widget shows content while the
		// service is still starting.
		defaultAppWidget(context, appWidgetIds);
		
		//make service update app widget
		final ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);
		Intent updateIntent = new Intent("com.altanex.musicplayer.musicservicecommand");
        updateIntent.setComponent(serviceName);
        updateIntent.putExtra("command", CMDAPPWIDGETUPDATE);
        // The ids travel with the command so the refresh can target just the widgets this
        // broadcast was about.
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.startService(updateIntent);
	}
	
	public void startAppWidgetForActivity(Context context){
		final int [] appWidgetIds = null; 
		// A null id array makes pushUpdate fall back to every placed instance of this provider,
		// and the same null goes into the service intent's ids extra.
		defaultAppWidget(context, appWidgetIds);

		final ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);
		Intent updateIntent = new Intent("com.altanex.musicplayer.musicservicecommand");
        updateIntent.setComponent(serviceName);
        updateIntent.putExtra("command", CMDAPPWIDGETUPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.startService(updateIntent);
	}

	/**
	 * Renders the empty-queue state with buttons linked as if nothing is playing, so taps open
	 * MainActivity; any failure is only logged and the widget is left as it was.
	 */
	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		try {
			final RemoteViews appWidgetViews = new RemoteViews(context.getPackageName(),
					R.layout.album_appwidget4x1);
			appWidgetViews.setViewVisibility(R.id.title, View.GONE);
			appWidgetViews.setTextViewText(R.id.artist, "Play queue is empty.");
			appWidgetViews.setImageViewResource(R.id.albumart, R.drawable.defalt_album_m_light);
			
			setWidgetBackground(context, appWidgetViews);
			
			linkButtons(context, appWidgetViews, false);
			pushUpdate(context, appWidgetIds, appWidgetViews);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Sends a full update, so the RemoteViews must already carry every text, icon, colour and
	 * click target; anything not set on it reverts to the layout defaults.
	 */
	private void pushUpdate(Context context, int[] appWidgetIds,
			RemoteViews views) {
		// Update specific list of appWidgetIds if given, otherwise default to all
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		 try {
		 if (appWidgetIds != null) {
		 gm.updateAppWidget(appWidgetIds, views);
		 } else {
		 // The ComponentName is built from this.getClass(), so all placed instances of this
		 // provider class are updated.
		 gm.updateAppWidget(new ComponentName(context, this.getClass()), views);
		 }
		 } catch (Exception e) {
		 Logger.error(e);
		 }
	}
	
	/**
	 * True when at least one 4x1 widget is on a home screen; lets notifyChange skip building views
	 * nobody can see.
	 */
	private boolean hasInstances(Context context) {
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
		return (appWidgetIds.length > 0);
	}

	/**
	 * Refreshes every instance, but only for the five listed event names; any other value,
	 * including null, is ignored because the constant is the receiver of equals.
	 */
	public void notifyChange(MusicPlayerService service, String what) {
		Logger.d("frzmind","notifyChange 2");
		if (hasInstances(service)) {
			if ("com.altanex.musicplayer.playbackcomplete".equals(what)
					|| "com.altanex.musicplayer.viewupdate".equals(what)
					|| "com.altanex.musicplayer.changebuttonplay".equals(what)
					|| "com.altanex.musicplayer.playstatechanged".equals(what)
					|| "com.altanex.musicplayer.playmodechanged".equals(what)) {
				Logger.d("frzmind","widget notifyChange "+what);
				performUpdate(service, null);
			}
		}
	}

	/**
	 * Reads the current track and player state from the service and rebuilds the whole widget;
	 * null appWidgetIds means all instances.
	 */
	public void performUpdate(MusicPlayerService service, int[] appWidgetIds) {
		Logger.d("frzmind","performUpdate ");
		service.getResources();
		final RemoteViews appWidgetViews = new RemoteViews(service.getPackageName(),
				R.layout.album_appwidget4x1);
		CharSequence titleName = service.getMusicName();
    	CharSequence artistName = service.getArtistName();
    	CharSequence albumName = service.getAlbumName();
    	String albumId = service.getAlbumId();
    	Bitmap bm = null;
    	try{
    		// A null or non-numeric album id makes parseLong throw; the exception is logged and bm
    		// stays null, which later selects the default cover.
    		bm =  MusicUtils.getAlbumBitmap(service,Long.parseLong(albumId));
    	}catch (Exception e) {
			Logger.error(e);
		}
    	CharSequence errorState = null;
    	String status = Environment.getExternalStorageState();
		// Storage problems are checked before the empty queue, so they win when both apply. An empty
		// title is what marks the queue as empty.
		if (status.equals(Environment.MEDIA_SHARED)
				|| status.equals(Environment.MEDIA_UNMOUNTED)) {
			errorState = "SD card can not use";
		} else if (status.equals(Environment.MEDIA_REMOVED)) {
			errorState = "There is no SD card";
		} else if (TextUtils.isEmpty(titleName)) {
			errorState = "Play queue is empty";
		}
		// In an error state the title row is hidden and the artist line carries the message
		// instead, with the default cover in place of any loaded bitmap.
		if(errorState != null){
			appWidgetViews.setViewVisibility(R.id.title, View.GONE);
			appWidgetViews.setTextViewText(R.id.artist, errorState);
			appWidgetViews.setImageViewResource(R.id.albumart, R.drawable.defalt_album_m_light);
		}else{
			appWidgetViews.setViewVisibility(R.id.title, View.VISIBLE);
			appWidgetViews.setTextViewText(R.id.title, titleName);
			// Artist and album share one line joined by a spaced dash, so artist A and album B
			// show as "A - B".
			appWidgetViews.setTextViewText(R.id.artist, artistName+" - "+albumName);
			if(bm == null){
				appWidgetViews.setImageViewResource(R.id.albumart, R.drawable.defalt_album_m_light);
				Logger.d("frzmind","performUpdate 1");
			}else{
				appWidgetViews.setImageViewBitmap(R.id.albumart, bm);
				Logger.d("frzmind","performUpdate 2");
			}
		}
		boolean playing = service.isPlaying();
		// The button shows the action a tap would take: pause while playing, play otherwise.
		if (playing) {
			appWidgetViews.setImageViewResource(R.id.control_play, R.drawable.ic_action_pause);
		} else {
			appWidgetViews.setImageViewResource(R.id.control_play, R.drawable.ic_action_play);
		}
		
		// Repeat and shuffle icons are recomputed on every update because the full update would
		// otherwise reset them to the layout defaults.
		int repeatMode = service.getRepeatMode();
		changeRepeatMode(repeatMode, appWidgetViews);
		int shuffleMode = service.getShuffleMode();
		changeShuffleMode(shuffleMode, appWidgetViews);
		
		setWidgetBackground(service, appWidgetViews);
		
		// Passing the live playing flag makes taps on the body and cover open MusicPlayerActivity
		// while music plays and MainActivity otherwise.
		linkButtons(service, appWidgetViews, playing);
		pushUpdate(service, appWidgetIds, appWidgetViews);
	}
	
	/**
	 * Reads the colour from the private "SETTING" preferences under "widget41"; if the stored
	 * string yields four ints they are used as alpha, red, green, blue. If the default parses to
	 * 136,0,0,0 the result is black at alpha 136 of 255, about 53% opaque. Any other length leaves
	 * the layout's own background, and exceptions are only logged.
	 */
	private void setWidgetBackground(Context context, RemoteViews appWidgetViews){
		try{
			final SharedPreferences preferences = context.getSharedPreferences("SETTING", 0);
			String colorsString = preferences.getString("widget41", "136,0,0,0");
			int [] colorList = Utils.getColorList(colorsString);
			if(colorList != null && colorList.length == 4){
				int color = Color.argb(colorList[0], colorList[1], colorList[2], colorList[3]);
				// RemoteViews calls setBackgroundColor(int) by name on the ll_widget41 view when
				// the widget is applied.
				appWidgetViews.setInt(R.id.ll_widget41, "setBackgroundColor", color);
			}
		}catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Recolours every placed 4x1 instance after the colour setting changes, using the same
	 * preference key and default as setWidgetBackground; with no placed widgets the id array is
	 * empty and nothing is changed.
	 */
	public void setWidgetBackgroundForActivity(Context context){
		try{
			RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.album_appwidget4x1);
			final SharedPreferences preferences = context.getSharedPreferences("SETTING", 0);
			String colorsString = preferences.getString("widget41", "136,0,0,0");
			int [] colorList = Utils.getColorList(colorsString);
			if(colorList != null && colorList.length == 4){
				int color = Color.argb(colorList[0], colorList[1], colorList[2], colorList[3]);
				widgetView.setInt(R.id.ll_widget41, "setBackgroundColor", color);
			}
			// A partial update changes only the colour and keeps the content and buttons.
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(context, this.getClass())), widgetView);
		}catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Sets every click target on views. All PendingIntents here share request code 0 and stay
	 * distinct because PendingIntent matching compares action, data and component, so each service
	 * command relies on its own action string. With flags 0 an existing matching PendingIntent is
	 * reused unchanged.
	 */
	private void linkButtons(Context context, RemoteViews views, boolean playerActive) {
		
		final ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);
		
		// Now playing
		
		if (playerActive) {
			Intent intent = new Intent(context, MusicPlayerActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget, pendingIntent);

			// This intent matches the one above, so the system returns the same PendingIntent for
			// both the widget body and the cover.
			Intent intent2 = new Intent(context, MusicPlayerActivity.class);
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
			views.setOnClickPendingIntent(R.id.albumart, pendingIntent2);
		} else {
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget, pendingIntent);

			Intent intent2 = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
			views.setOnClickPendingIntent(R.id.albumart, pendingIntent2);
		}

		// Play button
		Intent intent = new Intent("com.altanex.musicplayer.musicservicecommand.togglepause");
		intent.setComponent(serviceName);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.control_play, pendingIntent);

		// Next button
		Intent intent2 = new Intent("com.altanex.musicplayer.musicservicecommand.next");
		intent2.setComponent(serviceName);
		PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, 0);
		views.setOnClickPendingIntent(R.id.control_next, pendingIntent2);
		
		// Prev button
		Intent intent4 = new Intent("com.altanex.musicplayer.musicservicecommand.previous");
		intent4.setComponent(serviceName);
		PendingIntent pendingIntent4 = PendingIntent.getService(context, 0, intent4, 0);
		views.setOnClickPendingIntent(R.id.control_prev, pendingIntent4);
		
		Intent intent6 = new Intent("com.altanex.musicplayer.musicservicecommand.repeat");
		intent6.setComponent(serviceName);
		PendingIntent pendingIntent6 = PendingIntent.getService(context, 0, intent6, 0);
		views.setOnClickPendingIntent(R.id.control_repeat, pendingIntent6);
		
		Intent intent8 = new Intent("com.altanex.musicplayer.musicservicecommand.shuffle");
		intent8.setComponent(serviceName);
		PendingIntent pendingIntent8 = PendingIntent.getService(context, 0, intent8, 0);
		views.setOnClickPendingIntent(R.id.control_shuffle, pendingIntent8);
		
		Intent intentWidgetSet = new Intent(context, WidgetSetActivity.class);
		// The size string is set as the intent's data, so WidgetSetActivity is started with "4X1"
		// as its data URI.
		Uri data = Uri.parse("4X1");
		intentWidgetSet.setData(data);
		PendingIntent pendingIntentWidgetSet = PendingIntent.getActivity(context, 0, intentWidgetSet, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.ib_control_setting, pendingIntentWidgetSet);
		
	}
	
	/**
	 * Maps the service repeat mode to an icon: 0 gives player_btn_repeat, 2 gives
	 * player_btn_repeat_p and 1 gives player_btn_1repeat_p. Any other value leaves the layout's
	 * default icon, since the RemoteViews is new on each update.
	 */
	private void changeRepeatMode(int repeatMode, RemoteViews views){
		if (repeatMode == 0) {
			views.setImageViewResource(R.id.control_repeat, R.drawable.player_btn_repeat);
		} else if (repeatMode == 2) {
			views.setImageViewResource(R.id.control_repeat, R.drawable.player_btn_repeat_p);
		} else if (repeatMode == 1) {
			views.setImageViewResource(R.id.control_repeat, R.drawable.player_btn_1repeat_p);
		}
	}
	
	/**
	 * Shuffle mode 0 gives the plain icon and 1 the _p icon; other values keep the layout default.
	 */
	private void changeShuffleMode(int shuffleMode, RemoteViews views){
		if (shuffleMode == 0) {
			views.setImageViewResource(R.id.control_shuffle, R.drawable.player_btn_shuffle);
		} else if (shuffleMode == 1) {
			views.setImageViewResource(R.id.control_shuffle, R.drawable.player_btn_shuffle_p);
		}
	}
}
