package brasaria.android.c;

import android.content.Context;
import android.util.Log;

import brasaria.tools.android.logs.Logs;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class Brasaria_CrashHandler implements Thread.UncaughtExceptionHandler {

	private static Brasaria_CrashHandler mCrashHandler;
	/**
	 * The handler that was in place before init. When it is null, a crash is only logged.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized Brasaria_CrashHandler getInstance() {
		if (mCrashHandler == null) {
			mCrashHandler = new Brasaria_CrashHandler();
		}
		return mCrashHandler;
	}

	/** Init runs on every Brasaria_Init; the handler is installed once, so it never chains to itself. */
	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The default Android handler ends the process, so logging has to come first.
		Logs.e("info", "Brasaria_CrashHandler thread = " + thread.getName() + ", crash = " + Log.getStackTraceString(ex));
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
