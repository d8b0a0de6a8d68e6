package brasaria.tools.android.logs;

import android.util.Log;

/**
 * SDK log output, printed only while {@link #isShowLog} is on (Brasaria_Entry.SetLogs).
 */
public class Logs {

	/**
	 * Off by default. It is a public static field, so any code can switch it on.
	 */
	public static boolean isShowLog = false;

	public static void i(String tag, String msg) {
		if (isShowLog)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isShowLog)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isShowLog)
			Log.e(tag, String.valueOf(msg));
	}
}
