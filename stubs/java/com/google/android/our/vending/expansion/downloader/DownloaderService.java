/*
 * Stand-in for the expansion-file downloader library's download service. Each start runs the
 * library's steps up to Google Play's licence check: on a metered (mobile) network it first waits for
 * the user's leave, and sets an alarm to try again; then it asks the licence server, whose stand-in
 * here refuses every app, so the download fails and nothing is fetched. The state it ends in goes to
 * the connected client and is kept for the alarm's restart.
 */
package com.google.android.our.vending.expansion.downloader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

	static final String STATE = "state";
	private static final String CELLULAR = "cellular";

	/** The receiver of the alarm that restarts a paused download. */
	public abstract String getAlarmReceiverClassName();

	/** The user's leave to download over a mobile network. */
	public static void allowCellular(Context context) {
		prefs(context).edit().putBoolean(CELLULAR, true).apply();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("expansion_downloader", Context.MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The licence server stand-in refuses every app.
		int state = IDownloaderClient.STATE_FAILED_UNLICENSED;
		if (getSystemService(ConnectivityManager.class).isActiveNetworkMetered() && !prefs(this).getBoolean(CELLULAR, false)) {
			state = IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION;
			getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, PendingIntent.getBroadcast(this, 0,
					new Intent().setClassName(this, getAlarmReceiverClassName()), PendingIntent.FLAG_IMMUTABLE));
		}
		prefs(this).edit().putInt(STATE, state).apply();
		DownloaderClientMarshaller.report(state);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
