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

public class MusicAppWidgetProvide2x2 extends AppWidgetProvider {
	
	static final String TAG = "MusicAppWidgetProvider2x2";
	private static MusicAppWidgetProvide2x2 sInstance;
	/**
	 * Put in the "command" extra of the service intent by onUpdate and startAppWidgetForActivity,
	 * so the request is marked as a 2x2 widget refresh.
	 */
	public static final String CMDAPPWIDGETUPDATE2X2 = "appwidgetupdate2x2";
	
	/**
	 * Lazily creates one shared instance, and synchronized keeps concurrent first calls from
	 * creating two. No instance fields exist, so this object and any instance the system creates
	 * for widget broadcasts render the same way.
	 */
	public static synchronized MusicAppWidgetProvide2x2 getInstance() {
		if (sInstance == null) {
			sInstance = new MusicAppWidgetProvide2x2();
		}
		return sInstance;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The placeholder is pushed first so a fresh widget is filled in at once, before the
		// service has started.
		defaultAppWidget(context, appWidgetIds);
		
		//make service update app widget
		final ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);
		Intent updateIntent = new Intent("com.altanex.musicplayer.musicservicecommand");
        updateIntent.setComponent(serviceName);
        updateIntent.putExtra("command", CMDAPPWIDGETUPDATE2X2);
        // Carrying the ids lets the refresh target only the widgets named in this broadcast.
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.startService(updateIntent);
	}
	
	public void startAppWidgetForActivity(Context context){
		final int [] appWidgetIds = null; 
		// With null ids pushUpdate updates every placed 2x2 instance, and the ids extra of the
		// service intent is also null.
		defaultAppWidget(context, appWidgetIds);

		final ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);
		Intent updateIntent = new Intent("com.altanex.musicplayer.musicservicecommand");
        updateIntent.setComponent(serviceName);
        updateIntent.putExtra("command", CMDAPPWIDGETUPDATE2X2);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.startService(updateIntent);
	}
	
	/**
	 * Shows the empty-queue text and default large cover, links buttons as if nothing plays so
	 * taps open MainActivity, and only logs failures, leaving the widget unchanged.
	 */
	private void defaultAppWidget(Context context, int[] appWidgetIds) {
		try {
			final RemoteViews appWidgetViews = new RemoteViews(context.getPackageName(),
					R.layout.album_appwidget2x2);
			appWidgetViews.setViewVisibility(R.id.title2x2, View.GONE);
			appWidgetViews.setTextViewText(R.id.artist2x2, "Play queue is empty");
			appWidgetViews.setImageViewResource(R.id.albumart2x2, R.drawable.defalt_album_l_light);
			
			setWidgetBackground(context, appWidgetViews);
			
			linkButtons(context, appWidgetViews, false);
			pushUpdate(context, appWidgetIds, appWidgetViews);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * A full update replaces the widget's views, so callers must have set every text, icon, colour
	 * and click handler; unset values fall back to the layout defaults.
	 */
	private void pushUpdate(Context context, int[] appWidgetIds,
			RemoteViews views) {
		// Update specific list of appWidgetIds if given, otherwise default to all
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		try {
			if (appWidgetIds != null) {
				gm.updateAppWidget(appWidgetIds, views);
			} else {
				// Using this.getClass() as the component reaches all placed instances of this
				// provider class.
				gm.updateAppWidget(new ComponentName(context, this.getClass()), views);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * True only if a 2x2 widget is placed somewhere, so notifyChange builds no views for an empty
	 * home screen.
	 */
	private boolean hasInstances(Context context) {
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
		return (appWidgetIds.length > 0);
	}
	
	/**
	 * Updates all instances for the five listed event names only; other names, and null, fail
	 * equals because the constant is the receiver, and are ignored.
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
	 * Rebuilds the whole 2x2 widget from the service's current state; null appWidgetIds targets
	 * every instance.
	 */
	public void performUpdate(MusicPlayerService service, int[] appWidgetIds) {
		Logger.d("frzmind","performUpdate ");
		service.getResources();
		final RemoteViews appWidgetViews = new RemoteViews(service.getPackageName(),
				R.layout.album_appwidget2x2);
		CharSequence titleName = service.getMusicName();
    	CharSequence artistName = service.getArtistName();
    	CharSequence albumName = service.getAlbumName();
    	String albumId = service.getAlbumId();
    	Bitmap bm = null;
    	try{
    		// parseLong throws on a null or non-numeric album id; that is logged, bm stays null
    		// and the default large cover is used further down.
    		bm =  MusicUtils.getAlbumBitmap(service,Long.parseLong(albumId));
    	}catch (Exception e) {
			Logger.error(e);
		}
    	
    	CharSequence errorState = null;
    	String status = Environment.getExternalStorageState();
		// Storage errors are checked before the empty-queue case and take precedence. An empty title
		// is what marks an empty queue.
		if (status.equals(Environment.MEDIA_SHARED)
				|| status.equals(Environment.MEDIA_UNMOUNTED)) {
			errorState = "SD card can not use";
		} else if (status.equals(Environment.MEDIA_REMOVED)) {
			errorState = "There is no SD card";
		} else if (TextUtils.isEmpty(titleName)) {
			errorState = "Play queue is empty";
		}
		// For any error the title row is hidden, the message goes in the artist line and the
		// default cover replaces a loaded bitmap.
		if(errorState != null){
			appWidgetViews.setViewVisibility(R.id.title2x2, View.GONE);
			appWidgetViews.setTextViewText(R.id.artist2x2, errorState);
			appWidgetViews.setImageViewResource(R.id.albumart2x2, R.drawable.defalt_album_l_light);
		}else{
			appWidgetViews.setViewVisibility(R.id.title2x2, View.VISIBLE);
			appWidgetViews.setTextViewText(R.id.title2x2, titleName);
			// Artist and album are joined by a spaced dash, so artist A and album B read "A - B".
			appWidgetViews.setTextViewText(R.id.artist2x2, artistName+" - "+albumName);
			if(bm == null){
				appWidgetViews.setImageViewResource(R.id.albumart2x2, R.drawable.defalt_album_l_light);
				Logger.d("frzmind","performUpdate 1");
			}else{
				appWidgetViews.setImageViewBitmap(R.id.albumart2x2, bm);
				Logger.d("frzmind","performUpdate 2");
			}
		}
		boolean playing = service.isPlaying();
		// The play button shows what a tap will do: pause while playing, play when stopped.
		if (playing) {
			appWidgetViews.setImageViewResource(R.id.control_play2x2, R.drawable.ic_action_pause);
		} else {
			appWidgetViews.setImageViewResource(R.id.control_play2x2, R.drawable.ic_action_play);
		}
		
		// The mode icons are set on each update since a full update would otherwise reset them to
		// the layout defaults.
		int repeatMode = service.getRepeatMode();
		changeRepeatMode(repeatMode, appWidgetViews);
		int shuffleMode = service.getShuffleMode();
		changeShuffleMode(shuffleMode, appWidgetViews);
		
		setWidgetBackground(service, appWidgetViews);
		
		// The live playing flag sends taps on the body and cover to MusicPlayerActivity during
		// playback and to MainActivity otherwise.
		linkButtons(service, appWidgetViews, playing);
		pushUpdate(service, appWidgetIds, appWidgetViews);
	}
	
	/**
	 * Takes the colour from private "SETTING" preferences under "widget22"; four parsed ints are
	 * read as alpha, red, green, blue. If the default parses to 136,0,0,0 the result is black at
	 * alpha 136 of 255, about 53% opaque. Any other count keeps the layout background, and
	 * exceptions are only logged.
	 */
	private void setWidgetBackground(Context context, RemoteViews appWidgetViews){
		try{
			final SharedPreferences preferences = context.getSharedPreferences("SETTING", 0);
			String colorsString = preferences.getString("widget22", "136,0,0,0");
			int [] colorList = Utils.getColorList(colorsString);
			if(colorList != null && colorList.length == 4){
				int color = Color.argb(colorList[0], colorList[1], colorList[2], colorList[3]);
				// The named method setBackgroundColor(int) is invoked on ll_widget22 when the
				// system applies these views.
				appWidgetViews.setInt(R.id.ll_widget22, "setBackgroundColor", color);
			}
		}catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Recolours every placed 2x2 instance with the same key and default as setWidgetBackground;
	 * with none placed the id array is empty and there is nothing to change.
	 */
	public void setWidgetBackgroundForActivity(Context context){
		try{
			RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.album_appwidget2x2);
			final SharedPreferences preferences = context.getSharedPreferences("SETTING", 0);
			String colorsString = preferences.getString("widget22", "136,0,0,0");
			int [] colorList = Utils.getColorList(colorsString);
			if(colorList != null && colorList.length == 4){
				int color = Color.argb(colorList[0], colorList[1], colorList[2], colorList[3]);
				widgetView.setInt(R.id.ll_widget22, "setBackgroundColor", color);
			}
			// A partial update changes only the colour and keeps the content and buttons.
			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(new ComponentName(context, this.getClass())), widgetView);
		}catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Attaches all click handlers. Every PendingIntent uses request code 0; they stay separate
	 * because matching compares action, data and component, so each service command needs its own
	 * action string. Flags 0 reuse a matching PendingIntent unchanged.
	 */
	private void linkButtons(Context context, RemoteViews views, boolean playerActive) {
		
		final ComponentName serviceName = new ComponentName(context, MusicPlayerService.class);
		
		// Now playing
		
		if (playerActive) {
			Intent intent = new Intent(context, MusicPlayerActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget2x2, pendingIntent);

			// Identical to the intent above, so the body and the cover end up sharing one
			// PendingIntent.
			Intent intent2 = new Intent(context, MusicPlayerActivity.class);
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
			views.setOnClickPendingIntent(R.id.albumart2x2, pendingIntent2);
		} else {
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.album_appwidget2x2, pendingIntent);

			Intent intent2 = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
			views.setOnClickPendingIntent(R.id.albumart2x2, pendingIntent2);
		}

		// Play button
		Intent intent = new Intent("com.altanex.musicplayer.musicservicecommand.togglepause");
		intent.setComponent(serviceName);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.control_play2x2, pendingIntent);

		// Next button
		Intent intent2 = new Intent("com.altanex.musicplayer.musicservicecommand.next");
		intent2.setComponent(serviceName);
		PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, 0);
		views.setOnClickPendingIntent(R.id.control_next2x2, pendingIntent2);
		
		// Prev button
		Intent intent4 = new Intent("com.altanex.musicplayer.musicservicecommand.previous");
		intent4.setComponent(serviceName);
		PendingIntent pendingIntent4 = PendingIntent.getService(context, 0, intent4, 0);
		views.setOnClickPendingIntent(R.id.control_prev2x2, pendingIntent4);
		
		Intent intent6 = new Intent("com.altanex.musicplayer.musicservicecommand.repeat");
		intent6.setComponent(serviceName);
		PendingIntent pendingIntent6 = PendingIntent.getService(context, 0, intent6, 0);
		views.setOnClickPendingIntent(R.id.control_repeat2x2, pendingIntent6);
		
		Intent intent8 = new Intent("com.altanex.musicplayer.musicservicecommand.shuffle");
		intent8.setComponent(serviceName);
		PendingIntent pendingIntent8 = PendingIntent.getService(context, 0, intent8, 0);
		views.setOnClickPendingIntent(R.id.control_shuffle2x2, pendingIntent8);
		
		Intent intentWidgetSet = new Intent(context, WidgetSet22Activity.class);
		// "2X2" becomes the intent's data URI, so WidgetSet22Activity is started with that value
		// as its data.
		Uri data = Uri.parse("2X2");
		intentWidgetSet.setData(data);
		PendingIntent pendingIntentWidgetSet = PendingIntent.getActivity(context, 0, intentWidgetSet, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.ib_control_setting2x2, pendingIntentWidgetSet);
		
	}
	
	/**
	 * Repeat mode 0 picks player_btn_repeat, 2 picks player_btn_repeat_p and 1 picks
	 * player_btn_1repeat_p; other values keep the layout's icon because the RemoteViews is new
	 * each time.
	 */
	private void changeRepeatMode(int repeatMode, RemoteViews views){
		if (repeatMode == 0) {
			views.setImageViewResource(R.id.control_repeat2x2, R.drawable.player_btn_repeat);
		} else if (repeatMode == 2) {
			views.setImageViewResource(R.id.control_repeat2x2, R.drawable.player_btn_repeat_p);
		} else if (repeatMode == 1) {
			views.setImageViewResource(R.id.control_repeat2x2, R.drawable.player_btn_1repeat_p);
		}
	}
	
	/**
	 * Shuffle mode 0 picks the plain icon and 1 the _p icon; any other value keeps the layout
	 * default.
	 */
	private void changeShuffleMode(int shuffleMode, RemoteViews views){
		if (shuffleMode == 0) {
			views.setImageViewResource(R.id.control_shuffle2x2, R.drawable.player_btn_shuffle);
		} else if (shuffleMode == 1) {
			views.setImageViewResource(R.id.control_shuffle2x2, R.drawable.player_btn_shuffle_p);
		}
	}

}
