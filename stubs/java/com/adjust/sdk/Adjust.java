/*
 * Stand-in for the Adjust SDK's entry (com.adjust.sdk.Adjust), the attribution service. onCreate
 * starts it with the app's config and gives this install its Adjust id (made on this machine, kept
 * for the process); before that it has none. Tracked events are kept in EVENTS, in order, and the
 * push token the app hands on (for uninstall tracking) in pushToken. Sessions (onResume, onPause) are
 * not tracked here.
 */
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {

	public static final List<AdjustEvent> EVENTS = new CopyOnWriteArrayList<AdjustEvent>();
	/** The config Adjust was started with, or null. */
	public static volatile AdjustConfig config;
	/** The push token the app handed on last, or null. */
	public static volatile String pushToken;

	private static String adid;

	public static synchronized void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		if (adid == null)
			adid = UUID.randomUUID().toString().replace("-", "");
	}

	public static synchronized String getAdid() {
		return adid;
	}

	public static void trackEvent(AdjustEvent event) {
		EVENTS.add(event);
	}

	public static void setPushToken(String token, Context context) {
		pushToken = token;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}
}
