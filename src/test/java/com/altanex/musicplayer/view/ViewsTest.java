package com.altanex.musicplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.MainActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.data.SongData;
import com.altanex.musicplayer.quickaction.newpopupmenu.PopupMenu;
import com.altanex.musicplayer.tab.PagerSlidingTabStrip;
import com.altanex.musicplayer.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The own view classes, as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void playlistSongsAreDraggedAndSwipedBelowTheHeader() throws Exception {
		AppHost host = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		long id = MusicUtils.getPlayListDataForUri(host.mApp, MusicUtils.createPlaylist(host.mApp, "Road")).getId();
		MusicUtils.addSongsToPlaylist(id, MusicUtils.getSongListForDB(host.mApp, "is_music=1", null, "title"), host.mApp);

		// the intent the playlist tab sends for a tapped playlist
		Intent intent = new Intent(host.mApp, FrogActivity.class).putExtra("homebutton", 1).putExtra("PARENT_ID", id)
				.putExtra("UI_TYPE", 5).putExtra("TITLE_NAME", "Road").putExtra("IS_PLAYLIST_SONGS", true);
		Activity frog = Robolectric.buildActivity(FrogActivity.class, intent).setup().get();
		ListView list = (ListView) frog.findViewById(android.R.id.list);
		AppHost.waitFor(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
		assertEquals(Arrays.asList("Blue Sky", "Cold River", "Drum Song"), members(host, id));

		// the handle of the third song is dragged onto the first song's row
		View handle = list.getChildAt(3).findViewById(R.id.iv_song_adapter_order);
		int[] at = centre(list, handle);
		int[] target = centre(list, list.getChildAt(1));
		touch(list, MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(list, MotionEvent.ACTION_MOVE, at[0], target[1]);
		touch(list, MotionEvent.ACTION_UP, at[0], target[1]);
		host.settle();
		assertEquals(Arrays.asList("Drum Song", "Blue Sky", "Cold River"), members(host, id));

		// the first song's row is swiped away
		int[] row = centre(list, list.getChildAt(1));
		touch(list, MotionEvent.ACTION_DOWN, row[0], row[1]);
		touch(list, MotionEvent.ACTION_MOVE, row[0] + list.getWidth() / 4, row[1]);
		touch(list, MotionEvent.ACTION_MOVE, row[0] + list.getWidth() / 2, row[1]);
		touch(list, MotionEvent.ACTION_UP, row[0] + list.getWidth() / 2, row[1]);
		host.settle();
		assertEquals(Arrays.asList("Blue Sky", "Cold River"), members(host, id));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void popupMenuReportsTheChosenItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		int[] chosen = {-1};
		PopupMenu menu = new PopupMenu(activity);
		menu.setOnItemSelectedListener(item -> chosen[0] = item.getItemId());
		menu.add(13, R.string.action_folder_title);
		menu.add(14, R.string.title_song);
		menu.show(anchor);

		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((LinearLayout) window.getContentView()).getChildAt(1).performClick();
		assertEquals(14, chosen[0]);
		assertFalse(window.isShowing());
	}

	@Test
	public void tabTapSelectsThePageAndTheScrollStateReachesTheHome() throws Exception {
		AppHost host = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		MainActivity main = host.launch().get();
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.tabs);

		((LinearLayout) tabs.getChildAt(0)).getChildAt(3).performClick();
		host.settle();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		// the home saves the tab it is told of by the scroll state
		assertEquals(3, main.getSharedPreferences("PREF_UI", 0).getInt("main_view", 0));
	}

	@Test
	public void verticalSeekBarTellsTheListenerOfEverySetProgressAndThumb() {
		VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
		bar.setMax(3000);
		List<String> told = new ArrayList<>();
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				told.add(progress + " " + fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		bar.setProgressAndThumb(2100);
		bar.setProgressAndThumb(2100);
		assertEquals(Arrays.asList("2100 false", "2100 false"), told);
		assertEquals(2100, bar.getProgress());
	}

	private static List<String> members(AppHost host, long playlistId) {
		List<String> titles = new ArrayList<>();
		for (SongData song : MusicUtils.getSongListForPlaylistDB(host.mApp, null, playlistId)) {
			titles.add(song.getTitle());
		}
		return titles;
	}

	/** The centre of the view, in the list's coordinates. */
	private static int[] centre(View list, View view) {
		int[] listAt = new int[2];
		int[] viewAt = new int[2];
		list.getLocationInWindow(listAt);
		view.getLocationInWindow(viewAt);
		return new int[] {viewAt[0] - listAt[0] + view.getWidth() / 2, viewAt[1] - listAt[1] + view.getHeight() / 2};
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
