package com.altanex.musicplayer.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.MyApplication;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.Screens;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.tab.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/** The taps a user makes on the home screen, its drawers and the search screen, through the real views. */
final class Home extends Screens {

	private Home() {
	}

	/** Taps the home tab, as the user does on the tab strip. */
	static void tab(AppHost host, MainActivity main, int position) {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.tabs);
		((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
		host.frames(main);
	}

	static int currentTab(MainActivity main) {
		return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
	}

	/** The last added fragment of the class on the screen (pages of a replaced pager stay in the manager). */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		T found = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow()) {
				found = cls.cast(f);
			}
		}
		if (found == null) {
			throw new AssertionError("no " + cls.getSimpleName());
		}
		return found;
	}

	/** The song list of the home Songs tab. */
	static ListView songs(MainActivity main) {
		return (ListView) fragment(main, SongListFragment.class).getView().findViewById(R.id.lv_chart);
	}

	/** The row view of the adapter position, laid out in the list. */
	static View row(AbsListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(AppHost host, AbsListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		host.idle();
	}

	/** Texts of the rows of a list, the given view id in each row. */
	static List<String> rowTexts(AbsListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View text = row(list, i).findViewById(id);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** Titles of the now-playing queue in its order. */
	static List<String> queue(AppHost host) {
		return titles(((MyApplication) host.mApp).getSongList());
	}

	/** Taps the item with the title in the popup on the screen. */
	static void popup(AppHost host, String title) {
		PopupWindow popup = shadowOf(host.mApp).getLatestPopupWindow();
		View item = find(popup.getContentView(), title);
		if (item == null) {
			throw new AssertionError("no popup item " + title);
		}
		item.performClick();
		host.idle();
	}

	/** The alert dialog of the dialog fragment shown under the tag. */
	static AlertDialog dialog(FragmentActivity activity, String tag) {
		DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (f == null) {
			throw new AssertionError("no dialog " + tag);
		}
		return (AlertDialog) f.getDialog();
	}
}
