/*
 * Builds one request from three shared sources on Brasaria_Entry_Model: the user's token and id,
 * the local init identifiers, and the server and role held in mGameInfo. It then hands the request
 * to net_execute of the base network class. When IsUrl is false, nothing is built or sent.
 */
package brasaria.android.account;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Reports the logged-in user with the game server and role the game set to the account server.
 * The reply is not passed on.
 */
public class Brasaria_Bind_Game extends Brasaria_Account_BaseNet {

	/**
	 * Request type, sent in the "interfaceId" field.
	 */
	protected final static String interfaceId = "0082";

	public Brasaria_Bind_Game(Activity activity) {
		// Passes no callback to the base class.
		super(activity, null);
	}

	public void bindGame() {
		if (IsUrl()) {
			JSONObject req = new JSONObject();
			try {
				req.put("interfaceId", interfaceId);
				req.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
				req.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				req.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
				req.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
				req.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
				req.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
				req.put("gameServerId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
				req.put("gameServerName", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerName());
				req.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
				req.put("roleName", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
				req.put("roleLv", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
			} catch (JSONException e) {
				// A failed put is only logged, and the request still goes out with whichever
				// fields were added before it.
				e.printStackTrace();
			}
			net_execute(req.toString());
		}
	}
}
