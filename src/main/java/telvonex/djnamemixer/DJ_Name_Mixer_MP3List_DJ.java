/*
 * Lists the device's music files and hands the picked path back to the screen that opened this
 * list. On creation it makes the app's folders on external storage and copies two bundled assets
 * into the cache folder if they are absent. It then queries MediaStore for music sorted by title
 * and keeps only existing .mp3 paths, each as a map of path, title, artist and formatted duration,
 * which feed the list adapter. The last clicked position is kept in the "appthreedplayer"
 * preferences and restored as the list selection. A click stores the path in the "djname"
 * preferences under a key chosen by the "activity" extra, then closes this screen.
 */
package telvonex.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class DJ_Name_Mixer_MP3List_DJ extends ListActivity {

	/**
	 * These are the map keys of each song row built in onCreate, and the list adapter is given
	 * maps keyed by them.
	 */
	static final String KEY_SONG = "song";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "artist";
	static final String KEY_DURATION = "duration";
	static final String KEY_THUMB_URL = "thumb_url";
	public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the content
		// is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dj_name_mixer_mp3list_dj);

		// create a File object for the parent directory

		File directory = new File(Environment.getExternalStorageDirectory()
				+ java.io.File.separator + "DJNameMixer/");

		File directory1 = new File(Environment.getExternalStorageDirectory()
				+ java.io.File.separator + "DJNameMixer/DJName");

		// This cache folder must exist before the two asset copies below, because FileOutputStream
		// does not create missing parent folders.
		File directory2 = new File(
				Environment.getExternalStorageDirectory()
						+ java.io.File.separator
						+ "Android/data/telvonex.djnamemixer/cache");
		// have the object build the directory structure, if needed.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		if (!directory1.exists()) {
			directory1.mkdirs();
		}
		if (!directory2.exists()) {
			directory2.mkdirs();
		}

		File CacheFile30 = new File(Environment.getExternalStorageDirectory()
				+ File.separator
				+ "Android/data/telvonex.djnamemixer/cache/30");

		// The asset "30" is copied only when the cache file is missing, so an existing copy is
		// never overwritten. IOException is swallowed, and the screen still opens without the
		// file; a partial copy is deleted, so the next opening copies it again.
		if (!CacheFile30.exists()) {
			try {
				InputStream myInput = getAssets().open("30");

				// Open the cache file as the output stream
				OutputStream myOutput = new FileOutputStream(CacheFile30);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop, and each pass writes only
				// the bytes actually read, so the last short chunk is not padded.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.close();
				myInput.close();
				

			} catch (IOException e) {
				CacheFile30.delete();
			}

		}

		// The same copy-if-missing step is used for the asset named 15; fileToCopy15 points at the
		// same path as fileFoAdapter15.
		File fileFoAdapter15 = new File(Environment.getExternalStorageDirectory()
				+ File.separator
				+ "Android/data/telvonex.djnamemixer/cache/15");

		if (!fileFoAdapter15.exists()) {

			try {
				InputStream myInput15 = getAssets().open("15");
				File fileToCopy15 = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator
								+ "Android/data/telvonex.djnamemixer/cache/15");
				OutputStream output15 = new FileOutputStream(fileToCopy15);
				// Transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int size;
				while ((size = myInput15.read(buffer)) > 0) {
					output15.write(buffer, 0, size);
				}
				myInput15.close();
				output15.close();
				
			} catch (IOException e) {
				fileFoAdapter15.delete();
			}
		}

		HashMap<String, String> song = new HashMap<String, String>();
		// The list is final because the click listener reads it, and a clicked position indexes it
		// directly since the adapter is given this same list.
		final ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
		final ArrayList<String> arrayList = new ArrayList<String>();
		String fileNamePath = "";
		ContentResolver cr = getContentResolver();
		Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// The query passes no selection arguments and keeps only rows MediaStore marks as music;
		// sorting by title ascending makes list positions follow title order.
		String Selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		Cursor cursor = cr.query(uri, null, Selection, null,
				MediaStore.Audio.Media.TITLE + " ASC");
		// With a null cursor or no rows, the adapter gets an empty list and the screen shows no
		// songs.
		if (cursor != null && cursor.getCount() > 0) {

			while (cursor.moveToNext()) {

				String path = "";
				String album = "";
				String artist = "";
				String duration = "";
				String title = "";
				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
				album = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
				artist = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
				duration = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));

				title = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));

				File f = new File(path);

				// only existing mp3 files are listed
				if (path.endsWith(".mp3")) {
					if (f.exists()) {
						// This keeps the name after the last slash, e.g.
						// "/storage/Music/track.mp3" gives "track.mp3".
						fileNamePath = path.substring(path.lastIndexOf("/") + 1);

						song = new HashMap<String, String>();

						// KEY_ID and "songPath" both hold the full path, and the click handler
						// reads "songPath".
						song.put(KEY_ID, path);
						// String.valueOf turns a null title or artist from the cursor into the
						// text "null".
						song.put(KEY_TITLE, String.valueOf(title));
						song.put(KEY_ARTIST, String.valueOf(artist));
						// MediaStore duration is in milliseconds, e.g. "215000" is shown as
						// "3:35"; a missing or non-numeric one as "0:00".
						int durationMillis = 0;
						try {
							durationMillis = Integer.parseInt(duration);
						} catch (NumberFormatException e) {
						}
						song.put(KEY_DURATION, formateMilliSeccond(durationMillis));
						song.put("songPath", path);
						songsListData.add(song);
					}

				}
			}

		}

		// The cursor is closed after the loop, including the empty case, to release the query.
		if (cursor != null) {
			cursor.close();
		}

		this.setListAdapter(new DJ_Name_Mixer_DJAdapter(this,
				songsListData));

		// Mode 0 is MODE_PRIVATE; the stored index refers to the title-sorted order, so it selects
		// whichever song now sits at that row.
		SharedPreferences playSettings = getApplicationContext()
				.getSharedPreferences("appthreedplayer", 0);

		// One editor is created here and reused by the listener on every click.
		SharedPreferences.Editor editor = playSettings.edit();

		int songIndex = playSettings.getInt("playsongid", 0);
		ListView listview = getListView();
		listview.setSelection(songIndex);

		// ListView to select song
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				String selectedFromList = songsListData
						.get(position).get("songPath");
				editor.putInt("playsongid", position);
				// commit writes synchronously, so the index is stored before the screen may close.
				editor.commit();

				playItem(position, selectedFromList);
			}

			public void playItem(int position, String playItem) {

				// The "activity" extra names the caller and is matched by substring; if it matches
				// neither name, only the saved index changes and this screen stays open.
				String CallingActivity = getIntent().getExtras().getString(
						"activity");

				// When opened from the main screen, the path is saved as "songPath", the mixer is
				// started with the clicked index and this screen finishes.
				if (CallingActivity.contains("DJ_Name_Mixer_MainActivity")) {
					Intent intent = new Intent(DJ_Name_Mixer_MP3List_DJ.this,
							DJ_Name_Mixer_Mixer.class);
					// Send song index to the mixer
					intent.putExtra("songIndex", position);

					SharedPreferences djNamePreference = getSharedPreferences(
							"djname", MODE_PRIVATE);
					SharedPreferences.Editor editor1 = djNamePreference.edit();
					editor1.putString("songPath", playItem);

					editor1.commit();

					setResult(RESULT_OK);

					startActivity(intent);
					finish();

				}

				// When opened from the mixer, the path is saved as "namePath" and this screen only
				// closes with RESULT_OK, with overridePendingTransition(0, 0) after finish
				// suppressing the close animation.
				if (CallingActivity.contains("DJ_Name_Mixer_Mixer")) {

					SharedPreferences djNamePreference = getSharedPreferences(
							"djname", MODE_PRIVATE);
					SharedPreferences.Editor editor1 = djNamePreference.edit();
					editor1.putString("namePath", playItem);

					editor1.commit();

					setResult(RESULT_OK);

					finish();
					overridePendingTransition(0, 0);
					finish();

				}
			}

		});

	}

	/**
	 * The result is hours, minutes and zero-padded seconds, e.g. 3725000 ms gives 1 hour, 125000
	 * ms left, 2 minutes, 5 seconds, so "1:2:05"; 215000 gives "3:35".
	 */
	public static String formateMilliSeccond(long milliseconds) {
		int Hours;
		int Seconds;
		int Minutes;
		Hours = (int) (milliseconds / (1000 * 60 * 60));
		Minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
		Seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		return (Hours > 0 ? Hours + ":" : "") + Minutes + ":"
				+ (Seconds < 10 ? "0" + Seconds : "" + Seconds);
	}

	/**
	 * It copies a file's characters, decoded as UTF-8, to standard output and prints a message to
	 * standard error if the file is missing or unreadable.
	 */
	private static void readUTF8(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			try {
				OutputStreamWriter w = new OutputStreamWriter(System.out,
						"UTF-8");
				int ch;
				// The file is read one character at a time until -1, and finally closes the reader
				// even when writing fails.
				while ((ch = isr.read()) != -1) {
					w.write((char) ch);
				}
				w.flush();
			} finally {
				isr.close();
			}
		} catch (FileNotFoundException ex) {
			System.err.println("No such file exists: "
					+ file.getAbsolutePath());
		} catch (IOException ex) {
			System.err.println("Cannot read file: " + file.getAbsolutePath()
					+ ": " + ex.getMessage());
		}
	}

}
