/* Stand-in for Google Play services' Auth: the Google Sign-In API of a GoogleApiClient. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static final class SignInApi {
		public Intent getSignInIntent(GoogleApiClient client) {
			return new GoogleSignInClient().getSignInIntent();
		}

		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			return GoogleSignInResult.fromIntent(data);
		}

		/** The device's signed-in account, without a screen. */
		public PendingResult<GoogleSignInAccount> silentSignIn(GoogleApiClient client) {
			// Gives the account, where the real call gives an OptionalPendingResult of
			// GoogleSignInResult.
			return new PendingResult<GoogleSignInAccount>(GoogleSignIn.getLastSignedInAccount(null));
		}

		public PendingResult<Status> signOut(GoogleApiClient client) {
			GoogleSignIn.signOut();
			return new PendingResult<Status>(new Status(0, "signed out"));
		}

		public PendingResult<Status> revokeAccess(GoogleApiClient client) {
			// Only signs out, where the real call also revokes granted access.
			GoogleSignIn.signOut();
			return new PendingResult<Status>(new Status(0, "access revoked"));
		}
	}
}
