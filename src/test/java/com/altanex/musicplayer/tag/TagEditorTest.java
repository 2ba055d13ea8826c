/*
 * Drives the tag editor through the app's real screens under Robolectric. Each test writes tagged
 * MP3s into a temporary folder and launches the app host on it. It then starts playback from the
 * song list, opens the full player from the mini player, and opens the editor from the player's
 * overflow menu. The activity controllers kept in fields let later steps pause, restart and resume
 * each screen in the order Android would, and hand the editor's result back to the player.
 * Cover-search tests point WebImageSearch at a local image folder through a system property, which
 * tearDown clears.
 */
package com.altanex.musicplayer.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MusicPlayerActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TagModActivity;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.data.TagEncodeData;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.stub.WebImageSearch;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The tag editor, opened from the player's overflow menu. */
@RunWith(RobolectricTestRunner.class)
public class TagEditorTest {

	/**
	 * A fresh folder for each test; it holds the songs and, in the search tests, the images.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Filled in by openPlayer and openEditor, so returnToPlayer, saveAndWait and the assertions on
	 * the service need one of those helpers to have run first.
	 */
	private AppHost mHost;
	/**
	 * Controllers for the three screens, kept so a test can still move each screen through its
	 * lifecycle after the helper that built it has returned.
	 */
	private ActivityController<MainActivity> mMain;
	private ActivityController<MusicPlayerActivity> mPlayer;
	private ActivityController<TagModActivity> mEditor;
	/**
	 * The file written with the title passed to openPlayer; it is the song that gets played and
	 * edited.
	 */
	private File mSong;

	@After
	public void tearDown() {
		// Without this, a later test in the same JVM would still search the image folder this test
		// set.
		System.clearProperty(WebImageSearch.FOLDER_PROPERTY);
	}

