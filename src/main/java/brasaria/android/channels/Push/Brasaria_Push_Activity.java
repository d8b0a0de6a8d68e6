package brasaria.android.channels.Push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import brasaria.android.channels.Push.ui.Brasaria_Push_Notification;

/**
 * The tap target of a push notification on Android 8.0 and later. It hands the tap, with its
 * extras, to Brasaria_Push_BroadcastReceiver, which older versions reach by broadcast directly.
 */
public class Brasaria_Push_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action is the notice action plus the package name. setPackage limits delivery to
		// this app, and the tap's extras are copied across.
		sendBroadcast(new Intent(Brasaria_Push_Notification.Notice_Broadcast + getPackageName())
				.setPackage(getPackageName()).putExtras(getIntent()));
		// Finishes at once; it never sets any content.
		finish();
	}
}
