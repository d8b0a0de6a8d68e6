package com.google.android.our.downloaderobb;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import com.google.android.our.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.our.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.our.vending.expansion.downloader.DownloaderService;
import com.google.android.our.vending.expansion.downloader.IDownloaderClient;

/**
 * Checks for the game's expansion file (main|patch.<version>.<package>.obb in Android/obb/<package> of
 * the shared storage)
 * and, when it is missing, has the downloader library's service fetch it, passing the library's
 * states on to the dialog as its numbers.
 */
public class Brasaria_Google_Downloader_obb implements IDownloaderClient {

	private Activity mActivity;
	private Downloader_Progress mDownloader_Progress;

	public Brasaria_Google_Downloader_obb(Activity act, Downloader_Progress listener) {
		mActivity = act;
		mDownloader_Progress = listener;
	}

	/**
	 * onDownload(true) comes only for a file already present. Otherwise only the state changes
	 * reach the listener.
	 */
	public void setDownload(Boolean IsMain, int FileVersion, long fileSize, boolean deleteFileOnMismatch) {
		// Example: version 3 of package a.b as a main file gives Android/obb/a.b/main.3.a.b.obb.
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + mActivity.getPackageName() + "/" + (IsMain ? "main." : "patch.") + FileVersion + "." + mActivity.getPackageName() + ".obb");
		// Only an exact size match counts. A file of any other size is treated as missing.
		if (file.exists() && file.length() == fileSize) {
			mDownloader_Progress.onDownload(true);
			return;
		}
		// Without this delete, a file of the wrong size stays in place while the download runs.
		if (deleteFileOnMismatch) {
			file.delete();
		}
		// The client connects before the service starts, so its first state changes are not lost.
		onStart();
		requestContinueDownload();
	}

	/** The user allows the download over the mobile network. */
	public void SetDownload_Net_Cellula() {
		DownloaderService.allowCellular(mActivity);
		requestContinueDownload();
	}

	public void requestContinueDownload() {
		mActivity.startService(new Intent(mActivity, Brasaria_Google_Downloader_Service.class));
	}

	public void onStart() {
		DownloaderClientMarshaller.connect(this);
	}

	public void onStop() {
		DownloaderClientMarshaller.disconnect(this);
	}

	public void onDestroy() {
		onStop();
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// Only two states get their own numbers: needing cellular permission gives 3, unlicensed
		// gives 5. Every other state gives -1. SetDownload_Net_Cellula answers the 3.
		mDownloader_Progress.onDownloadStateChanged(newState == STATE_PAUSED_NEED_CELLULAR_PERMISSION ? 3 : newState == STATE_FAILED_UNLICENSED ? 5 : -1);
	}

	public interface Downloader_Progress {
		void onDownloadStateChanged(int newState);

		void onDownloadProgress(DownloadProgressInfo progress);

		void onDownload(Boolean result);
	}
}
