/*
 * Stand-in for the Adjust SDK's AdjustConfig: the settings an app starts Adjust with. The app token,
 * environment, app secret and default tracker are kept as given; the log level, the start delay and
 * the session listener are taken and not kept, as Adjust here neither logs, waits nor tracks sessions.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	public final String appToken;
	public final String environment;
	public long[] appSecret;
	public String defaultTracker;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
	}

	public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
		appSecret = new long[] { secretId, info1, info2, info3, info4 };
	}

	public void setDefaultTracker(String defaultTracker) {
		this.defaultTracker = defaultTracker;
	}

	public void setDelayStart(double delayStart) {
	}

	public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
	}
}
