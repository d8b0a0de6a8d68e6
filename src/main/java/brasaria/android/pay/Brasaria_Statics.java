/*
 * Holds the SDK's process-wide static state and helpers: the callback listeners the game
 * registers, the login and payment flags, the device info maps and the secret key pair. Login
 * checks start a Brasaria_LoginAuth on a background thread. Its result goes through LoginSuccess
 * or LoginFail, or to the switch-account listener, and each path stops the loading view and clears
 * IsExecute before telling mCallBackListener. Payment results read the order and prop IDs from the
 * entry model's charge info and go to mChargingResult. getHeader builds the request header map
 * from mMapPhoneInfo and the entry model's game, user and init data, plus Adjust data once
 * CheckAdjust has found the Adjust class. File helpers read and write app-private storage,
 * external storage and assets, and saved bytes pass through the GetBytes complement on both write
 * and read.
 */
package brasaria.android.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ImplicitLogonCallback;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_UserCenterCallback;
import brasaria.android.info.GameInfo;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Statics {

	/**
	 * SDKVER is mutable and is what getHeader sends as the first part of "version"; VER holds the
	 * same text but is constant.
	 */
	public static String SDKVER = "3.4.9";
	public static final String VER = "3.4.9";
	public static final String GW_VER = "1012";
	public static final String File_ImplicitLogon = "ImplicitLogon";

	public static boolean UseDebug = false;

	public static String BrasariaSuccess = null;
	public static String BrasariaFail = null;
	/**
	 * Set to false at the start of each login check and whenever a login, switch-account or
	 * payment result is reported.
	 */
	public static boolean IsExecute = false;
	public static String BrasariaOrder = null;

	public static int GameRoleLoginType = 0;
	public static String Brasaria_Login_remark = "";

	/**
	 * UpdateSecretKey reads this as the DES key when it produces SecretDK.
	 */
	public static String Brasaria_kkey;// 加密和解密的密钥
	public static String SecretDK;// 获得的密钥
	public static String SecretKey;// 获得的密钥明码

	/**
	 * The 29 characters CreateSecretKey draws from: 13 lowercase letters, ten digits and six
	 * symbols.
	 */
	private static final char[] KeyItem = { 'a', 'c', 'e', 'g', 'i', 'k', 'm',
			'o', 'q', 's', 'u', 'w', 'y', '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', '*', '#', '^', '&', '$', '@' };

	/**
	 * The 26 lowercase letters, used by CreateRandomString.
	 */
	private static final char[] KeyItem_1 = { 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'u', 'v', 'w', 'x', 'y', 'z', };

	public static Boolean Brasaria_IsUpdate = false;// 更新数据
	public static Boolean Brasaria_IsUpdate_Login = false;// 登录更新数据

	/**
	 * getHeader dereferences this map directly, so it must be filled first; getHeader also writes
	 * the Adjust id back into it.
	 */
	public static HashMap<String, String> mMapPhoneInfo = null; // 手机配置信息
	public static HashMap<String, String> mMapPayInfo;

	/**
	 * LoginFail, LoginSuccess, the switch-account paths and the logout reports call this listener
	 * without checking it, so it must be set before any of them runs.
	 */
	public static Brasaria_CallBackListener mCallBackListener = null;
	public static Brasaria_ImplicitLogonCallback mImplicitLogon = null;
	public static Brasaria_ImplicitLogonCallback mGetSystemUserName = null;
	public static Brasaria_UserCenterCallback mUserCenterCallback = null;
	public static Brasaria_PaymentCallBack mChargingResult = null;
	public static Brasaria_SpreadsCallBack mSpreadsCallBack = null;
	public static Brasaria_AccountBindListener mAccountBindListener = null;//绑定完成之后的回调接口

	
	public static boolean IsPayWxPay = false;

	private static String HeaderCpuInfo = "";

	public static String Brasaria_Authority_BindingMode; // 授权绑定的类型

	public static Brasaria_AuthorityCallBack mRidMobileResult = null; // 解绑手机回调
	public static Brasaria_AuthorityCallBack mBingEmailResult = null; // 邮箱回调
	public static Brasaria_AuthorityCallBack mBingMobileResult = null; // 绑定手机回调
	public static Brasaria_AuthorityCallBack mChangeBingMobileResult = null; // 修改绑定手机回调
	public static Brasaria_AuthorityCallBack mChangePwdResult = null; // 修改密码回调
	public static Brasaria_AuthorityCallBack mFindPwdResult = null; // 账号找回密码回调
	public static Brasaria_AuthorityCallBack mBingAccountResult = null; // 绑定账号回调
	public static Brasaria_AuthorityCallBack mGetValidatedResult = null; // 获取手机验证码回调

	public static final String mPayInfoBaseSign = "pay_info_";

	/**
	 * Every phone-info key below is this prefix plus a suffix, e.g. mPhoneInfo_PhoneModel is
	 * "p_info_model".
	 */
	public static final String mPhoneInfoBaseSign = "p_info_";
	public static final String mPhoneInfo_PhoneModel = mPhoneInfoBaseSign + "model"; // 手机型号
	public static final String mPhoneInfo_FirmwareOS = mPhoneInfoBaseSign + "os"; // 固件版本
	public static final String mPhoneInfo_AndroidVersion = mPhoneInfoBaseSign + "androidversion"; // android版本
	public static final String mPhoneInfo_UdId = mPhoneInfoBaseSign + "udid"; // 设备udid
	public static final String mPhoneInfo_UA = mPhoneInfoBaseSign + "ua"; // UA
	public static final String mPhoneInfo_ScreenSize = mPhoneInfoBaseSign + "screensize"; // 设备屏幕大小
	public static final String mPhoneInfo_DeviceType = mPhoneInfoBaseSign + "devicetype"; // 设备类型
	public static final String mPhoneInfo_SimType = mPhoneInfoBaseSign + "simtype"; // sim卡类型
	public static final String mPhoneInfo_PhoneNumber = mPhoneInfoBaseSign + "number"; // 手机号
	public static final String mPhoneInfo_MAC = mPhoneInfoBaseSign + "mac"; // 手机MAC
	public static final String mPhoneInfo_PhoneBrand = mPhoneInfoBaseSign + "brand"; // 手机品牌
	public static final String mPhoneInfo_IMEI = mPhoneInfoBaseSign + "imei"; // imei
	public static final String mPhoneInfo_IMSI = mPhoneInfoBaseSign + "imsi"; // imsi
	public static final String mPhoneInfo_UserAdvID = mPhoneInfoBaseSign + "UserAdvId";//avd
	public static final String mPhoneInfo_AndroidID = mPhoneInfoBaseSign + "AndroidId";//android id
	public static final String mPhoneInfo_AdjustAdid = mPhoneInfoBaseSign + "AdjustAdid";//adjust_adid

	public static final String Account_url = "/uMember/userLoginMgr.do";
	public static final String Account_Agreement = "/sdk/toProtocol.do";//用户协议
	public static final String Account_index = "/sdk/index.do";//成功登陆后推荐跳转到的页面
	public static final String Account_findpwd = "/sdk/forgetPwd.do";//找回密码
	public static final String Account_PaymentRecord = "/sdk/orderList.do";//充值记录
	
	public static final String bUrl = "/gameClient/main.do";// 充值请求接口
	public static final String bUrl_Synok = "/palmBilling/officialSmsPay/callback.do";// 充值结果通知服务器
	/**
	 * The same directory text that SaveDataToSD and GetDataFromSD append to the external storage
	 * root.
	 */
	public static final String SD_Path = "/DCIM/data/o_our/";

	public static HashMap<String, String> mHashMap_Login = null;// 玩家的信息

	/********************************************************************
	 * 秘钥
	 */

	public static String CreateSecretKey() {
		// Each of the 8 characters is drawn independently from the 29 in KeyItem with a fresh
		// SecureRandom, giving 29^8 possible keys; a character can repeat.
		int number = KeyItem.length;
		StringBuffer sb = new StringBuffer(); // 将随机生成的key拼接成字符串
		for (int i = 0; i < 8; i++) {
			char c = KeyItem[new SecureRandom().nextInt(number)];
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Builds a string of `number` lowercase letters using java.util.Random; a count of zero or
	 * less yields "".
	 */
	public static String CreateRandomString(int number) {
		StringBuffer sb = new StringBuffer(); // 将随机生成的key拼接成字符串
		for (int i = 0; i < number; i++) {
			char c = KeyItem_1[new Random().nextInt(KeyItem_1.length)];
			sb.append(c);
		}
		return sb.toString();
	}

	/** 获得随机的加密吗 */
	public static void UpdateSecretKey() {
		// SecretKey and SecretDK are replaced back to back, so the plain key and its DES-encrypted
		// form stay a pair; the encryption uses whatever Brasaria_kkey holds at that moment.
		SecretKey = CreateSecretKey();
		SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(SecretKey,
				Brasaria_kkey);
	}

	/***
	 * 正则验证 正则是否为数字
	 */
	public static boolean isNumeric(String str) {
		// The star quantifier also matches the empty string, so "" counts as numeric; only ASCII
		// digits pass, so "12a" and "-1" return false.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/***
	 * 正则验证是否为字母
	 */
	public static boolean isEnglish(String str) {
		// Needs at least one ASCII letter and nothing else, so accented letters and "" return
		// false.
		Pattern pattern = Pattern.compile("^[a-zA-Z]+$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/***
	 * 正则验证邮箱
	 */
	public static boolean isEmail(String str) {
		if (IsNull(str))
			return false;
		return str.matches("[\\w]+[\\w\\.\\_\\-]+@([\\w]+\\.){1,2}+[A-Za-z]+[A-Za-z]+");
	}

	/***
	 * 正则验证是否包含空格
	 */
	public static boolean isSpaces(String str) {
		// Only the ASCII space counts; tabs and other whitespace do not.
		return str.indexOf(" ") > -1;
	}


	public static String getAppVersion(Context mContext) {
		// Returns "" rather than null when the package lookup throws.
		String appversion = "";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			appversion = pi.versionName;
		} catch (Exception e) {
		}
		return appversion;
	}

	// BASE64编码后 进行URLEncode
	public static String base64encode(String data) {
		String s = null;
		if (data == null) {
			return null;
		}
		try {
			// The bytes come from the platform default charset, are Base64-encoded, then
			// URL-encoded so the padding survives in a header. For example, "123" becomes "MTIz",
			// while "1" becomes "MQ==" and then "MQ%3D%3D". Null input and any exception both
			// yield null.
			s = URLEncoder.encode(new String(Base64.encodeBase64(data.getBytes())), "UTF-8");
		} catch (Exception e) {
			Logs.i("info", data + " base64encode is err, e == " + e);
			s = null;
		}
		return s;
	}

	// 判断字符是否为空
	public static boolean IsNull(String s) {
		if (s == null || "".equals(s))
			return true;
		return false;
	}

	// 帐号不能包含除字母、数字、下划线外的其他特殊字符
	public static boolean isAccount(String account) {
		// Requires at least one character, so "" fails as well as "a-b".
		return account.matches("[A-Za-z0-9_]+");
	}

	// 检测当前屏幕
	public static boolean IsLANDSCAPE() {
		// Anything other than portrait, including an undefined orientation, is reported as
		// landscape.
		boolean b = true;
		Configuration cf = Brasaria_Entry_Model.mActivity.getResources().getConfiguration();
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 判断是否横屏
			b = true;
			Logs.i("info", "IsLANDSCAPE is true");
		} else if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
			b = false;
			Logs.i("info", "IsLANDSCAPE is false");
		} else {
			b = true;
			Logs.i("info", "IsLANDSCAPE is true");
		}
		return b;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTimeDate() {
		// Formats the current time in the device's default time zone on a 24-hour clock, using a
		// new formatter on each call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}

	public static int getOrientation() {
		// This is the orientation the activity requested, which can differ from the actual
		// configuration that IsLANDSCAPE reads.
		return Brasaria_Entry_Model.mActivity.getRequestedOrientation();
	}

	// 退出游戏
	private static Runnable exit = new Runnable() {
		// Does nothing if no listener is registered by the time the delayed post fires.
		public void run() {
			if (mCallBackListener != null)
				mCallBackListener.Brasaria_ExitGame();
		}
	};

	public static void exitGame() {
		// new Handler() binds to the calling thread's Looper, so the caller must be on a thread
		// that has one; the exit callback fires about 10 ms later.
		new Handler().postDelayed(exit, 10);
	}

	/**
	 * Non-null while a login check is in flight; both check methods skip starting a new one until
	 * a completion callback sets it back to null.
	 */
	private static Brasaria_LoginAuth mLoginAuth = null;
	
	/**
	 * Reads mLoginAuth when the thread runs, so the field must be assigned before the thread
	 * starts, which is the order both check methods use.
	 */
	private static Runnable check = new Runnable() {
		public void run() {
			mLoginAuth.start();
		}
	};

	public static boolean LoginUseBrasaria = false;

	/**
	 * Shows the loading view, builds the auth object with a listener, then starts it on a new
	 * thread. Success goes to LoginSuccess and failure to LoginFail. A call made while a check is
	 * pending only resets IsExecute.
	 */
	public static void loginCheck(String userplatformId) {
		IsExecute = false;
		if (mLoginAuth == null) {
			Brasaria_Loading.show_Loading(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_net_logincheck_loading"), false);
			mLoginAuth = new Brasaria_LoginAuth(
					Brasaria_Entry_Model.mActivity,
					userplatformId,
					new Brasaria_LoginAuth.OnCompleteListener() {

						@Override
						public void onComplete_Success(String brasaria_token, String userinfo) {
							// Cleared before reporting, so a login check started from inside the
							// callback is not blocked.
							mLoginAuth = null;
							LoginSuccess(brasaria_token, userinfo);
						}

						@Override
						public void onComplete_Fail(int code, String message) {
							mLoginAuth = null;
							LoginFail(code,message);
						}

					});
			new Thread(check).start();
		}
	}

	/**
	 * Starts the check the same way as loginCheck, but results go straight to
	 * Brasaria_SwitchingAccount. Success passes the token and the user JSON with userPlatformId
	 * added; failure or a JSON parse error passes false with a null token and null info.
	 */
	public static void switchloginCheck(String userplatformId) {
		IsExecute = false;
		if (mLoginAuth == null) {
			Brasaria_Loading.show_Loading(
					Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,
							"brasaria_net_logincheck_loading"), false);
			mLoginAuth = new Brasaria_LoginAuth(
					Brasaria_Entry_Model.mActivity,
					userplatformId,
					new Brasaria_LoginAuth.OnCompleteListener() {

						@Override
						public void onComplete_Success(String brasaria_token, String userinfo) {
							mLoginAuth = null;
							Brasaria_Loading.stop_Loading();
							JSONObject user = null;
							try {
								user = new JSONObject(userinfo);
								user.put("userPlatformId", Brasaria_Entry_Model
										.getInstance().userInfo.getUserPlatformId());
							} catch (JSONException e) {
								e.printStackTrace();
								mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
								return;
							}
							mCallBackListener.Brasaria_SwitchingAccount(
									true,
									brasaria_token, user.toString());
						}

						@Override
						public void onComplete_Fail(int code, String message) {
							mLoginAuth = null;
							Brasaria_Loading.stop_Loading();
							mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
						}

					});
			new Thread(check).start();
		}
	}

	@Deprecated
	public static void LoginFail(int ID) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_LoginFail(ID);
	}
	
	/**
	 * The message is dropped; only the code reaches Brasaria_LoginFail.
	 */
	public static void LoginFail(int code, String message) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_LoginFail(code);
	}
	//获取登录系统、游戏返回信息

	public static void LoginSuccess(String Brasaria_LoginToken, String name) {
		// The user info must be a JSON object, and userPlatformId from the entry model's userInfo
		// is added to it; if parsing fails, the login is reported as failed with code 10 instead.
		JSONObject user = null;
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
			try {
				user = new JSONObject(name);
				user.put("userPlatformId",Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId());
			} catch (JSONException e) {
				e.printStackTrace();
				LoginFail(10, e.toString());
				return;
			}
			// mGameInfo is cleared before the success callback runs, so anything the game reads
			// from it during that callback is already cleared.
			if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
				Brasaria_Entry_Model.getInstance().mGameInfo.clean();
			}
			mCallBackListener.Brasaria_LoginSuccess(Brasaria_LoginToken, user.toString());
	}
	
	public static void SwitchingLoginSuccess(String token, String ext) {
		// Mirrors LoginSuccess but reports through Brasaria_SwitchingAccount; a parse failure goes
		// to SwitchingLoginFail with code 10.
		JSONObject user = null;
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
			try {
				user = new JSONObject(ext);
				user.put("userPlatformId",
						Brasaria_Entry_Model.getInstance().userInfo
								.getUserPlatformId());
			} catch (JSONException e) {
				e.printStackTrace();
				SwitchingLoginFail(10, e.toString());
				return;
			}
			if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
				Brasaria_Entry_Model.getInstance().mGameInfo.clean();
			}
			mCallBackListener.Brasaria_SwitchingAccount(true, token,
					user.toString());
	}

	/**
	 * Neither the code nor the description is passed on; the listener gets false with empty
	 * strings, whereas switchloginCheck's own failure path passes nulls.
	 */
	public static void SwitchingLoginFail(int code, String description) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
			mCallBackListener.Brasaria_SwitchingAccount(false, "", "");
	}

	// 生成用户中心、切换账号、登出接口是否启用的JSON描述
	public static String GetEnableInterface(boolean gousercenter, boolean switchaccount, boolean logout) {
		// All three keys are always written, so the length check always holds, and the result is
		// null only if a JSONException occurs; e.g. (true, false, true) maps UserCenter to
		// Enabled, SwitchAccount to Disabled and Logout to Enabled.
		String res = null;
		JSONObject json = new JSONObject();
		try {
			if (gousercenter)
				json.put("UserCenter", "Enabled");
			else
				json.put("UserCenter", "Disabled");
			if (switchaccount)
				json.put("SwitchAccount", "Enabled");
			else
				json.put("SwitchAccount", "Disabled");
			if (logout)
				json.put("Logout", "Enabled");
			else
				json.put("Logout", "Disabled");
			if (json.length() > 0)
				res = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	// 用户登出失败
	public static void LogoutFail(int code) {
		mCallBackListener.Brasaria_LogoutFail(code);
	}

	// 支付成功
	public static void PaymentSuccess() {
		// Reports result code 101 with the current charge's order and prop IDs, or nulls if no
		// charge info is set; with no payment callback registered nothing is reported, but the
		// loading view still stops.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult.Brasaria_PaymentSuccess(
						101, Brasaria_Entry_Model
								.getInstance().mChargeInfo.getOrderId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo
								.getPropId());
			} else {
				mChargingResult.Brasaria_PaymentSuccess(
						101, null, null);
			}
		}
	}
	// 下单成功

	public static void PaymentOrderSuccess() {
		// Same lookup as PaymentSuccess, but sent through Brasaria_OrderSuccess with code 104.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult.Brasaria_OrderSuccess(
							104, Brasaria_Entry_Model
									.getInstance().mChargeInfo.getOrderId(),
							Brasaria_Entry_Model.getInstance().mChargeInfo
									.getPropId());
					} else {
						mChargingResult.Brasaria_OrderSuccess(
								104, null, null);
					}
		}
		}
	// 支付失败
	public static void PaymentFail(int Code) {
		// The caller's code is passed through unchanged, with the same order and prop lookup as
		// the success paths.
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		if (mChargingResult != null) {
			if (Brasaria_Entry_Model.getInstance().mChargeInfo != null) {
				mChargingResult.Brasaria_PaymentFail(Code, Brasaria_Entry_Model
						.getInstance().mChargeInfo.getOrderId(),
						Brasaria_Entry_Model.getInstance().mChargeInfo
								.getPropId());
			} else {
				mChargingResult.Brasaria_PaymentFail(Code, null, null);
			}
		}
	}

	// 用户登出成功
	public static void LogoutSuccess() {
		// 清空保存的信息
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		// 游戏信息清空
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}

		// Runs after both clears above, so the game's logout handler sees the user and game info
		// already cleaned.
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	// 保存数据到手机
	public static void SaveDataToPhone(String filename, String data) {
		// Null or empty data writes nothing; otherwise the text's default-charset bytes go to
		// app-private storage under filename, using the entry activity as context.
		if (!Brasaria_Statics.IsNull(data)) {
			SaveDataToPhone(Brasaria_Entry_Model.mActivity,
					data.getBytes(), filename);
		}
	}


	// 保存到data
	public static boolean SaveDataToPhone(Context context, byte[] b,
			String filename) {
		FileOutputStream fos;
		try {
			// Bytes are complemented before writing and complemented again by GetDataFromPhone on
			// read; since ~~x equals x, the pair round-trips. MODE_PRIVATE replaces any existing
			// file of the same name.
			b = GetBytes(b);
			fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			try {
				dos.write(b);
				dos.close();
				fos.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				Logs.i("info", "SaveDataToPhone is err , e == " + e);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logs.i("info", "SaveDataToPhone is err , e == " + e);
		}
		// Reached only after a caught open or write error.
		return false;
	}
	
	// 从data取出数据
	public static byte[] GetDataFromPhone(Context context, String filename) {
		ByteArrayOutputStream bos;
		FileInputStream fis;
		byte[] b = null;
		try {
			bos = new ByteArrayOutputStream();
			// A missing file lands in the outer catch and returns null.
			fis = context.openFileInput(filename);
			DataInputStream dis = new DataInputStream(fis);
			try {
				int a;
				// Reads one byte per call until end of file; an empty file leaves b null because
				// GetBytes is never called.
				while ((a = dis.read()) != -1) {
					bos.write(a);
				}
				if (bos.size() > 0)
					b = GetBytes(bos.toByteArray());
				bos.close();
				dis.close();
				fis.close();
				return b;
			} catch (IOException e) {
				e.printStackTrace();
				Logs.i("info", "GetDataFromPhone is err , e == " + e);
				return b;
			}
		} catch (FileNotFoundException e) {
			Logs.i("info", "GetDataFromPhone is err , e == " + e);
			return b;
		}
	}

	// 保存到SD卡
	public static boolean SaveDataToSD(byte[] b, String filename) {
		// Returns false without writing when external storage is not mounted.
		String SDCardPath = GetSDCardPath();
		if (SDCardPath != null) {
			try {
				b = GetBytes(b);
				String DataFilePath = SDCardPath
						+ "/DCIM/data/o_our/";
				File f = new File(DataFilePath);
				File f_data = new File(DataFilePath + filename);
				// Creates the directory chain and the file if absent; the FileOutputStream then
				// truncates any existing content.
				if (!f.exists()) {
					Logs.i("info", "create DataFilePath");
					f.mkdirs();
				}
				if (!f_data.exists()) {
					Logs.i("info", "create DataFilePath/" + filename);
					f_data.createNewFile();
				}
				FileOutputStream fout = new FileOutputStream(f_data);
				fout.write(b);
				fout.close();
				return true;
			} catch (Exception e) {
				Logs.i("info", "SaveDataToSD is err,e == " + e);
				return false;
			}
		} else
			return false;
	}

	// 从SD卡读取
	public static byte[] GetDataFromSD(String filename) {

		byte[] b = null;
		// Returns null when storage is unmounted, the file is missing or empty, or any read error
		// occurs.
		String SDCardPath = GetSDCardPath();
		try {
			if (SDCardPath != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				String DataFilePath = SDCardPath
						+ "/DCIM/data/o_our/";
				File f_data = new File(DataFilePath + filename);
				FileInputStream fis = new FileInputStream(f_data);
				int in = 0;
				while ((in = fis.read()) != -1) {
					bos.write(in);
				}
				if (bos.size() > 0)
					b = GetBytes(bos.toByteArray());
				bos.close();
				fis.close();
			}
		} catch (Exception e) {
			Logs.i("info", "GetDataFromSD is err,e == " + e);
			b = null;
		}
		return b;
	}

	// get SD Path
	public static String GetSDCardPath() {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			return Environment.getExternalStorageDirectory().toString();
		else
			return null;
	}

	// 数据取byte ~运算
	public static byte[] GetBytes(byte[] data_byte) {
		// Flips every bit of each byte into a new array, e.g. 0x41 becomes 0xBE, and leaves the
		// input untouched. Null or empty input returns null, and applying the method twice
		// restores the original bytes.
		if (data_byte != null && data_byte.length > 0) {
			int i = 0;
			byte[] data_b = new byte[data_byte.length];
			for (; i < data_byte.length; i++) {
				data_b[i] = (byte) ~(data_byte[i]);
			}
			return data_b;
		}
		return null;
	}

	public static String GetToast_Ucenter(Context context, int ErrorCode) {
		// Looks up a string resource named brasaria_ucenter_ plus the code, e.g. code 3 gives
		// brasaria_ucenter_3; an id of 0 or less falls back to the generic unknown-error text.
		int ErrorCodeID = Brasaria_GetResId.GetId(context,
				"brasaria_ucenter_" + ErrorCode, "string");
		String ErroeMsg;
		if (ErrorCodeID > 0)
			ErroeMsg = context.getResources().getString(ErrorCodeID);
		else
			ErroeMsg = Brasaria_GetResId.GetString(context,
					"brasaria_tip_unknownerror");
		return ErroeMsg;
	}
	
	public static HashMap<String, String> getHeader() {
		// The entry activity, mMapPhoneInfo and the entry model's game, user and init data are all
		// read directly, so each must be set before this runs.
		ConnectivityManager cm = (ConnectivityManager) Brasaria_Entry_Model.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int networkSubType = 0;
		// With no active network, getActiveNetworkInfo gives null, the call throws, and
		// networkSubType stays 0.
		try {
			networkSubType = info.getType();
		} catch (Exception e) {
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Pipe-separated fields, each null or empty one sent as "0". The phone number is Base64-
		// and URL-encoded first, so a missing number becomes null and then "0". For example, a
		// model "M1" with nothing else known gives "0|M1|0|0|0|0|0|0".
		String oUa = "0|" + Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneModel)) + "|" + Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_FirmwareOS)) + "|" + Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_ScreenSize)) + "|" + Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_UdId)) + "|" + Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_SimType)) + "|" + Brasaria_Statics.getHeaderValue(Brasaria_Statics.base64encode(mMapPhoneInfo.get(mPhoneInfo_PhoneNumber))) + "|" + Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_PhoneBrand));
		map.put("oUa", oUa);
		// Sent as SDKVER|game version|game resource version, again with "0" for any gap.
		String version = Brasaria_Statics.getHeaderValue(SDKVER) + "|" + Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()) + "|" + Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion());
		map.put("version", version);
		map.put("oService", Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		map.put("oChannel", Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		// The MAC followed by two fixed zero fields.
		String device = Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)) + "|" + "0|0";
		map.put("device", device);
		map.put("oUser", Brasaria_Statics.getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
		map.put("oToken", Brasaria_Statics.getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserToken())));
		map.put("oRole", Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		map.put("oServer", Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		map.put("actionId", "0");
		map.put("gameType", Brasaria_Statics.getHeaderValue(GameInfo.GameType));
		map.put("deviceGroupId", Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		map.put("localeId", Brasaria_Statics.getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		map.put("deviceIM", Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_IMEI)));
		// Unlike most fields, these use getNotNull, so a missing id is sent as "" rather than "0".
		map.put("advertising_id", Brasaria_Statics.getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));
		map.put("advertisingId", Brasaria_Statics.getNotNull(mMapPhoneInfo.get(mPhoneInfo_UserAdvID)));
		map.put("deviceUniqueID", Brasaria_Statics.getHeaderValue(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId()));
		map.put("workNetType", Brasaria_Statics.getHeaderValue(DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceType()));
		map.put("networkSubType", String.valueOf(networkSubType));
		map.put("userPhone", Brasaria_Statics.getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserPhone())));
		map.put("userEmail", Brasaria_Statics.getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserEmail())));
		map.put("deviceIDFV", "0");
		// Built on the first call and cached afterwards; see GetHeaderCpuInfo.
		map.put("cpuInfo", Brasaria_Statics.GetHeaderCpuInfo());
		map.put("deviceAndroidId", Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_AndroidID)));
		map.put("olanguage", Brasaria_Statics.getHeaderValue(Brasaria_LocaleUtils.getUserLocaleString(Brasaria_Entry_Model.mActivity)));
		map.put("olocalcode", Brasaria_Statics.getHeaderValue(Brasaria_LocaleUtils.getCurrentLocale(Brasaria_Entry_Model.mActivity).toString()));
		// Adjust fields are added only after CheckAdjust has found the Adjust class. The id is
		// read from shared preferences and stored in mMapPhoneInfo, but an empty stored value
		// triggers another read on the next call.
		if(Brasaria_Statics.IsExistAdjust) {
			if(TextUtils.isEmpty(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid)))
				mMapPhoneInfo.put(mPhoneInfo_AdjustAdid, getAdjustAdid());
			map.put("adjust_adid", Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid)));
			map.put("adjustAdid", Brasaria_Statics.getHeaderValue(mMapPhoneInfo.get(mPhoneInfo_AdjustAdid)));
		}
		return map;
	}
	
	public static String getNotNull(String str) {
		return str == null ? "" : str;
	}
	
	public static String getHeaderValue(String value) {
		// Maps both null and "" to "0"; other values pass through.
		return TextUtils.isEmpty(value) ? "0" : value;
	}
	
	/**
	 * Stays false until CheckAdjust runs, so getHeader omits the Adjust ids before that.
	 */
	public static boolean IsExistAdjust = false;
	
	public static String getAdjustAdid() {
		Logs.i("info", " getAdjustAdid start ");
		String adjustAdid = null;
		if(Brasaria_Entry_Model.mActivity != null) {
			// Reads key "adid" from the "adjust_adid" preferences file, giving "" when the key is
			// absent; null is returned only when no activity is set.
			SharedPreferences data = Brasaria_Entry_Model.mActivity.getSharedPreferences("adjust_adid", Context.MODE_PRIVATE);
			adjustAdid = data.getString("adid", "");
			Logs.i("info", " getAdjustAdid adjustAdid = " + adjustAdid);
		}
		return adjustAdid;
	}
	
	
	public static void CheckAdjust() {
		String Adjust_Application_Name = "brasaria.android.channels.adjust.Brasaria_Adjust_GlobalApplication";
		Logs.i("info", " getAdjustAdid Adjust_Application_Name = " + Adjust_Application_Name);
		try {
			// Only the class's presence is tested, but Class.forName also initialises the class,
			// running its static initialisers.
			Class.forName(Adjust_Application_Name);
			IsExistAdjust = true;
		} catch (ClassNotFoundException e) {
			IsExistAdjust = false;
		}

		Logs.i("info", " getAdjustAdid IsExistAdjust = " + IsExistAdjust);
	}

	public static String getContent(String str, String start, String end) {
		String token = null;
		// s is the index just past the first occurrence of start, and e is the first occurrence of
		// end anywhere in str; a substring that throws, such as when e comes before s, is caught
		// and null is returned. E.g. ("a=1;b", "a=", ";") gives "1".
		int s = str.indexOf(start) + start.length();
		try {
			if (end != null) {
				int e = str.indexOf(end);
				token = str.substring(s, e);
			} else {
				token = str.substring(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	public static String getChannel(Context con) {
		return null;
	}

	public static boolean FileIsExist_Assets(String filename) {
		boolean b = false;
		try {
			// Opening and closing the asset is the existence test; a missing file throws
			// IOException, which is logged as an error.
			Brasaria_Entry_Model.mActivity.getAssets().open(filename).close();
			b = true;
		} catch (IOException e) {
			e.printStackTrace();
			b = false;
			Logs.e("info", "FileIsExist_Assets is error, e == " + e);
		}
		return b;
	}

	public static String getFile_Assets(String filename) {
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(filename);
			// Copies in 64-byte chunks; an empty asset returns null, as does any read error.
			byte[] tmp = new byte[64];
			int l;	
			while((l = in.read(tmp)) > -1)
				bos.write(tmp, 0, l);
			in.close();
			 if(bos.size() > 0) 
				 return new String(bos.toByteArray(),"UTF-8");	
		}catch(IOException e){
			e.printStackTrace();
			Logs.e("info","getFile_Assets is error, e == " + e);
		}
		return null;
	}
	
	public static String get_cfg_value(String key) {
		// Reads brasaria.cfg from assets on every call, so a missing file or a missing key yields
		// null.
		String data = Brasaria_Statics.getFile_Assets("brasaria.cfg");
		if (data == null)
			return null;
		Properties p = new Properties();
		String value = null;
		try{
			ByteArrayInputStream bi = new ByteArrayInputStream(data.getBytes());
			p.load(bi);
			value = p.getProperty(key);
			if(value == null)
				return null;
			// Properties.load reads bytes as ISO-8859-1, and the file text was turned back into
			// bytes with Android's default UTF-8. Re-encoding as ISO-8859-1 and decoding as UTF-8
			// therefore restores non-ASCII values. If an exception occurs here, the value as
			// loaded so far is returned.
			value = new String(value.getBytes("ISO-8859-1"),"UTF-8");		
		}catch(Exception e){
			Logs.e("info","get_cfg_value is error, e == " + e);
		}
		return value;
	}
	
	/**
	 * 检测设备是否ROOT
	 * 
	 * @return true为ROOT，false为未ROOT
	 */
	public static boolean isRoot() {
		boolean ROOT = false;
		// Checks five binary directories for an su file and returns true on the first hit; an
		// exception on one path is logged and the loop goes on.
		String path[] = new String[] { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		for (int i = 0; i < path.length; i++) {
			File f = null;
			try {
				f = new File(path[i] + "su");
				if (f != null && f.exists()) {
					ROOT = true;
					Logs.i("info", path[i] + "su, is root");
					return ROOT;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e("info", path[i] + "su");
			}
		}
		return ROOT;
	}
	
	public static String GetHeaderCpuInfo() {
		// Built once as totalMemory|cores|maxCpuFreq|cpuName and reused on every later call.
		if(IsNull(HeaderCpuInfo))
			HeaderCpuInfo = new StringBuilder(String.valueOf(DK_GetPhoneInfo.getTotalMemory())).append("|").append(DK_GetPhoneInfo.getNumCores()).append("|").append(DK_GetPhoneInfo.getMaxCpuFreq()).append("|").append(DK_GetPhoneInfo.getCpuName()).toString();
		return HeaderCpuInfo;
	}
	
    public static void sendDebugLogOnline(String checkKey, String checkDetail, String checkParasison) {
    	Logs.i("checksdk", "checkKey == " + checkKey + ", checkDetail == " + checkDetail + ", checkParasison == " + checkParasison);
		// The third argument goes under the key "checkParas", and the map is sent as event "116"
		// tagged "sdk-check".
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("checkKey", checkKey);
		map.put("checkDetail", checkDetail);
		map.put("checkParas", checkParasison);
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("116", "sdk-check", map);
	}
    
    @SuppressLint("NewApi")
    public static void closeAndroidPDialog(){
    	// Each reflective step sits in its own try, so a missing class or member in the first
    	// block does not stop the second.
    	try {  
    		Class aClass = Class.forName("android.content.pm.PackageParser$Package");  
    		Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);  
    		declaredConstructor.setAccessible(true);  
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	try {  
    		Class cls = Class.forName("android.app.ActivityThread");  
    		Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");  
    		declaredMethod.setAccessible(true);  
    		Object activityThread = declaredMethod.invoke(null);  
    		Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");  
    		mHiddenApiWarningShown.setAccessible(true);  
    		// Sets mHiddenApiWarningShown on the current ActivityThread to true; both are reached
    		// through reflection with setAccessible.
    		mHiddenApiWarningShown.setBoolean(activityThread, true);  
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
