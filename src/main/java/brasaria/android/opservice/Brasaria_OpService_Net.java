package brasaria.android.opservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Customer-service requests, sent to the account server like the other account calls; the
 * request runs on its own thread and the callback runs on the UI thread.
 */
public class Brasaria_OpService_Net {
	// 客服接口 (the ids are this SDK's own choice; the stand-in server uses the same)
	private static final String INTERFACE_NEWREPLY = "0801";
	private static final String INTERFACE_SUBMIT = "0802";
	private static final String INTERFACE_REPLYLIST = "0803";
	private static final String INTERFACE_ADD = "0804";

	private static Brasaria_OpService_Net mOpService_Net;
	private Context mContext;
	private String mServiceHttpUrl;

	private Brasaria_OpService_Net() {
	}

	/**
	 * The context may be null (the service activity not opened yet); the game's activity is used
	 * then.
	 */
	public static Brasaria_OpService_Net getInstance(Context context) {
		if (mOpService_Net == null) {
			mOpService_Net = new Brasaria_OpService_Net();
		}
		// Every call replaces the context, and request() reads mContext when its thread runs. So a
		// request started before a later getInstance() call can end up using the later caller's
		// context.
		mOpService_Net.mContext = context != null ? context : Brasaria_Entry_Model.mActivity;
		return mOpService_Net;
	}

	public static HashMap<String, String> getHeader() {
		return Brasaria_Statics.getHeader();
	}

	/**
	 * The H5 page: the base URL from Brasaria_OpService_Entry.getInitUrl() plus the page code and
	 * the player's token.
	 */
	public void setServiceHttpUrl(String code) {
		try {
			// The token is URL-encoded but the code is not. On any exception mServiceHttpUrl keeps
			// its earlier value, which is null before the first success.
			mServiceHttpUrl = Brasaria_OpService_Entry.getInstance().getInitUrl() + "index.do?code="
					+ code + "&tokenId=" + URLEncoder.encode(Brasaria_Statics.getNotNull(
							Brasaria_Entry_Model.getInstance().userInfo.getUserToken()), "UTF-8");
		} catch (Exception e) {
			Logs.e("info", "setServiceHttpUrl Exception=" + e);
		}
		Logs.i("info", "service http url =" + mServiceHttpUrl);
	}

	public String getServiceHttpUrl() {
		return mServiceHttpUrl;
	}

	/** Success carries myStatus. */
	public void getNewReplyInfo(Brasaria_OpServiceCallBack callback) {
		request(getRequest(INTERFACE_NEWREPLY), callback);
	}

	/** image: the picture as Base64, "" for none. */
	public void submitQuestion(String content, String image, Brasaria_OpServiceCallBack callback) {
		JSONObject req = getRequest(INTERFACE_SUBMIT);
		try {
			// With literal keys and String values put cannot throw, so the empty catch is never
			// reached. A null content or image removes that key instead of sending it.
			req.put("content", content);
			req.put("image", image);
		} catch (JSONException e) {
		}
		request(req, callback);
	}

	/** Success carries replyList, an array of {name, content}. */
	public void getReplyList(String qid, Brasaria_OpServiceCallBack callback) {
		JSONObject req = getRequest(INTERFACE_REPLYLIST);
		try {
			req.put("qid", qid);
		} catch (JSONException e) {
		}
		request(req, callback);
	}

	public void addQuestion(String qid, String content, String image,
			Brasaria_OpServiceCallBack callback) {
		JSONObject req = getRequest(INTERFACE_ADD);
		try {
			req.put("qid", qid);
			req.put("content", content);
			req.put("image", image);
		} catch (JSONException e) {
		}
		request(req, callback);
	}

	private JSONObject getRequest(String interfaceId) {
		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", interfaceId);
			// Each value goes through getNotNull because JSONObject.put with a null value removes
			// the key rather than sending it.
			req.put("tokenId", Brasaria_Statics.getNotNull(
					Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			req.put("serviceId", Brasaria_Statics
					.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			req.put("channelId", Brasaria_Statics
					.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			req.put("localeId", Brasaria_Statics
					.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			req.put("deviceGroupId", Brasaria_Statics
					.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		} catch (JSONException e) {
		}
		return req;
	}

	/** Success is status "0" with reset "1000"; anything else, or no reply, is a failure. */
	private void request(final JSONObject req, final Brasaria_OpServiceCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				JSONObject res = null;
				try {
					String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
							+ Brasaria_Statics.Account_url;
					String body = "jsonStr="
							+ DK_CreateSecret.EncryptByDESFromStringKey(req.toString(),
									Brasaria_Statics.SecretKey)
							+ "&dk=" + Brasaria_Statics.SecretDK;
					// The whole round trip runs on this new thread. The encrypted body is built
					// the same way as Brasaria_Entry_Model.getRequestParams, but from this
					// request's own fields.
					String data = new Brasaria_Go_Http(mContext).Get_HttpString(url, body, false,
							true, getHeader(), 0);
					// A null reply, a failed decrypt or unparsable JSON all leave res null.
					// Brasaria_Fail then receives null, so it must accept a null argument.
					res = new JSONObject(
							DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey));
				} catch (Exception e) {
					Logs.e("info", "OpService request Exception=" + e);
				}
				Logs.i("info", "OpService request = " + req + " res = " + res);
				final JSONObject result = res;
				// The callback is posted to the main looper so it may touch views. It is never
				// null-checked.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// Both fields are compared through optString, so numbers pass too:
						// {"status":0,"reset":1000} gives "0" and "1000" and counts as success.
						if (result != null && "0".equals(result.optString("status"))
								&& "1000".equals(result.optString("reset"))) {
							callback.Brasaria_Success(result);
						} else {
							callback.Brasaria_Fail(result);
						}
					}
				});
			}
		}).start();
	}
}
