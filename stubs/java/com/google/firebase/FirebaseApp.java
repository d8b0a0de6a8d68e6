/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase): the default app, which the push
 * channel sets up before it asks for the device's token. It is made once per process.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

	private static FirebaseApp defaultApp;

	private FirebaseApp() {
	}

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (defaultApp == null)
			defaultApp = new FirebaseApp();
		return defaultApp;
	}
}
