/*
 * Stand-in for the VK SDK's VK. login starts the VK login screen for result (request code
 * REQUEST_CODE); the game activity hands its answer to onActivityResult. The answer is the device's
 * part: RESULT_OK with the account's "id" as an extra signs in with a new token "<id>:<random>",
 * which names the user; anything else fails with AUTH_CANCELED. Tokens made here never expire.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public final class VK {

	public static final int REQUEST_CODE = 7201;
	public static final String ACTION_LOGIN = "com.vk.api.sdk.LOGIN";

	public static void initialize(Context context) {
	}

	/**
	 * Drops the handler, so it is never called; the VK SDK keeps it.
	 */
	public static void addTokenExpiredHandler(VKTokenExpiredHandler handler) {
	}

	public static void login(Activity activity) {
		login(activity, new ArrayList<VKScope>());
	}

	public static void login(Activity activity, Collection<VKScope> scopes) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("scope", scopes.toString()), REQUEST_CODE);
	}

	/** Nothing to forget: VK's session here is the token handed to the caller. */
	public static void logout() {
	}

	/** False when the request code is not the VK login screen's. */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
		if (requestCode != REQUEST_CODE)
			return false;
		String id = data == null ? null : data.getStringExtra("id");
		if (resultCode != Activity.RESULT_OK || id == null) {
			callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
		} else {
			callback.onLogin(new VKAccessToken(id + ":" + UUID.randomUUID(), System.currentTimeMillis()));
		}
		return true;
	}
}
