/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the platform calls
 * onMessageReceived with each message for the app, and onNewToken when the device's token changes.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
