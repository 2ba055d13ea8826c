package com.altanex.musicplayer.common.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.altanex.musicplayer.utils.Logger;
import com.altanex.musicplayer.utils.PatchInputStream;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one image URL and shows it in the ImageView as a BitmapDrawable (the tag dialog
 * hands that bitmap on when the image is tapped). The progress bar is hidden when done; the base
 * image is hidden only when the download worked.
 */
public class TaskGoogleImgAction extends AsyncTask<String, Void, Bitmap> {
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private ImageView mBaseView;

	public TaskGoogleImgAction(ImageView imageView, ProgressBar progressBar, ImageView baseView) {
		this.mImageView = imageView;
		this.mProgressBar = progressBar;
		this.mBaseView = baseView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		URLConnection connection = null;
		try {
			// http(s) from a web search, file: from a local one
			connection = new URL(params[0]).openConnection();
			InputStream in = connection.getInputStream();
			try {
				// PatchInputStream keeps skip() going, which the decoder needs on slow streams.
				bitmap = BitmapFactory.decodeStream(new PatchInputStream(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		mProgressBar.setVisibility(View.GONE);
		if (bitmap != null) {
			mImageView.setImageDrawable(new BitmapDrawable(mImageView.getResources(), bitmap));
			mImageView.setVisibility(View.VISIBLE);
			mBaseView.setVisibility(View.GONE);
		}
	}
}
