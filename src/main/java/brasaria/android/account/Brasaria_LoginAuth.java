/*
 * Runs one account login round trip: start checks the configured user URL and builds a JSON
 * request, net_execute sends it on a background thread, and the reply comes back through a handler
 * to LoginCheckResult, which parses it and reports to the listener. The context, platform id and
 * listener are static, so each new instance overwrites the values any earlier instance would use.
 * Most finishing paths clear Brasaria_Statics.IsExecute, while the blocked-account branch leaves
 * that to the dialog buttons. A successful reply also caches user data in the shared model and
 * starts the heartbeat.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 登录逻辑类
 * 
 */
public class Brasaria_LoginAuth {

	/**
	 * Static, so it is shared by all instances and replaced by every constructor call.
	 */
	private static Context mContext;
	private static String userPlatformId;
	private static OnCompleteListener mOnCompleteListener;

	/**
	 * Server result code from the reply; it is parsed as an int for onComplete_Fail, so a
	 * non-numeric value ends in the catch block with code 13.
	 */
	private String reset;
	/**
	 * Starts as the localized generic failure text and is replaced by the reply's desc; the catch
	 * path reports whatever value it has reached.
	 */
	private String message;
	private String userId;
	/**
	 * Set only when the reply carries isConfigured; the value "1" together with a non-empty uid
	 * selects the account-closure dialog.
	 */
	private String isConfigured;

	/**
	 * Assigned asynchronously on the UI thread, so it can still be null when net_execute finishes;
	 * in that case the result is dropped.
	 */
	private Brasaria_Handler mBrasaria_Handler;

	public Brasaria_LoginAuth(Context con, String formId,
			OnCompleteListener Listener) {
		mContext = con;
		userPlatformId = formId;
		mOnCompleteListener = Listener;
		// The handler is built on the UI thread through the model's activity rather than on the
		// caller's thread.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});

	}

	/**
	 * 开始登陆
	 */
	public void start() {
		// The URL is concatenated before the check below, but that check returns before the URL is
		// used when the base is missing.
		String url = Brasaria_Entry_Model.getInstance().netInitData
				.getUser_url() + "/uMember/userLoginMgr.do";
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
			String tiperror = mContext.getString(Brasaria_GetResId.GetId(
					mContext, "brasaria_tip_accounturlerror", "string"));
			Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);

			// Code -2 reports a missing user URL; the toast is shown first, then the listener is
			// called and the busy flag cleared.
			mOnCompleteListener.onComplete_Fail(-2, tiperror); // 用户地址不能为空

