package com.altanex.musicplayer.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's widget host, for the two updates Robolectric's shadow leaves out: a whole
 * update of every widget of a provider, and a partial update that merges into the shown views.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

	/** The home screen draws on its own thread; the app may update from any thread. */
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(getAppWidgetIds(provider), views));
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		for (int id : appWidgetIds) {
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}
}
