/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): the device's
 * push token. The token is made on this machine the first time it is asked for (a random id) and
 * kept for the life of the process; the task that hands it out is complete at once.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private String token;

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		final String current = getToken();
		return Task.forResult(() -> current);
	}

	public synchronized String getToken() {
		if (token == null)
			token = UUID.randomUUID().toString();
		return token;
	}
}
