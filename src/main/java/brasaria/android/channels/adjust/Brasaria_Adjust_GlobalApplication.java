/*
 * Starts the Adjust SDK when the application process is created, using the token, debug flag, app
 * secret and default tracker read from the manifest meta-data. init_adjust builds an AdjustConfig
 * from these values and picks the sandbox environment when the debug flag is set. It then hands
 * the config to Adjust.onCreate with a delayed start. After a session is tracked, the Adjust
 * device id is saved to the "adjust_adid" preferences. An activity lifecycle callback passes each
 * resume and pause on to Adjust.
 */
package brasaria.android.channels.adjust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

import brasaria.tools.android.logs.Logs;

/**
 * 
 * @className Brasaria_Adjust_GlobalApplication.java
 * @encoding UTF-8
 * @description Adjust渠道动态初始化
 */
@SuppressLint("NewApi")
public class Brasaria_Adjust_GlobalApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		init_adjust(this);
	}
	
	
	
	
	
	/**
	 * All settings come from the meta-data of the package behind mContext. The listener below also
	 * saves the adid through mContext.
	 */
	public void init_adjust(Context mContext){
		ApplicationInfo Info = null;
		try {
			PackageManager packageManager = mContext.getPackageManager();
			Info = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.i( "info", " Brasaria_Adjust_GlobalApplication init start");
		String YourAppToken = Info.metaData.getString("adjust_token");//获取AppToken

		boolean adjust_debug = Info.metaData.getBoolean("our_adjust_debug",false);//获取adjust_debug控制字段

		String YourAppSecret = Info.metaData.getString("adjust_appsecret");//获取appsecret
		
		String YourAppTracker = Info.metaData.getString("adjust_Tracker");//获取DefaultTracker	
		
		String appToken = YourAppToken;//appToken
		
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;//控制环境
		
		
		
		// our_adjust_debug defaults to false, which keeps production. When it is true, the sandbox
		// environment and verbose logging both apply.
		if (adjust_debug) {
			Log.i( "info", " Brasaria_Adjust_GlobalApplication init 开启debug ");
			environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		}
		
		AdjustConfig config = null;
		config = new AdjustConfig(mContext, appToken, environment);
		if (adjust_debug) {
			config.setLogLevel(LogLevel.VERBOSE);
		}
		if (null != YourAppSecret && !YourAppSecret.equals("")) {
			// Spaces are removed, the value is split on commas, and the first five parts are
			// parsed as longs in order: "1, 2, 3, 4, 5" gives setAppSecret(1, 2, 3, 4, 5). Fewer
			// than five parts, or a part that is not a number, throws here uncaught.
			String[] AppSecret = YourAppSecret.replace(" ", "").split(",");
			config.setAppSecret(Long.parseLong(AppSecret[0]), Long.parseLong(AppSecret[1]), Long.parseLong(AppSecret[2]), Long.parseLong(AppSecret[3]), Long.parseLong(AppSecret[4]));
		}
		
		// TextUtils.isEmpty covers both null and "", so a missing adjust_Tracker key leaves
		// Adjust's default tracker in place.
		if (!TextUtils.isEmpty(YourAppTracker)) {
			Logs.i("info", "Brasaria_Adjust_GlobalApplication  YourAppTracker = " + YourAppTracker);
			config.setDefaultTracker(YourAppTracker);
		}
		// The listener must be on the config before Adjust.onCreate receives it.
		config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
			@Override
			public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
				// 注册成功时处理
				Log.i( "info", " Brasaria_Adjust_GlobalApplication onFinishedSessionTrackingSucceeded ");
				String adid = Adjust.getAdid();
				Logs.i("info", "Brasaria_Adjust_GlobalApplication  Init adid = " + adid);
				// Only a non-empty adid is written, so an empty id never replaces one saved
				// earlier.
				if (!TextUtils.isEmpty(adid)) {
					SharedPreferences SPAdjust = mContext.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = SPAdjust.edit();
					edit.putString("adid", adid);
					edit.commit();
				}
			}
		});
		// The first start is held back by 5.5 seconds.
		config.setDelayStart(5.5);//（单位：s）
		Adjust.onCreate(config);// 注册
		
		// Adjust tracks sessions from onResume and onPause calls, so these callbacks forward every
		// activity's resume and pause to it.
		registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

		Log.i( "info", " Brasaria_Adjust_GlobalApplication init end");

	}
	
	
	
	// 模仿 Adjust 生命周期管理
		private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

			public void onActivityPaused(Activity activity) {
				Adjust.onPause();
			}

			public void onActivityResumed(Activity activity) {
				Adjust.onResume();
			}

			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			public void onActivityStarted(Activity activity) {
			}




			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivityDestroyed(Activity activity) {
			}

		}
	
	

}
