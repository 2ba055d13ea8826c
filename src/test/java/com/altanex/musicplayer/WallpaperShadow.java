package com.altanex.musicplayer;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper: Robolectric 4.18.1's own WallpaperManager shadow cannot load on SDK 35
 * (it names android.app.wallpaper.WallpaperDescription, a class of a later SDK), so this one stands
 * in for it. The home screen has no wallpaper image.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

	@Implementation
	protected Drawable getDrawable() {
		return null;
	}
}
