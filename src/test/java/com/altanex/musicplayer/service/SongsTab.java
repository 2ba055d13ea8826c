package com.altanex.musicplayer.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.data.SongData;

/** Starts playback the way the user does: a tap on a song row of the home Songs tab (first-run play mode). */
final class SongsTab {

	private SongsTab() {
	}

	/** Launches the app, taps the song with this title and waits until it plays. */
	static MainActivity play(AppHost host, String title) {
		MainActivity main = host.launch().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(1, false);
		host.settle();
		// The list loads in the background.
		AppHost.waitFor(() -> findSongList(pager, title) != null);
		ListView list = findSongList(pager, title);
		int position = position(list, title);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		waitForSong(host, title);
		host.idle();
		return main;
	}

	/** Waits until the service plays this song and has shown it in its notification, the last step of a start. */
	static void waitForSong(AppHost host, String title) {
		AppHost.waitFor(() -> host.mService.isPlaying() && title.equals(host.mService.getMusicName())
				&& title.equals(notificationTitle(host)));
	}

	static String notificationTitle(AppHost host) {
		Notification notification = shadowOf(host.mService).getLastForegroundNotification();
		if (notification == null) {
			return null;
		}
		View view = notification.contentView.apply(host.mApp, null);
		return ((TextView) view.findViewById(R.id.tv_noti_player_title)).getText().toString();
	}

	/** The row of the song with this title, -1 when the list has none. */
	private static int position(ListView list, String title) {
		for (int position = 0; position < list.getCount(); position++) {
			Object item = list.getItemAtPosition(position);
			if (item instanceof SongData && title.equals(((SongData) item).getTitle())) {
				return position;
			}
		}
		return -1;
	}

	private static ListView findSongList(View view, String title) {
		if (view instanceof ListView && position((ListView) view, title) >= 0) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findSongList(group.getChildAt(i), title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
