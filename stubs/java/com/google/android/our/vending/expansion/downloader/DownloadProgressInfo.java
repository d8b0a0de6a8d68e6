/*
 * Stand-in for the expansion-file downloader library's progress report
 * (com.google.android.our.vending.expansion.downloader, the library whose resources are
 * com.dralavio.obbtools.R): bytes so far and in all, the time left in milliseconds, the speed in
 * KB/s.
 */
package com.google.android.our.vending.expansion.downloader;

public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
	public long mTimeRemaining;
	public float mCurrentSpeed;
}
