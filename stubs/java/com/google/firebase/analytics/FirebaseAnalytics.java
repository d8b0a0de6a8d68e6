/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): one instance
 * per process, which keeps every event logged, with its parameters, in EVENTS in the order logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

	/** Each event logged: its name and its parameters. */
	public static final List<Map.Entry<String, Bundle>> EVENTS = new CopyOnWriteArrayList<Map.Entry<String, Bundle>>();

	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	private FirebaseAnalytics() {
	}

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		// Kept as given; Firebase drops events whose names or parameters break its rules.
		EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Bundle>(name, params));
	}
}
