package brasaria.android.servicecode.entry;

import android.app.Activity;
import android.util.Log;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;

/**
 * The service code: what a player quotes to customer service so that it finds them. It is made on
 * the device from what the SDK holds: the game's service id and the logged-in user's id, or before
 * a login the device's unique id (a guest account is kept per device).
 */
public class Brasaria_ServiceCode_Entry {

	private static final String TAG = "Brasaria_ServiceCode";
	private static Brasaria_ServiceCode_Entry mServiceCode_Entry;
	private Activity mActivity;
	private boolean showLog = true;

	public static synchronized Brasaria_ServiceCode_Entry getInstance(Activity act) {
		// The Activity passed last is kept and used to read the device's unique id.
		if (mServiceCode_Entry == null)
			mServiceCode_Entry = new Brasaria_ServiceCode_Entry();
		mServiceCode_Entry.mActivity = act;
		return mServiceCode_Entry;
	}

	/** Whether the service codes given out are logged. */
	public void SetLogs(boolean log) {
		showLog = log;
	}

	/**
	 * "<service id>-<user id>", or "<service id>-<device unique id>" before a login; "" while the SDK
	 * holds neither id. The argument is not used.
	 */
	public String Brasaria_getServiceCode(String arg) {
		Brasaria_UserInfo user = Brasaria_Entry_Model.getInstance().userInfo;
		// The device id is read again on every call. It is not cached.
		String id = user == null || Brasaria_Statics.IsNull(user.getUserID())
				? Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId(mActivity) : user.getUserID();
		// The service id is read from the config on every call. For example, service id "12" and
		// user id "345" give "12-345".
		String code = Brasaria_Statics.IsNull(id) ? "" : Brasaria_Statics.get_cfg_value("serviceId") + "-" + id;
		if (showLog)
			Log.i(TAG, "service code " + code);
		return code;
	}
}
