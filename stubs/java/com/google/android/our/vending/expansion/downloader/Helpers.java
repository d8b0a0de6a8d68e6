/*
 * Stand-in for the expansion-file downloader library's helpers: the texts of a progress report.
 */
package com.google.android.our.vending.expansion.downloader;

import java.util.Locale;

public class Helpers {

	/** "12.50MB / 100.00MB" */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}

	/** The speed in KB/s, to one decimal place. */
	public static String getSpeedString(float speed) {
		return String.format(Locale.US, "%.1f", speed);
	}

	/** "m:ss" of a time in milliseconds. */
	public static String getTimeRemaining(long timeRemaining) {
		return String.format(Locale.US, "%d:%02d", timeRemaining / 60000, timeRemaining / 1000 % 60);
	}
}
