package com.altanex.musicplayer.lists;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.Screens;
import com.altanex.musicplayer.TestSongs;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.ArtworkFactory;

/** The taps a user makes on the list screens, through the real views. */
final class Lists extends Screens {

	private Lists() {
	}

	/** The newest fragment of the class on the screen whose UI_TYPE argument is the given one (-1: any). */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls, int uiType) {
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.getView() != null
					&& (uiType < 0 || (f.getArguments() != null && f.getArguments().getInt("UI_TYPE") == uiType))) {
				found = cls.cast(f);
			}
		}
		if (found == null) {
			throw new AssertionError("no " + cls.getSimpleName());
		}
		return found;
	}

	/** The list (or grid) of the newest such fragment, once its load task has filled it. */
	@SuppressWarnings("unchecked")
	static <T extends AbsListView> T list(FragmentActivity activity, Class<? extends Fragment> cls, int uiType, int id) {
		T list = (T) fragment(activity, cls, uiType).getView().findViewById(id);
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		AppHost.waitFor(() -> list.getAdapter().getCount() > headers);
		return list;
	}

	/** The row view of the adapter position, laid out in the list. */
	static View row(AbsListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(AbsListView list, int position) {
		View row = row(list, position);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	static void longPress(ListView list, int position) {
		View row = row(list, position);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
	}

	/** Taps the item with the title in the popup menu on the screen. */
	static void menu(AppHost host, int titleRes) {
		PopupWindow popup = shadowOf(host.mApp).getLatestPopupWindow();
		View item = find(popup.getContentView(), host.mApp.getString(titleRes));
		if (item == null) {
			throw new AssertionError("no menu item " + host.mApp.getString(titleRes));
		}
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		host.idle();
	}

	/** Puts the 48 x 48 launcher icon into the song file as its cover art. */
	static void coverArt(File song) throws Exception {
		AudioFile audio = AudioFileIO.read(song);
		audio.getTag().setField(ArtworkFactory.createArtworkFromFile(new File("src/main/res/drawable/ic_launcher.png")));
		audio.commit();
	}

	/** The three test songs, added on 10 January (Blue Sky), 5 March (Drum Song) and 20 March 2024 (Cold River). */
	static File songs(File dir) throws Exception {
		TestSongs.threeSongs(dir);
		new File(dir, "a/01 Blue Sky.mp3").setLastModified(1704888000000L);
		new File(dir, "b/Drum Song.mp3").setLastModified(1709640000000L);
		new File(dir, "a/02 Cold River.mp3").setLastModified(1710936000000L);
		return dir;
	}

	/** The alert dialog of the dialog fragment shown under the tag. */
	static AlertDialog dialog(FragmentActivity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (f == null) {
			throw new AssertionError("no dialog " + tag);
		}
		return (AlertDialog) f.getDialog();
	}

	/** Types the name into the dialog's edit box and taps its positive button. */
	static void enter(AppHost host, AlertDialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.tv_dialog_update)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
	}
}
