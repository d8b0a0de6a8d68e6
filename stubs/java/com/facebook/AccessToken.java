/*
 * Stand-in for the Facebook SDK's AccessToken: the signed-in user's token. The LoginManager
 * stand-in makes it when the login screen answers (the text "<user id>:<random>", so the token
 * names its user), and clears it on logOut.
 */
package com.facebook;

public class AccessToken {

	private static AccessToken current;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/**
	 * Trackers are told at once, changed or not; Facebook's broadcasts only changes.
	 */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken old = current;
		current = accessToken;
		AccessTokenTracker.changed(old, accessToken);
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
