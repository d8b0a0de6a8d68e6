/* Stand-in for the VK SDK's VKAuthCallback: the outcome of a VK login. */
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
	int AUTH_CANCELED = 1;

	void onLogin(VKAccessToken token);

	void onLoginFailed(int errorCode);
}
