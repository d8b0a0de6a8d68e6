/*
 * Builds JSON requests for account operations such as login, registration, phone and email binding
 * and password changes, sends each from a background thread, and turns the decrypted reply into a
 * callback. Each public method first stores its operation flag in mFlag and checks that the user
 * center URL is set. It then checks its arguments, sets message and hands the JSON text to
 * net_execute. net_execute copies the flag, runs GetData off the main thread, and posts Response
 * to the handler made on the UI thread unless setNetStop(true) was called. Response reads status
 * and reset, updates the shared model after a login or registration, and reports the outcome
 * through LoginSuccess or LoginFail with the copied flag.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * Each instance keeps one callback and one set of per-request fields (mFlag, message, userId,
 * isConfigured), so later requests on the same instance overwrite what earlier ones left there.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Brasaria_LoginAuthority_Net {
	/**
	 * Read on the handler thread just before a reply is delivered; when true, the reply is dropped
	 * and neither callback method runs, even for requests sent before it was set.
	 */
	private boolean Net_stop = false;
	/**
	 * flag is the LOGINFLAG value of the request. Replies arrive on the handler's thread, but URL
	 * and argument failures call LoginFail directly on the caller's thread and send nothing.
	 */
	public interface Login_Net_callback {
		public void LoginSuccess(int flag, String tokenId, JSONObject res);

		/**
		 * resetId is the reply's reset field parsed as an int, or a local code: -2 when no user
		 * center URL is set, -3 when the reply is empty or has no numeric reset, or a per-method
		 * value such as 12, 22, 32, 42 or 43 for bad arguments.
		 */
		public void LoginFail(int flag, int resetId, String str);
	}

	/**
	 * getHead sends these values as the loginFlag text, and Response switches on them to decide
	 * which reply fields to read.
	 */
	public static final int LOGINFLAG_Login = 0;// 登录 0
	public static final int LOGINFLAG_BingEmail = 101;// 绑定邮箱 101
	public static final int LOGINFLAG_ChangePWD = 100;// 修改密码 100
	public static final int LOGINFLAG_BingAccount = 102;// 用已有账号绑定 102
	public static final int LOGINFLAG_BingAccount_TW = 110; 
	public static final int LOGINFLAG_Regist = 9;// 注册 9
	public static final int LOGINFLAG_Regist_Quick = 10;// 快速注册 10
	public static final int LOGINFLAG_ValidatedCodes = 103;// 获取验证码 103
	public static final int LOGINFLAG_BingMobile = 104;// 绑定手机号码 104
	public static final int LOGINFLAG_RidMobile = 105;// 解除手机绑定 105
	public static final int LOGINFLAG_ChangeBing = 106;// 更换手机号码 106
	public static final int LOGINFLAG_FindPwd = 107;// 找回密码 107
	public static final int LOGINFLAG_GetUserName = 108;// 获取账号
	public static final int LOGINFLAG_Verify_PhoneCode = 109;// 验证验证码
	/**
	 * Built once in the constructor from the model's user URL, so a URL set in the model later
	 * does not change it, although IsUrl checks the model's current value.
	 */
	private String Url;// 请求地址
	private Context mContext;
	private Login_Net_callback mCallback;
	/**
	 * userId and isConfigured are replaced only when a reply carries uid or isConfigured, so
	 * values from an earlier reply on this instance can remain.
	 */
	private String userId,isConfigured,message;
	/**
	 * Reaches the server only through getHead, that is for Login, Regist and RegistQuick; every
	 * other method puts its own interface id.
	 */
	private static final String interfaceId = "0003";
	public static final String Regist_Phone_GETCODE = "mobileReg";
	public static final String BindMobile_GETCODE = "BindMobile";
	public static final String UnBindMobile_GETCODE = "UnBindMobile";
	public static final String UpdateBindMobile_GETCODE = "UpdateBindMobile";
	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
		this.mCallback = callback;
		this.mContext = context;
		this.Url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/uMember/userLoginMgr.do";
		// The model's netInitData and mActivity must already be set. runOnUiThread runs the
		// handler creation at once on the UI thread and posts it from any other thread, so a reply
		// can finish before the handler exists.
		Brasaria_Entry_Model.mActivity
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBrasaria_Handler = new Brasaria_Handler();
					}
				});
	}
	public void setNetStop(boolean Net_stop){
		this.Net_stop = Net_stop;
	}

	/**
	 * gameKey is always empty, and the four init fields are read from the model's localInitData at
	 * call time. A JSONException only prints a stack trace, and the partly filled object is still
	 * returned.
	 */
	private JSONObject getHead(int loginFlag, String tokenId) {
		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", interfaceId);
			req.put("loginFlag", String.valueOf(loginFlag));
			req.put("tokenId", tokenId);
			req.put("gameKey", "");
			req.put("serviceId",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			req.put("channelId",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);
			req.put("localeId",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			req.put("deviceGroupId",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return req;
	}

	/**
	 * Reads mFlag, which is why every caller sets mFlag before calling it; on failure it reports
	 * -2 with the URL error text, and the caller returns without sending anything.
	 */
	private boolean IsUrl() {
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
			mCallback.LoginFail(mFlag, -2, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_net_usercenterurl_error",
							"string")));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Set first by every public request method and read by IsUrl and net_execute; a second request
	 * on this instance overwrites it, so net_execute copies it before the worker thread starts.
	 */
	private int mFlag;

	public void Login(String userName, String userPwd) {

		mFlag = LOGINFLAG_Login;
		if (!IsUrl())
			return;
		// An empty or null name or password fails with code 12 before any request is built.
		if (userName == null || userName.length() <= 0 || userPwd == null
				|| userPwd.length() <= 0) {
			mCallback.LoginFail(
					mFlag,
					12,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_login_up_error", "string")));
			return;
		}
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_login_login_fail", "string"));

		// Login has no token yet, so the header carries an empty tokenId.
		JSONObject req = getHead(mFlag, "");

		try {
			JSONObject userinfo = new JSONObject();
			userinfo.put("userName", userName);
			// The MAC value is read from the shared phone info map each time a request is built.
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userinfo.put("userPwd", userPwd);
			userinfo.put("mobile", "");
			userinfo.put("email", "");
			userinfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userinfo.put("IDFA", "");
			userinfo.put("deviceUniqueID", "");
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());

	}

	// Token 账号 密码 Email
	public void Regist(String Token, String userName, String userPwd, String Emali) {
		// Unlike Login, this passes the caller's Token in the header and the email in userInfo;
		// only name and password are checked, and failing them gives code 22.
		mFlag = LOGINFLAG_Regist;
		if (!IsUrl())
			return;
		if (userName == null || userName.length() <= 0 || userPwd == null
				|| userPwd.length() <= 0) {
			mCallback.LoginFail(
					mFlag,
					22,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_dialog_login_up_error", "string")));
			return;
		}
		message = mContext.getString(Brasaria_GetResId.GetId(mContext,
				"brasaria_dialog_regist_error", "string"));

		JSONObject req = getHead(mFlag, Token);

		try {
			JSONObject userinfo = new JSONObject();
			userinfo.put("userName", userName);
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userinfo.put("userPwd", userPwd);
			userinfo.put("mobile", "");
			userinfo.put("email", Emali);
			userinfo.put("IDFA", "");
			userinfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userinfo.put("deviceUniqueID", "");
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	public void RegistQuick(String userName) {
		mFlag = LOGINFLAG_Regist_Quick;
		if (!IsUrl())
			return;
		// No argument is checked here, and no password is sent.
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_net_Regist_fail");
		JSONObject req = getHead(mFlag, "");

		try {
			String DeviceUniqueId = Brasaria_Account_GetDeviceUniqueId
					.ReadDeviceUniqueId(mContext);
			Logs.i("info", "  DeviceUniqueId  net = " + DeviceUniqueId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("userName", userName);
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userinfo.put("userPwd", "");
			userinfo.put("mobile", "");
			userinfo.put("email", "");
			userinfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userinfo.put("IDFA", "");
			// A null device unique id is sent as an empty string so the key is always present.
			userinfo.put("deviceUniqueID", (DeviceUniqueId == null ? ""
					: DeviceUniqueId));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	// 获取验证码
	public void GetValidatedCodes(String tokenId, String phono, String action) {
		mFlag = LOGINFLAG_ValidatedCodes;
		if (!IsUrl())
			return;
		// Only the phone number is checked; an empty one fails with code 42 and the phone hint
		// text. tokenId and action are sent unchecked.
		if (phono != null && phono.length() > 0) {
			message = Brasaria_GetResId.GetString(mContext,
					"brasaria_dialog_binding_sendcodeerror");

			// This header is built here with its own interface id instead of getHead, so it has no
			// loginFlag or service fields, and action goes both here and in userInfo.
			JSONObject req = new JSONObject();
			try {
				req.put("interfaceId", "0007");
				req.put("tokenId", tokenId);
				req.put("action", action);
				JSONObject userinfo = new JSONObject();
				userinfo.put("action", action);
				userinfo.put("mobile", phono);
				userinfo.put("deviceUniqueID", "");

				userinfo.put("IDFA", "");
				userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));

				req.put("userInfo", userinfo);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			net_execute(req.toString());
		} else {
			mCallback.LoginFail(
					mFlag,
					42,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_binging_phonenum_hint"));
		}
	}

	// 绑定手机
	public void BingMobile(String tokenId, String phono, String smsCode,
			String passwd) {
		mFlag = LOGINFLAG_BingMobile;
		if (!IsUrl())
			return;
		// All four arguments must be non-empty, otherwise code 42 is reported.
		if (tokenId == null || tokenId.length() <= 0 || phono == null
				|| phono.length() <= 0 || smsCode == null
				|| smsCode.length() <= 0 || passwd == null
				|| passwd.length() <= 0) {
			mCallback
					.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
							("brasaria_dialog_binding_binderror_1")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_binding_binderror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0008");
			req.put("tokenId", tokenId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("mobile", phono);
			userinfo.put("code", smsCode);
			userinfo.put("password", passwd);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());

	}

	// 绑定邮箱
	public void BingEmail(String tokenId, String userId, String Email,
			String passwd) {
		mFlag = LOGINFLAG_BingEmail;
		if (!IsUrl())
			return;
		// passwd is not among the checked arguments; a missing token, user id or email gives code
		// 42.
		if (tokenId == null || tokenId.length() <= 0 || userId == null
				|| userId.length() <= 0 || Email == null || Email.length() <= 0) {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0021");
			req.put("tokenId", tokenId);
			// The header's action is always "0" for this request.
			req.put("action", "0");
			JSONObject userinfo = new JSONObject();
			userinfo.put("email", Email);
			userinfo.put("uId", userId);
			userinfo.put("password", passwd);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());

	}

	// 修改密码
	public void ChangePassword(String tokenId, String userId, String NewPwd) {
		mFlag = LOGINFLAG_ChangePWD;
		if (!IsUrl())
			return;
		// Token, user id and new password are required; failure gives code 32.
		if (tokenId == null || tokenId.length() <= 0 || userId == null
				|| userId.length() <= 0 || NewPwd == null || NewPwd.length() <= 0) {
			mCallback.LoginFail(mFlag, 32, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0004");
			req.put("tokenId", tokenId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("newUserPwd", NewPwd);
			userinfo.put("uId", userId);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	// 绑定账号
	public void BindAccount(String tokenId, String userName, String userPwd) {
		mFlag = LOGINFLAG_BingAccount;

		if (!IsUrl())
			return;
		// Token, name and password are required (code 42); on success Response stores the reply's
		// bindingMode.
		if (tokenId == null || tokenId.length() <= 0 || userName == null
				|| userName.length() <= 0 || userPwd == null
				|| userPwd.length() <= 0) {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0006");
			req.put("tokenId", tokenId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("username", userName);
			userinfo.put("password", userPwd);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	// 解除手机绑定
	public void RidMobile(String tokenId, String passWord, String smsCode) {

		mFlag = LOGINFLAG_RidMobile;
		if (!IsUrl())
			return;
		// Only token and password are checked (code 43); smsCode is sent as given.
		if (tokenId == null || tokenId.length() <= 0 || passWord == null
				|| passWord.length() <= 0) {
			mCallback.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0009");
			req.put("tokenId", tokenId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("password", passWord);
			userinfo.put("code", smsCode);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());

	}

	// 更换手机号码
	public void ChangeBingMobile(String tokenId, String passWord, String smsCode,
			String mobile) {
		mFlag = LOGINFLAG_ChangeBing;
		if (!IsUrl())
			return;
		// Uses Brasaria_Statics.IsNull for all four arguments instead of length tests; failure
		// gives code 43.
		if (Brasaria_Statics.IsNull(tokenId) || Brasaria_Statics.IsNull(passWord)
				|| Brasaria_Statics.IsNull(smsCode) || Brasaria_Statics.IsNull(mobile)) {
			mCallback.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0010");
			req.put("tokenId", tokenId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("newMobile", mobile);
			userinfo.put("code", smsCode);
			userinfo.put("password", passWord);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());

	}
	
	// 校验验证码
	public void Verify_PhoneCode(String tokenId, String phoneNumber, String PhoneCode,String action) {
		mFlag = LOGINFLAG_Verify_PhoneCode;
		if (!IsUrl())
			return;
		// action is not checked. The code is sent in the header as smsCode, while the phone number
		// goes in userInfo.
		if (tokenId == null || tokenId.length() <= 0 || phoneNumber == null
				|| phoneNumber.length() <= 0||PhoneCode == null
				|| PhoneCode.length() <= 0)
		 {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0027");
			req.put("tokenId", tokenId);
			req.put("action", action);
			req.put("smsCode", PhoneCode);
			JSONObject userinfo = new JSONObject();
			userinfo.put("mobile", phoneNumber);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	// 找回密码
	public void FindPwd(String tokenId, String userName) {
		mFlag = LOGINFLAG_FindPwd;
		if (!IsUrl())
			return;
		// Token and user name are required; failure gives code 43.
		if (Brasaria_Statics.IsNull(tokenId) || Brasaria_Statics.IsNull(userName)) {
			mCallback.LoginFail(mFlag, 43, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0011");
			req.put("tokenId", tokenId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("username", userName);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	// 用已有账号绑定
	public void BindAccount_tw(String tokenId, String userName, String userPwd, String Email) {
		mFlag = LOGINFLAG_BingAccount_TW;

		if (!IsUrl())
			return;
		// All four arguments are required (code 42); like BindAccount, a successful reply stores
		// bindingMode.
		if (tokenId == null || tokenId.length() <= 0 || userName == null
				|| userName.length() <= 0 || userPwd == null
				|| userPwd.length() <= 0 || Email == null
				|| Email.length() <= 0) {
			mCallback.LoginFail(mFlag, 42, Brasaria_GetResId.GetString(mContext,
					("brasaria_tip_paramserror")));
			return;
		}
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0040");
			req.put("tokenId", tokenId);
			JSONObject userinfo = new JSONObject();
			userinfo.put("username", userName);
			userinfo.put("password", userPwd);
			userinfo.put("deviceUniqueID", "");
			userinfo.put("email", Email);
			userinfo.put("IDFA", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	@SuppressLint("NewApi")
	public void GetUserName() {
		// Only IsUrl is checked, and the request carries just its interface id, with no tokenId or
		// userInfo; Response reads no flag-specific field for it, so LoginSuccess gets a null
		// tokenId.
		mFlag = LOGINFLAG_GetUserName;
		if (!IsUrl())
			return;
		message = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_paramserror");

		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", "0023");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	/**
	 * Assigned by the constructor's UI-thread runnable and null until that runs; replies are
	 * posted to it so callbacks run on its thread.
	 */
	private Brasaria_Handler mBrasaria_Handler;

	// 在后台线程请求，结果经由主线程 Handler 交给 Response
	private void net_execute(final String... params) {
		// the operation this request is for, as a later request on this object sets mFlag anew
		final int flag = mFlag;
		// Each request gets its own thread with no queue or cancellation, so two requests on one
		// instance can finish in either order; each keeps its own flag, but message, userId and
		// isConfigured are shared.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// GetData returns null on any failure, and Response turns that into code -3.
				final String result = GetData(params[0]);
				// While the handler is still null, the result is dropped and no callback is
				// called.
				if (mBrasaria_Handler != null) {
					mBrasaria_Handler.post(new Runnable() {

						@Override
						public void run() {
							if(!Net_stop){
								Response(result, flag);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Runs on the handler's thread. flag is the copied operation flag, not the current mFlag.
	 */
	private void Response(String data, final int flag) {
		JSONObject res = null;
		// A null or empty reply gives LoginFail with -3 and the no-data text.
		if (data != null && data.length() > 0) {
			String status = null, reset = null, tokenId = null, logintype = null;
			try {
				res = new JSONObject(data);
				// desc, status and reset are read in that order with getString, which throws on a
				// missing key and leaves the later ones null; for a reply of "{}", status and
				// reset stay null, and parseInt(null) below throws NumberFormatException, giving
				// code -3.
				message = res.getString("desc");
				status = res.getString("status");
				reset = res.getString("reset");
				if(res.has("isConfigured")){
					isConfigured = res.getString("isConfigured");
				}
				// A non-empty uid is written to the model's userInfo whatever the status turns out
				// to be.
				if(res.has("uid")){
					userId = res.getString("uid");
					if(!Brasaria_Statics.IsNull(userId)){
						Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
					}
				}
				// status "1" with reset "1200" shows a dialog on the UI thread and returns at
				// once, so neither LoginSuccess nor LoginFail is called for this reply.
				if ("1".equals(status) && "1200".equals(reset)) {
					
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// isConfigured and userId are read from the fields when this runs, not
							// copied, so they hold the latest reply on this instance; isConfigured
							// "1" with a non-empty userId picks the closure tip, and anything else
							// picks the exit tip.
							if((!Brasaria_Statics.IsNull(isConfigured))&&isConfigured.equals("1")
									&&(!Brasaria_Statics.IsNull(userId))){
								String backMsg = Brasaria_GetResId.GetString(mContext, "brasaria_account_closure_customer_service_msg");
								Brasaria_Account_Closure_Tip tip =new Brasaria_Account_Closure_Tip(mContext, true, "", backMsg, message, new Brasaria_Account_Closure_Tip.OnTipClickListener() {
									
									@Override
									public void onClickConfirm() {
										
									}
									
									@Override
									public void onClickCancel() {
										// Only cancel acts on the closure tip: it stops the
										// loading view and opens the service question page, while
										// confirm does nothing.
										Brasaria_Loading.stop_Loading();
										Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
									}
								});
								tip.show();
							}else
							new Brasaria_Tip(mContext, true,
									Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"), "", message,
									new Brasaria_Tip.OnTipClickListener() {

								@Override
								public void onClickConfirm() {
									// Confirming the exit tip calls Brasaria_Statics.exitGame;
									// cancel does nothing.
									Brasaria_Statics.exitGame();
								}

								@Override
								public void onClickCancel() {

								}
							}).show();
						}
					});
					return;

				} else if ("0".equals(status) && "1000".equals(reset)) {
					// getString throws if a listed key is absent; the stack trace is printed, but
					// status and reset are already set, so the success branch below still runs
					// with whatever was read, and tokenId may stay null.
					switch (flag) {
					case LOGINFLAG_Login:
					case LOGINFLAG_Regist:
					case LOGINFLAG_Regist_Quick:
						tokenId = res.getString("tokenId");
						logintype = res.getString("loginType");
						// bindingMode is stored in shared static state rather than passed to the
						// callback.
						Brasaria_Statics.Brasaria_Authority_BindingMode = res
								.getString("bindingMode");
						break;
					case LOGINFLAG_BingAccount:
					case LOGINFLAG_BingAccount_TW:
						Brasaria_Statics.Brasaria_Authority_BindingMode = res
								.getString("bindingMode");
						break;
					case LOGINFLAG_ValidatedCodes:
						// For a code request, tokenId is taken only when the init
						// login-and-register type is not 0; otherwise LoginSuccess gets null.
						if (Brasaria_Entry_Model.getInstance().netInitData
								.getInitLoginAndRegistType() != 0) {
							tokenId = res.getString("tokenId");
						}
						break;
					default:
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The test is repeated outside the try so that success is still reported after a
			// flag-specific field failed to read.
			if ("0".equals(status) && "1000".equals(reset)) {

				// Only login and the two registration flags mark the user, parse base info from
				// the reply and start the heartbeat, all before the callback; every other flag
				// goes straight to LoginSuccess.
				if (LOGINFLAG_Regist == flag || flag == LOGINFLAG_Login
						|| LOGINFLAG_Regist_Quick == flag) {
					Brasaria_Entry_Model.getInstance().userInfo
							.setIsBrasariaUser(true);
					Brasaria_Entry_Model.getInstance().userInfo
							.praseToBaseInfo(res);
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat
							.startHeartbeat();

					// loginType "1" or "2" reports a registration to statistics, "10" or "11"
					// reports a login, and any other value or null reports nothing.
					if ("1".equals(logintype) || "2".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance()
								.sendAccountRegister();
					} else if ("11".equals(logintype)
							|| "10".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance()
								.sendAccountLogin();
					}

					
					mCallback.LoginSuccess(flag, tokenId, res);
				} else {
					mCallback.LoginSuccess(flag, tokenId, res);
				}

			} else {
				try {
					// The reply's reset becomes the error code, so reset "2001" gives
					// LoginFail(flag, 2001, desc); a null or non-numeric reset falls to -3 with
					// the no-data text.
					mCallback.LoginFail(flag, Integer.parseInt(reset), message);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mCallback.LoginFail(
							flag,
							-3,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_http_error_nodata"));
				}

			}
		} else {
			mCallback.LoginFail(
					flag,
					-3,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_http_error_nodata"));
		}
	}

	/**
	 * Runs on the worker thread. The JSON text is encrypted by DK_CreateSecret with
	 * Brasaria_Statics.SecretKey and sent with SecretDK as the jsonStr and dk form fields, and a
	 * non-null reply is decrypted with the same key.
	 */
	private String GetData(final String req) {
		String res = null;
		try {
			Logs.i("info", " GetDataGetDataGetData "+ " new  ");
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			String key = DK_CreateSecret.EncryptByDESFromStringKey(req,
					Brasaria_Statics.SecretKey);

			String res_tem = go_http.Get_HttpString(Url, "jsonStr=" + key
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
					Brasaria_Statics.getHeader(), 0);
			if (res_tem != null) {
				res = DK_CreateSecret.DecryptByDESFromStringKey(res_tem,
						Brasaria_Statics.SecretKey);
			}
		} catch (Exception e) {
			// Any exception from encryption, the HTTP call or decryption is printed and null is
			// returned, as it is when the HTTP call returns null.
			e.printStackTrace();
		}
		return res;
	}

}
