/*
 * Checks the folder tab and a folder's song screen on the test songs, plus two files added here:
 * one in folder a and one in its subfolder sub. startFolders must run first. It adds the files,
 * starts the app and checks the folder rows, and its list feeds openFolder and the row menus. The
 * sort and title-display choices live in the SETTING preferences, which the tests set or read
 * directly.
 */
package com.altanex.musicplayer.lists;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.altanex.musicplayer.AppHost;
import com.altanex.musicplayer.FrogActivity;
import com.altanex.musicplayer.R;
import com.altanex.musicplayer.TestSongs;
import com.altanex.musicplayer.fragment.folder.FolderListFragment;
import com.altanex.musicplayer.fragment.song.SongListFragment;
import com.altanex.musicplayer.utils.MusicUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Folders tab, a folder's songs, their sort dialog and title setting, and the folder row menu. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest extends ListsTestBase {

	private ListView startFolders() throws Exception {
		// Zulu's file name sorts first while its title sorts last, so the title display and the
		// file-name display put this song in different places.
		TestSongs.mp3(new File(songs(), "a/00 Zebra.mp3"), "Zulu", "Anna", "First Light", "3", null);
		TestSongs.mp3(new File(songs(), "a/sub/Echo.mp3"), "Echo", "Ben", "Second Wind", "2", null);
		start(3);
		ListView folders = Lists.list(mMain, FolderListFragment.class, 6, R.id.lv_folderlist);
		String root = songs().getPath();
		// Each folder row gives two texts, its name and its full path, in the order a, sub, b.
		assertEquals(asList("/a", root + "/a", "/sub", root + "/a/sub", "/b", root + "/b"), AppHost.texts(folders));
		return folders;
	}

	private ListView openFolder(ListView folders) {
		Lists.tap(folders, 0);
		FrogActivity folder = (FrogActivity) mHost.nextActivity();
		// The folder screen's songs are in the SongListFragment with UI_TYPE 22.
		return Lists.list(folder, SongListFragment.class, 22, R.id.lv_chart);
	}

	@Test
	public void folderShowsItsOwnSongsInTheSortChosenAsTitlesOrFileNames() throws Exception {
		ListView folders = startFolders();
		ListView songs = openFolder(folders);
		// Only songs directly in folder a are listed; Echo in the sub folder is left out.
		assertEquals(asList("Blue Sky", "Cold River", "Zulu"), names(songs.getAdapter()));
		// Position 1 is the first song. Its row shows the title, then the artist and album joined
		// by a bar.
		assertEquals(asList("Blue Sky", "Anna | First Light"), AppHost.texts(Lists.row(songs, 1)));

		FrogActivity folder = (FrogActivity) songs.getContext();
		folder.findViewById(R.id.ib_actionbar_order).performClick();
		mHost.idle();
		Lists.tap((ListView) Lists.dialog(folder, "folder_song_sort").findViewById(R.id.lv_dialog_playlist), 1);
		// Choosing dialog row 1 stores sort value 1, which lists the titles in reverse order.
		assertEquals(1, mMain.getSharedPreferences("SETTING", 0).getInt("sort_folder_song", 0));
		ListView shown = songs;
		AppHost.waitFor(() -> names(shown.getAdapter()).equals(asList("Zulu", "Cold River", "Blue Sky")));

		// Title setting 0 shows file names. With sort 0 these come in file-name order, so 00
		// Zebra.mp3 is at position 1 and 02 Cold River.mp3 at position 3.
		setting("folder_song_title", 0);
		setting("sort_folder_song", 0);
		songs = openFolder(folders);
		assertEquals("00 Zebra.mp3", AppHost.texts(Lists.row(songs, 1)).get(0));
		assertEquals("02 Cold River.mp3", AppHost.texts(Lists.row(songs, 3)).get(0));
	}

	@Test
	public void folderRowMenuShufflesPlaysAndAdds() throws Exception {
		ListView folders = startFolders();
		// Folder a holds three songs, so its shuffle fills a queue of three.
		rowMenu(Lists.row(folders, 0), R.string.action_shuffle);
		AppHost.waitFor(() -> mHost.mService.isPlaying() && queue().size() == 3);
		rowMenu(Lists.row(folders, 2), R.string.action_play);
		AppHost.waitFor(() -> "Drum Song".equals(mHost.mService.getMusicName()));
		// Row 1 is sub, whose one song, Echo, is added; the playing song does not change.
		rowMenu(Lists.row(folders, 1), R.string.action_nowplaylist_add);
		AppHost.waitFor(() -> queue().size() == 5);
		assertEquals("Drum Song", mHost.mService.getMusicName());

		long road = MusicUtils.getPlayListDataForUri(mMain, MusicUtils.createPlaylist(mMain, "Road")).getId();
		rowMenu(Lists.row(folders, 1), R.string.action_playlist_add);
		Lists.tap((ListView) Lists.dialog(mMain, "playlist_select").findViewById(R.id.lv_dialog_playlist), 0);
		// Adding the sub folder to Road stores only its one song.
		assertEquals(asList("Echo"), titles(MusicUtils.getSongListForPlaylistDB(mMain, null, road)));
	}
}
