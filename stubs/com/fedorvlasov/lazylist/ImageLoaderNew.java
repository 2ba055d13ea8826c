package com.fedorvlasov.lazylist;

/*
 * Stands in for ImageLoaderNew of a lazy-list image loading library that is not served. Only the
 * members the app calls; the loading is handed on to Picasso (served). It loads album art by
 * album id (artist id in mode 1: the art of one of the artist's albums) from the device's
 * media store into an ImageView, with the theme's default album art as placeholder. It sends
 * nothing anywhere.
 */

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;

import com.altanex.musicplayer.R;
import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.MusicUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashSet;
import java.util.Set;

public class ImageLoaderNew {

	/** Mode 0: album art shown large (album grid). */
	static final int MODE_ALBUM = 0;
	/** Mode 1: the id is an artist id. */
	static final int MODE_ARTIST = 1;

	/**
	 * Size the art is scaled to. Above 384 px Picasso decodes the albumart stream itself; at or
	 * below it, it would look up an image thumbnail by the album id, which is another image.
	 */
	static final int ART_SIZE = 400;

	private final Context mContext;
	private final int mMode;
	private boolean mIsArtistList = false;
	/** Art loaded through this loader, dropped from Picasso's memory cache by clearCache. */
	private final Set<Uri> mLoadedUris = new HashSet<Uri>();

	/**
	 * @param mode 0 album art (large), 1 artist, 2 album art (small)
	 */
	public ImageLoaderNew(Context context, int mode) {
		mContext = context;
		mMode = mode;
	}

	/** An artist list shows small images; an artist grid large ones. */
	public void setIsArtistList(boolean isArtistList) {
		mIsArtistList = isArtistList;
	}

	/**
	 * Shows the art of the album (or artist, in mode 1) with this id, or the placeholder when it
	 * has none.
	 */
	public void DisplayImage(Context context, String id, ImageView imageView) {
		display(context, id, imageView, false);
	}

	/**
	 * Like DisplayImage, but loads the art again instead of taking it from the memory cache (after
	 * a tag edit changed it).
	 */
	public void DisplayReloadImage(Context context, String id, ImageView imageView) {
		display(context, id, imageView, true);
	}

	/**
	 * Drops the art this loader loaded from Picasso's memory cache.
	 */
	public void clearCache() {
		Picasso picasso = Picasso.with(mContext);
		for (Uri uri : mLoadedUris) {
			picasso.invalidate(uri);
		}
		mLoadedUris.clear();
	}

	private void display(Context context, String id, ImageView imageView, boolean reload) {
		int placeholder = getPlaceholder(context);
		Picasso picasso = Picasso.with(context);
		Uri uri = null;
		try {
			String albumId = (mMode == MODE_ARTIST) ? MusicUtils.getAlbumIdForArtistId(context, id) : id;
			if (albumId != null && !"".equals(albumId)) {
				uri = MusicUtils.getAlbumArtUri(context, Long.parseLong(albumId));
			}
		} catch (Exception e) {
			// A non-numeric id has no art.
			Logger.error(e);
		}
		if (uri == null) {
			// A recycled row may still be loading other art; it must not land here later.
			picasso.cancelRequest(imageView);
			imageView.setImageResource(placeholder);
			return;
		}
		if (reload) {
			picasso.invalidate(uri);
		}
		mLoadedUris.add(uri);
		RequestCreator request = picasso.load(uri).resize(ART_SIZE, ART_SIZE).centerInside();
		// The placeholder stays when the album has no art.
		if (placeholder != 0) {
			request.placeholder(placeholder);
		}
		request.into(imageView);
	}

	/**
	 * The theme's default album art: the middle one for large images (album grid, artist grid),
	 * the small one for list thumbnails. 0 when the theme has none.
	 */
	private int getPlaceholder(Context context) {
		boolean large = (mMode == MODE_ALBUM) || (mMode == MODE_ARTIST && !mIsArtistList);
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(large ? R.attr.baseAlbumMiddleDrawable : R.attr.baseAlbumSmallDrawable,
				typedValue, true);
		return typedValue.resourceId;
	}
}