	/** Plays Songs row 1 (the first of the songs by title), then opens the player from the mini player. */
	private MusicPlayerActivity openPlayer(String title, String artist, String album, String... others) throws Exception {
		// Canonical, so the path the library stores for the song matches mSong.getPath() in the
		// assertions.
		File dir = mFolder.newFolder("music").getCanonicalFile();
		mSong = TestSongs.mp3(new File(dir, "song.mp3"), title, artist, album, "1", null);
		for (String other : others) {
			// Extra songs are named after their titles and carry track 2, while the edited song
			// carries track 1.
			TestSongs.mp3(new File(dir, other + ".mp3"), other, artist, album, "2", null);
		}
		mHost = new AppHost(dir);
		mMain = mHost.launch();
		MainActivity main = mMain.get();
		ListView list = (ListView) fragment(main, SongListFragment.class).getView().findViewById(R.id.lv_chart);
		// The list has no window here, so it is measured and laid out by hand at 480 by 2000;
		// without a layout, getChildAt would return no rows to click.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		// The player screen shows the playing song, so it is opened only once the service reports
		// playback.
		AppHost.waitFor(() -> mHost.mService.isPlaying());

		main.findViewById(R.id.ll_player_area).performClick();
		// The mini player's click only records an intent. The home screen is stopped as Android
		// would stop it, and the player is then built from that recorded intent.
		mMain.pause().stop();
		mPlayer = Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(mHost.mApp).getNextStartedActivity()).setup();
		mHost.idle();
		return mPlayer.get();
	}

	/** Opens "Edit tags" from the player's menu. */
	private TagModActivity openEditor(MusicPlayerActivity player) {
		// SongListFragment turns tag_view off on the first run; the item shows only while it is on
		player.getSharedPreferences("SETTING", 0).edit().putBoolean("tag_view", true).commit();
		// The menu row is found by its text, because which items the popup holds depends on
		// settings such as tag_view.
		player.findViewById(R.id.ib_actionbar_overflow).performClick();
		PopupWindow popup = shadowOf(mHost.mApp).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (player.getString(R.string.action_tag).contentEquals(((TextView) items.getChildAt(i)).getText())) {
				items.getChildAt(i).performClick();
			}
		}
		// The player is stopped before the editor is built from the recorded intent, as happens
		// when one activity covers another.
		mPlayer.pause().stop();
		mEditor = Robolectric.buildActivity(TagModActivity.class, shadowOf(mHost.mApp).getNextStartedActivity()).setup();
		mHost.idle();
		return mEditor.get();
	}

	private TagModActivity openEditor(String title, String artist, String album) throws Exception {
		return openEditor(openPlayer(title, artist, album));
	}

	/** Back on the player, which gets the editor's result. */
	private void returnToPlayer(TagModActivity editor) {
		// The result is delivered between restart and resume, the order in which Android calls
		// onActivityResult before onResume.
		mPlayer.restart();
		shadowOf(mPlayer.get()).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
		mPlayer.resume();
		mHost.idle();
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Fragments without a view are passed over. A missing screen fails the test with an
			// AssertionError that names the class.
			if (cls.isInstance(f) && f.getView() != null) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the button and returns the dialog fragment's dialog shown under the tag. */
	private AlertDialog tapForDialog(TagModActivity editor, int button, String tag) {
		// Passing 0 taps nothing, for a dialog that is already open or that an earlier step
		// opened, such as the search result or the dialog kept across rotation.
		if (button != 0) {
			editor.findViewById(button).performClick();
		}
		// The fragment is added by a pending transaction, so the test waits until it can be found,
		// then idles so its dialog exists.
		AppHost.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(tag) != null);
		mHost.idle();
		return (AlertDialog) ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private void saveAndWait(TagModActivity editor) {
		// The positive button confirms the save, and the editor finishing marks the point where
		// its result has been set.
		tapForDialog(editor, R.id.btn_tag_save, "tag_save").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(editor::isFinishing);
	}

	@Test
	public void editorShowsTheFileTags() throws Exception {
		TagModActivity editor = openEditor("Blue Sky", "Anna", "First Light");
		assertEquals(mSong.getPath(), text(editor, R.id.tv_tag_path));
		assertEquals("Blue Sky", text(editor, R.id.et_tag_title));
		assertEquals("Anna", text(editor, R.id.et_tag_artist));
		assertEquals("First Light", text(editor, R.id.et_tag_album));
	}

	@Test
	public void encodingDialogDecodesTheFieldsAgain() throws Exception {
		// UTF-8 text that was read as Latin-1
		TagModActivity editor = openEditor("Caf\u00c3\u00a9", "Ren\u00c3\u00a9", "No\u00c3\u00abl");
		// The dialog is opened before the rotation so that the test checks that it survives the
		// recreated activity.
		tapForDialog(editor, R.id.btn_tag_encoding, "tag_encode");
		// Turned with the dialog open, the screen keeps it and its rows.
		Configuration turned = new Configuration(editor.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange recreates the activity, so the editor is fetched again and the
		// dialog is looked up again without a tap.
		mEditor.configurationChange(turned);
		editor = mEditor.get();
		ListView rows = (ListView) tapForDialog(editor, 0, "tag_encode").findViewById(R.id.lv_dialog_presets);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// The UTF-8 row is chosen by its charset name rather than by its position in the list.
			if ("UTF-8".equals(((TagEncodeData) rows.getAdapter().getItem(i)).getCharSet().name())) {
				rows.performItemClick(null, i, i);
			}
		}
		assertEquals("Caf\u00e9", text(editor, R.id.et_tag_title));
		assertEquals("Ren\u00e9", text(editor, R.id.et_tag_artist));
		assertEquals("No\u00ebl", text(editor, R.id.et_tag_album));
	}

	@Test
	public void helpShows() throws Exception {
		TagModActivity editor = openEditor("Blue Sky", "Anna", "First Light");
		AlertDialog help = tapForDialog(editor, R.id.btn_tag_help, "tag_help");
		assertTrue(help.isShowing());
		assertEquals(editor.getString(R.string.dialog_tag_help), ((TextView) help.findViewById(R.id.tv_tag_help_content)).getText().toString());
	}

	@Test
	public void saveWritesTheFileAndLibraryAndThePlayerAndListsShowTheNewTags() throws Exception {
		TagModActivity editor = openEditor("Blue Sky", "Anna", "First Light");
		((EditText) editor.findViewById(R.id.et_tag_title)).setText("Red Sky");
		((EditText) editor.findViewById(R.id.et_tag_artist)).setText("Ben");
		((EditText) editor.findViewById(R.id.et_tag_album)).setText("");
		saveAndWait(editor);

		// RESULT_OK is what tells the player that the tags changed.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		Tag tag = AudioFileIO.read(mSong).getTag();
		assertEquals("Red Sky", tag.getFirst(FieldKey.TITLE));
		assertEquals("Ben", tag.getFirst(FieldKey.ARTIST));
		// an emptied field leaves the tag
		assertEquals("", tag.getFirst(FieldKey.ALBUM));
		// The library row is looked up by file path, and its title must show the edited value.
		try (Cursor c = mHost.mApp.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {"title"}, "_data=?", new String[] {mSong.getPath()}, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("Red Sky", c.getString(0));
		}
		// The application-wide flag must be set after a save, not only the activity result.
		assertTrue(((MyApplication) mHost.mApp).isTagUpdate());

		// back on the player the song plays on with its new tags
		returnToPlayer(editor);
		assertTrue(mHost.mService.isPlaying());
		// The edited song is still the one at index 0, so saving did not move playback to another
		// song.
		assertEquals(0, mHost.mService.getIndex());
		assertEquals("Red Sky", text(mPlayer.get(), R.id.tv_player_musicname_middle));
		assertEquals("Ben", text(mPlayer.get(), R.id.tv_player_artist_middle));
		// The RemoteViews of the foreground notification are inflated so the texts it shows can be
		// read.
		View notification = shadowOf(mHost.mService).getLastForegroundNotification().contentView.apply(mHost.mApp, null);
		assertEquals("Red Sky", ((TextView) notification.findViewById(R.id.tv_noti_player_title)).getText().toString());
		assertEquals("Ben", ((TextView) notification.findViewById(R.id.tv_noti_player_artist)).getText().toString());

		// back on the home screen the song list reloads and the mini player shows the new tags
		mPlayer.pause().stop();
		// The home screen comes back through restart and resume, the path that reloads its song
		// list.
		mMain.restart().resume();
		mHost.idle();
		ListView list = (ListView) fragment(mMain.get(), SongListFragment.class).getView().findViewById(R.id.lv_chart);
		// The list reloads asynchronously, so the test waits for the new title to appear in row 1
		// before checking the mini player.
		AppHost.waitFor(() -> "Red Sky".equals(((SongData) list.getAdapter().getItem(1)).getTitle()));
		assertEquals("Red Sky", text(mMain.get(), R.id.tv_player_area_title));
		assertEquals("Ben", text(mMain.get(), R.id.tv_player_area_artist));
	}

	@Test
	public void saveInShuffleModeKeepsThePlayingSong() throws Exception {
		// Four extra songs make a five-song queue, which gives shuffle room to place songs in an
		// order other than the list order.
		MusicPlayerActivity player = openPlayer("Blue Sky", "Anna", "First Light", "Cold River", "Drum Song", "Echo", "Fall");
		player.findViewById(R.id.ib_shuffle).performClick();
		AppHost.waitFor(() -> mHost.mService.getShuffleMode() == 1);
		// the player opens the song, and the service stores its place, on threads of their own
		player.findViewById(R.id.ib_next).performClick();
		mHost.settle();
		AppHost.waitFor(() -> mHost.mService.getIndexShuffle() == 1);
		player.findViewById(R.id.ib_next).performClick();
		mHost.settle();
		// The test also waits for the service to store its index in the "latelymusic" preference,
		// so that write cannot land after the edit starts.
		AppHost.waitFor(() -> mHost.mService.getIndexShuffle() == 2
				&& mHost.mService.getIndex() == mHost.mApp.getSharedPreferences("MUSIC", 0).getInt("latelymusic", -1));
		// This is the path of the song playing before the edit; after the save and the library
		// update, the same file must still be the one playing.
		String playing = mHost.mService.getSongData().getData();
		TagModActivity editor = openEditor(player);
		((EditText) editor.findViewById(R.id.et_tag_artist)).setText("Ben");
		saveAndWait(editor);

		returnToPlayer(editor);
		assertEquals(playing, mHost.mService.getSongData().getData());
		assertEquals("Ben", text(mPlayer.get(), R.id.tv_player_artist_middle));
	}

	@Test
	public void coverSearchFindsImagesAndThePickedOneIsSavedAsArtwork() throws Exception {
		File images = mFolder.newFolder("images");
		// Only this file name holds the artist and the album; the other image should not match the
		// search.
		writePng(new File(images, "anna - first light.png"));
		writePng(new File(images, "other cover.png"));
		System.setProperty(WebImageSearch.FOLDER_PROPERTY, images.getPath());
		TagModActivity editor = openEditor("Blue Sky", "Anna", "First Light");

		AlertDialog search = tapForDialog(editor, R.id.btn_tag_auto_search, "tag_search");
		// The search dialog is prefilled with the artist from the tag.
		assertEquals("Anna", ((EditText) search.findViewById(R.id.et_dia_tag_search_artist)).getText().toString());
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog result = tapForDialog(editor, 0, "tag_search_result");
		ImageView first = (ImageView) result.findViewById(R.id.iv_tag_autosearch_1);
		// Images load off the main thread, so the test waits for the first slot to get its
		// drawable.
		AppHost.waitFor(() -> first.getDrawable() != null);
		// The second slot stays empty, so only one of the two images was returned.
		assertNull(((ImageView) result.findViewById(R.id.iv_tag_autosearch_2)).getDrawable());
		Bitmap picked = ((BitmapDrawable) first.getDrawable()).getBitmap();
		first.performClick();
		// Tapping a result puts that very bitmap into the editor's artwork view.
		assertEquals(picked, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_tag_artwork)).getDrawable()).getBitmap());

		saveAndWait(editor);
		Artwork artwork = AudioFileIO.read(mSong).getTag().getFirstArtwork();
		assertNotNull(artwork);
		// The picked image came from a PNG file, yet it is saved into the tag as JPEG data.
		assertEquals("image/jpeg", artwork.getMimeType());
		assertTrue(artwork.getBinaryData().length > 0);
	}

	@Test
	public void searchWithoutMatchesSaysNoResults() throws Exception {
		// With an empty folder the search finds nothing.
		System.setProperty(WebImageSearch.FOLDER_PROPERTY, mFolder.newFolder("empty").getPath());
		TagModActivity editor = openEditor("Blue Sky", "Anna", "First Light");
		tapForDialog(editor, R.id.btn_tag_auto_search, "tag_search").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast arrives after a background search, so the test waits for it.
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(editor.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
		// When the search finds nothing, no result dialog is added.
		assertNull(editor.getSupportFragmentManager().findFragmentByTag("tag_search_result"));
	}

	private static void writePng(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 blank bitmap is enough for a decodable PNG file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
