package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * The analytics module that Brasaria_Analytics_Channels_Manage loads: the SDK forwards its
 * lifecycle and its analytics events here.
 */
public abstract class Brasaria_Base_Analytics {

	/**
	 * 初始化
	 */
	abstract public void Init();

	/**
	 * 销毁
	 */
	abstract public void Destroyed();

	/**
	 * Brasaria_Analytics_Channels_Manage has no method that forwards here.
	 */
	abstract public void onCreate(Bundle savedInstanceState);

	/**
	 * Lifecycle calls reach the module only while one is loaded; the manager drops them otherwise.
	 */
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
	 * 发送第三方统计数据
	 */
	abstract public void SendAnalyticsInfoLog(String logID, String logKey, HashMap<String, Object> logValue);
}
