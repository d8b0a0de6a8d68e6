/*
 * Stand-in for Google Sign-In's GoogleSignInAccount: the account the sign-in screen answered with
 * (extras "id", "email", "displayName", "givenName", "familyName", "photoUrl"), with an id token
 * made here that names it ("<id>:<random>") and a fresh server auth code.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class GoogleSignInAccount {

	private final Intent data;
	/**
	 * Both are always set here; Google Sign-In gives null unless the options asked for them.
	 */
	private final String idToken;
	private final String serverAuthCode = UUID.randomUUID().toString();

	GoogleSignInAccount(Intent data) {
		this.data = data;
		this.idToken = getId() + ":" + UUID.randomUUID();
	}

	public String getId() {
		return data.getStringExtra("id");
	}

	public String getEmail() {
		return data.getStringExtra("email");
	}

	public String getDisplayName() {
		return data.getStringExtra("displayName");
	}

	public String getGivenName() {
		return data.getStringExtra("givenName");
	}

	public String getFamilyName() {
		return data.getStringExtra("familyName");
	}

	public Uri getPhotoUrl() {
		String photo = data.getStringExtra("photoUrl");
		return photo == null ? null : Uri.parse(photo);
	}

	public String getIdToken() {
		return idToken;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}

	public Set<String> getGrantedScopes() {
		Set<String> scopes = new HashSet<String>();
		scopes.add("profile");
		if (getEmail() != null)
			scopes.add("email");
		return scopes;
	}
}
