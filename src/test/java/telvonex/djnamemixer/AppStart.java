/*
 * Walks the launch path. It builds the splash screen, lets its delayed start fire, then builds
 * whatever screen the splash started, using that same intent, and prints both names. It asserts
 * nothing, so it fails only when a step throws.
 */
package telvonex.djnamemixer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Splash_Screen;

/** The app's start in its host, Robolectric (README): the launcher, then the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(DJ_Name_Mixer_Splash_Screen.class).setup().get();
		System.out.println("Showing: " + splash.getLocalClassName());
		// Five seconds of looper time covers the splash delay; if nothing had been started, next
		// would be null and the line after would throw.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The started class is loaded by name, so the test follows wherever the splash goes.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("Reached: " + shown.getLocalClassName());
	}
}
