/*
 * Lists the files in the mix folder and plays the tapped one. onCreate fills the shared static
 * path list and the adapter's name list in the same order, so a tapped position indexes straight
 * into the paths. Playing starts the updateTime loop on the main handler; the seek bar pauses that
 * loop while it is dragged, and onDestroy stops it before releasing the player.
 */
package telvonex.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.ListActivity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Birth;

/**
 * Lists the DJ name mixes in DJNameMixerPlus/ by file name; a tap plays one, with a SeekBar and
 * elapsed / total time.
 */
public class DJ_Name_Mixer_Creation extends ListActivity {

	MediaPlayer mediaPlayer = new MediaPlayer();
	SeekBar seekBar;
	TextView time;
	private final DJ_Name_Mixer_Utility utils = new DJ_Name_Mixer_Utility();
	private final Handler handler = new Handler();

	// Moves the bar and the time text with the playing mix.
	private final Runnable updateTime = new Runnable() {
		@Override
		public void run() {
			long total = mediaPlayer.getDuration();
			long current = mediaPlayer.getCurrentPosition();
			time.setText(utils.milliSecondsToTimer(current) + " / " + utils.milliSecondsToTimer(total));
			seekBar.setProgress(utils.getProgressPercentage(current, total));
			// Reposting itself makes this run every 100 ms until removeCallbacks. For example, at
			// 15000 of 60000 ms it shows 0:15 / 1:00 and sets progress 25.
			handler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dj_name_mixer_creation);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		time = (TextView) findViewById(R.id.time);

		// The list is static and shared, so it is cleared first; otherwise entries from an earlier
		// visit would come before these and a tap would play the wrong file.
		DJ_Name_Mixer_Birth.fileList.clear();
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "DJNameMixerPlus").listFiles();
		// listFiles gives null when the folder does not exist yet, which leaves both lists empty;
		// the file order is whatever the file system returns.
		if (files != null) {
			for (File file : files) {
				DJ_Name_Mixer_Birth.fileList.add(file.getAbsolutePath());
				names.add(file.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Stopping the loop while the thumb is dragged keeps the bar from snapping back to
				// the playing position.
				handler.removeCallbacks(updateTime);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Progress is turned into milliseconds of the duration, so 50 on a 60000 ms file
				// seeks to 30000; then the loop resumes.
				mediaPlayer.seekTo(utils.progressToTimer(bar.getProgress(), mediaPlayer.getDuration()));
				handler.post(updateTime);
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Removing the loop first keeps a single loop alive; otherwise each tap would add one more
		// runnable posting every 100 ms.
		handler.removeCallbacks(updateTime);
		try {
			// reset lets a player that already played another mix accept a new data source.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(DJ_Name_Mixer_Birth.fileList.get(position));
			mediaPlayer.prepare();
			mediaPlayer.start();
			handler.post(updateTime);
		} catch (IOException e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes this screen, and then the home screen is started anew.
		startActivity(new Intent(getApplicationContext(), DJ_Name_Mixer_MainActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loop is removed before release so it never queries a released player.
		handler.removeCallbacks(updateTime);
		mediaPlayer.release();
	}
}
