package com.altanex.musicplayer.music;

import android.graphics.Bitmap;

import com.altanex.musicplayer.utils.MusicUtils;

import java.io.File;

/**
 * Decodes album art files for the player's album pages.
 */
public class MusicAlbumArtUtil {

	/** Smallest side kept when down-sampling, enough for the full-width player art. */
	static final int REQUIRED_SIZE = 500;

	/**
	 * Decodes the file down-sampled by a power of two; null when it is missing or not an image.
	 */
	public static Bitmap decodeFile(File f) {
		return MusicUtils.getAlbumBitmap(f.getPath(), REQUIRED_SIZE);
	}
}
