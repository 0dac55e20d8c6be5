/*
 * Main menu screen that asks for storage read and write permission on Android 6.0 and later and
 * prepares a full-screen AdMob interstitial. startMixing and createName open DJ_Name_Mixer_Create,
 * but on API 23 and up they only do so once both permissions are granted, otherwise requesting
 * them instead. listFiles opens DJ_Name_Mixer_Creation with no permission check and closes this
 * menu. startMixing and listFiles also play a click sound and show the interstitial, which is
 * reloaded each time it is closed. Pressing back leads to the start screen.
 */
package telvonex.djnamemixer;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Activity_Start;

public class DJ_Name_Mixer_MainActivity extends Activity {

	/**
	 * Each click handler releases the previous player before creating a new one, so at most one
	 * click sound is held.
	 */
	MediaPlayer mPlayer;
	/**
	 * The ad object is created once in onCreate before loadAdmobAd runs, since loadAdmobAd loads
	 * into this field.
	 */
	private InterstitialAd mInterstitialAdMob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dj_name_mixer_main);

		/*** Requesting Permission ***/
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Runtime permission requests apply only from API 23, because lower levels grant
		// permissions at install time.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
			if (!checkPermission()) {
				requestPermission();
			}

		}

		/*** End of request permission code ***/

		// == AdMob for full page ==
		mInterstitialAdMob = showAdmobFullAd();
		// == Admob load ad ==
		loadAdmobAd();
	}// end of method onCreate

	/****
	 * method to start mixing
	 * 
	 * @param view
	 ****/

	public void startMixing(View view) {
		// == Start effects ==
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(DJ_Name_Mixer_MainActivity.this, R.raw.click);
		mPlayer.start();

		/*** Api version less than 23 ***/
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

			// Starting Mixing Activity
			Intent start = new Intent(getApplicationContext(),
					DJ_Name_Mixer_Create.class);
			startActivity(start);
			mInterstitialAdMob.show();
			
		}
		/*** Api Version is Marshmallow ****/ 
		else {
			
			// Without both permissions nothing opens here, so the user has to tap again after
			// granting them.
			if (!checkPermission()) {
				requestPermission();
			} else{
			
			// Starting Mixing Activity
			Intent start = new Intent(getApplicationContext(),
					DJ_Name_Mixer_Create.class);
			startActivity(start);
			mInterstitialAdMob.show();
			overridePendingTransition(0,0);
			}
		}
	}// End of method startMixing

	/**
	 * Starts DJ_Name_Mixer_Create.
	 */
	public void createName(View view) {
		
		/*** Api Version less than 23 ****/
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {

			Intent ourIntent = new Intent(DJ_Name_Mixer_MainActivity.this,
					DJ_Name_Mixer_Create.class);
			startActivity(ourIntent);
		} else{
			
			/*** Marshmallow ****/
			
			if (checkPermission()) {
				Intent ourIntent = new Intent(DJ_Name_Mixer_MainActivity.this,
						DJ_Name_Mixer_Create.class);
				startActivity(ourIntent);
			} else {
				requestPermission();

			}
			
		}
	}// End of method createName

	/*** Method to Check Permission Granted For Reading and Writing ***/
	public boolean checkPermission() {
		// The check returns true only when both write and read storage permissions are granted.
		int WRITEstoragePremmissionCheck = ContextCompat.checkSelfPermission(
				getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int READstoragePremmissionCheck = ContextCompat.checkSelfPermission(
				getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE);
		if (WRITEstoragePremmissionCheck == PackageManager.PERMISSION_GRANTED
				&& READstoragePremmissionCheck == PackageManager.PERMISSION_GRANTED) {

			return true;

		} else {

			return false;
		}
	}/*** End of method checkPermission ***/

	/*****
	 * this method requests permission to access external storage
	 * 
	 *****/
	private void requestPermission() {

		// Both permissions are requested in one dialog under request code 1.
		ActivityCompat.requestPermissions(DJ_Name_Mixer_MainActivity.this,
				new String[] {

				Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
	}

	/*** Method to start DJ Name Activity ***/
	public void listFiles(View view) {
		// Start way

		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(DJ_Name_Mixer_MainActivity.this, R.raw.click);
		mPlayer.start();

		Intent ourIntent = new Intent(DJ_Name_Mixer_MainActivity.this, DJ_Name_Mixer_Creation.class);
		// The "action" extra tells the Creation screen to run in "dj" mode.
		ourIntent.putExtra("action", "dj");
		ourIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(ourIntent);
		mInterstitialAdMob.show();
		// finish closes the menu, so back from the Creation screen does not return here, and
		// overridePendingTransition(0, 0) removes the exit animation.
		finish();
		overridePendingTransition(0, 0);

	}// End of method listFiles

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed finishes this screen, and the start screen is then launched so back
		// always leads there.
		startActivity(new Intent(DJ_Name_Mixer_MainActivity.this,
				DJ_Name_Mixer_Activity_Start.class));
	}

	/**
	 * The ad is only built and given its unit id and listener here; loading happens in
	 * loadAdmobAd.
	 */
	private InterstitialAd showAdmobFullAd() {
		InterstitialAd admobFullAd = new InterstitialAd(this);

		admobFullAd.setAdUnitId(getString(R.string.intertial_tools_admob));
		admobFullAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {

				// Reloading on close keeps another ad ready for the next show, since a loaded
				// interstitial is shown once.
				loadAdmobAd();
			}
		});
		return admobFullAd;
	}

	/**
	 * Admob load ads method
	 */
	private void loadAdmobAd() {
		AdRequest adRequestFull = new AdRequest.Builder().build();
		mInterstitialAdMob.loadAd(adRequestFull);

	}

}// End of activity
