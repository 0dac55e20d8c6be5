/*
 * Follows the splash into the start screen and clicks each of its four buttons, checking every
 * intent they start. A second test leaves the splash before its delay ends.
 */
package telvonex.djnamemixer.DJ_Name_Mixer_Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import telvonex.djnamemixer.DJ_Name_Mixer_MainActivity;
import telvonex.djnamemixer.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensStartScreenWhoseButtonsOpenHomeRateMoreAppsAndShare() {
		DJ_Name_Mixer_Splash_Screen splash = Robolectric.buildActivity(DJ_Name_Mixer_Splash_Screen.class).setup().get();
		// At 4 s nothing has started yet, and one more second starts the start screen, so the
		// splash delay lies between 4 and 5 s.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DJ_Name_Mixer_Activity_Start.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so it does not stay behind the start screen.
		assertTrue(splash.isFinishing());

		DJ_Name_Mixer_Activity_Start start = Robolectric.buildActivity(DJ_Name_Mixer_Activity_Start.class, next).setup().get();
		ShadowActivity shadow = shadowOf(start);
		// getNextStartedActivity consumes one intent per call, so each click is checked right
		// after it.
		start.findViewById(R.id.start).performClick();
		assertEquals(DJ_Name_Mixer_MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.rate).performClick();
		Intent rate = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(DJ_Name_Mixer_Birth.app_link, rate.getDataString());
		start.findViewById(R.id.moreApps).performClick();
		assertEquals(DJ_Name_Mixer_Birth.acc_link, shadow.getNextStartedActivity().getDataString());
		start.findViewById(R.id.share).performClick();
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(DJ_Name_Mixer_Birth.app_name + " " + DJ_Name_Mixer_Birth.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() {
		ActivityController<DJ_Name_Mixer_Splash_Screen> splash = Robolectric.buildActivity(DJ_Name_Mixer_Splash_Screen.class).setup();
		splash.get().onBackPressed();
		// Pausing, stopping and destroying the splash before the delay must drop its pending
		// start; idling past 5 s then finds no started screen.
		splash.pause().stop().destroy();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
	}
}
