/*
 * Forwards analytics events to the Adjust SDK and captures the Adjust device id. Init reads the id
 * at once; if it is empty, a background thread tries again every two seconds, up to ten times.
 * When an id is found, it is written to the private "adjust_adid" preferences under "adid" and
 * passed to the static spreads callback with the key "getAdjustAdid". Only onResume and onPause
 * call Adjust; the other lifecycle hooks only log. SendAnalyticsInfoLog turns each map entry into
 * a callback parameter on an Adjust event named by logKey.
 */
package brasaria.android.channels.Analytics.adjust;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Set;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_adjust extends Brasaria_Analytics_Base {
	private final String LogTag = "Brasaria_Analytics_adjust >>";

	@Override
	public void Init(Context context) {
		Logs.i("info", LogTag + " Init ");
		
		// 获取adjust的adid
		String adid = Adjust.getAdid();
		Logs.i("info", "Brasaria_Analytics_adjust  Init adid = " + adid);
		// A null or empty id means Adjust has none yet, so the polling thread takes over instead
		// of storing it.
		if(!TextUtils.isEmpty(adid)) {
			SharedPreferences SPAdjust = context.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = SPAdjust.edit();
			edit.putString("adid", adid);
			// commit writes synchronously, so the id is stored before the callback hears about it.
			edit.commit();
			if (Brasaria_Statics.mSpreadsCallBack != null) {
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAdjustAdid", adid);
			}
		} else {
			// 未获取到时开个线程轮询adid
			getAdjustId(context);
		}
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
		// Paired with Adjust.onPause in onPause so Adjust sees when the activity comes to the
		// foreground and when it leaves.
		Adjust.onResume();
	}

	@Override
	public void onPause() {
		Logs.i("info", LogTag + " onPause ");
		Adjust.onPause();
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
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info",LogTag + " onCreate ");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i("info",LogTag + " onNewIntent ");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		Logs.i("info",LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode + ",resultCode = " + resultCode+ ",data = " + data);
	}

	@Override
	public void SendAnalyticsInfoLog(Context context, String logKey, String ourpalmkey,HashMap<String, Object> logValue) {
		Logs.i("info",LogTag + " SendAnalyticsInfoLog logKey =" + logKey + ",ourpalmkey = " + ourpalmkey+ ",logValue = " + logValue);
		// ourpalmkey must not be null, or equals throws; any value other than "purchase" takes the
		// plain event path below.
		if (ourpalmkey.equals("purchase")) {// 支付
			AdjustEvent event = new AdjustEvent(logKey);
			Set<String> KeySet = logValue.keySet();
			for (String Key : KeySet) {
				// Every map value must be non-null because toString is called on it, and a null
				// throws before anything is tracked. Price and currency are also sent as callback
				// parameters.
				event.addCallbackParameter(Key, logValue.get(Key).toString());
			}
			// Purchases take their revenue from "price" (a numeric string or number) and "currency"
			// in logValue; one that lacks either is tracked without revenue, and a non-numeric price
			// throws before trackEvent.
			if (logValue.get("price") != null && logValue.get("currency") != null) {
				event.setRevenue(Double.parseDouble(logValue.get("price").toString()), logValue.get("currency").toString());
			}
			Adjust.trackEvent(event);
		}else {// 其他事件
			AdjustEvent event = new AdjustEvent(logKey);
			Set<String> KeySet = logValue.keySet();
			for (String Key : KeySet) {
				event.addCallbackParameter(Key, logValue.get(Key).toString());
			}
			Adjust.trackEvent(event);
		}
	}

	private void getAdjustId(final Context context) {
		new Thread(new Runnable() {
			public void run() {
				// Ten tries 2000 ms apart, so polling gives up after about 20 seconds without
				// storing or reporting anything.
				for (int i = 0; i < 10; i++) {
					try {
						Thread.sleep(2000);
						String adid = Adjust.getAdid();
						if(!TextUtils.isEmpty(adid)) {
							SharedPreferences SPAdjust = context.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = SPAdjust.edit();
							edit.putString("adid", adid);
							edit.commit();
							if (Brasaria_Statics.mSpreadsCallBack != null) {
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("getAdjustAdid", adid);
							}
							// Returning ends the loop, so a found id is stored and reported only
							// once.
							return;
						}				
					} catch (Exception e) {
						// A failed attempt is printed and the loop goes on to the next try.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
