/*
 * Declares what each analytics channel must provide: an Init and Destroyed pair, hooks for the
 * host activity's lifecycle and result events, and one method that sends a named event with a
 * key-value map.
 */
package brasaria.android.channels.Analytics.Base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

public abstract class Brasaria_Analytics_Base {
	protected final static String Log_Tag = "Analytics_Base_Charging";

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	abstract public void Init(Context context);

	/**
	 * 销毁
	 */
	abstract public void Destroyed();

	/**
	 * 构造
	 * 
	 * @param savedInstanceState
	 */
	abstract public void onCreate(Bundle savedInstanceState);

	abstract public void onStart();

	abstract public void onResume();

	abstract public void onPause();

	abstract public void onStop();

	abstract public void onRestart();

	abstract public void onConfigurationChanged(Configuration newConfig);

	abstract public void onNewIntent(Intent intent);

	abstract public void onActivityResultBrasariaPay(int requestCode,
			int resultCode, Intent data);

	/**
	 * logKey names the event and logValue holds its parameters; of the channels shown, only Adjust
	 * acts on the second string, using "purchase" to pick its revenue path.
	 */
	abstract public void SendAnalyticsInfoLog(Context context,String logKey,String ourpalmkey,HashMap<String, Object> logValue);
}
