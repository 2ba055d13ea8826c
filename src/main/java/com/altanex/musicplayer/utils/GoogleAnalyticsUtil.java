package com.altanex.musicplayer.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Sends screen-view hits through the analytics v3 tracker made in the constructor.
 */
public class GoogleAnalyticsUtil {
    Tracker v3EasyTracker;

    public GoogleAnalyticsUtil(Context context) {
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            v3EasyTracker = analytics.getTracker("UA-00000000-0");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The screen name is set on the tracker before sending, so the app-view hit carries it.
     */
    public void send(String screen) {

        // This screen name value will remain set on the tracker and sent with
        // hits until it is set to a new value or to null.

        try {
            v3EasyTracker.set("&cd", screen);
            v3EasyTracker.send(MapBuilder
                    .createAppView()
                    .build()
            );
        } catch (Exception e) {
            // A failing tracker is only logged, so the action that sent the hit goes on.
            Logger.error(e);
        }
    }
}
