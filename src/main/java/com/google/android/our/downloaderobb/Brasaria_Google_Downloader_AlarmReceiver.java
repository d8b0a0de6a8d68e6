/*
 * Handles any broadcast it is registered for by asking the expansion downloader library to start
 * Brasaria_Google_Downloader_Service if a download is still needed.
 */
package com.google.android.our.downloaderobb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.our.vending.expansion.downloader.DownloaderClientMarshaller;

public class Brasaria_Google_Downloader_AlarmReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent){
		
	      try
	      {
	        DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, Brasaria_Google_Downloader_Service.class);
	      }
	      catch (PackageManager.NameNotFoundException e)
	      {
	        // A failed package lookup is only printed, so the broadcast ends without starting
	        // anything.
	        e.printStackTrace();
	      }
	}
}
