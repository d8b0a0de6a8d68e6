/*
 * Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts the login screen
 * for result (request code REQUEST_CODE); the game activity hands its answer to the CallbackManager.
 * The answer is the device's part: RESULT_OK with the account's "id" and "name" as extras signs that
 * user in (a new AccessToken "<id>:<random>" and Profile, then onSuccess); RESULT_OK without an id
 * is an error, anything else a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	public static final int REQUEST_CODE = 7101;
	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
			public void onActivityResult(int resultCode, Intent data) {
				String id = data == null ? null : data.getStringExtra("id");
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (id == null) {
					callback.onError(new FacebookException("the login screen gave no account"));
				} else {
					AccessToken token = new AccessToken(id + ":" + UUID.randomUUID(), id);
					Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				}
			}
		});
	}

	/**
	 * The permissions are ignored here, while the Facebook SDK asks the user to grant them.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
