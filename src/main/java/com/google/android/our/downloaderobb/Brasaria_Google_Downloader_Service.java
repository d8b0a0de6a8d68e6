package com.google.android.our.downloaderobb;

import com.google.android.our.vending.expansion.downloader.DownloaderService;

/** The game's expansion-file download service: the library's service, restarted by this app's alarm receiver. */
public class Brasaria_Google_Downloader_Service extends DownloaderService {

	@Override
	public String getAlarmReceiverClassName() {
		// The library schedules its restarts through this receiver class, found by its name.
		return Brasaria_Google_Downloader_AlarmReceiver.class.getName();
	}
}
