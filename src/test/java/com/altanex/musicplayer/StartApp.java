package com.altanex.musicplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android would on the songs of the folder given as -Dmusic.dir, prints
 * the texts on the screen and saves a screenshot as target/start.png;
 * -Dtab=N first taps home tab N (0 Calendar, 1 Songs, ...). See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String dir = System.getProperty("music.dir");
		if (dir == null) {
			throw new IllegalArgumentException("give the music folder: -Dmusic.dir=<folder>");
		}
		AppHost host = new AppHost(new File(dir).getCanonicalFile());
		Activity main = host.launch().get();
		String tab = System.getProperty("tab");
		if (tab != null) {
			// Taps that home tab, as the user would.
			ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
			strip.getChildAt(Integer.parseInt(tab)).performClick();
			host.settle();
		}
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		for (String text : AppHost.texts(root)) {
			System.out.println(text);
		}
		File out = new File(System.getProperty("build.dir", "target"), "start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
