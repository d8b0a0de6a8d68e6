package brasaria.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_PushCallBack;

/**
 * Base of the push channels that Ourplam_Push_Entry loads by reflection (they need a public no-arg
 * constructor). Init is the channel's own work; every other hook does nothing unless the channel
 * overrides it.
 */
public abstract class Brasaria_Base_Push {

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	abstract public void Init(Context context);

	/**
	 * The lifecycle hooks below are empty defaults, so a channel overrides only those it needs.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void Destroyed() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}

	public void Channel_Spreads(HashMap<String, Object> value) {
	}

	/**
	 * Hands the channel's push token to the callback; a channel without one answers -1.
	 */
	public void GetPushToken(Brasaria_PushCallBack callback) {
		// The default answers synchronously, on the caller's thread, before returning.
		callback.Brasaria_PushTokenFail(-1);
	}
}
