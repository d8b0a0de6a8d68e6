/*
 * Fans out analytics events and activity lifecycle callbacks to up to three channel adapters,
 * facebook, google and adjust, each loaded by reflection from a fixed class name. Init loads the
 * adapters and then reads the brasaria_statlog.json asset, whose per-channel sections map Brasaria
 * event keys to channel events and their parameters. SendAnalyticsInfoLog passes each event
 * through SendAnalyticsInfoLog_Distribute for every loaded adapter, which converts the configured
 * parameters with param_instance. It then reports the event, with the list of channels that took
 * it, as a 115 log. Lifecycle methods skip any adapter that is not loaded, so they have no effect
 * until Init has run.
 */
package brasaria.android.channels.Analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.analytics.Brasaria_Base_Analytics;
import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Channels;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_EventParas;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Events;
import brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics extends Brasaria_Base_Analytics {

	/**
	 * Fully qualified adapter class names that init_BaseClass instantiates by reflection, so
	 * moving or renaming an adapter class without updating its string leaves that channel null.
	 */
	private final String Class_Name_Google = "brasaria.android.channels.Analytics.google.Brasaria_Analytics_Google";
	private final String Class_Name_FB = "brasaria.android.channels.Analytics.fb.Brasaria_Analytics_FB";
	private final String Class_Name_Adjust = "brasaria.android.channels.Analytics.adjust.Brasaria_Analytics_adjust";
	/**
	 * Asset that gates Init and holds the per-channel event mapping read by ParserData.
	 */
	private final String File_Name_analytics = "brasaria_statlog.json";

	/**
	 * Adapter instances stay null when the asset is missing, when Init has not run, or when the
	 * class could not be loaded or instantiated; every caller checks for null before use.
	 */
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_fb;
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_google;
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_adjust;

	/**
	 * Parsed asset contents; stays null if the asset is missing or is not valid JSON.
	 */
	private JSONObject mStatisticsData;

	/**
	 * Per-channel event config taken from the matching asset section; null when the section is
	 * absent, in which case Distribute for that channel sends nothing and returns false.
	 */
	private Brasaria_Analytics_Channels mAnalytics_Data_FB;
	private Brasaria_Analytics_Channels mAnalytics_Data_Google;
	private Brasaria_Analytics_Channels mAnalytics_Data_Adjust;

	public Brasaria_Analytics() {
	}

	@Override
	public void Init() {
		// Without the asset no adapter is created, so all lifecycle forwarding is skipped and
		// SendAnalyticsInfoLog still sends the 115 log, but with an empty advertiserTo.
		if (!Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
			return;
		}
		mBrasaria_Base_Analytics_fb = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_FB);
		mBrasaria_Base_Analytics_google = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Google);
		mBrasaria_Base_Analytics_adjust = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Adjust);
		// Each loaded adapter is initialised with the shared application object from
		// Brasaria_Analytics_Application; a null here means that channel's class was absent or
		// could not be instantiated.
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
		}
		ParserData();
	}

	/**
	 * Creates an instance through the class's accessible no-argument constructor; any reflective
	 * failure is logged and yields null, so a missing channel class disables only that channel.
	 */
	private Object init_BaseClass(String classname) {
		if (Brasaria_Statics.IsNull(classname)) {
			return null;
		}
		if (Brasaria_Statics.IsNull(classname)) {
			return null;
		}
		Object classbase = null;
		try {
			classbase = Class.forName(classname).newInstance();
		} catch (InstantiationException e) {
			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass  InstantiationException e = " + e.toString());
		} catch (IllegalAccessException e) {
			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass IllegalAccessException e = " + e.toString());
		} catch (ClassNotFoundException e) {
			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass ClassNotFoundException e = " + e.toString());
		} catch (Exception e) {
			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass Exception e = " + e.toString());
		}
		return classbase;
	}

	private void ParserData() {

		if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
			try {
				// A parse error is only logged, which leaves mStatisticsData null and every
				// channel without config.
				mStatisticsData = new JSONObject(Brasaria_Statics.getFile_Assets(File_Name_analytics));
			} catch (JSONException e) {
				Logs.i("info", " Brasaria_SendAnalyticsInfoLog ParserData JSONException e = " + e.toString());
			}
		}
		if (mStatisticsData != null) {
			// Section names must match the asset's top-level keys exactly; a missing key leaves
			// that channel's config null.
			if (mStatisticsData.has("facebook")) {
				mAnalytics_Data_FB = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("facebook"));
			}
			if (mStatisticsData.has("google")) {
				mAnalytics_Data_Google = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("google"));
			}
			if (mStatisticsData.has("adjust")) {
				mAnalytics_Data_Adjust = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("adjust"));
			}

		}
		Logs.i("info", " mStatisticsData = " + mStatisticsData);
	}

	@Override
	public void Destroyed() {
		// Lifecycle callbacks here and below are forwarded in the fixed order facebook, google,
		// adjust, and any adapter that was not loaded is skipped.
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.Destroyed();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.Destroyed();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.Destroyed();
		}
	}

	@Override
	public void onStart() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onStart();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onStart();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onStart();
		}
	}

	@Override
	public void onResume() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onResume();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onResume();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onPause();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onPause();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onPause();
		}
	}

	@Override
	public void onStop() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onStop();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onStop();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onStop();
		}
	}

	@Override
	public void onRestart() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onRestart();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onRestart();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onConfigurationChanged(newConfig);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onConfigurationChanged(newConfig);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onCreate(savedInstanceState);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onCreate(savedInstanceState);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onNewIntent(intent);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onNewIntent(intent);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onNewIntent(intent);
		}
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}

	}

	@Override
	public void SendAnalyticsInfoLog(String logID, String logKey, HashMap<String, Object> logValue) {

		// Collects the names of the channels that accepted the event, comma-separated in the order
		// facebook, google, adjust; for example, if only google and adjust map logKey, the result
		// is "google,adjust".
		StringBuffer advertiserTo = new StringBuffer("");
		if (mBrasaria_Base_Analytics_fb != null) {
			boolean fbsend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_fb, mAnalytics_Data_FB, logKey, logValue);

			if (fbsend) {
				advertiserTo.append("facebook");
			}
		}
		if (mBrasaria_Base_Analytics_google != null) {

			boolean googlesend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_google, mAnalytics_Data_Google, logKey, logValue);
			if (googlesend) {
				// A comma is added only when a name is already present, so the list never starts
				// with a separator.
				if (!advertiserTo.toString().equals("")) {
					advertiserTo.append(",");
				}
				advertiserTo.append("google");
			}
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			boolean adjustsend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_adjust, mAnalytics_Data_Adjust, logKey, logValue);
			if (adjustsend) {
				if (!advertiserTo.toString().equals("")) {
					advertiserTo.append(",");
				}
				advertiserTo.append("adjust");
			}
		}
		// The 115 log is sent on every call, even when no channel accepted the event; eventParas
		// is null when logValue is null or empty, as HashMapToJson returns.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("eventKey", logKey);
		map.put("eventParas", HashMapToJson(logValue));
		map.put("advertiserTo", advertiserTo.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("115", "sdk-three-party-access", map);
		Logs.i("info", " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");

	}

	/**
	 * Sends one event to a single channel when that channel's config maps logKey to an event.
	 * Returns false, sending nothing, when the channel has no config or the key is not listed. The
	 * channel receives both the channel's own event key and the Brasaria key.
	 */
	public boolean SendAnalyticsInfoLog_Distribute(Brasaria_Analytics_Base baseanalytics, Brasaria_Analytics_Channels analyticsdata, String logKey, HashMap<String, Object> logValue){
		Brasaria_Analytics_Events Eventsvalue = null;

		// A channel with no config section skips the event lookup, so Eventsvalue stays null and
		// the method returns false.
		if (analyticsdata != null) {
			Eventsvalue = analyticsdata.getEvents(logKey);
		}
		
		if (Eventsvalue != null) {
			HashMap<String, Object> mChannelsMap = new HashMap<String, Object>();

			// Configured parameters of type "0" or "1" carry a fixed value from the config and are
			// added whatever logValue holds; any other type takes the caller's value for the same
			// parameter key when that value is present and non-null.
			for (Brasaria_Analytics_EventParas eventParas : Eventsvalue.getEventParasList()) {
				if (eventParas.getParasType().equals("0") || eventParas.getParasType().equals("1")) {
					param_instance(mChannelsMap, eventParas.getParasKey(), eventParas.getParasValue(), eventParas.getParasValueType());
				} else {
					if (logValue != null) {
						for (String logkey : logValue.keySet()) {
							// A null value counts as an omitted key, as in the 115 log.
							if (eventParas.getParasKey().equals(logkey) && logValue.get(logkey) != null) {
								// Caller values are passed as their toString form, so a number or
								// boolean object is re-parsed by param_instance according to the
								// configured type.
								param_instance(mChannelsMap, logkey, logValue.get(logkey).toString(), eventParas.getParasValueType());
							}
						}
					}
				}
			}
			// Second pass: for each caller key that the event config resolves to a type "2"
			// parameter, the value is stored under the configured parasKey with its configured
			// type, and a put under a key already filled replaces the earlier value.
			if (logValue != null) {
				for (String logkey : logValue.keySet()) {
					Brasaria_Analytics_EventParas mEventParas = Eventsvalue.getEventParas(logkey);
					if (mEventParas != null && logValue.get(logkey) != null) {
						if (mEventParas.getParasType().equals("2")) {
							param_instance(mChannelsMap, mEventParas.getParasKey(), logValue.get(logkey).toString(), mEventParas.getParasValueType());
						}
					}
				}
			}

			Logs.i("info", " mChannelsMap = " + mChannelsMap);
			// The adapter receives the channel event key, the Brasaria event key and the converted
			// map; true is returned whenever a mapping exists, even if the map is empty.
			baseanalytics.SendAnalyticsInfoLog(Brasaria_Entry_Model.mActivity, Eventsvalue.getEventKey(), Eventsvalue.getBrasariaEventKey(), mChannelsMap);

			return true;

		}
		return false;
	
	}

	/**
	 * Converts a string to the configured ValueType and puts it under logkey. For example,
	 * ("level", "12", "Integer") puts 12, and ("level", "", "Integer") puts 0, since only Integer
	 * defaults an empty or null value. A value that does not parse, such as "abc" as Long, or a
	 * null for Double, Float or Long, throws inside the try and the key is left out, as it is for
	 * a null ValueType. Boolean gives true only for "true" in any letter case, and an unknown
	 * ValueType stores the string unchanged.
	 */
	private void param_instance(HashMap<String, Object> bundle, String logkey, String logValue, String ValueType) {
		
		try {
			if (ValueType.equals("Integer")) {
				int value = 0;
				if (logValue != null && !TextUtils.isEmpty(logValue)) {
					value = Integer.parseInt(logValue);
				}
				bundle.put(logkey, value);

			} else if (ValueType.equals("String")) {
				bundle.put(logkey, logValue);
			} else if (ValueType.equals("Double")) {
				Double value = Double.valueOf(logValue);
				bundle.put(logkey, value);
			} else if (ValueType.equals("Float")) {
				Float value = Float.valueOf(logValue);
				bundle.put(logkey, value);
			} else if (ValueType.equals("Long")) {
				Long value = Long.valueOf(logValue);
				bundle.put(logkey, value);
			} else if (ValueType.equals("Boolean")) {
				Boolean value = Boolean.valueOf(logValue);
				bundle.put(logkey, value);
			} else {
				bundle.put(logkey, logValue);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies every entry into a JSONObject. It returns null for an empty map, and also for a null
	 * map, because the NullPointerException from isEmpty is caught. An entry whose put throws
	 * JSONException is printed and skipped, and the remaining entries are still copied.
	 */
	private JSONObject HashMapToJson(HashMap<String, Object> LogValue) {
		try {
			if (!LogValue.isEmpty()) {
				JSONObject object = new JSONObject();
				Iterator<String> iter = LogValue.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						object.put(key, val);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return object;

			}
		} catch (Exception e) {
		}

		return null;
	}
}
