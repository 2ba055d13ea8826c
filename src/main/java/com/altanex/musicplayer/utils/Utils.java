package com.altanex.musicplayer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.util.Locale;

/**
 * Bitmap, time-text and small parsing helpers shared by the screens and widgets.
 */
public class Utils {

	/** Package of the external tag editor that SongBaseAdapter opens. */
	static final String STAR_TAG_PACKAGE = "com.music.star.startag";

	/**
	 * Decodes an image file down-sampled so that both sides stay at least size. Null on failure.
	 */
	public static Bitmap decodeReduceFile(File f, int size) {
		return MusicUtils.getAlbumBitmap(f.getPath(), size);
	}

	/**
	 * Corners rounded by a radius of a twentieth of the shorter side.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return getRoundedCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 20);
	}

	/**
	 * Returns a copy of the bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// Only the pixels inside the rounded rectangle are kept.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Returns a blurred copy: a horizontal and then a vertical box blur of the given radius.
	 * The source is left untouched; a radius below 1 gives a plain copy.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, radius, 1, w);
		boxBlur(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One blur pass along lines of the given length, with a running sum over 2*radius+1 pixels
	 * (edges repeat the border pixel). step moves along a line, lineStep to the next line.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + Math.min(Math.max(i, 0), length - 1) * step];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < length; x++) {
				out[base + x * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int pOut = in[base + Math.max(x - radius, 0) * step];
				int pIn = in[base + Math.min(x + radius + 1, length - 1) * step];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	/**
	 * Milliseconds as "m:ss" (minutes are not capped at 59).
	 */
	public static String stringForTime(int ms) {
		int totalSeconds = ms / 1000;
		return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	/**
	 * True when the external tag editor app is installed.
	 */
	public static boolean isStarTagEdit(Context context) {
		try {
			context.getPackageManager().getPackageInfo(STAR_TAG_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Parses a stored widget colour "alpha,red,green,blue" into four ints. Null when the text is
	 * null, has another number of parts or a part is not a number.
	 */
	public static int[] getColorList(String colors) {
		if (colors == null) {
			return null;
		}
		String[] parts = colors.split(",");
		if (parts.length != 4) {
			return null;
		}
		try {
			int[] colorList = new int[4];
			for (int i = 0; i < parts.length; i++) {
				colorList[i] = Integer.parseInt(parts[i].trim());
			}
			return colorList;
		} catch (NumberFormatException e) {
			Logger.error(e);
			return null;
		}
	}
}
