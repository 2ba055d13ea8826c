/*
 * Builds the album-art content URI for a numeric album id on a background thread, then hands it to
 * the given ImageView on the UI thread.
 */
package com.altanex.musicplayer.music;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.altanex.musicplayer.utils.Logger;

public class TaskSmallImageLoad extends AsyncTask<Void, Void, Uri> {
	String mAlbumId = "";
	ImageView mAlbumMini;
	Context mContext;
	
	public TaskSmallImageLoad(Context context, String tid, ImageView imageView){
		this.mContext = context;
		this.mAlbumId = tid;
		this.mAlbumMini = imageView;
	}
	
	@Override
	protected Uri doInBackground(Void... params) {
		Uri returnUri = null;
		try{
			// A non-numeric id makes parseLong throw; the error is logged and null is returned and
			// passed to the ImageView.
			returnUri = ContentUris.withAppendedId(
					Uri.parse("content://media/external/audio/albumart")
					,Long.parseLong(mAlbumId));
		}catch(Exception e){
			Logger.error(e);
		}
		return returnUri;
	}
	
	@Override
	protected void onPostExecute(Uri art_uri) {
		mAlbumMini.setImageURI(art_uri);
		super.onPostExecute(art_uri);
	}
	
}
