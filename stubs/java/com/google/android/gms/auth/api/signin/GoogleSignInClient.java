/*
 * Stand-in for Google Sign-In's GoogleSignInClient: the intent of the sign-in screen, which the
 * caller starts for result; its answer is read back with Auth.GoogleSignInApi.getSignInResultFromIntent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}
}
