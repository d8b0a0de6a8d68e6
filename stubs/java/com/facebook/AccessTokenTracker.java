/* Stand-in for the Facebook SDK's AccessTokenTracker: told when the current token changes, while it tracks. */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A new tracker here tracks only after startTracking, whereas the SDK's constructor starts
 * tracking itself.
 */
public abstract class AccessTokenTracker {

	private static final List<AccessTokenTracker> TRACKING = new CopyOnWriteArrayList<AccessTokenTracker>();

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking() {
		if (!isTracking())
			TRACKING.add(this);
	}

	public void stopTracking() {
		TRACKING.remove(this);
	}

	public boolean isTracking() {
		return TRACKING.contains(this);
	}

	static void changed(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		for (AccessTokenTracker tracker : TRACKING)
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
	}
}
