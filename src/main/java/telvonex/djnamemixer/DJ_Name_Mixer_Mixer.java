/*
 * Overlays a name clip onto a chosen song with the FFmpeg library and saves the mix as an MP3 on
 * external storage. The song path, the name-clip path and the chosen length travel through the
 * private "djname" preferences, which onCreate, onActivityResult, playSong and mixer each read
 * again. The spinner writes the length that mixer uses to build a concat input: the name clip
 * followed by copies of a cache clip. mixer then drives a progress dialog from both a timer thread
 * and the elapsed time ffmpeg reports. On success a panel opens the creations screen and shows an
 * interstitial ad loaded in onCreate, and onDestroy clears the name path so the mix button starts
 * disabled on the next visit.
 */
package telvonex.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Birth;

public class DJ_Name_Mixer_Mixer extends Activity {

	TextView name, makeWithTts;
	private TextView textView;
	Button playPause;
	private String[] commandArgs;
	private String concatInput;
	Spinner spinner;
	/**
	 * path and namePath hold full paths read from preferences; filename and djname are the parts
	 * after the last "/", so "/music/a.mp3" gives "a.mp3".
	 */
	String djname, path, filename, namePath;
	private Animation rotate;
	ImageView mp3Image;
	LinearLayout show, hide;
	ImageView mix;
	/**
	 * One player serves the whole screen: playSong loads and toggles it, picking a new song resets
	 * it, and onDestroy stops it.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	private InterstitialAd mInterstitialAdMob;
	/**
	 * Editor on the "djname" preferences, used by the spinner listener; onActivityResult replaces
	 * it with a fresh editor from the same preferences.
	 */
	private Editor edit;
	int val;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dj_name_mixer_dj_mixer);

			mix = (ImageView) findViewById(R.id.mix);
			// The ad must be assigned to the field before loadAdmobAd runs, because that method
			// loads into the field.
			mInterstitialAdMob = showAdmobFullAd();
			loadAdmobAd();

			makeWithTts = (TextView) findViewById(R.id.makeWithTts);
			// name_any is a static shared with DJ_Name_Mixer_Birth; while it is null the text from
			// the layout stays.
			if (DJ_Name_Mixer_Birth.name_any != null) {
				makeWithTts.setText(DJ_Name_Mixer_Birth.name_any);
			}

			playPause = (Button) findViewById(R.id.btnPlayPause);
			show = (LinearLayout) findViewById(R.id.show);
			hide = (LinearLayout) findViewById(R.id.hide);
			mp3Image = (ImageView) findViewById(R.id.mp3);

			// The mix button starts dimmed and unclickable, and is enabled only when a stored name
			// clip exists or after a result for request 102.
			mix.setClickable(false);
			mix.setAlpha(0.6f);
			spinner = (Spinner) findViewById(R.id.idSpinner);

			String[] spinner_a = new String[]{"15 Seconds", "30 Seconds", "45 Seconds", "60 Seconds"};
			ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinner_a);

			spinner.setAdapter(adapter_a);
			SharedPreferences prefs = getSharedPreferences("djname",
					Context.MODE_PRIVATE);
			edit = prefs.edit();

			// Stores the chosen length as the string "15", "30", "45" or "60" under "blank"; mixer
			// parses it with Integer.valueOf, so only numeric strings may be written here.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						switch (position) {
							case 0:
								edit.putString("blank", "15");
								edit.commit();
								break;
							case 1:
								edit.putString("blank", "30");
								edit.commit();
								break;
							case 2:
								edit.putString("blank", "45");
								edit.commit();
								break;
							case 3:
								edit.putString("blank", "60");
								edit.commit();
								break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			TextView addName = (TextView) findViewById(R.id.addname);
			textView = (TextView) findViewById(R.id.txt);
			name = (TextView) findViewById(R.id.name);

			// Opens the song list without asking for a result, so a song picked this way only
			// reaches this screen through the preferences read on the next onCreate or playSong.
			textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), DJ_Name_Mixer_MP3List_DJ.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("activity", "DJ_Name_Mixer_Mixer");
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});

			path = prefs.getString("songPath", "");
			namePath = prefs.getString("namePath", "");

			if (!namePath.isEmpty()) {
				mix.setClickable(true);
				mix.setAlpha(1f);
			}

			// lastIndexOf returns -1 when there is no "/", so adding 1 keeps the whole string, and
			// an empty path yields an empty name.
			filename = path.substring(path.lastIndexOf("/") + 1);
			djname = namePath.substring(namePath.lastIndexOf("/") + 1);

			String color = "<font color=#000000>";
			String color1 = "<font color=#000000>";
			String color2 = "</font>";

			// Html.fromHtml turns the font tags into styled text, so the label and the file name
			// both show in black.
			textView.setText(Html.fromHtml(color + "Song Name :" + color2 + " " + color1 + filename + color2));
			name.setText(djname);

	}

	public void playSong(View view) {
		SharedPreferences sharedPrefer = getSharedPreferences("djname", Context.MODE_PRIVATE);
		path = sharedPrefer.getString("songPath", "");

		// setDataSource is only valid on a fresh player, so after the first tap it throws
		// IllegalStateException, which is swallowed; later taps just toggle play and pause on the
		// loaded song. Picking another song resets the player, so the next tap loads that one.
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} catch (SecurityException e) {
		}

		// If the player is already playing, it pauses and shows the play icon; otherwise it starts
		// and shows the pause icon.
		if (mediaPlayer.isPlaying()) {
			playPause.setBackground(getResources().getDrawable(
									getResources().getIdentifier(
										"drawable/dj_name_mixer_play", null, getPackageName())
								));
			mediaPlayer.pause();

		} else {
			mediaPlayer.start();
			playPause.setBackground(getResources().getDrawable(
									getResources().getIdentifier(
										"drawable/pause", null, getPackageName())
									));

		}
	}

	/**
	 * Reads the audio details of the song in the path field, as last set by onCreate, playSong,
	 * mixer or onActivityResult.
	 */
	public void songInfo(View v) {
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(path);
		} catch (IOException e) {
			e.printStackTrace();
			extractor.release();
			Toast.makeText(getApplicationContext(), "Please Select Song", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only the first track is examined; its bit rate in bits per second is divided by 1000, so
		// 320000 becomes 320.
		MediaFormat format = extractor.getTrackFormat(0);
		int bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE) / 1000;
		format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		extractor.release();

		String kbps = String.valueOf(bitRate);
		Toast.makeText(getApplicationContext(), kbps, Toast.LENGTH_SHORT).show();

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dj_name_mixer_song_dj);
		dialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) dialog.findViewById(R.id.IdSongName);
		TextView kbpsText = (TextView) dialog.findViewById(R.id.IdKbps);
		kbpsText.setText(kbps);
		title.setText(filename);
		dialog.show();
	}

	/**
	 * Request code 103 is matched in onActivityResult, which rereads the paths and resets the
	 * player.
	 */
	public void addFromSdCard(View view) {
		Intent intent = new Intent(this, DJ_Name_Mixer_MP3List_DJ.class);
		intent.putExtra("activity", "DJ_Name_Mixer_MainActivity");
		startActivityForResult(intent, 103);
		overridePendingTransition(0, 0);
	}

	/**
	 * Request code 102 is matched in onActivityResult, which rereads the name clip and enables the
	 * mix button.
	 */
	public void makeWithTts(View view) {
		Intent intent = new Intent(this, DJ_Name_Mixer_Create.class);
		intent.putExtra("activity", "DJ_Name_Mixer_Mixer");
		startActivityForResult(intent, 102);
		overridePendingTransition(0, 0);
	}

	public void mixer(View view) {
		// Resets the shared name text to its placeholder; onCreate and the 102 result branch
		// display this value.
		DJ_Name_Mixer_Birth.name_any = "Enter Name";
		mp3Image = (ImageView) findViewById(R.id.mp3);
		// The spinning image acts as the busy indicator, and the failure paths below clear it.
		rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dj_name_mixer_rotate);
		mp3Image.startAnimation(rotate);
		// The ffmpeg binary is loaded before execute is called later in this method.
		final FFmpeg ffmpeg = FFmpeg.getInstance(this);
		try {
			ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
					@Override
					public void onFailure() {
						mp3Image.clearAnimation();
						Toast.makeText(DJ_Name_Mixer_Mixer.this, "FAIL to Load", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}
				});
		} catch (FFmpegNotSupportedException e) {
			mp3Image.clearAnimation();
			Toast.makeText(this, "Your Device is Not Supported", Toast.LENGTH_LONG).show();
		}

		// Creates the output folder up front so that the path ffmpeg writes to exists.
		new File(Environment.getExternalStorageDirectory(), "DJNameMixerPlus").mkdirs();
		SharedPreferences sharedPreferences = getSharedPreferences("djname", Context.MODE_PRIVATE);
		String cachePath = Environment.getExternalStorageDirectory()
			+ "/Android/data/telvonex.djnamemixer/cache/15";

		// The default "No" marks a missing song, unlike namePath, whose default is empty.
		path = sharedPreferences.getString("songPath", "No");
		namePath = sharedPreferences.getString("namePath", "");

		int time = Integer.valueOf(sharedPreferences.getString("blank", ""));
		int i;
		long s;
		String cacheClips;

		if (path.equals("No")) {
			Toast.makeText(this, "Please Select Song", Toast.LENGTH_LONG).show();
		} else {
			// A temporary player is opened only to read the song's duration; it is released once
			// songDuration has been taken.
			MediaPlayer songPlayer = MediaPlayer
				.create(DJ_Name_Mixer_Mixer.this,
					Uri.fromFile(new File(path)));
			// A song that can't be opened fails the mix as ffmpeg's failure does.
			if (songPlayer == null) {
				mp3Image.clearAnimation();
				Toast.makeText(getApplicationContext(),"Fail : Use Another ", Toast.LENGTH_LONG).show();
				return;
			}
			int d = songPlayer.getDuration();
			if (d < 1) {
				d = 60;
			}
			long div = d / time;

			s = TimeUnit.MILLISECONDS.toSeconds(div);

			// cacheClips lists the cache clip once per 15 seconds chosen: one copy for 15, two for 30,
			// three for 45, four for 60; any other value keeps two.
			cacheClips = cachePath + "|" + cachePath;

			String cacheInput = "|";

			if (time == 30) {
				cacheClips = cachePath + "|" + cachePath;
			}

			if (time == 15) {
				cacheClips = cachePath;
			}

			if (time == 45) {
				cacheClips = cachePath + cacheInput + cachePath + cacheInput
					+ cachePath;
			}

			if (time == 60) {
				cacheClips = cachePath + cacheInput + cachePath + cacheInput
					+ cachePath + cacheInput + cachePath;
			}

			if (s == 0) {
				s = 50;
			}

			for (i = 1; i <= s; i++) {
				concatInput = namePath + "|" + cacheClips + "|";
			}

			concatInput = namePath + "|" + cacheClips;

			// This local filename hides the field of the same name and is cut to 15 characters, so
			// "partysong_remix_2.mp3" becomes "partysong_remix".
			String filename = path.substring(path.lastIndexOf("/") + 1);
			String limitFileName;

			if (filename.length() > 15) {
				limitFileName = filename.substring(0, 15);
			} else {
				limitFileName = filename;
			}

			// Because the command passes -y, mixing two songs whose first 15 characters match
			// overwrites the earlier output.
			String out = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJNameMixerPlus/" + limitFileName + ".mp3";
			// The concat protocol joins the files listed between "|" signs into one input stream,
			// starting with the name clip.
			String concatUrl = "concat:" + concatInput;

			// Input 0 is the song and input 1 is the joined clips; both are raised to double
			// volume and mixed, and duration=shortest ends the output with the shorter input. The
			// result is encoded with libmp3lame as stereo 44100 Hz at 320k, and -vn drops any
			// picture stream.
			commandArgs = new String[] { "-y", "-i", path, "-i", concatUrl, "-filter_complex",
				"[0:a]volume=2.0[a0];[1:a]volume=2.0[a1];[a0][a1]amix=inputs=2:duration=shortest[a]",
				"-map", "[a]", "-c:a", "libmp3lame", "-vn", "-ac", "2", "-ar",
				"44100", "-ab", "320k", "-metadata",
				"album=DJ Name DJ_Name_Mixer_Mixer Android App By Example Studio", "-metadata",
				"artist=DJ Name DJ_Name_Mixer_Mixer by Example Studio", out };

			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			// songDuration is read before release and later serves as the divisor that turns
			// ffmpeg's elapsed time into a percentage.
			final int songDuration = songPlayer.getDuration();
			songPlayer.release();
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setTitle("Mixing Name...");
			progressDialog.setMessage("File Will Be Save in : /storage/DJNameMixerPlus/");
			// The dialog cannot be dismissed by back or outside taps; only the Stop button closes
			// it, and that button also kills the running ffmpeg process.
			progressDialog.setCancelable(false);
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				"Stop Mixing", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Toast.makeText(getApplicationContext(),
							"Mixing Stoped", Toast.LENGTH_LONG)
							.show();
						mp3Image.clearAnimation();
						ffmpeg.killRunningProcesses();
					}
				});

			// The Handler is created on the UI thread, so the increments posted by the timer
			// thread update the dialog on that thread.
			final Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) {
						super.handleMessage(msg);
						progressDialog.incrementProgressBy(1);
					}
				};

			// Advances the dialog by one step every 200 ms, so the bar fills in about 20 seconds at
			// most, also as ffmpeg reports its time; once full, the dialog is dismissed and the
			// thread ends.
			new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								while (progressDialog.getProgress() <= progressDialog
									.getMax()) {
									Thread.sleep(200);
									mHandler.sendMessage(mHandler
										.obtainMessage());
									if (progressDialog.getProgress() == progressDialog
										.getMax()) {
										progressDialog.dismiss();
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

			progressDialog.show();

			try {
				ffmpeg.execute(commandArgs,
					new FFmpegExecuteResponseHandler() {
						@Override
						public void onSuccess(String message) {
							// On success the result panel replaces the mix button, and tapping the
							// panel opens the creations screen and shows the interstitial.
							show.setVisibility(View.VISIBLE);
							mix.setVisibility(View.GONE);
							show.setOnClickListener(new OnClickListener() { @Override
									public void onClick(View v) {
										Intent intent = new Intent(DJ_Name_Mixer_Mixer.this, DJ_Name_Mixer_Creation.class);
										startActivity(intent);
										mInterstitialAdMob.show();
									} }); }

						@Override
						public void onProgress(String message) {
							// ffmpeg's progress lines carry text such as "time=00:00:30.00
							// bitrate=…"; the text between "time=" and " bitrate" is the elapsed
							// time.
							int start = message.indexOf("time=");
							int end = message.indexOf(" bitrate");

							if (start != -1 && end != -1) {
								String elapsedText = message.substring(start + 5,
									end);
								if (elapsedText != "") {
									SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss.SSS");
									// Parsing against 1970-01-01 in UTC makes getTime return the
									// elapsed time itself, with no time-zone offset added.
									dateFormat.setTimeZone(TimeZone
										.getTimeZone("UTC"));
									
									try {
										Date inputDate = dateFormat.parse("1970-01-01 " + elapsedText);
										int elapsedMillis = (int) inputDate.getTime();
										// For example, 30000 ms elapsed in a song of 120000 ms
										// sets progress to 30000*100/120000 = 25.
										progressDialog.setProgress(elapsedMillis * 100 / songDuration);
									} catch (ParseException pe) {
									}
								}
							}
						}

						@Override
						public void onFailure(String message) {
							// On failure the dialog stays open; only the animation stops and a
							// message asks for another song.
							mp3Image.clearAnimation();
							Toast.makeText(getApplicationContext(),"Fail : Use Another ", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}
					});
			} catch (FFmpegCommandAlreadyRunningException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing namePath makes the next onCreate start with the mix button disabled until a new
		// name clip is chosen.
		SharedPreferences sharedPreferences = getSharedPreferences("djname", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("namePath", "");
		editor.commit();
		mediaPlayer.stop();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			// A name clip was made, so its file name is shown and mixing becomes available.
			if (requestCode == 102) {
				SharedPreferences prefs = getSharedPreferences("djname",
					Context.MODE_PRIVATE);
				edit = prefs.edit();
				path = prefs.getString("songPath", "");
				namePath = prefs.getString("namePath", "");
				djname = namePath.substring(namePath.lastIndexOf("/") + 1);
				name.setText(djname);

				makeWithTts.setText(DJ_Name_Mixer_Birth.name_any);
				hide.setVisibility(View.VISIBLE);
				mix.setClickable(true);
				mix.setAlpha(1f);
			}

			// A new song was picked; the paths are read again so that playSong and mixer use it.
			if (requestCode == 103) {
				SharedPreferences prefs = getSharedPreferences("djname", Context.MODE_PRIVATE);
				edit = prefs.edit();
				path = prefs.getString("songPath", "");
				namePath = prefs.getString("namePath", "");
				djname = namePath.substring(namePath.lastIndexOf("/") + 1);
				name.setText(djname);
				hide.setVisibility(View.VISIBLE);
				mediaPlayer.reset();
			}

		}

	}

	@Override
	public void onBackPressed() {
		// The base call finishes this screen, and the main screen is then started in its place.
		super.onBackPressed();
		startActivity(new Intent(getApplicationContext(), DJ_Name_Mixer_MainActivity.class));
	}

	/**
	 * Only builds the interstitial and attaches its listener; loadAdmobAd loads it, and the
	 * success panel's click shows it.
	 */
	private InterstitialAd showAdmobFullAd() {
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.intertial_tools_admob));
		AdListener adListener = new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				// Loads a new ad after each one closes, so another is ready for the next
				// successful mix.
				loadAdmobAd();
			}

		};
		interstitialAd.setAdListener(adListener);
		return interstitialAd;

	}

	/**
	 * Requires mInterstitialAdMob to be set already, as onCreate does on the line before its first
	 * call.
	 */
	private void loadAdmobAd() {
		AdRequest adRequest = new AdRequest.Builder()
			.build();
		mInterstitialAdMob.loadAd(adRequest);
	}


}
