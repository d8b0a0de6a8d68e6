/*
 * Builds the update-check request from the SDK's init data and game info and sends it through the
 * account base net class; Response then either shows the forced-update tip or releases the login
 * gate. Brasaria_IsUpdate and Brasaria_IsUpdate_Login are static flags shared with the login path.
 * Call onDestroy with the activity so a tip still on screen is dismissed.
 */
package brasaria.android.update;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

/**
 * Asks the account server whether this game version must be updated. While it asks, logins are
 * deferred (Brasaria_IsUpdate); a deferred login runs when the answer is "no update" or the
 * request fails. A forced update shows a tip whose only button exits the game, and logins stay
 * deferred.
 */
public class UpdateManager extends Brasaria_Account_BaseNet {

	protected final static String interfaceId = "0081";

	private UpdateCallback mUpdateCallback;
	private Brasaria_Tip mTip;

	public interface UpdateCallback {
		void exit();
	}

	public UpdateManager(Activity activity, UpdateCallback callback) {
		super(activity, null);
		mUpdateCallback = callback;
	}

	public void checkUpdate(String url) {
		// The flag is raised before the request is sent, so it is already set when any answer
		// arrives.
		Brasaria_Statics.Brasaria_IsUpdate = true;
		Url = url;
		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", interfaceId);
			req.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			req.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			req.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			req.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			req.put("gameVersion", Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion());
			req.put("gameResVersion", Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	@Override
	protected boolean Response(String data) {
		// When the base class rejects the reply, the code falls through to the no-update path, so
		// a failed request also releases a deferred login.
		boolean DataHandle = super.Response(data);
		if (DataHandle) {
			try {
				JSONObject res = new JSONObject(data);
				// All three must match: status "0", reset "1000" and forceUpdate "1". An absent
				// forceUpdate reads as "" and counts as no update; an absent status or reset
				// throws and also ends in the no-update path.
				if ("0".equals(res.getString("status")) && "1000".equals(res.getString("reset"))
						&& "1".equals(res.optString("forceUpdate"))) {
					Logs.i("info", "UpdateManager forceUpdate");
					mTip = new Brasaria_Tip(mContext, true,
							Brasaria_GetResId.GetString(mContext, "brasaria_update_exit"), null,
							Brasaria_GetResId.GetString(mContext, "brasaria_update_force_msg"),
							new Brasaria_Tip.OnTipClickListener() {
								@Override
								public void onClickConfirm() {
									mUpdateCallback.exit();
								}

								@Override
								public void onClickCancel() {
								}
							});
					mTip.show();
					// Returning here leaves Brasaria_IsUpdate true, so logins stay deferred behind
					// the tip.
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Logs.i("info", "UpdateManager no update, IsUpdate_Login = " + Brasaria_Statics.Brasaria_IsUpdate_Login);
		Brasaria_Statics.Brasaria_IsUpdate = false;
		if (Brasaria_Statics.Brasaria_IsUpdate_Login) {
			// The deferral flag is cleared before Brasaria_Login runs, so the deferred login is
			// replayed only once.
			Brasaria_Statics.Brasaria_IsUpdate_Login = false;
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Login();
		}
		return DataHandle;
	}

	public void onDestroy() {
		if (mTip != null && mTip.isShowing()) {
			mTip.dismiss();
		}
	}
}
