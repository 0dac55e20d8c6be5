// Stand-in for the IDE's log bridge, which is not part of this app: it does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

	public static void onContext(Context context, String ide) {
	}
}
