/*
 * Covers the home screen's permission gate and buttons, and the name maker's three outcomes. A
 * name is written and the mixer opened, a name is returned to the mixer that asked for it, or a
 * blank name is refused. type drives the name maker from a given intent, so the two success paths
 * differ only in where that intent came from.
 */
package telvonex.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Activity_Start;
import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Birth;

@RunWith(RobolectricTestRunner.class)
public class HomeAndCreateTest {

	@Before
	public void clickSound() {
		// Every file a MediaPlayer opens in these tests lasts 100 ms.
		Device.mediaLasts(100);
	}

	@Test
	public void withoutPermissionHomeAsksAndStartMixingAsksAgainInsteadOfOpening() {
		DJ_Name_Mixer_MainActivity home = Robolectric.buildActivity(DJ_Name_Mixer_MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(home);
		assertNotNull(shadow.getLastRequestedPermission());
		// Drains whatever setup may have started, so the null check below only sees the button
		// taps.
		shadow.getNextStartedActivity();
		home.findViewById(R.id.startMixing).performClick();
		home.findViewById(R.id.createName).performClick();
		assertNull(shadow.getNextStartedActivity());
		// The taps ask for permission again instead of opening anything, and the last request uses
		// code 1.
		assertEquals(1, shadow.getLastRequestedPermission().requestCode);
	}

	@Test
	public void withPermissionStartMixingAndCreateNameOpenTheNameMakerAndBackOpensStart() {
		Device.grantStorage();
		DJ_Name_Mixer_MainActivity home = Robolectric.buildActivity(DJ_Name_Mixer_MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(home);
		// With storage granted up front, the home screen requests nothing.
		assertNull(shadow.getLastRequestedPermission());
		home.findViewById(R.id.startMixing).performClick();
		assertEquals(DJ_Name_Mixer_Create.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.createName).performClick();
		assertEquals(DJ_Name_Mixer_Create.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.onBackPressed();
		// Back from home opens the start screen.
		assertEquals(DJ_Name_Mixer_Activity_Start.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void typedNameIsSpokenToAFileAndTheMixerOpensShowingIt() {
		DJ_Name_Mixer_Create create = type(new Intent(), "DJ Alex");
		// The empty intent has no activity extra, so createDjName takes the path that starts the
		// mixer.
		File spoken = Device.storage("DJNameMixer/DJName/DJ Alex.wav");
		assertTrue(spoken.exists());
		// The stored path is the written file's absolute path: the trimmed name plus .wav.
		assertEquals(spoken.getAbsolutePath(), create.getSharedPreferences("djname", Context.MODE_PRIVATE).getString("namePath", ""));
		assertEquals("DJ Alex", DJ_Name_Mixer_Birth.name_any);
		assertTrue(create.isFinishing());

		Intent next = shadowOf(create).getNextStartedActivity();
		DJ_Name_Mixer_Mixer mixer = Robolectric.buildActivity(DJ_Name_Mixer_Mixer.class, next).setup().get();
		// The mixer built from the started intent shows the bare name on its speech button and the
		// file name, with extension, in its name view.
		assertEquals("DJ Alex", ((TextView) mixer.findViewById(R.id.makeWithTts)).getText().toString());
		assertEquals("DJ Alex.wav", ((TextView) mixer.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void fromTheMixerTheNameComesBackAsAResult() {
		DJ_Name_Mixer_Mixer mixer = Robolectric.buildActivity(DJ_Name_Mixer_Mixer.class).setup().get();
		mixer.findViewById(R.id.makeWithTts).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(mixer).getNextStartedActivityForResult();
		// The mixer asks with request code 102.
		assertEquals(102, asked.requestCode);
		// The for-result start is also recorded as an ordinary started activity; draining it here
		// means the later null check only sees what the name maker starts.
		shadowOf(mixer).getNextStartedActivity();

		// The mixer's own intent carries the extra that makes the name maker set RESULT_OK instead
		// of starting a new mixer.
		DJ_Name_Mixer_Create create = type(asked.intent, "Nova");
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		assertNull(shadowOf(create).getNextStartedActivity());
		// Delivering the result by hand makes the mixer read the name again. The mix button must
		// then be clickable and fully opaque.
		shadowOf(mixer).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals("Nova", ((TextView) mixer.findViewById(R.id.makeWithTts)).getText().toString());
		assertEquals("Nova.wav", ((TextView) mixer.findViewById(R.id.name)).getText().toString());
		assertTrue(mixer.findViewById(R.id.mix).isClickable());
		assertEquals(1f, mixer.findViewById(R.id.mix).getAlpha(), 0);
	}

	@Test
	public void anEmptyNameIsRefused() {
		DJ_Name_Mixer_Create create = type(new Intent(), "  ");
		assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		assertNull(shadowOf(create).getNextStartedActivity());
		// Not even the folder is made, because the empty check returns before mkdirs.
		assertFalse(Device.storage("DJNameMixer/DJName").exists());
	}

	private static DJ_Name_Mixer_Create type(Intent intent, String name) {
		DJ_Name_Mixer_Create create = Robolectric.buildActivity(DJ_Name_Mixer_Create.class, intent).setup().get();
		((EditText) create.findViewById(R.id.djName)).setText(name);
		// Clicking the create button runs createDjName through the layout.
		create.findViewById(R.id.create).performClick();
		return create;
	}
}
