/*
 * Supplies a device unique id, taking it from default shared preferences when one is stored and
 * asking the server through the net helper only when none is. GetDeviceUniqueId(callback) keeps
 * the callback and either reports the stored id at once or starts a request. The anonymous net
 * callback saves the server's token when nothing is stored yet and reports it, or on failure
 * retries through the same method while mRetryNum is below RetryNum_MAX. When
 * Brasaria_Entry_Model's netInitData is null nothing runs and no callback fires.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_DeviceUniqueId;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_GetDeviceUniqueId {

	private static final String LOG_TAG = "Our_GetDeviceUniqueId >> ";
	/**
	 * mRetryNum is raised after each attempt, so once the first attempt has been counted (1 < 1 is
	 * false) a failure goes straight to GetDeviceUniqueIdFail.
	 */
	private static final int RetryNum_MAX = 1;
	/**
	 * Counts every call of GetDeviceUniqueId(callback) that passed the netInitData check, whether
	 * served from storage or not; it is never reset on this instance.
	 */
	private int mRetryNum = 0;
	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";

	private Brasaria_Account_Net_DeviceUniqueId mBrasaria_Account_Net_DeviceUniqueId;
	private Account_GetDeviceUniqueId_Callback mCallback;

	public Brasaria_Account_GetDeviceUniqueId(Context con) {
		Logs.i("info", LOG_TAG+"Brasaria_Account_GetDeviceUniqueId  init");
		// Instance field initializers run before the constructor body, so mAccount_Net_callback is
		// already set when the net helper receives it.
		mBrasaria_Account_Net_DeviceUniqueId = new Brasaria_Account_Net_DeviceUniqueId(
				con, mAccount_Net_callback);
	}

	public void GetDeviceUniqueId(Account_GetDeviceUniqueId_Callback callback) {
		// Each call replaces the callback, so only the latest caller hears the result of any
		// pending request.
		mCallback = callback;
		if(Brasaria_Entry_Model.getInstance().netInitData!=null){
			String DeviceId = ReadDeviceUniqueId();
			Logs.i("info", LOG_TAG+"GetDeviceUniqueId  mRetryNum = " + mRetryNum
					+ " DeviceId = " + DeviceId);
			if (Brasaria_Statics.IsNull(DeviceId)) {
				mBrasaria_Account_Net_DeviceUniqueId.GetDeviceUniqueId();
			} else {
				if (mCallback != null) {
					mCallback.GetDeviceUniqueId(DeviceId);
				}
			}
			mRetryNum++;
		}
	}

	/**
	 * Returns the stored id or null. On null it starts an asynchronous fetch whose result goes to
	 * the last stored callback, not to this return value.
	 */
	public String GetDeviceUniqueId() {
		String DeviceId = ReadDeviceUniqueId();
		if (Brasaria_Statics.IsNull(DeviceId)) {
			GetDeviceUniqueId(mCallback);
		}
		return DeviceId;
	}

	/**
	 * Uses the static Brasaria_Entry_Model.mActivity, which must be set before this is called.
	 */
	public static String ReadDeviceUniqueId() {
		// A missing key gives the empty default; any value IsNull flags comes back as null.
		String DeviceUniqueId = PreferenceManager.getDefaultSharedPreferences(
				Brasaria_Entry_Model.mActivity).getString(DeviceUniqueId_KEY,
				"");
		if (Brasaria_Statics.IsNull(DeviceUniqueId)) {
			return null;
		}
		return DeviceUniqueId;
	}
	
	/**
	 * Same read, but with the caller's context, so it does not depend on
	 * Brasaria_Entry_Model.mActivity.
	 */
	public static String ReadDeviceUniqueId(Context context) {
		String DeviceUniqueId = PreferenceManager.getDefaultSharedPreferences(
				context).getString(DeviceUniqueId_KEY,
				"");
		if (Brasaria_Statics.IsNull(DeviceUniqueId)) {
			return null;
		}
		return DeviceUniqueId;
	}

	/**
	 * commit writes synchronously, and synchronized keeps saves on this instance from
	 * interleaving.
	 */
	private synchronized void SaveDeviceUniqueId(String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(DeviceUniqueId_KEY, value);
		editor.commit();
	}

	private Brasaria_Account_BaseNet.Account_Net_callback mAccount_Net_callback = new Brasaria_Account_BaseNet.Account_Net_callback() {

		@Override
		public void AccountNetSuccess(String token, JSONObject Response) {

			// Storage is read again so an id saved in the meantime wins; the server token is saved
			// and used only when nothing is stored.
			String DeviceId = ReadDeviceUniqueId();
			Logs.i("info", LOG_TAG+"AccountNetSuccess  mRetryNum = "
					+ mRetryNum + " DeviceId = " + DeviceId + " token = "
					+ token);
			if (Brasaria_Statics.IsNull(DeviceId)) {
				SaveDeviceUniqueId(token);
				DeviceId =token;
			}
			if (mCallback != null) {
				mCallback.GetDeviceUniqueId(DeviceId);
			}
		}

		@Override
		public void AccountNetFail(int code, String msg) {
			Logs.i("info", LOG_TAG+"AccountNetFail   mRetryNum= "
					+ mRetryNum);
			// The retry goes through GetDeviceUniqueId(callback), which checks storage again and
			// raises the counter.
			if (mRetryNum < RetryNum_MAX) {
				GetDeviceUniqueId(mCallback);
			} else {
				if (mCallback != null) {
					mCallback.GetDeviceUniqueIdFail();
				}
			}
		}
	};

	public interface Account_GetDeviceUniqueId_Callback {
		public void GetDeviceUniqueId(String DeviceId);

		public void GetDeviceUniqueIdFail();
	}
}
