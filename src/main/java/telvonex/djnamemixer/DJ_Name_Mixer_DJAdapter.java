/*
 * Adapts a list of song maps to list rows. getCount and getItem read the list directly, and
 * getView fills the three text views of one row from the map at that position, using the key
 * constants declared on DJ_Name_Mixer_MP3List_DJ.
 */
package telvonex.djnamemixer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** One row per song of the song list: its title, artist and duration. */
public class DJ_Name_Mixer_DJAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<HashMap<String, String>> data;

	public DJ_Name_Mixer_DJAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only stay stable while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is and a new one is only inflated when none is given.
		// Every field is set again below, so no text from the row's old song stays.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.dj_name_mixer_dj_row, parent, false);
		}
		HashMap<String, String> song = data.get(position);
		((TextView) row.findViewById(R.id.title)).setText(song.get(DJ_Name_Mixer_MP3List_DJ.KEY_TITLE));
		((TextView) row.findViewById(R.id.artist)).setText(song.get(DJ_Name_Mixer_MP3List_DJ.KEY_ARTIST));
		((TextView) row.findViewById(R.id.duration)).setText(song.get(DJ_Name_Mixer_MP3List_DJ.KEY_DURATION));
		return row;
	}
}