			Brasaria_Statics.IsExecute = false;
			return;
		}

		// LoginCheck returns null only when building the JSON throws, which is reported as code
		// 14.
		String req = LoginCheck();
		if (Brasaria_Statics.IsNull(req)) {
			String tiperror = mContext.getString(Brasaria_GetResId.GetId(
					mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);

			mOnCompleteListener.onComplete_Fail(14, tiperror); // 参数错误

			Brasaria_Statics.IsExecute = false;
			return;
		}

		// params[0] is the URL and params[1] the request body, matching how net_execute reads
		// them.
		net_execute(url, req);
	}

	/**
	 * 网络请求
	 * 
	 * @param params
	 */
	private void net_execute(final String... params) {
		// The network call runs off the calling thread; the result is passed back as a message so
		// LoginCheckResult runs where the handler dispatches it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 发送请求
				String result = GetData(params[0], params[1]);
				// With no handler yet, neither the listener nor the busy flag is touched for this
				// request.
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = result;

					// 执行回调
					mBrasaria_Handler
							.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
								@Override
								public void handlerCallBack(String data) {
									LoginCheckResult(data);
								}
							});

					// 发送消息
					mBrasaria_Handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获取网络数据
	 * 
	 * @param url
	 * @param data
	 * @return
	 */
	private String GetData(String url, String data) {
		// Stays null on any exception or a null HTTP response, which LoginCheckResult turns into
		// code -1.
		String res = null;
		try {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);

			// The request JSON is DES-encrypted with the shared key and sent as the jsonStr field
			// together with dk; the reply is decrypted with the same key.
			String key = DK_CreateSecret.EncryptByDESFromStringKey(data,
					Brasaria_Statics.SecretKey);

			String res_tem = go_http.Get_HttpString(url, "jsonStr=" + key
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
					Brasaria_Statics.getHeader(), 0);

			if (res_tem != null) {
				res = DK_CreateSecret.DecryptByDESFromStringKey(res_tem,
						Brasaria_Statics.SecretKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// 逻辑校验
	private String LoginCheck() {

		String result = null;
		try {
			JSONObject cjson_params = new JSONObject();
			JSONObject cjson_sdkparams = new JSONObject();

			// 接口ID
			cjson_params.put("interfaceId", "0002");

			cjson_params.put("gameKey", "");
			// isStringNull turns missing values into "" because org.json drops a key put with
			// null, so every listed key is always sent.
			cjson_params.put("deviceMac",
					isStringNull(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_mac")));
			cjson_params.put("IDFA", "");
			cjson_params.put("deviceUniqueID", "");
			cjson_params.put("userPlatformId",
					isStringNull(userPlatformId));

			// 登陆token
			cjson_params.put("tokenId", "");
			cjson_params
					.put("serviceId",
							isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			cjson_params
					.put("channelId",
							isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			cjson_params
					.put("localeId",
							isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			cjson_params
					.put("deviceGroupId",
							isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			
			
			

			// Copies every entry of the shared login map into the nested sdkParams object.
			Iterator<String> iter = Brasaria_Statics.mHashMap_Login.keySet()
					.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = Brasaria_Statics.mHashMap_Login.get(key);
				cjson_sdkparams.put(key, val);
			}

			cjson_params.put("sdkParams", cjson_sdkparams);

			Logs.i("info", "LoginCheck  cjson_params.toString() length = "
					+ cjson_params.toString().length());

			// Only reached when every put succeeds; otherwise result stays null.
			result = cjson_params.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 逻辑校验结果
	 * 
	 * @param data
	 */
	private void LoginCheckResult(String data) {
		Logs.i("info", "LoginCheckResult  data length == " + (data == null ? 0 : data.length()));

		// Default failure text, used for an empty reply and by the catch path if parsing fails
		// before desc is read.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_net_logincheck_fail", "string"));

		// A null or empty reply, for example after a network or decrypt error, gives code -1.
		if (Brasaria_Statics.IsNull(data)) {
			Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);

			mOnCompleteListener.onComplete_Fail(-1, message);

			Brasaria_Statics.IsExecute = false;
			return;
		}

		try {

			JSONObject json = new JSONObject(data);

			// 状态标识
			String status = json.getString("status");
			// 返回提示代码
			reset = json.getString("reset");
			// 提示信息
			message = json.getString("desc");
			
			// 业务状态标识
			if (json.has("isConfigured")) {
				isConfigured = json.getString("isConfigured");
			}
			
			// 用户ID
			if (json.has("uid")) {
				// The uid is stored in the model even on failure replies, before the status is
				// checked.
				userId = json.getString("uid");
				if (!Brasaria_Statics.IsNull(userId)) {
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
				}
			}
			// status "1" with reset "1200" marks a blocked or closed account; the dialog is shown
			// on the UI thread and the method returns without clearing IsExecute.
			if ("1".equals(status) && "1200".equals(reset)) {
				// 处理 黑名单用户 / 账号注销
				
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// 账号注销
						if (!Brasaria_Statics.IsNull(isConfigured)
								&& isConfigured.equals("1")
								&& !Brasaria_Statics.IsNull(userId)) {
							String backMsg = Brasaria_GetResId.GetString(
									mContext, "brasaria_account_closure_customer_service_msg");
							
							new Brasaria_Account_Closure_Tip(mContext, true, "", backMsg, message,
									new Brasaria_Account_Closure_Tip.OnTipClickListener() {

										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}

										@Override
										public void onClickCancel() {
											// Cancel clears the busy flag and opens the customer
											// service question page without calling the listener.
											Brasaria_Statics.IsExecute = false;
											Brasaria_OpService_Entry.getInstance()
													.EnterServiceQuestion();
										}
									}).show();
							
						} else {
							new Brasaria_Tip(mContext, true, Brasaria_GetResId
									.GetString(mContext, "brasaria_tip_exitgame"),
									"", message,
									new Brasaria_Tip.OnTipClickListener() {

										@Override
										public void onClickConfirm() {
											Brasaria_Statics.exitGame();
										}

										@Override
										public void onClickCancel() {
											Brasaria_Statics.IsExecute = false;
											
											// reset is "1200" in this branch, so the listener
											// receives 1200 with the server's message.
											mOnCompleteListener.onComplete_Fail(
													Integer.parseInt(reset),
													message);
										}
									}).show();
						}
					}
				});

				return;
			}

			// status "0" with reset "1000" is success; any other pair goes to the listener with
			// reset as the code, e.g. reset "1005" gives onComplete_Fail(1005, desc).
			if ("0".equals(status) && "1000".equals(reset)) {

				// 登陆成功
				String brasaria_token = json.getString("tokenId"); // 系统帐号（Token）
				String userinfo = json.getString("userInfo");
				String userPlatformId = json.getString("userPlatformId"); // 用户平台ID
				String logintype = json.getString("loginType"); // 登录类型

				String bindingMode = json.getString("bindingMode");
				// bindingMode "2" marks a guest (type 0); any other value is a regular account
				// (type 1).
				if (bindingMode.equals("2")) { // 游客
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
				} else { // 正式
					Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				}

				// userInfo arrives as a JSON string and is parsed a second time to read id and
				// userName.
				JSONObject js = new JSONObject(userinfo);
				String uid = js.getString("id"); // 用户ID
				String uname = js.getString("userName"); // 用户名

				// 缓存数据
				Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);
				Brasaria_Entry_Model.getInstance().userInfo
						.setUserPlatformId(userPlatformId);
				Brasaria_Entry_Model.getInstance().userInfo.setUserName(uname);
				Brasaria_Entry_Model.getInstance().userInfo
						.setUserToken(brasaria_token);
				Brasaria_Entry_Model.getInstance().userInfo
						.setUserloginType(logintype);

				Brasaria_Entry_Model.getInstance().userInfo
						.setIsBrasariaUser(false);

				if (js.has("returnJson")) {
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserReturnJson(js.getJSONObject("returnJson"));
				}

				if (json.has("binddingInfo")) { // 登陆后关联账号信息列表
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserBindingInfo(json.getJSONArray("binddingInfo"));
				}

				Logs.i("info", "loginType == " + logintype);
				// loginType "0" sends a registration event and "9" a login event; other types send
				// none.
				if ("0".equals(logintype)) {
					// 注册统计
					Brasaria_Statistics_Entry.getInstance()
							.sendAccountRegister();
				} else if ("9".equals(logintype)) {
					// 登录统计
					Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
				}

				// 启动 心跳接口
				Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
						.startHeartbeat();

				// The name is blanked only in the copy handed to the listener; the model already
				// holds the real one.
				js.put("userName", "");

				// Brasaria token String userInfo
				mOnCompleteListener.onComplete_Success(brasaria_token,
						js.toString());
				
			} else {
				mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset),
						message); // 操作失败
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "LoginCheckResult, e == " + e);
			// Any parse error or non-numeric reset yields code 13 with the last message value.
			mOnCompleteListener.onComplete_Fail(13, message); // 操作失败
		}
		// Reached after success, server failure or the catch, but not after the blocked-account
		// return.
		Brasaria_Statics.IsExecute = false;

	}

	/**
	 * 判断数据是否为空,为空返回空串
	 * 
	 * @param arg
	 * @return
	 */
	private String isStringNull(String arg) {
		// Only null is replaced; an empty string passes through unchanged.
		return arg == null ? "" : arg;
	}

	/**
	 * Receives the login outcome; failure codes used here are -2, 14, -1, 13 and the server's
	 * reset value.
	 */
	public interface OnCompleteListener {
		/**
		 * 登录成功时回调
		 * 
		 * @param userToken
		 * @param userInfo
		 */
		public void onComplete_Success(String userToken, String userInfo);

		/**
		 * 登录失败时回调
		 * 
		 * @param code
		 * @param message
		 */
		public void onComplete_Fail(int code, String message);
	}

}
