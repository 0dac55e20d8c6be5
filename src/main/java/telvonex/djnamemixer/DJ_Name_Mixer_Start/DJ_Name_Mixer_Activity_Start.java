/*
 * Handles the start screen's four buttons, each through a public method taking a View that the
 * layout binds by name. Start opens the home screen, rate and more apps open the stored links
 * through ACTION_VIEW, and share sends the app's name and link as plain text.
 */
package telvonex.djnamemixer.DJ_Name_Mixer_Start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import telvonex.djnamemixer.DJ_Name_Mixer_MainActivity;
import telvonex.djnamemixer.R;

/**
 * Start screen: Start opens the home screen; rate, more apps and share use the links held in
 * DJ_Name_Mixer_Birth.
 */
public class DJ_Name_Mixer_Activity_Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dj_name_mixer_activity_start);
	}

	public void start(View view) {
		startActivity(new Intent(this, DJ_Name_Mixer_MainActivity.class));
	}

	public void rate(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DJ_Name_Mixer_Birth.app_link)));
	}

	public void moreApps(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DJ_Name_Mixer_Birth.acc_link)));
	}

	/**
	 * ACTION_SEND with text/plain offers every app that accepts text; the extra is the name, a
	 * space, then the link.
	 */
	public void share(View view) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, DJ_Name_Mixer_Birth.app_name + " " + DJ_Name_Mixer_Birth.app_link);
		startActivity(share);
	}
}
