package com.altanex.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import com.altanex.musicplayer.stub.MediaLibraryProvider;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The host's part of running the app under Robolectric, as Android would: the media library
 * (authority "media") filled from a folder, MusicPlayerService created for the app's own
 * startService/bindService calls, started services and activities handed on.
 */
public final class AppHost {

	/** Duration every song reports to the shadowed MediaPlayer. */
	public static final int SONG_DURATION = 200000;

	public final Application mApp;
	public MusicPlayerService mService;
	private ServiceController<MusicPlayerService> mServiceController;

	public AppHost(File musicDir) {
		mApp = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaLibraryProvider provider = Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
		if (musicDir != null) {
			provider.scanFolder(musicDir);
		}
		// AsyncTasks run their background part at once, and their result on the next idle of the
		// main looper, so screens fill in a fixed order whatever the machine's speed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(SONG_DURATION, 0));
		// Android creates the service when the app first starts or binds it; Robolectric does not.
		mServiceController = Robolectric.buildService(MusicPlayerService.class);
		mService = mServiceController.create().get();
		IBinder binder = mService.onBind(new Intent(mApp, MusicPlayerService.class));
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, MusicPlayerService.class), binder);
	}

	/** Starts the launcher activity of the manifest, as the home screen does. */
	public ActivityController<MainActivity> launch() {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		settle();
		return controller;
	}

	/** Runs posted work and hands the intents the app started to the service. */
	public void idle() {
		ShadowApplication shadowApp = shadowOf(mApp);
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowApp.getNextStartedService();
			if (started == null) {
				return;
			}
			mServiceController.withIntent(started).startCommand(0, round);
		}
	}

	/** Lets a second pass on the main looper, so scrolls and animations end. */
	public void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idle();
	}

	/**
	 * Draws the activity's window frame by frame for a second, as Android does and Robolectric
	 * does not, so views that move in computeScroll (the drawers) reach their end.
	 */
	public void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(new Canvas(frame));
		}
		idle();
	}

	/** Creates the next activity the app started, through its whole start. */
	public Activity nextActivity() {
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of every TextView on the screen under the view, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					texts.addAll(texts(group.getChildAt(i)));
				}
			}
		}
		return texts;
	}

	/**
	 * Runs the action and waits for the plain threads it started (the app's new Thread(...)) to
	 * end, where their result can't be told from what was there before.
	 */
	public static void runAndJoin(Runnable action) {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				try {
					thread.join(5000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work the service runs on its own threads, by its result. */
	public static void waitFor(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
