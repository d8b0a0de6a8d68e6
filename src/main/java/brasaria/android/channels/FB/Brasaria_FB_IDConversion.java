package brasaria.android.channels.FB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * Finds which of the user's Facebook friends play the game: sends the Graph friends page to the
 * account server, which answers with the friends who have a Facebook account in the game
 * ("friendList", each with its "userId"). The result is reported once, on the UI thread.
 */
public class Brasaria_FB_IDConversion extends Brasaria_Account_BaseNet {

	protected final static String interfaceId = "0084";

	/**
	 * Both the interfaceId sent and the JTag reported on success. The one-argument constructor
	 * uses "0084".
	 */
	private final String code;

	public interface FBConversion_Net_callback {
		public void ConversioSuccess(boolean flag, JSONArray userinfo);
	}

	public Brasaria_FB_IDConversion(FBConversion_Net_callback callback) {
		this(callback, interfaceId);
	}

	public Brasaria_FB_IDConversion(final FBConversion_Net_callback callback, String code) {
		super(Brasaria_Entry_Model.mActivity, new Account_Net_callback() {
			public void AccountNetSuccess(String JTag, JSONObject result) {
				// A reply without a "friendList" array still reports success, with null.
				callback.ConversioSuccess(true, result.optJSONArray("friendList"));
			}

			public void AccountNetFail(int code, String error) {
				callback.ConversioSuccess(false, null);
			}
		});
		this.code = code;
	}

	public void start(JSONObject graphFriendsResponse) {
		if (IsUrl()) {
			message = Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
			JSONObject req = new JSONObject();
			try {
				req.put("interfaceId", code);
				req.put("userPlatformId", Brasaria_FB_Charging.userPlatformId);
				// graphFriendsResponse must not be null. Without a "data" array, put gets null,
				// and JSONObject.put then leaves friendList out of the request.
				req.put("friendList", graphFriendsResponse.optJSONArray("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			net_execute(req.toString());
		}
	}

	@Override
	protected boolean Response(String data) {
		// Parsed only when super.Response accepts the data. True is returned either way.
		if (super.Response(data)) {
			try {
				JSONObject res = new JSONObject(data);
				// Success needs both status "0" and reset "1000". Otherwise reset becomes the
				// failure code, e.g. reset "1003" reports 1003.
				if ("0".equals(res.getString("status")) && "1000".equals(res.getString("reset"))) {
					mCallback.AccountNetSuccess(code, res);
				} else {
					mCallback.AccountNetFail(Integer.parseInt(res.getString("reset")), res.getString("desc"));
				}
			} catch (JSONException e) {
				// A missing status, reset or desc ends in code -3.
				mCallback.AccountNetFail(-3, "");
			}
		}
		return true;
	}
}
