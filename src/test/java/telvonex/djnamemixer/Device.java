/*
 * Static helpers shared by the tests. storage anchors paths under the external storage directory,
 * and mp3 and ffmpeg run the host's ffmpeg to make and inspect real audio. idleUntil waits on
 * background work, and songs puts rows into an in-memory table that this file's provider serves
 * under the media store's authority.
 */
package telvonex.djnamemixer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests feed the device's services with: permissions, media info, MediaStore rows, mp3 files. */
final class Device {

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Every media file opened by MediaPlayer lasts this long. */
	static void mediaLasts(int milliseconds) {
		// The second MediaInfo argument is the preparation delay; zero makes prepare complete at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(milliseconds, 0));
	}

	/** A tag-free 44.1 kHz stereo mp3 of a sine tone, made with the machine's ffmpeg. */
	static File mp3(String path, int hertz, int seconds) {
		File file = storage(path);
		file.getParentFile().mkdirs();
		// -y overwrites a file from an earlier run. The lavfi sine source makes a tone of the
		// given pitch and length, here with two channels at 44100 Hz.
		ffmpeg("-y", "-f", "lavfi", "-i", "sine=frequency=" + hertz + ":duration=" + seconds, "-ac", "2", "-ar", "44100",
				"-c:a", "libmp3lame", "-write_xing", "0", "-id3v2_version", "0", file.getPath());
		// ffmpeg's exit code is not checked, so an empty or missing file is what shows it failed.
		assertTrue(file.length() > 0);
		return file;
	}

	static String ffmpeg(String... args) {
		try {
			String[] command = new String[args.length + 1];
			command[0] = "ffmpeg";
			System.arraycopy(args, 0, command, 1, args.length);
			// Merging stderr matters: ffmpeg prints file info such as Duration and filter results
			// such as mean_volume there, and callers parse them from the returned text.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// The \A delimiter makes the whole output one token, and reading before waitFor keeps
			// ffmpeg from stalling on a full pipe. Empty output makes next throw, which ends as an
			// AssertionError.
			String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
			process.waitFor();
			return output;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void idleUntil(BooleanSupplier done) {
		// Each round advances the looper 100 ms and also sleeps 100 ms of real time so worker
		// threads can progress. After 600 rounds, about a minute, the final assert fails the test.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			sleep(100);
		}
		// A last idle runs anything posted by the round that met the condition.
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	static void sleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** MediaStore's audio rows: path, artist, duration (ms), title, is_music. */
	static void songs(Object[]... rows) {
		// Registering the provider under the authority media makes media store queries land on
		// this table. Each call builds a fresh provider with an empty database.
		SQLiteDatabase db = Robolectric.buildContentProvider(MediaStore.class).create("media").get().db;
		for (Object[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("_data", (String) row[0]);
			values.put("artist", (String) row[1]);
			// The casts throw ClassCastException if a row's fields come in the wrong order or
			// type; album is never filled and stays null.
			values.put("duration", (Integer) row[2]);
			values.put("title", (String) row[3]);
			values.put("is_music", (Integer) row[4]);
			db.insert("audio", null, values);
		}
	}

	public static class MediaStore extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lasts only as long as this provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio (_data TEXT, album TEXT, artist TEXT, duration INTEGER, title TEXT, is_music INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI is ignored, so every query to this authority reads the audio table with the
			// caller's columns, filter and order.
			return db.query("audio", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Rows only enter through songs writing straight into db; an insert through a resolver
		 * stores nothing and returns null.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
