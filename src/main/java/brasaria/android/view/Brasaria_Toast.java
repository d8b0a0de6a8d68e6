package brasaria.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Shows a toast from any thread: the toast is posted to the main thread.
 */
public class Brasaria_Toast {

	public static void makeText(final Context context, final String text, final int duration) {
		if (context == null)
			return;
		// Toast needs a Looper thread, so the toast is posted to the main thread. It appears after
		// this method has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static void makeText_ex(String text, int duration) {
		// The Activity is taken from Brasaria_Entry_Model. If it is null, the toast is dropped
		// silently.
		makeText(Brasaria_Entry_Model.mActivity, text, duration);
	}
}
