/*
 * Loads the title, artist, album and cover of one audio file with jaudiotagger, shows them for
 * editing, and writes the edits back. Each button opens a dialog that calls back into this
 * activity: the encoding dialog re-decodes the texts first read from the file, the search dialog
 * starts an image lookup, the result dialog hands over a picked cover, and the save dialog starts
 * the write. File reading happens on the UI thread, while network search and tag writing run on
 * worker threads that post back with runOnUiThread. mPath, the three first-read texts and the
 * picked cover are the state these callbacks share.
 */
package com.altanex.musicplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altanex.musicplayer.fragment.dialog.BaseDialogFragment;
import com.altanex.musicplayer.fragment.dialog.TagEncodeDialogFragment;
import com.altanex.musicplayer.listener.BaseMessageListener;
import com.altanex.musicplayer.stub.WebImageSearch;
import com.altanex.musicplayer.utils.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.AndroidArtwork;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.reference.PictureTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;

/**
 * The tag editor the player and the song lists open with the TAG_MUSIC_* extras. It shows the
 * title, artist, album and cover read from the file at TAG_MUSIC_PATH. Save (after the confirm
 * dialog) writes them to the file, rescans the file into the media library, rebuilds the
 * now-playing list from it, sets the app's tag-update flag so the lists reload, and returns RESULT_OK.
 */
