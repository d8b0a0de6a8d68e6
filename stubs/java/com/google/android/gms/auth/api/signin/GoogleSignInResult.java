/*
 * Stand-in for Google Sign-In's GoogleSignInResult: made from the sign-in screen's answer. An
 * answer with an account "id" signs that account in on this device; any other is a cancel (12501).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

	private final GoogleSignInAccount account;
	private final Status status;

	GoogleSignInResult(GoogleSignInAccount account, Status status) {
		this.account = account;
		this.status = status;
	}

	/** The result of the sign-in screen's answer. */
	public static GoogleSignInResult fromIntent(Intent data) {
		if (data == null || data.getStringExtra("id") == null)
			return new GoogleSignInResult(null, new Status(12501, "sign-in cancelled"));
		GoogleSignIn.signedIn = new GoogleSignInAccount(data);
		return new GoogleSignInResult(GoogleSignIn.signedIn, new Status(0, "signed in"));
	}

	public boolean isSuccess() {
		return account != null;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}

	public Status getStatus() {
		return status;
	}
}
