/*
 * Checks the launcher start under Robolectric. AppHost fills the media library with three tagged
 * songs and launches MainActivity. The test then switches to the songs page and checks the visible
 * texts, the mini player, both drawer fragments and the bound service.
 */
package com.altanex.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.altanex.musicplayer.fragment.PlayerBottomFragment;
import com.altanex.musicplayer.tab.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher start shows the home tabs with the songs, the mini player, both drawers, and binds the service. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void startShowsHomeTabsWithSongs() throws Exception {
		AppHost host = new AppHost(TestSongs.threeSongs(mFolder.getRoot().getCanonicalFile()));
		MainActivity main = host.launch().get();

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Seven home pages, with the songs tab at index 1.
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(main.getString(R.string.title_song), pager.getAdapter().getPageTitle(1).toString());
		assertNotNull((PagerSlidingTabStrip) main.findViewById(R.id.tabs));

		// Switches without a smooth scroll. settle then runs posted work and AsyncTask results, so
		// the song rows get laid out.
		pager.setCurrentItem(1, false);
		host.settle();
		List<String> texts = AppHost.texts(main.getWindow().getDecorView());
		// texts collects only views shown on screen, so this proves the rows are visible; on
		// failure the message lists what was shown.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Blue Sky", "Cold River", "Drum Song")));
		assertNotNull(main.findViewById(R.id.ll_player_area));
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_left_menu));
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_menu));
		PlayerBottomFragment bottom = (PlayerBottomFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_player_bottom);
		// A set field shows the fragment's bindService reached the service that AppHost created
		// and registered for binding.
		assertNotNull(bottom.mService);
	}
}
