/*
 * Runs the mixer against real audio and test-controlled services. ffmpeg makes tone mp3s,
 * Device.songs fills the media table the song list reads, and ShadowMediaPlayer and
 * ShadowMediaExtractor supply durations and track formats. The tests cover a full mix checked with
 * ffmpeg, stopping a mix, a missing song, the blank-length spinner, play and pause with song info,
 * and back and destroy. Settings travel through the djname preferences, which prefs opens and
 * mixerWith seeds before a mixer is built.
 */
package telvonex.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {

	@Test
	public void mixWritesTheSongMixedWithTheNamePickedThroughTheSongNameAndOpensTheCreations() {
		// The song is a 20 s 440 Hz tone and the name a 2 s 2000 Hz tone, so the two can be told
		// apart by pitch in the output.
		File song = Device.mp3("Music/my_favourite_song.mp3", 440, 20);
		File name = Device.mp3("DJNameMixer/DJName/nova.mp3", 2000, 2);
		// Row 0 is the song and row 1 the name, matching the pick calls below.
		Device.songs(new Object[] { song.getPath(), "Me", 20000, "Song", 1 },
				new Object[] { name.getPath(), "Me", 2000, "Nova", 1 });
		Device.mediaLasts(20000);
		DJ_Name_Mixer_Mixer mixer = Robolectric.buildActivity(DJ_Name_Mixer_Mixer.class).setup().get();

		// txt opens the song list and row 0 is picked. addname opens it again and row 1 is picked,
		// and the intent the list then starts becomes a new mixer.
		mixer.findViewById(R.id.txt).performClick();
		pick(shadowOf(mixer).getNextStartedActivity(), 0);
		mixer.findViewById(R.id.addname).performClick();
		Intent opened = pick(shadowOf(mixer).getNextStartedActivity(), 1);
		mixer = Robolectric.buildActivity(DJ_Name_Mixer_Mixer.class, opened).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("nova.mp3", ((TextView) mixer.findViewById(R.id.name)).getText().toString());
		// With no spinner change, the blank length stays at the first choice, 15.
		assertEquals("15", prefs(mixer).getString("blank", ""));

		// Threads alive before the mix are remembered, so only those started by it are checked
		// later.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		mixer.findViewById(R.id.mix).performClick();
		View panel = mixer.findViewById(R.id.show);
		Device.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
		// Once the bar is full, the dialog goes and the thread filling it ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		Device.idleUntil(() -> !progress.isShowing());
		// The 600 ms sleep gives a finishing thread time to exit before the stacks are read.
		Device.sleep(600);
		// No new thread may still run code of any inner class of the mixer, whose class names
		// start with the mixer's name followed by $.
		assertTrue(Thread.getAllStackTraces().entrySet().stream().filter(thread -> !running.contains(thread.getKey()))
				.flatMap(thread -> Arrays.stream(thread.getValue())).noneMatch(frame -> frame.getClassName().startsWith(DJ_Name_Mixer_Mixer.class.getName() + "$")));
		File mix = Device.storage("DJNameMixerPlus/my_favourite_so.mp3");
		assertTrue(mix.exists());
		// The mix lasts as long as the name and one blank clip, and holds the name's tone first.
		Matcher length = Pattern.compile("Duration: 00:00:(\\d+)").matcher(Device.ffmpeg("-i", mix.getPath()));
		assertTrue(length.find());
		// ffmpeg prints the length as Duration: 00:00:SS. 2 s of name plus 15 s of blank makes 17,
		// and the check allows 1 s either way.
		assertEquals(17, Integer.parseInt(length.group(1)), 1);
		// The 1500 Hz highpass lets the 2000 Hz name through and cuts the 440 Hz song, so seconds
		// 0 to 2 must be more than 15 dB louder there than seconds 6 to 8.
		assertTrue(highVolume(mix, 0) > highVolume(mix, 6) + 15);

		panel.performClick();
		// Tapping the shown panel opens the list of mixes.
		assertEquals(DJ_Name_Mixer_Creation.class.getName(), shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stopMixingEndsTheRun() {
		File song = Device.mp3("Music/song.mp3", 440, 120);
		Device.mediaLasts(120000);
		SongListTest.open("DJ_Name_Mixer_Mixer");
		// The same file is set as both song and name.
		DJ_Name_Mixer_Mixer mixer = mixerWith(song.getPath());
		mixer.findViewById(R.id.mix).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idleUntil(() -> ShadowToast.showedToast("Fail : Use Another "));
		assertTrue(ShadowToast.showedToast("Mixing Stoped"));
		assertEquals(View.GONE, mixer.findViewById(R.id.show).getVisibility());
	}

	@Test
	public void mixWithoutASongAsksForOne() {
		// Only a name path is set, which is enough to make mix clickable.
		prefs(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("namePath", "/sdcard/nova.wav").commit();
		DJ_Name_Mixer_Mixer mixer = Robolectric.buildActivity(DJ_Name_Mixer_Mixer.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(mixer.findViewById(R.id.mix).isClickable());
		mixer.findViewById(R.id.mix).performClick();
		assertEquals("Please Select Song", ShadowToast.getTextOfLatestToast());

		// A song path to a file that does not exist fails at once with the failure toast.
		prefs(mixer).edit().putString("songPath", "/sdcard/gone.mp3").commit();
		mixer.findViewById(R.id.mix).performClick();
		assertEquals("Fail : Use Another ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSpinnerStoresTheBlankLength() {
		DJ_Name_Mixer_Mixer mixer = Robolectric.buildActivity(DJ_Name_Mixer_Mixer.class).setup().get();
		String[] seconds = { "15", "30", "45", "60" };
		// Going from the last choice down makes every setSelection a change from the current one,
		// so each reaches the listener.
		for (int i = seconds.length - 1; i >= 0; i--) {
			((Spinner) mixer.findViewById(R.id.idSpinner)).setSelection(i);
			// Idling runs the posted selection callback before the stored value is read.
			ShadowLooper.idleMainLooper();
			assertEquals(seconds[i], prefs(mixer).getString("blank", ""));
		}
	}

	@Test
	public void playPauseTogglesAndSongInfoShowsTheBitRate() {
		Device.mediaLasts(20000);
		DJ_Name_Mixer_Mixer mixer = mixerWith("/sdcard/song.mp3");
		View button = mixer.findViewById(R.id.btnPlayPause);
		// As on a device, setDataSource on a used player throws.
		shadowOf(mixer.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		button.performClick();
		assertTrue(mixer.mediaPlayer.isPlaying());
		// The button's background resource shows the state: the pause image while playing and the
		// play image while paused.
		assertEquals(R.drawable.pause, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals(false, mixer.mediaPlayer.isPlaying());
		assertEquals(R.drawable.dj_name_mixer_play, shadowOf(button.getBackground()).getCreatedFromResId());

		MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 320000);
		// A 320000 bit/s track gives 320 in the info dialog's kbps field, next to the file name.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/song.mp3"), format, new byte[0]);
		mixer.findViewById(R.id.mp3).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("320", ((TextView) info.findViewById(R.id.IdKbps)).getText().toString());
		assertEquals("song.mp3", ((TextView) info.findViewById(R.id.IdSongName)).getText().toString());

		// Another song picked from the list is the one the next tap plays.
		mixer.findViewById(R.id.addname).performClick();
		prefs(mixer).edit().putString("songPath", "/sdcard/other.mp3").commit();
		// The new path is written before the result arrives, so the mixer finds other.mp3 when it
		// handles the result.
		shadowOf(mixer).receiveResult(shadowOf(mixer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		button.performClick();
		// With EMULATE set, this only passes if the used player is brought back to a state that
		// accepts a new source.
		assertEquals(DataSource.toDataSource("/sdcard/other.mp3"), shadowOf(mixer.mediaPlayer).getDataSource());
		assertTrue(mixer.mediaPlayer.isPlaying());
	}

	@Test
	public void backOpensHomeAndLeavingClearsTheName() {
		DJ_Name_Mixer_Mixer mixer = mixerWith("/sdcard/song.mp3");
		mixer.onBackPressed();
		assertEquals(DJ_Name_Mixer_MainActivity.class.getName(), shadowOf(mixer).getNextStartedActivity().getComponent().getClassName());
		// Called directly so the clearing can be checked. The default x tells a removed key apart
		// from one set to empty, and the empty string is expected.
		mixer.onDestroy();
		assertEquals("", prefs(mixer).getString("namePath", "x"));
	}

	private static DJ_Name_Mixer_Mixer mixerWith(String song) {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// Seeding both paths before build lets the mixer pick them up while starting; idling then
		// runs whatever it posted.
		prefs(context).edit().putString("songPath", song).putString("namePath", song).commit();
		DJ_Name_Mixer_Mixer mixer = Robolectric.buildActivity(DJ_Name_Mixer_Mixer.class).setup().get();
		ShadowLooper.idleMainLooper();
		return mixer;
	}

	/** Opens the song list as the mixer asked, taps a row, and returns what the list opened. */
	private static Intent pick(Intent asked, int row) {
		DJ_Name_Mixer_MP3List_DJ list = Robolectric.buildActivity(DJ_Name_Mixer_MP3List_DJ.class, asked).setup().get();
		// Passing row as both position and id fires the list's item handler as a tap would.
		list.getListView().performItemClick(null, row, row);
		return shadowOf(list).getNextStartedActivity();
	}

	private static SharedPreferences prefs(Context context) {
		// The same preferences file the app reads and writes.
		return context.getSharedPreferences("djname", Context.MODE_PRIVATE);
	}

	/** Mean level in dB, above 1500 Hz, of the two seconds from the given second. */
	private static double highVolume(File mix, int from) {
		// -ss and -t cut out two seconds, the highpass and volumedetect filters measure them, and
		// -f null - discards the decoded audio so only the printed mean_volume is used.
		Matcher peak = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(Device.ffmpeg("-ss", "" + from, "-t", "2",
				"-i", mix.getPath(), "-af", "highpass=f=1500,volumedetect", "-f", "null", "-"));
		assertTrue(peak.find());
		return Double.parseDouble(peak.group(1));
	}
}
