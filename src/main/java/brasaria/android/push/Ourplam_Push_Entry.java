package brasaria.android.push;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.tools.android.logs.Logs;

/**
 * Push entry of Brasaria_Entry: loads the push channel that
 * brasaria.android.channels.Push.Info.Brasaria_Channels_Info names and forwards init and the
 * lifecycle to it. Push is optional, so a channel that cannot be loaded is only logged and every
 * call then does nothing.
 */
public class Ourplam_Push_Entry {

	private static final String TAG = "our_push";
	private static final String TAG_MSG = "Ourplam_Push_Entry >> ";
	private static final String Info_Class_Name = "brasaria.android.channels.Push.Info.Brasaria_Channels_Info";

	private static Ourplam_Push_Entry mOurplam_Push_Entry;

	private Activity mActivity;
	private Brasaria_Base_Push mPush_Base;

	private Ourplam_Push_Entry() {
	}

	/**
	 * Like Brasaria_Entry.getInstance, the Activity passed last is kept.
	 */
	public static synchronized Ourplam_Push_Entry getInstance(Activity act) {
		if (mOurplam_Push_Entry == null) {
			mOurplam_Push_Entry = new Ourplam_Push_Entry();
		}
		mOurplam_Push_Entry.mActivity = act;
		return mOurplam_Push_Entry;
	}

	public void Brasaria_Init() {
		try {
			// The channel is looked up by name at run time, so a build can leave out the push
			// module; Class.forName then throws, the catch below logs it, and push stays off.
			Class<?> infoClass = Class.forName(Info_Class_Name);
			Object info = infoClass.newInstance();
			String packageName = (String) infoClass.getDeclaredMethod("getPackageName").invoke(info);
			String className = (String) infoClass.getDeclaredMethod("getClassName").invoke(info);
			Logs.i(TAG, TAG_MSG + "Brasaria_Init  push channel = " + packageName + "." + className);
			// The named class needs a public no-argument constructor and must extend
			// Brasaria_Base_Push; otherwise this throws and is logged like a missing channel.
			mPush_Base = (Brasaria_Base_Push) Class.forName(packageName + "." + className).newInstance();
			// mPush_Base is already set here, so if Init throws, the lifecycle calls below still
			// reach the channel. A null Activity from getInstance also throws here.
			mPush_Base.Init(mActivity.getApplicationContext());
		} catch (Exception e) {
			Logs.i(TAG, TAG_MSG + "Brasaria_Init  no push, e = " + e);
		}
	}

	public void onRestart() {
		if (mPush_Base != null) {
			mPush_Base.onRestart();
		}
	}

	public void onResume() {
		if (mPush_Base != null) {
			mPush_Base.onResume();
		}
	}

	public void onStart() {
		if (mPush_Base != null) {
			mPush_Base.onStart();
		}
	}

	public void onStop() {
		if (mPush_Base != null) {
			mPush_Base.onStop();
		}
	}

	public void onPause() {
		if (mPush_Base != null) {
			mPush_Base.onPause();
		}
	}

	public void onActivityResultBrasaria(int requestCode, int resultCode, Intent data) {
		if (mPush_Base != null) {
			// The push base class takes activity results under the name
			// onActivityResultBrasariaPay.
			mPush_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	/**
	 * Hands the game the push channel's token, or -1 when no push channel is loaded.
	 */
	public void Brasaria_GetPushToken(Brasaria_PushCallBack callback) {
		if (mPush_Base != null) {
			mPush_Base.GetPushToken(callback);
		} else {
			// The callback must not be null on this path either: it is called straight away.
			callback.Brasaria_PushTokenFail(-1);
		}
	}

	public void Channel_Spreads(HashMap<String, Object> value) {
		if (mPush_Base != null) {
			mPush_Base.Channel_Spreads(value);
		}
	}
}
