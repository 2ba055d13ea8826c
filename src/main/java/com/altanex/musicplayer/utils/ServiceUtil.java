package com.altanex.musicplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.altanex.musicplayer.MusicPlayerService;

/**
 * Starts and binds MusicPlayerService for a screen, and unbinds it again.
 */
public class ServiceUtil {

	/**
	 * What bindToService bound: the context and connection that unbindFromService releases.
	 */
	public static class ServiceToken {
		final Context mContext;
		final ServiceConnection mConnection;

		ServiceToken(Context context, ServiceConnection connection) {
			mContext = context;
			mConnection = connection;
		}
	}

	/**
	 * Starts the service, so playback outlives the screen, and binds it. Null when it cannot be
	 * started or bound.
	 */
	public static ServiceToken bindToService(Context context, ServiceConnection connection) {
		try {
			Intent intent = new Intent(context, MusicPlayerService.class);
			context.startService(intent);
			if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				return new ServiceToken(context, connection);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	/**
	 * Unbinds what the token holds. A null token (failed bind) is ignored.
	 */
	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		try {
			token.mContext.unbindService(token.mConnection);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