public class TagModActivity extends FragmentActivity implements View.OnClickListener,
		BaseMessageListener.AutoSearchMessageListener, BaseMessageListener.TagEncodeListMessageListener {

	/**
	 * Set once in onCreate from the intent and used by every read, write and scan; a missing extra
	 * makes new File(null) throw, which readTag and the save thread catch.
	 */
	private String mPath;
	// The texts as read from the file; the encoding dialog decodes these again.
	private String mFileTitle = "";
	private String mFileArtist = "";
	private String mFileAlbum = "";
	// A cover picked from the image search, written to the file on save.
	private Bitmap mArtwork;
	/**
	 * Kept in a field because the scanner client's callbacks need it for scanFile and disconnect;
	 * it is assigned before connect(), so those callbacks see it.
	 */
	private MediaScannerConnection mScanner;

	private EditText et_tag_title;
	private EditText et_tag_artist;
	private EditText et_tag_album;
	private ImageView iv_tag_artwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set after super.onCreate but before setContentView, so the layout inflates
		// with the light style when MY_THEME is 1.
		super.onCreate(savedInstanceState);
		if (MyApplication.MY_THEME == 1) {
			setTheme(R.style.appTheme_Light);
		}
		setContentView(R.layout.activity_tag_mod);

		mPath = getIntent().getStringExtra("TAG_MUSIC_PATH");
		et_tag_title = (EditText) findViewById(R.id.et_tag_title);
		et_tag_artist = (EditText) findViewById(R.id.et_tag_artist);
		et_tag_album = (EditText) findViewById(R.id.et_tag_album);
		iv_tag_artwork = (ImageView) findViewById(R.id.iv_tag_artwork);
		((TextView) findViewById(R.id.tv_tag_path)).setText(mPath);

		findViewById(R.id.ll_tag_back).setOnClickListener(this);
		findViewById(R.id.btn_tag_help).setOnClickListener(this);
		findViewById(R.id.btn_tag_save).setOnClickListener(this);
		findViewById(R.id.btn_tag_auto_search).setOnClickListener(this);
		findViewById(R.id.btn_tag_encoding).setOnClickListener(this);

		// Must come after the view lookups, since readTag writes into those views.
		readTag();
	}

	/**
	 * Reads synchronously on the UI thread; any failure is only logged and leaves the empty
	 * defaults.
	 */
	private void readTag() {
		try {
			Tag tag = AudioFileIO.read(new File(mPath)).getTag();
			if (tag != null) {
				mFileTitle = tag.getFirst(FieldKey.TITLE);
				mFileArtist = tag.getFirst(FieldKey.ARTIST);
				mFileAlbum = tag.getFirst(FieldKey.ALBUM);
				Artwork artwork = tag.getFirstArtwork();
				if (artwork != null) {
					byte[] data = artwork.getBinaryData();
					// decodeByteArray yields null for bytes it cannot read as an image; the view
					// then keeps whatever image the layout gave it.
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						iv_tag_artwork.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		// Outside the try, so the fields are filled even after a failed read.
		et_tag_title.setText(mFileTitle);
		et_tag_artist.setText(mFileArtist);
		et_tag_album.setText(mFileAlbum);
	}

	@Override
	public void onClick(View v) {
		// Every dialog is built and shown inside this try, so a failing show() is logged rather
		// than crashing the screen.
		try {
			switch (v.getId()) {
			case R.id.ll_tag_back:
				finish();
				break;
			case R.id.btn_tag_help:
				BaseDialogFragment help = BaseDialogFragment.newInstance();
				help.setType(BaseDialogFragment.TAG_HELP);
				help.show(getSupportFragmentManager(), "tag_help");
				break;
			case R.id.btn_tag_save:
				BaseDialogFragment save = BaseDialogFragment.newInstance();
				save.setType(BaseDialogFragment.TAG_SAVE_NOTI);
				save.setListener(this);
				save.show(getSupportFragmentManager(), "tag_save");
				break;
			case R.id.btn_tag_auto_search:
				BaseDialogFragment search = BaseDialogFragment.newInstance();
				search.setType(BaseDialogFragment.TAG_IMG_AUTOSEARCH);
				search.setTagSearchTitle(getString(R.string.dialog_tag_searchtitle));
				// The search uses the current edited texts, not the ones read from the file.
				search.setAutoSearchArtist(et_tag_artist.getText().toString());
				search.setAutoSearchAlbum(et_tag_album.getText().toString());
				search.setAutoSearchHint(getString(R.string.tag_album));
				search.setAutoSearchTitle(et_tag_title.getText().toString());
				search.setListener(this);
				search.show(getSupportFragmentManager(), "tag_search");
				break;
			case R.id.btn_tag_encoding:
				TagEncodeDialogFragment encode = TagEncodeDialogFragment.newInstance();
				encode.setType(TagEncodeDialogFragment.TAG_ENCODE_SELECT);
				// The encoding dialog gets the texts as first read, which are what setEncode
				// re-decodes; edits made since are not passed.
				encode.setSongTitle(mFileTitle);
				encode.setArtist(mFileArtist);
				encode.setListener(this);
				encode.show(getSupportFragmentManager(), "tag_encode");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/** The file's texts read again as bytes of the chosen charset. */
	@Override
	public void setEncode(Charset charSet) {
		// Overwrites all three fields, discarding any edits typed since the read.
		et_tag_title.setText(decode(mFileTitle, charSet));
		et_tag_artist.setText(decode(mFileArtist, charSet));
		et_tag_album.setText(decode(mFileAlbum, charSet));
	}

	private static String decode(String text, Charset charSet) {
		// ISO-8859-1 turns each char 0-255 into one byte, so text read as Latin-1 gets its raw
		// bytes back; for example the two chars 0xC3 0xA9 decoded as UTF-8 give "é", and chars
		// above 255 become '?'.
		return new String(text.getBytes(Charset.forName("ISO-8859-1")), charSet);
	}

	/** The search dialog passes its keywords as artist, album, title (unchecked ones as ""). */
	@Override
	public void search(final String artist, final String album, final String title) {
		// The lookup runs off the UI thread; its result is posted back because the dialog must be
		// shown on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String[] urls = WebImageSearch.search(artist, album, title);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showSearchResult(urls);
					}
				});
			}
		}).start();
	}

	private void showSearchResult(String[] urls) {
		// An empty result shows only a toast and opens no dialog.
		if (urls.length == 0) {
			Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			BaseDialogFragment result = BaseDialogFragment.newInstance();
			result.setType(BaseDialogFragment.TAG_IMG_AUTOSEARCH_RESULT);
			result.setTagGoogleImg(urls);
			result.setListener(this);
			result.show(getSupportFragmentManager(), "tag_search_result");
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/** The image picked in the search result dialog. */
	@Override
	public void setBitmap(Bitmap albumImg) {
		// Only a cover set here is written on save; without one the file's existing artwork is
		// left as is.
		mArtwork = albumImg;
		iv_tag_artwork.setImageBitmap(albumImg);
	}

	/** Save confirmed: writes the tags on a worker thread. */
	@Override
	public void loadCompleate() {
		// The texts and cover are read on the UI thread before the worker starts, since views must
		// not be touched from the worker.
		final String title = et_tag_title.getText().toString();
		final String artist = et_tag_artist.getText().toString();
		final String album = et_tag_album.getText().toString();
		final Bitmap artwork = mArtwork;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AudioFile audioFile = AudioFileIO.read(new File(mPath));
					// Gives a tag even for a file that had none, so the fields can always be set.
					Tag tag = audioFile.getTagOrCreateAndSetDefault();
					setText(tag, FieldKey.TITLE, title);
					setText(tag, FieldKey.ARTIST, artist);
					setText(tag, FieldKey.ALBUM, album);
					if (artwork != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// The picked bitmap is stored as JPEG bytes at quality 90.
						artwork.compress(Bitmap.CompressFormat.JPEG, 90, out);
						AndroidArtwork cover = new AndroidArtwork();
						cover.setBinaryData(out.toByteArray());
						cover.setMimeType("image/jpeg");
						cover.setPictureType(PictureTypes.DEFAULT_ID);
						// Deleting first makes the new cover replace any existing artwork instead
						// of sitting beside it.
						tag.deleteArtworkField();
						tag.setField(cover);
					}
					// Writes to the file; scanning and finishing follow only on success, while a
					// failure shows a toast and keeps the editor open.
					audioFile.commit();
					scanAndFinish();
				} catch (Exception e) {
					Logger.error(e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(TagModActivity.this, "Tags could not be saved", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/* An emptied field is removed from the tag. */
	private static void setText(Tag tag, FieldKey key, String value) throws Exception {
		if ("".equals(value)) {
			tag.deleteField(key);
		} else {
			tag.setField(key, value);
		}
	}

	/* The media library reads the file again; then the editor returns RESULT_OK. */
	private void scanAndFinish() {
		// The order is connect(), then onMediaScannerConnected starts the scan, then
		// onScanCompleted disconnects and finishes on the UI thread.
		mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
			@Override
			public void onMediaScannerConnected() {
				// A null MIME type lets the scanner infer it from the file extension.
				mScanner.scanFile(mPath, null);
			}

			@Override
			public void onScanCompleted(String path, Uri uri) {
				mScanner.disconnect();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyApplication app = (MyApplication) getApplicationContext();
						try {
							// The now-playing list is taken again from the library, so the player reloads the new tags.
							app.initSongList();
						} catch (Exception e) {
							Logger.error(e);
						}
						// Set even when initSongList failed, so the lists still reload the edited
						// tags.
						app.setTagUpdate(true);
						// The result is set before finish() so the caller receives RESULT_OK.
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		});
		mScanner.connect();
	}
}
