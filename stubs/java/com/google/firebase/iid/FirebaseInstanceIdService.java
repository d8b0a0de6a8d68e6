/*
 * Stand-in for Firebase's old token service (com.google.firebase.iid.FirebaseInstanceIdService):
 * the platform calls onTokenRefresh on it when the device's token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
