/*
 * Stand-in for the expansion-file downloader library's client interface: what its download service
 * reports to the game.
 */
package com.google.android.our.vending.expansion.downloader;

public interface IDownloaderClient {
	/** On a mobile network: the download waits for the user's leave to use it. */
	int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 1;
	/** Google Play's licence check refused: nothing can be fetched. */
	int STATE_FAILED_UNLICENSED = 2;

	void onDownloadStateChanged(int newState);
}
