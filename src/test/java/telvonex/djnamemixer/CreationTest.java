/*
 * Checks the mix list screen, reached the way the app reaches it: from the home screen's list
 * button with action=dj. One test fills the mix folder with two empty files and follows a tap
 * through playback, a seek and back. One checks the empty case, and one pins the time and
 * percentage helpers to worked values.
 */
package telvonex.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Birth;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {

	@Test
	public void myCreationsListsTheMixesAndPlaysTheTappedOneWithBarAndTime() throws Exception {
		Device.mediaLasts(60000);
		File mixes = Device.storage("DJNameMixerPlus");
		mixes.mkdirs();
		new File(mixes, "one.mp3").createNewFile();
		new File(mixes, "two.mp3").createNewFile();
		DJ_Name_Mixer_Creation creation = open();
		ListAdapter adapter = creation.getListView().getAdapter();
		// Compared as sets because listFiles gives no fixed order.
		assertEquals(new HashSet<>(Arrays.asList("one.mp3", "two.mp3")),
				new HashSet<>(Arrays.asList(adapter.getItem(0), adapter.getItem(1))));
		// Row 1's name and fileList entry 1 must point at the same file; this is what lets a
		// tapped position pick the right path.
		assertEquals(new File(mixes, (String) adapter.getItem(1)).getPath(), DJ_Name_Mixer_Birth.fileList.get(1));

		creation.getListView().performItemClick(null, 1, 1);
		assertTrue(creation.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(DJ_Name_Mixer_Birth.fileList.get(1)), shadowOf(creation.mediaPlayer).getDataSource());
		// After 15 s of a 60 s file, the loop shows 0:15 / 1:00 and progress 15000 / 60000 = 25
		// percent.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		TextView time = (TextView) creation.findViewById(R.id.time);
		SeekBar bar = (SeekBar) creation.findViewById(R.id.seekBar);
		assertEquals("0:15 / 1:00", time.getText().toString());
		assertEquals(25, bar.getProgress());

		bar.setProgress(50);
		// Only onStopTrackingTouch seeks, so it is called by hand after moving the bar.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// 50 percent of 60 s seeks to 30000 ms; the 100 ms idle plays on to 30100 and the loop
		// redraws the time.
		assertEquals(30100, creation.mediaPlayer.getCurrentPosition());
		assertEquals("0:30 / 1:00", time.getText().toString());

		creation.onBackPressed();
		assertEquals(DJ_Name_Mixer_MainActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoMixesTheListIsEmpty() {
		// With nothing placed in the mix folder, the adapter has no rows.
		assertEquals(0, open().getListView().getAdapter().getCount());
	}

	@Test
	public void utilityShowsHoursOnlyAboveZeroPadsSecondsAndWorksInWholeSeconds() {
		DJ_Name_Mixer_Utility utility = new DJ_Name_Mixer_Utility();
		// 3725000 ms is 1 h 2 min 5 s: hours appear only when above zero, minutes are not padded
		// and seconds are. 65999 and 999 drop their spare milliseconds.
		assertEquals("1:2:05", utility.milliSecondsToTimer(3725000));
		assertEquals("1:05", utility.milliSecondsToTimer(65999));
		assertEquals("0:00", utility.milliSecondsToTimer(999));
		// Whole seconds again: 45 of 180 is 25 and 45 of 100 is 45. 50 percent of 185 s is 92 s,
		// so the result is 92000 rather than 92750.
		assertEquals(25, utility.getProgressPercentage(45500, 180000));
		assertEquals(45, utility.getProgressPercentage(45999, 100999));
		assertEquals(92000, utility.progressToTimer(50, 185500));
	}

	/** My Creations on the home screen, which finishes the home screen. */
	private static DJ_Name_Mixer_Creation open() {
		Device.mediaLasts(60000);
		DJ_Name_Mixer_MainActivity home = Robolectric.buildActivity(DJ_Name_Mixer_MainActivity.class).setup().get();
		home.findViewById(R.id.listFiles).performClick();
		// The home screen finishes itself when it opens the list, and the list is then built from
		// the exact intent it sent.
		assertTrue(home.isFinishing());
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("dj", intent.getStringExtra("action"));
		return Robolectric.buildActivity(DJ_Name_Mixer_Creation.class, intent).setup().get();
	}
}
