/*
 * Holds one reflected child channel, the Google one, and forwards init, lifecycle calls, spread
 * data and token requests to it. Until Init runs, or whenever that class is absent from the build,
 * the child is null and every forward does nothing. The exception is GetPushToken, which then
 * falls back to the base class.
 */
package brasaria.android.channels.Push;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.tools.android.logs.Logs;

/**
 * The push channel that Push/Info/Brasaria_Channels_Info names. It loads the push channels of this
 * package by reflection (Google) and forwards init and the lifecycle to each one that is in the
 * build; a channel whose class is absent stays null and is skipped.
 */
public class Brasaria_Push extends Brasaria_Base_Push {

	private static final String TAG = "our_push";
	private static final String TAG_MSG = "Brasaria_Push >> ";
	/**
	 * The class needs a no-argument constructor and must extend Brasaria_Base_Push, because the
	 * cast in Init sits outside the try in init_BaseClass.
	 */
	private final String Class_Name_Google = "brasaria.android.channels.Push.Google.Brasaria_Push_Google";

	private Brasaria_Base_Push mBrasaria_Base_Push_google;

	public Brasaria_Push() {
	}

	@Override
	public void Init(Context context) {
		// Running Init again replaces the child with a new instance.
		mBrasaria_Base_Push_google = (Brasaria_Base_Push) init_BaseClass(Class_Name_Google);
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.Init(context);
		}
	}

	/**
	 * Returns null on any reflection failure, leaving only a log line.
	 */
	private Object init_BaseClass(String classname) {
		Object classbase = null;
		try {
			classbase = Class.forName(classname).newInstance();
		} catch (Exception e) {
			Logs.i(TAG, TAG_MSG + "init_BaseClass " + classname + " e = " + e);
		}
		return classbase;
	}

	@Override
	public void onStart() {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.onStart();
		}
	}

	@Override
	public void onResume() {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.onPause();
		}
	}

	@Override
	public void onStop() {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.onStop();
		}
	}

	@Override
	public void onRestart() {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.onRestart();
		}
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	@Override
	public void Channel_Spreads(HashMap<String, Object> value) {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.Channel_Spreads(value);
		}
	}

	@Override
	public void GetPushToken(Brasaria_PushCallBack callback) {
		if (mBrasaria_Base_Push_google != null) {
			mBrasaria_Base_Push_google.GetPushToken(callback);
		} else {
			// With no Google channel loaded, the base class handles the token request.
			super.GetPushToken(callback);
		}
	}
}
