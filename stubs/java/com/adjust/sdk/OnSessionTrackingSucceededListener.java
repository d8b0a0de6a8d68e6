/* Stand-in for the Adjust SDK's OnSessionTrackingSucceededListener: told when a session was tracked. */
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
	void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
