/*
 * Acts as one login and payment channel built from four helpers: Facebook, Google sign-in, Google
 * billing and VK. Their results become the SDK's shared callbacks in Brasaria_Statics. Init
 * creates the helpers and registers the listener fields declared at the end of the class. Facebook
 * and VK logins then run a Brasaria_LoginAuth server check on a worker thread, whose listener
 * saves the login type, shows a welcome frame and reports the result; Google sign-in reports
 * directly. The saved login type is what logout later reads to choose which SDK to sign out, and
 * Channel_Spreads routes string commands to the matching helper.
 */
package brasaria.android.channels.FB_Play;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.channels.FB.Brasaria_FB_Charging;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.GoogleLogin.Brasaria_GoogleLib_Login;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Vk.Brasaria_Vk_Charging;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GoogleFb_Charging extends Brasaria_Base_Charging {

	// VK 登录认证失败后的重试次数
	int vkRetryCount;
	/**
	 * All four helpers stay null until Init runs, which is why Pay, Channel_Spreads and
	 * onActivityResultBrasariaPay check them; the lifecycle, logout, share and analysis methods
	 * call them without checks and so need Init first.
	 */
	private Brasaria_FB_Charging mBrasaria_FB_Charging;
	private Brasaria_GoogleLib_Login mBrasaria_GoogleLib_Login;
	private Brasaria_Google_Charging mBrasaria_Google_Charging;
	private Brasaria_Vk_Charging mBrasaria_Vk_Charging;

	/**
	 * Holds the Facebook server check while it runs; the check Runnable reads it on a worker
	 * thread, so it is assigned before that thread starts and cleared on every outcome so the next
	 * login builds a new one.
	 */
	private Brasaria_LoginAuth mLoginAuth = null;
	/**
	 * Same role as mLoginAuth for the VK server check, read by the vkcheck Runnable.
	 */
	private Brasaria_LoginAuth mVkLoginAuth = null;

	private static final String Log = "FBPlay ==>";
	/**
	 * Key passed to GetLoginType_Brasaria when logout and Goto_UserCenter read the saved login
	 * type; it holds the same string as SharedPreferences.
	 */
	public final static String UP_lOGIN_KEY = "sea_google";
	public final static String SharedPreferences = "sea_google";
	/**
	 * Values saved as the login type: 0 for a plain account, 1 Facebook, 2 Google, 3 VK; logout
	 * compares the saved value against them.
	 */
	public final static int UP_lOGIN_TYPE_BRASARIA = 0;
	public final static int UP_lOGIN_TYPE_FB = 1;
	public final static int UP_lOGIN_TYPE_Google = 2;
	public final static int UP_lOGIN_TYPE_VK = 3;

	@Override
	public void Init() {
		mBrasaria_FB_Charging = new Brasaria_FB_Charging();
		mBrasaria_GoogleLib_Login = new Brasaria_GoogleLib_Login();
		mBrasaria_Google_Charging = new Brasaria_Google_Charging();

		mBrasaria_FB_Charging.Init();
		// The callback field is built by a field initializer when the object is constructed, so it
		// is already non-null when handed over here.
		mBrasaria_GoogleLib_Login.init(mGoogleLib_Login_callback);
		mBrasaria_Google_Charging.Init();

		mBrasaria_Vk_Charging = new Brasaria_Vk_Charging();
		mBrasaria_Vk_Charging.Init();
		// Init success is reported before the Facebook and VK listeners are attached on the next
		// two lines.
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		// The Facebook and VK logins deliver their results only through these two listeners, so
		// without these calls those flows would never reach LoginSuccess or LoginFail.
		mBrasaria_FB_Charging.setBrasariaFBOnCompleteListener(mBrasariaFBOnCompleteListener);
		mBrasaria_Vk_Charging.setBrasariaVK_Login_callback(mVK_Login_callback);

	}

	@Override
	public boolean Pay() {
		// Before Init this returns false; otherwise billing is handled entirely by the Google
		// billing helper.
		if (mBrasaria_Google_Charging == null)
			return false;
		return mBrasaria_Google_Charging.Pay();
	}

	@Override
	public boolean Login() {

		// Returns true as soon as the account flow starts; the login result does not come back
		// through this return value.
		Brasaria_Account_Sea_Account.getInstance().Login();
		return true;
	}

	@Override
	public void Destroyed() {
		mBrasaria_FB_Charging.Destroyed();
		mBrasaria_Google_Charging.Destroyed();
		mBrasaria_GoogleLib_Login.Destroyed();

	}

	@Override
	public void SwitchAccount() {

	}

	@Override
	public void Goto_UserCenter() {
		Logs.i("info", Log + " Goto_UserCenterGoto_UserCenter  ");
		Logs.i("msg", Log + " userType：" + Brasaria_Account_Sea_Account.getInstance().check_UserTYPE() + "isIsBrasariaUser:" + Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser());
		if (!Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
			// 根据次属性区分是注册账号还是游客账号，登录过程中已经绑定了的
			Brasaria_Account_Sea_Account.getInstance().UserCenter();
		} else {
			// 验证是游客帐号 是否绑定第三方 或 绑定机器码
			if (Brasaria_Account_Sea_Account.getInstance().check_UserTYPE()) {
				Brasaria_Account_Sea_Account.getInstance().UserCenter();
			} else {
				// The user center opens only after a successful binding: on BindMobile_Success the
				// login flag is reset to 0 and the user info saved first, and any other flag does
				// nothing here.
				Brasaria_Account_Sea_Account.getInstance().BingAccount_Show(new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {
					@Override
					public void callback(int flag) {

						if (BindMobile_Success == flag) {
							Logs.i("info", "BindMobile_Success");
							Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
							Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
							Brasaria_Account_Sea_Account.getInstance().UserCenter();
						}

					}
				});
			}
		}

	}

	@Override
	public void logout() {

		Logs.i("info", "UP_lOGIN_KEY:" + Brasaria_Account_Sea_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY));

		// With an empty user ID only a toast is shown and no SDK session is touched.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT).show();
		} else {
			// The stored login type decides which SDK is signed out; it is reset to
			// UP_lOGIN_TYPE_BRASARIA first so the next launch does not restore a third-party
			// session.
			if (Brasaria_Account_Sea_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY) == UP_lOGIN_TYPE_FB) { // fb
				Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_BRASARIA);
				mBrasaria_FB_Charging.logout();
			} else if (Brasaria_Account_Sea_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY) == UP_lOGIN_TYPE_Google) {
				Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_BRASARIA);
				mBrasaria_GoogleLib_Login.google_signOut();
			} else if (Brasaria_Account_Sea_Account.getInstance().GetLoginType_Brasaria(UP_lOGIN_KEY) == UP_lOGIN_TYPE_VK) {
				Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_BRASARIA);
				mBrasaria_Vk_Charging.logout();
			} else {
				// Type 0, or any value other than 1, 2 or 3, falls back to the account object's
				// own logout.
				Brasaria_Account_Sea_Account.getInstance().logout();
			}

		}
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		// The helper's result is not examined; this always reports true.
		mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
		return true;
	}

	@Override
	public String GetEnableInterface() {
		return Brasaria_Statics.GetEnableInterface(true, false, true);
	}

	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void onStart() {
		mBrasaria_FB_Charging.onStart();
		mBrasaria_GoogleLib_Login.onStart();
		mBrasaria_Google_Charging.onStart();

	}

	@Override
	public void onResume() {
		// Re-applies the chosen locale to the application context each time the activity resumes,
		// before the billing helper resumes.
		Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity.getApplicationContext());
		mBrasaria_Google_Charging.onResume();
	}

	@Override
	public void onPause() {
		Logs.i("info", "FBPlay ==> onPause =  ");
	}

	@Override
	public void onStop() {
		mBrasaria_GoogleLib_Login.onStop();
	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public boolean Exit() {
		// Always returns true after asking the account object to exit.
		Brasaria_Account_Sea_Account.getInstance().exit();

		return true;
	}

	@Override
	public String Channel_Spreads(String... data) {
		// Reads data[0] with no length check, so callers must pass at least one argument; an empty
		// array throws ArrayIndexOutOfBoundsException. Matching is exact except the
		// GoogleAchievements prefix, so any command beginning with it goes to the sign-in helper,
		// and anything unmatched falls through to the Facebook helper. The return value is always
		// an empty string.
		Logs.i("info", "Base_Charging Channel_Spreads data =" + data[0]);
		// "Sea_VkLogin" is also what the VK retry in mVkOnCompleteListener sends back through
		// Brasaria_Entry.
		if (data[0].equals("Sea_GoogleLogin")) {
			if (mBrasaria_GoogleLib_Login != null)
				mBrasaria_GoogleLib_Login.google_login();
		} else if (data[0].equals("Sea_VkLogin")) {
			if (mBrasaria_Vk_Charging != null) {
				mBrasaria_Vk_Charging.vk_Login();
			}
		} else if (data[0].equals("google_product_id")) {
			if (mBrasaria_Google_Charging != null) {
				mBrasaria_Google_Charging.Channel_Spreads(data);
			}
		} else if (data[0].equals("to_GooglePlay")) {
			// Opens the store page for this app's own package name.
			rateNow(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getPackageName());
		} else if (data[0].startsWith("GoogleAchievements")) {
			if (mBrasaria_GoogleLib_Login != null) {
				mBrasaria_GoogleLib_Login.Channel_Spreads(data);
			}
		} else if (data[0].equals("QueryInventoryPurchase")) {
			if (mBrasaria_Google_Charging != null) {
				mBrasaria_Google_Charging.Channel_Spreads(data);
			}
		} else {
			if (mBrasaria_FB_Charging != null) {
				mBrasaria_FB_Charging.Channel_Spreads(data);
			}
		}
		return "";
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		// No routing by requestCode happens here; every helper receives every result and must
		// ignore the ones that are not its own.
		if (mBrasaria_FB_Charging != null) {
			mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_GoogleLib_Login != null) {
			mBrasaria_GoogleLib_Login.onActivityResult(requestCode, resultCode, data);
		}
		if (mBrasaria_Google_Charging != null) {
			mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Vk_Charging != null) {
			mBrasaria_Vk_Charging.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}

	}

	@Override
	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath, String shareNetUrl) {
		// Sharing always goes through the Facebook helper, whatever thirdType is.
		mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
	}

	@Override
	public void Channel_CheckPayBindAccount(final Charging_CheckBinding_callback callback) {
		Logs.i("info", "Channel_CheckPayBindAccountChannel_CheckPayBindAccountChannel_CheckPayBindAccount");
		// Unlike Goto_UserCenter, the caller's callback receives every flag; on success the login
		// flag is reset to 0 and saved before the caller is told.
		Brasaria_Account_Sea_Account.getInstance().BingAccount_Show(new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {
			@Override
			public void callback(int flag) {
				if (BindMobile_Success == flag) {
					Logs.i("info", "BindMobile_Success");
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					callback.callback(flag);
				} else {
					callback.callback(flag);
				}
			}
		});
	}

	@Override
	public void OpenUserAgreement() {
		Logs.i("info", "Brasaria_FBPlay_Charging  OpenUserAgreement ");
		// Needs netInitData already loaded, since the page address is its user URL with
		// "/sdk/toProtocol.do" appended.
		Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/sdk/toProtocol.do");
	}

	/**
	 * Tries the Play Store app first with a market: URI limited to com.android.vending; if nothing
	 * resolves it, falls back to the https store page for any browser, and if that also fails to
	 * resolve nothing is started. An ActivityNotFoundException from startActivity is only logged.
	 */
	public void rateNow(Context context, String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			intent.setPackage("com.android.vending");
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
				if (intent.resolveActivity(context.getPackageManager()) != null)
					context.startActivity(intent);
			}

		} catch (ActivityNotFoundException ex) {
			Logs.i(Brasaria_LocaleUtils.class.getSimpleName(), "GoogleMarket Intent not found");
		}
	}


	/**
	 * Google sign-in needs no server check here: it saves login type 2, shows the welcome frame
	 * and reports at once. When ischange is true the result goes to SwitchingLoginSuccess instead
	 * of LoginSuccess, with authCode and user_id passed on.
	 */
	private Brasaria_GoogleLib_Login.GoogleLib_Login_callback mGoogleLib_Login_callback = new Brasaria_GoogleLib_Login.GoogleLib_Login_callback() {
		@Override
		public void LoginSuccess(boolean ischange, String authCode, String user_id, String userName,  String icon) {
			Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_Google);
			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_sea_google_user"));
			if (ischange) {
				Brasaria_Statics.SwitchingLoginSuccess(authCode, user_id);
			} else {
				Brasaria_Statics.LoginSuccess(authCode, user_id);
			}
		}

		@Override
		public void LoginFail(boolean ischange, int code, String err_msg) {
			// Only the code is forwarded; err_msg is not passed on.
			Brasaria_Statics.LoginFail(code);

		}
	};
	/**
	 * Runs the VK server check on a worker thread and reads mVkLoginAuth when it runs, which is
	 * why that field is set before the thread starts.
	 */
	private Runnable vkcheck = new Runnable() {
		@Override
		public void run() {
			mVkLoginAuth.start();
		}
	};

	private Brasaria_Vk_Charging.VK_Login_callback mVK_Login_callback = new Brasaria_Vk_Charging.VK_Login_callback() {
		@Override
		public void LoginSuccess(HashMap<String, String> mMap) {
			try {
				Logs.i("info", "VK_Login_callback");
				// A null map counts as failure: the VK session is logged out and LoginFail reports
				// code 10.
				if (mMap == null) {
					mVkLoginAuth = null;
					mBrasaria_Vk_Charging.vk_logout();
					Brasaria_Statics.LoginFail(10);
					return;
				}
				mVkLoginAuth = null;
				Brasaria_Statics.IsExecute = false;
				// Replaces the shared login map with the VK accessToken, Uid and Secret; the
				// Facebook path fills the same static map with its own Uid and accessToken.
				Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
				Brasaria_Statics.mHashMap_Login.put("accessToken", mMap.get("accessToken"));
				Brasaria_Statics.mHashMap_Login.put("Uid", mMap.get("Uid"));
				Brasaria_Statics.mHashMap_Login.put("Secret", mMap.get("Secret"));
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);// 显示LoginVkLoading
				// VK passes its platform id from Brasaria_Vk_Charging.userPlatformId and sends the
				// outcome to mVkOnCompleteListener.
				mVkLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, Brasaria_Vk_Charging.userPlatformId, mVkOnCompleteListener);
				new Thread(vkcheck).start();
				Logs.i("info", "Brasaria_Statics.IsExecute =" + Brasaria_Statics.IsExecute);

			} catch (Exception e) {
				// Any exception while starting the check is handled like the null map case: VK
				// logout and failure code 10.
				e.printStackTrace();
				mVkLoginAuth = null;
				mBrasaria_Vk_Charging.vk_logout();
				Brasaria_Statics.LoginFail(10);
			}
		}

		@Override
		public void LoginFail(int code, String err_msg) {

			// The VK code and message are dropped; failure is always reported as code 10.
			Brasaria_Statics.LoginFail(10);
		}
	};
	private Brasaria_LoginAuth.OnCompleteListener mVkOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {

		@Override
		public void onComplete_Success(String brasaria_token, String userinfo) {
			// IsExecute is cleared both before and after LoginSuccess, and login type 3 is saved
			// before the success is reported.
			Brasaria_Statics.IsExecute = false;

			mVkLoginAuth = null;
			Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_VK);
			Logs.i("info", "onComplete_Success onComplete_Success");
			Logs.i("info", "onComplete_Success LoginSuccess");

			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_sea_vk_user"));// 显示欢迎界面

			Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", "Brasaria_Statics.IsExecute =" + Brasaria_Statics.IsExecute);

		}

		@Override
		public void onComplete_Fail(int code, String err_msg) {
			Brasaria_Statics.IsExecute = false;
			mVkLoginAuth = null;
			mBrasaria_Vk_Charging.vk_logout();
			Brasaria_Statics.LoginFail(code, err_msg);
			// Every failure is reported before a retry is tried. For example, failures one, two
			// and three each raise the count to 1, 2 and 3 and start a new VK login; the fourth
			// failure makes it 4 and stops retrying.
			vkRetryCount++;
			if (vkRetryCount <= 3) {
				// Set before re-entering Channel_Spreads("Sea_VkLogin") so the retried vk_Login
				// ignores the saved token and opens the VK login again.
				mBrasaria_Vk_Charging.isLoggedOut = true;
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_VkLogin");
			}

		}
	};

	private Brasaria_FB_Charging.BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {
		@Override
		public void onCompleted(JSONObject jsonObject, GraphResponse response) {
			try {
				// The user's ID and token come from the Facebook SDK's current AccessToken and
				// Profile, not from the jsonObject parameter; with no token the session is logged
				// out and code 10 is reported.
				Profile profile = Profile.getCurrentProfile();
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken == null) {
					mLoginAuth = null;
					mBrasaria_FB_Charging.brasaria_logout();
					Brasaria_Statics.LoginFail(10);
					return;
				}
				String _userId = accessToken.getUserId();
				String AccessToken = accessToken.getToken();
				Logs.i("info", "Base_Charging" + "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
				Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
				// The nickname is added only when the SDK has a current profile, so the map may
				// hold just Uid and accessToken.
				if (profile != null) {
					Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
				}

				Brasaria_Statics.mHashMap_Login.put("Uid", _userId);
				Brasaria_Statics.mHashMap_Login.put("accessToken", AccessToken);
				// "0231" is passed as the platform id for the Facebook server check, while VK uses
				// Brasaria_Vk_Charging.userPlatformId.
				mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, "0231", mOnCompleteListener);
				new Thread(check).start();
			} catch (Exception e) {
				// Any exception while building the check leads to the same cleanup as a missing
				// token.
				e.printStackTrace();
				mLoginAuth = null;
				mBrasaria_FB_Charging.brasaria_logout();
				Brasaria_Statics.LoginFail(10);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(FacebookException error) {
		}
	};
	/**
	 * Runs the Facebook server check on a worker thread; mLoginAuth is assigned just before this
	 * thread is started.
	 */
	private Runnable check = new Runnable() {

		@Override
		public void run() {

			mLoginAuth.start();

		}

	};

	private Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {

		@Override
		public void onComplete_Success(String brasaria_token, String userinfo) {
			mLoginAuth = null;
			// Login type 1 is saved before LoginSuccess, so a later logout signs out of the
			// Facebook SDK.
			Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(UP_lOGIN_TYPE_FB);
			Logs.i("info", "onComplete_Success onComplete_Success");
			Logs.i("info", "onComplete_Success LoginSuccess");

			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_sea_fb_user"));// 显示欢迎界面

			Brasaria_Statics.LoginSuccess(brasaria_token, userinfo);

		}

		@Override
		public void onComplete_Fail(int code, String err_msg) {
			mLoginAuth = null;
			// The Facebook session is logged out and the server's code and message are reported;
			// unlike the VK flow, no retry follows.
			mBrasaria_FB_Charging.brasaria_logout();
			Brasaria_Statics.LoginFail(code, err_msg);

		}
	};

}
