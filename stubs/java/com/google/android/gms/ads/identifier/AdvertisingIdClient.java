/*
 * Stand-in for Google Play services' advertising id (com.google.android.gms.ads.identifier
 * .AdvertisingIdClient): the device's advertising id, made on this machine the first time it is
 * asked for (a random id) and kept for the life of the process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

	private static final Info info = new Info(UUID.randomUUID().toString());

	/**
	 * Works on any thread here, while Play services throws when this is called on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return info;
	}

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
