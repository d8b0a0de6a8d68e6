/*
 * Singleton holding at most one analytics module, which init creates from a fixed class name. Each
 * forwarding method checks the shared static module first and only writes a log line when it is
 * null. Callers may therefore call these methods before init, or when the module is absent from
 * the build. Calling init again replaces the module with a fresh instance.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import brasaria.tools.android.logs.Logs;

/**
 * 第三方统计渠道管理类: loads the analytics module by reflection and forwards the SDK calls to it.
 * Without the module every call does nothing and getCharging_Base() is null.
 */
public class Brasaria_Analytics_Channels_Manage {

	/**
	 * The module is looked up under this exact name. The class needs a public no-argument
	 * constructor and must extend Brasaria_Base_Analytics; otherwise init ends with no module.
	 */
	private static final String Class_Name_Analytics = "brasaria.android.channels.Analytics.Brasaria_Analytics";

	private static Brasaria_Analytics_Channels_Manage mManage = null;
	/**
	 * Static, so it is shared by every caller. Null means no module is loaded.
	 */
	private static Brasaria_Base_Analytics mAnalytics_Base = null;

	private Brasaria_Analytics_Channels_Manage() {
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static Brasaria_Analytics_Channels_Manage getInstance() {
		if (mManage == null) {
			mManage = new Brasaria_Analytics_Channels_Manage();
		}
		return mManage;
	}

	public void init() {
		// Cleared before loading so that, if the lookup fails, the module from an earlier init is
		// not kept.
		mAnalytics_Base = null;
		try {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage init");
			mAnalytics_Base = (Brasaria_Base_Analytics) Class.forName(Class_Name_Analytics).newInstance();
			mAnalytics_Base.Init();
		} catch (Exception e) {
			// A missing module, or one whose Init fails, leaves the SDK without analytics channel.
			Logs.i("info", "Brasaria_Analytics_Channels_Manage init e = " + e);
			mAnalytics_Base = null;
		}
	}

	/**
	 * Returns null when init has not run or failed.
	 */
	public Brasaria_Base_Analytics getCharging_Base() {
		return mAnalytics_Base;
	}

	/**
	 * Forwards the event unchanged. With no module, the event is dropped after a log line.
	 */
	public void Brasaria_SendAnalyticsInfoLog(String logID, String logKey, HashMap<String, Object> logValue) {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->Brasaria_SendAnalyticsInfoLog() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.SendAnalyticsInfoLog(logID, logKey, logValue);
	}

	/**
	 * Does not clear the module, so calls made after Destroyed still reach it.
	 */
	public void Destroyed() {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->Destroyed() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.Destroyed();
	}

	public void ConfigurationChanged(Configuration newConfig) {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->ConfigurationChanged() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onConfigurationChanged(newConfig);
	}

	public void onStart() {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->onStart() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onStart();
	}

	public void onResume() {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->onResume() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onResume();
	}

	public void onPause() {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->onPause() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onPause();
	}

	public void onStop() {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->onStop() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onStop();
	}

	public void onRestart() {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->onRestart() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onRestart();
	}

	/**
	 * Request codes are not filtered, so the module sees every activity result passed in.
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		if (mAnalytics_Base == null) {
			Logs.i("info", "Brasaria_Analytics_Channels_Manage--->onNewIntent() mCharging_Base is NULL!!!");
			return;
		}
		mAnalytics_Base.onNewIntent(intent);
	}
}
