/* Stand-in for the VK SDK's VKScope: the permissions a login asks for. */
package com.vk.api.sdk.auth;

/**
 * Only two of the VK SDK's scopes.
 */
public enum VKScope {
	WALL, PHOTOS
}
