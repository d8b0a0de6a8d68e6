/* Stand-in for Google Sign-In's GoogleSignIn: the account signed in on this device, and sign-in clients. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {

	/** The account signed in on this device; set by a sign-in, cleared by a sign-out. */
	static GoogleSignInAccount signedIn;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	/**
	 * Held in memory only, so it is lost when the process ends; Google Sign-In keeps it across
	 * launches.
	 */
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return signedIn;
	}

	/** Signs the device's account out. */
	public static void signOut() {
		signedIn = null;
	}
}
