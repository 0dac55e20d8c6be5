/*
 * Robolectric tests of the song list activity, which is opened with an "activity" extra naming its
 * caller. Setup seeds the media store with six songs, and the first test expects only three rows,
 * sorted by title, plus blank clips copied from assets into the app cache once. The tap tests
 * expect different results by caller: from home the song path and position are stored and the
 * mixer starts; from the mixer the name path is stored and a result is returned.
 */
package telvonex.djnamemixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

	private String alpha, beta;

	@Before
	public void mediaStore() throws Exception {
		alpha = touch("Music/a.mp3");
		beta = touch("Music/b.mp3");
		// Beta is seeded before Alpha, so only a sort by title can put Alpha first. The missing
		// gone.mp3, the wav file and the ring row with a final 0 are the rows expected to be left
		// out, and d.mp3 has no duration.
		Device.songs(new Object[] { beta, "Bee", 215000, "Beta", 1 },
				new Object[] { alpha, "Ace", 65000, "Alpha", 1 },
				new Object[] { touch("Music/ring.mp3"), "Phone", 3000, "Ring", 0 },
				new Object[] { Device.storage("Music/gone.mp3").getPath(), "Gone", 3000, "Gone", 1 },
				new Object[] { touch("Music/c.wav"), "Sea", 3000, "Wave", 1 },
				new Object[] { touch("Music/d.mp3"), "Dee", null, "Delta", 1 });
	}

	@Test
	public void listsOnlyExistingMp3MusicByTitleWithArtistAndDurationAndCopiesTheBlankClipsOnce() throws Exception {
		ListView list = open("DJ_Name_Mixer_MainActivity").getListView();
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		// Durations are milliseconds shown as minutes and seconds: 65000 is 65 s, or 1:05; 215000
		// is 3:35; a null duration shows as 0:00.
		assertRow(adapter, 0, "Alpha", "Ace", "1:05");
		assertRow(adapter, 1, "Beta", "Bee", "3:35");
		assertRow(adapter, 2, "Delta", "Dee", "0:00");

		Context context = list.getContext();
		File blank15 = Device.storage("Android/data/telvonex.djnamemixer/cache/15");
		for (String clip : new String[] { "15", "30" }) {
			assertArrayEquals(context.getAssets().open(clip).readAllBytes(),
					Files.readAllBytes(Device.storage("Android/data/telvonex.djnamemixer/cache/" + clip).toPath()));
		}
		// The cached clip is cut to one byte before reopening, so a length of 1 afterwards shows
		// that an existing copy is not overwritten.
		Files.write(blank15.toPath(), new byte[] { 1 });
		open("DJ_Name_Mixer_MainActivity");
		assertEquals(1, blank15.length());
	}

	@Test
	public void aTapFromHomeStoresTheSongAndItsPositionAndOpensTheMixer() {
		DJ_Name_Mixer_MP3List_DJ list = open("DJ_Name_Mixer_MainActivity");
		// Position 1 is Beta after sorting, and the stored playsongid is expected to equal this
		// position.
		list.getListView().performItemClick(null, 1, 1);
		assertEquals(beta, list.getSharedPreferences("djname", Context.MODE_PRIVATE).getString("songPath", ""));
		assertEquals(DJ_Name_Mixer_Mixer.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
		assertEquals(1, list.getSharedPreferences("appthreedplayer", 0).getInt("playsongid", 0));
	}

	@Test
	public void aTapFromTheMixerStoresTheNameAndReturns() {
		DJ_Name_Mixer_MP3List_DJ list = open("DJ_Name_Mixer_Mixer");
		list.getListView().performItemClick(null, 0, 0);
		assertEquals(alpha, list.getSharedPreferences("djname", Context.MODE_PRIVATE).getString("namePath", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		// The mixer caller gets a result back, so no new activity may be started.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	static DJ_Name_Mixer_MP3List_DJ open(String caller) {
		Intent intent = new Intent().putExtra("activity", caller);
		// setup() drives the activity through create, start and resume before the list is read.
		return Robolectric.buildActivity(DJ_Name_Mixer_MP3List_DJ.class, intent).setup().get();
	}

	private static void assertRow(ListAdapter adapter, int position, String... texts) {
		android.view.View row = adapter.getView(position, null, null);
		assertEquals(texts[0], ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(texts[1], ((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertEquals(texts[2], ((TextView) row.findViewById(R.id.duration)).getText().toString());
	}

	/**
	 * Creates an empty file, along with its folders, so the song exists on disk, and returns its
	 * path for the media store row.
	 */
	private static String touch(String path) throws Exception {
		File file = Device.storage(path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file.getPath();
	}
}
