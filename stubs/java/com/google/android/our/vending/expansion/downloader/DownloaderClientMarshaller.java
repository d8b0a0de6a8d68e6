/*
 * Stand-in for the expansion-file downloader library's client side: the game's one connected client,
 * to which the download service reports, and the restart of a paused download.
 */
package com.google.android.our.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DownloaderClientMarshaller {

	private static IDownloaderClient client;

	public static void connect(IDownloaderClient c) {
		client = c;
	}

	public static void disconnect(IDownloaderClient c) {
		if (client == c)
			client = null;
	}

	static void report(int state) {
		if (client != null)
			client.onDownloadStateChanged(state);
	}

	/** Starts the download service when the last download paused, to try it again. */
	public static void startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException {
		if (DownloaderService.prefs(context).getInt(DownloaderService.STATE, 0) == IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION)
			context.startService(new Intent(context, serviceClass));
	}
}
