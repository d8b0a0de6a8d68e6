/*
 * Sends analytics events to Firebase Analytics. Init gets the FirebaseAnalytics instance for the
 * context; if that throws, the field stays null, and later events are built and logged but not
 * sent. SendAnalyticsInfoLog copies each map entry into a Bundle through param_instance, which
 * keeps the value's Java type, then logs the bundle under logKey. The lifecycle hooks only write
 * log lines.
 */
package brasaria.android.channels.Analytics.google;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Set;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_Google extends Brasaria_Analytics_Base {
	private final String LogTag = "Brasaria_Analytics_Google >>";
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void Init(Context context) {
		Logs.i("info", LogTag + " Init ");
		// Any failure is swallowed so that Init still returns, and mFirebaseAnalytics then stays
		// null.
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info",LogTag + " onCreate ");
	}

	@Override
	public void Destroyed() {
		Logs.i("info", LogTag + " Destroyed ");
	}

	@Override
	public void onStart() {
		Logs.i("info", LogTag + " onStart ");
	}

	@Override
	public void onResume() {
		Logs.i("info", LogTag + " onResume ");
		
	}

	@Override
	public void onPause() {
		Logs.i("info", LogTag + " onPause ");
	}

	@Override
	public void onStop() {
		Logs.i("info", LogTag + " onStop ");
	}

	@Override
	public void onRestart() {
		Logs.i("info", LogTag + " onRestart ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i("info", LogTag + " onConfigurationChanged ");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i("info", LogTag + " onNewIntent() ");

	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i("info",LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = " + resultCode+ ",data = " + data);
	}

	@Override
	public void SendAnalyticsInfoLog(Context context,String logKey, String brasariaKey, HashMap<String, Object> logValue) {
		// brasariaKey is only written to the log; the event name sent to Firebase is logKey.
		Logs.i("info",LogTag + " SendAnalyticsInfoLog logKey =" + logKey + ",brasariaKey = " + brasariaKey+ ",logValue = " + logValue);
		Bundle bundle = new Bundle();
		Set<String> Keyset = logValue.keySet();
		for (String key : Keyset) {
			Object param = logValue.get(key);
			param_instance(bundle, key, param);
		}
		Logs.i("info",LogTag + " bundle == " + bundle.toString());
		try {
			// The null check covers Init not having run or having failed, and any exception from
			// logEvent is swallowed.
			if (mFirebaseAnalytics != null) {
				mFirebaseAnalytics.logEvent(logKey, bundle);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Integer, String, Double, Float, Long and Boolean go in with the matching typed put. Any
	 * other type, such as Short or a nested map, is stored as its toString text, and null is
	 * stored as a null string. Example: Integer 3 goes in through putInt as 3, while Short 3 goes
	 * in as the string "3".
	 */
	private void param_instance(Bundle bundle ,String logkey ,Object param){
		if(param instanceof Integer){
			int value = ((Integer) param).intValue();
			bundle.putInt(logkey, value);
		}else if(param instanceof String){
			String value = (String) param;
			bundle.putString(logkey, value);
		}else if(param instanceof Double){
			double value = ((Double) param).doubleValue();
			bundle.putDouble(logkey, value);
		}else if(param instanceof Float){
			float value = ((Float) param).floatValue();
			bundle.putFloat(logkey, value);
		}else if(param instanceof Long){
			long value = ((Long) param).longValue();
			bundle.putLong(logkey, value);
		}else if(param instanceof Boolean){
			boolean value = ((Boolean) param).booleanValue();
			bundle.putBoolean(logkey, value);
		}else{
			String value = param == null ? null : param.toString();
			bundle.putString(logkey, value);
		}
	}
}
