/*
 * Client for two billing-server requests: the order info for a charge and a gift-code exchange.
 * Each public method builds a field map from the caller's values and from the user and game info
 * in Brasaria_Entry_Model. start() encodes that map with getRequestParams, posts it on a new
 * thread and decrypts the reply. The reply then goes through a Brasaria_Handler made on the UI
 * thread to Response. The listener hears start() first, then GetChargeInfo_Res with what 0 and the
 * parsed code, or what 1 and a negative code.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 获取充值信息 / 礼包兑换: asks the billing server (Billing_Url + bUrl) for an order or a gift
 * package and hands the reply to the listener on the UI thread.
 */
public class Brasaria_Charge_GetChargeInfo {

	/** requestType of the two requests on bUrl (0 is the network init). */
	private static final int REQUEST_CHARGE = 1;
	private static final int REQUEST_GIFT = 2;

	private Context mContext;
	/**
	 * Created on the UI thread so its messages are handled there; the worker thread checks it for
	 * null before use.
	 */
	private Brasaria_Handler mBrasaria_Handler;
	/**
	 * One listener per instance; each start() replaces it, and Response reports to whichever is
	 * set.
	 */
	private GetChargeInfo_Listener mListener;

	public Brasaria_Charge_GetChargeInfo(Context context) {
		mContext = context;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}

	/**
	 * 获取充值信息
	 */
	public void start_getChargeInfo_new(String propId, String propName, String propCount,
			String chargeCash, String currencyType, String extendParams, String gameUrl,
			String virtualCoinUnit, String virtualCoin, GetChargeInfo_Listener listener,
			String roleLv, String roleVipLv) {
		// User, role and server come from Brasaria_Entry_Model, so userInfo and mGameInfo must be
		// set before this call.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		data.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
		data.put("roleName", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());
		data.put("serverId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
		data.put("roleLv", roleLv);
		data.put("roleVipLv", roleVipLv);
		data.put("propId", propId);
		data.put("propName", propName);
		data.put("propCount", propCount);
		data.put("chargeCash", chargeCash);
		data.put("currencyType", currencyType);
		data.put("extendParams", extendParams);
		data.put("gameUrl", gameUrl);
		data.put("virtualCoinUnit", virtualCoinUnit);
		data.put("virtualCoin", virtualCoin);
		start(REQUEST_CHARGE, data, listener);
	}

	/**
	 * 礼包兑换
	 */
	public void start_GiftExchange(GetChargeInfo_Listener listener, String giftCode, String url,
			String extendParams) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		data.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
		data.put("serverId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
		data.put("giftCode", giftCode);
		data.put("url", url);
		data.put("extendParams", extendParams);
		start(REQUEST_GIFT, data, listener);
	}

	private void start(int type, HashMap<String, String> data, GetChargeInfo_Listener listener) {
		mListener = listener;
		mListener.start();
		// With no init data or no billing URL, no request is made and the listener gets what 1
		// with -2 at once, on the caller's thread.
		if (Brasaria_Entry_Model.getInstance().netInitData == null
				|| Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())) {
			mListener.GetChargeInfo_Res(1, -2, null);
			return;
		}
		final String url = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url() + Brasaria_Statics.bUrl;
		// getRequestParams adds the type and the local init data to the map, encrypts the whole
		// and returns the form body.
		final String params = Brasaria_Entry_Model.getInstance().getRequestParams(type, data);
		Logs.i("info", "Brasaria_Charge_GetChargeInfo start type = " + type + " , url = " + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new Brasaria_Go_Http(mContext).Get_HttpString(url, params, false, true,
						Brasaria_Statics.getHeader(), 0);
				// A null reply stays null and reaches Response, which reports it as -1.
				if (result != null) {
					result = DK_CreateSecret.DecryptByDESFromStringKey(result, Brasaria_Statics.SecretKey);
				}
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = result;
					// The callback is set on the handler for each request, just before the message
					// is sent.
					mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
						@Override
						public void handlerCallBack(String s) {
							Response(s);
						}
					});
					mBrasaria_Handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The reply {"resultCode":"21000",...} goes to the listener as what 0 with the code; no reply
	 * is what 1 with -1, a reply without a code what 1 with -3.
	 */
	private void Response(String data) {
		Logs.i("info", "Brasaria_Charge_GetChargeInfo Response data = " + data);
		// Catches both no reply and an empty one.
		if (Brasaria_Statics.IsNull(data)) {
			mListener.GetChargeInfo_Res(1, -1, null);
			return;
		}
		JSONObject json;
		int code;
		try {
			json = new JSONObject(data);
			// getString throws on a missing key and parseInt on a non-number, so both end as -3;
			// e.g. {"resultCode":"abc"} gives what 1 with -3.
			code = Integer.parseInt(json.getString("resultCode"));
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Charge_GetChargeInfo Response is error, e == " + e);
			mListener.GetChargeInfo_Res(1, -3, null);
			return;
		}
		// Reaching here means only that a code was read; the listener must judge whether that code
		// means success.
		mListener.GetChargeInfo_Res(0, code, json);
	}

	public interface GetChargeInfo_Listener {
		public void start();

		public void GetChargeInfo_Res(int what, int obj, JSONObject json);
	}
}
