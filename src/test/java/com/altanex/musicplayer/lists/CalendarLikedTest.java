/*
 * Checks the calendar tab's month cards and the liked tabs reached from the left drawer. The test
 * songs' last-modified times place them in months. The calendar test adds three more songs with
 * set modification times, then reads each card's month, year and song count, expands and collapses
 * cards, and opens the songs of one day or a whole month in a new screen. The liked test marks one
 * song, album and artist through the row stars, waits for the like table to hold them, and then
 * reads the three liked tabs.
 */
package com.altanex.musicplayer.lists;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.fragment.album.AlbumListFragment;
import com.altanex.musicplayer.fragment.artist.ArtistListFragment;
import com.altanex.musicplayer.fragment.date.CalendarFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Calendar tab, and the liked tabs from the left drawer. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLikedTest extends ListsTestBase {

	/**
	 * Takes the activity that a calendar tap started and waits for its song list, the
	 * SongListFragment with UI_TYPE 24.
	 */
	private ListView songsOpened() {
		return Lists.list((FrogActivity) mHost.nextActivity(), SongListFragment.class, 24, R.id.lv_chart);
	}

	/**
	 * Returns a card's month, year and song-count texts in that order, matching the lists the
	 * assertions compare.
	 */
	private static List<String> card(View card) {
		List<String> texts = new ArrayList<>();
		for (int id : new int[] {R.id.tv_cal_mon, R.id.tv_cal_year, R.id.tv_cal_num}) {
			texts.add(((TextView) card.findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void monthCardsExpandAndOpenTheSongsOfADayOrMonth() throws Exception {
		for (int month = 9; month <= 11; month++) {
			// One song in each of September to November 2023.
			TestSongs.mp3(new File(songs(), "old/" + month + ".mp3"), "Old " + month, "Cy", "Past", "1", null)
					.setLastModified(LocalDateTime.of(2023, month, 10, 12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
		}
		// Two of the three shared songs share the newest month, and the three added songs fill
		// three older months, so there are five cards, newest first, with the oldest at index 4.
		start(0);
		View calendar = Lists.fragment(mMain, CalendarFragment.class, 0).getView();
		ViewGroup cards = (ViewGroup) calendar.findViewById(R.id.ll_cal_list);
		AppHost.waitFor(() -> cards.getChildCount() == 5);
		assertEquals(asList("Mar", "2024", "2"), card(cards.getChildAt(0)));
		assertEquals(asList("Jan", "2024", "1"), card(cards.getChildAt(1)));
		assertEquals(asList("Sep", "2023", "1"), card(cards.getChildAt(4)));
		// The first four months come expanded; the fifth builds its days on the first expand.
		GridView september = (GridView) cards.getChildAt(4).findViewById(R.id.gv_calendar);
		assertEquals(View.GONE, september.getVisibility());
		cards.getChildAt(4).findViewById(R.id.ll_cal_date_area).performClick();
		// The grid holds 49 cells: 7 weekday names plus 42 day cells, six rows of seven.
		assertEquals(49, september.getAdapter().getCount());

		View march = cards.getChildAt(0);
		GridView days = (GridView) march.findViewById(R.id.gv_calendar);
		march.findViewById(R.id.ll_cal_date_area).performClick();
		assertEquals(View.GONE, days.getVisibility());
		march.findViewById(R.id.ll_cal_date_area).performClick();
		// Idling runs the work the expand posted before the visibility is checked.
		mHost.idle();
		assertEquals(View.VISIBLE, days.getVisibility());
		// The cells after 31 March are 1 to 6 April, however often the grid is laid out.
		assertEquals("1", ((TextView) Lists.row(days, 43).findViewById(R.id.tv_caltext01)).getText().toString());
		assertEquals("6", ((TextView) Lists.row(days, 48).findViewById(R.id.tv_caltext01)).getText().toString());

		// 1 March 2024 is a Friday: day d is cell d + 11 (after the 7 weekday names).
		View fifth = Lists.row(days, 16);
		// Only days with an added song show the album image. Cell 16 is day 5 (5 + 11), which has
		// Drum Song. Cell 17, day 6, has none.
		assertEquals(View.VISIBLE, fifth.findViewById(R.id.iv_cal_album).getVisibility());
		assertEquals(View.GONE, Lists.row(days, 17).findViewById(R.id.iv_cal_album).getVisibility());
		fifth.performClick();
		assertEquals(asList("Drum Song"), names(songsOpened().getAdapter()));
		// Tapping the count area opens every song of the month rather than of one day, so both
		// songs of the card appear.
		march.findViewById(R.id.ll_cal_num_area).performClick();
		assertEquals(asList("Cold River", "Drum Song"), names(songsOpened().getAdapter()));
	}

	private void openLiked() {
		// Each step runs frames so that the drawer opens, and the liked screen is built, before
		// the next tap.
		mMain.findViewById(R.id.ll_action_home).performClick();
		mHost.frames(mMain);
		// Item 1 of the left menu opens the liked tabs.
		Lists.tap((ListView) mMain.findViewById(R.id.left_menu_list_view), 1);
		mHost.frames(mMain);
	}

	@Test
	public void likedTabsFollowTheLikesAndUnlikes() throws Exception {
		start(1);
		// Position 2 of the song list is Cold River, position 1 of the album grid is Second Wind
		// and position 0 of the artist grid is Anna, as the liked tabs below confirm.
		Lists.row(Lists.list(mMain, SongListFragment.class, 0, R.id.lv_chart), 2).findViewById(R.id.iv_song_adapter_like).performClick();
		Lists.row(Lists.list(mMain, AlbumListFragment.class, 2, R.id.gv_chart), 1).findViewById(R.id.iv_adapter_album_like).performClick();
		Lists.row(Lists.list(mMain, ArtistListFragment.class, 6, R.id.gv_chart), 0).findViewById(R.id.iv_adapter_artist_like).performClick();
		// Polls the like table until the three types hold one key between them.
		AppHost.waitFor(() -> likes(0).size() + likes(1).size() + likes(2).size() == 3);

		openLiked();
		ListView songs = Lists.list(mMain, SongListFragment.class, 14, R.id.lv_chart);
		assertEquals(asList("Cold River"), names(songs.getAdapter()));
		assertEquals(asList("Second Wind"), names(Lists.<GridView>list(mMain, AlbumListFragment.class, 15, R.id.gv_chart).getAdapter()));
		assertEquals(asList("Anna"), names(Lists.<GridView>list(mMain, ArtistListFragment.class, 16, R.id.gv_chart).getAdapter()));

		// Position 1 of the liked song list is its one song, and tapping its star unlikes it.
		Lists.row(songs, 1).findViewById(R.id.iv_song_adapter_like).performClick();
		AppHost.waitFor(() -> likes(0).isEmpty());
		openLiked();
		ListView shown = (ListView) Lists.fragment(mMain, SongListFragment.class, 14).getView().findViewById(R.id.lv_chart);
		// The liked screen is opened again, so the list shown must be a new view from the rebuilt
		// fragment, and it must be empty.
		AppHost.waitFor(() -> names(shown.getAdapter()).isEmpty() && shown != songs);
	}
}
