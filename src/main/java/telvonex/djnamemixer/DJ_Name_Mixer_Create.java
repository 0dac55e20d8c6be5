/*
 * Turns a typed name into a spoken audio file and hands it to the mixer. onCreate binds the text
 * field and starts the speech engine. createDjName is reached from the layout's create button: it
 * checks the name, synthesizes it to a file, and records the file's absolute path and the name. It
 * then either returns a result or opens the mixer, and onDestroy shuts the engine down.
 */
package telvonex.djnamemixer;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import telvonex.djnamemixer.DJ_Name_Mixer_Start.DJ_Name_Mixer_Birth;

/**
 * Name maker: text-to-speech writes the typed name to a file under DJNameMixer/DJName/, stored as
 * "namePath" in the "djname" preferences. Opened from the mixer it returns there, else it opens
 * the mixer.
 */
public class DJ_Name_Mixer_Create extends Activity {

	EditText djName;
	TextToSpeech tts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dj_name_mixer_create);
		djName = (EditText) findViewById(R.id.djName);
		tts = new TextToSpeech(this, null);
	}

	public void createDjName(View view) {
		String text = djName.getText().toString().trim();
		// Trimming comes first, so a name of only spaces counts as empty: the toast shows and
		// nothing is written, not even the folder.
		if (text.isEmpty()) {
			Toast.makeText(this, "Please Enter Name", Toast.LENGTH_LONG).show();
			return;
		}

		File directory = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "DJNameMixer/DJName");
		directory.mkdirs();
		File file = new File(directory, text + ".wav");
		// The trimmed name is both the file name and the utterance id, so typing "beat" writes
		// beat.wav in that folder.
		tts.synthesizeToFile(text, null, file, text);

		SharedPreferences.Editor editor = getSharedPreferences("djname", Context.MODE_PRIVATE).edit();
		editor.putString("namePath", file.getAbsolutePath());
		// commit writes synchronously, so the mixer reading namePath right after this finish
		// already sees the new path.
		editor.commit();
		DJ_Name_Mixer_Birth.name_any = text;

		// When the mixer opened this screen for a result, it passes activity=DJ_Name_Mixer_Mixer:
		// then only RESULT_OK is set and finish returns to it. Otherwise a fresh mixer is started.
		if ("DJ_Name_Mixer_Mixer".equals(getIntent().getStringExtra("activity"))) {
			setResult(RESULT_OK);
		} else {
			startActivity(new Intent(this, DJ_Name_Mixer_Mixer.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tts.shutdown();
	}
}
