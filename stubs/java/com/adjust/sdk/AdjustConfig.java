/* Stand-in for the Adjust SDK's AdjustConfig: the settings an app starts Adjust with, kept as given. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	public final String appToken;
	public final String environment;
	public LogLevel logLevel;
	public long[] appSecret;
	public String defaultTracker;
	public double delayStart;
	public OnSessionTrackingSucceededListener onSessionTrackingSucceededListener;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
		appSecret = new long[] { secretId, info1, info2, info3, info4 };
	}

	public void setDefaultTracker(String defaultTracker) {
		this.defaultTracker = defaultTracker;
	}

	public void setDelayStart(double delayStart) {
		this.delayStart = delayStart;
	}

	public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
		onSessionTrackingSucceededListener = listener;
	}
}
