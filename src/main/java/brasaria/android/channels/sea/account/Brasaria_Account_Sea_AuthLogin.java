/*
 * Runs the overseas channel's automatic and third-party logins. Each path first shows a loading
 * dialog, then waits Wait_time before it acts, so the user has a window to tap "switch account" in
 * that dialog. Login() reads the first saved user and either starts a tourist quick login or a
 * network login with the stored name and password. The shared isSwittch flag is set by the
 * dialog's switch callback. It is checked after each delay and in the network callbacks, so a
 * switch cancels whatever is pending. On a successful network login, the password held in newPwd
 * is saved with the auto-login flag.
 */
package brasaria.android.channels.sea.account;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_AuthLoginDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_AuthLogin {
	private Brasaria_Account_Sea_AuthLoginDialog mBrasaria_Account_Sea_AuthLoginDialog;
	/**
	 * Delay in milliseconds before each deferred login step; it is also the window in which a
	 * switch-account tap can cancel that step.
	 */
	private final int Wait_time = 3000;

	public Brasaria_Account_Sea_AuthLogin() {

		// Brasaria_Entry_Model.mActivity must already be set, because the dialog is bound to it.
		// Field initializers run before this constructor body, so mSwittch_user_callback is
		// non-null when it is registered below.
		mBrasaria_Account_Sea_AuthLoginDialog = new Brasaria_Account_Sea_AuthLoginDialog(
				Brasaria_Entry_Model.mActivity);
		mBrasaria_Account_Sea_AuthLoginDialog
				.Setuser_callback(mSwittch_user_callback);

		// 获取用户设置的语言，如果跟当前语言不同，更新设置
		Locale userLocal = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocal)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

	}

	// 根据最近一次登录的账号类型进行自动登录
	public void Login() {
		// Reset so that a switch made during an earlier attempt does not suppress this one.
		isSwittch = false;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, true, false);
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			// A non-tourist user whose flag is not USER_LOGIN_AUTOM matches neither branch, so no
			// login starts and no dialog is shown.
			if (mUserInfo.getUserType() == Brasaria_UserInfo.USER_TYPE_Tourist) {
				Login_TouristAuth();

			} else if (mUserInfo.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
				Login_auth(mUserInfo.getUserName(), mUserInfo.getUserPwd());
			}
		}
	}

	// ---------------------- FB登录
	public void Login_FB() {
		mBrasaria_Account_Sea_AuthLoginDialog.show_Loading_GoneAccount(
				Brasaria_Entry_Model.mActivity, false);
		// Handler() with no argument binds to the calling thread's Looper, so these entry points
		// must be called from a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isSwittch) {
					Login_FB_Net();

				}
			}
		}, Wait_time);

	}

	private void Login_FB_Net() {
		// Demoting the first saved user to USER_LOGIN_MANUAL means a later Login() will not call
		// Login_auth with that user's stored password.
		mBrasaria_Account_Sea_AuthLoginDialog.dismiss();
		Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
		}

		// The Facebook, Google and VK paths differ only in the tag handed to
		// Brasaria_Channel_Spreads: "Login", "Sea_GoogleLogin" and "Sea_VkLogin".
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_Channel_Spreads("Login");
	}

	public void Login_Google() {
		mBrasaria_Account_Sea_AuthLoginDialog.show_Loading_GoneAccount(
				Brasaria_Entry_Model.mActivity, false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isSwittch) {
					Login_Google_Net();

				}
			}
		}, Wait_time);

	}

	// ---------------------- GOOGLE登录
	private void Login_Google_Net() {
		mBrasaria_Account_Sea_AuthLoginDialog.dismiss();
		Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
		}

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_Channel_Spreads("Sea_GoogleLogin");
	}

	public void Login_Vk() {
		mBrasaria_Account_Sea_AuthLoginDialog.show_Loading_GoneAccount(
				Brasaria_Entry_Model.mActivity, false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isSwittch) {
					Login_Vk_Net();

				}
			}
		}, Wait_time);

	}

	private void Login_Vk_Net() {
		mBrasaria_Account_Sea_AuthLoginDialog.dismiss();
		Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(
				Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
		}

		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_Channel_Spreads("Sea_VkLogin");
	}

	/**
	 * Created lazily on the first Login_auth and reused afterwards; the switch callback also uses
	 * it to stop an in-flight request.
	 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	/**
	 * Read by every delayed Runnable and by both network callbacks; once true, those paths do
	 * nothing further.
	 */
	private boolean isSwittch = false; // 是否执行切换用户操作

	private void Login_auth(final String username, final String pwd) {

		// 用户判空校验
		if (Brasaria_Statics.IsNull(pwd) || Brasaria_Statics.IsNull(username)) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_dialog_login_up_error"),
					Toast.LENGTH_SHORT);
			return;
		}

		// 账号和密码不能包含中文等多字节字符
		if (pwd.length() != pwd.getBytes().length
				|| username.length() != username.getBytes().length) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}

		// 网络登录流程
		if (mLoginAuthority_Net == null) {
			mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
					Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
		}

		mBrasaria_Account_Sea_AuthLoginDialog.show_Loading(
				Brasaria_Entry_Model.mActivity, username, false);
	
		show_swittch(Brasaria_Entry_Model.mActivity);

		// This Runnable does not check isSwittch. A switch during the delay is handled instead by
		// setNetStop(true) and by the isSwittch checks in mLogin_Net_callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Logs.i("info", "  mAccount = " + username);
				// Kept so that LoginSuccess can persist the password that actually succeeded.
				newPwd = pwd;
				mLoginAuthority_Net.Login(username, pwd);
			}
		}, Wait_time);

	}

	private void Login_TouristAuth() {// 游客账号登录
		mBrasaria_Account_Sea_AuthLoginDialog.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_dialog_loading_tip_tourist"), false);
		show_swittch(Brasaria_Entry_Model.mActivity);
		// The tourist path goes through the same delayed, cancellable pattern, but it ends in
		// Brasaria_Account_Sea_Account.Login_TouristQuick instead of a network call here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isSwittch) {
					Close_loading();
					Brasaria_Account_Sea_Account.getInstance()
							.Login_TouristQuick();
				}
			}
		}, Wait_time);
	}

	private void Close_loading() {
		mBrasaria_Account_Sea_AuthLoginDialog.stop_Loading();
		Close_swittch();
	}

	private String newPwd;


	private void show_swittch(Context context) {
		Close_swittch();
	}

	/**
	 * Sets isSwittch first, so pending Runnables and late network callbacks bail out. It then
	 * stops the network request and closes the dialog. If any saved users exist, it starts
	 * SwitchAccount and demotes the first user from auto to manual login; otherwise it shows the
	 * login screen.
	 */
	private Brasaria_Account_Sea_AuthLoginDialog.Swittch_user_callback mSwittch_user_callback = new Brasaria_Account_Sea_AuthLoginDialog.Swittch_user_callback() {


		
		@Override
		public void OnClickListener() {
			isSwittch = true;
			
			if (mLoginAuthority_Net != null) {
				mLoginAuthority_Net.setNetStop(true);
			}
			
			Close_loading();
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
					.getUserInfoList(Brasaria_Entry_Model.mActivity, false,
							false);
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_Account_Sea_Account.getInstance().SwitchAccount();
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				if (mUserInfo.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
					mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
							mUserInfo);
				}
			} else {
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			}
		}
	};

	public void Close_swittch() {

	}

	/**
	 * 根据手机的屏幕密度将 px 值转换为 dp 值
	 */
	public static int px2dip(Context context, float pxValue) {
		// Example: 300 px at density 2.0 gives 150 + 0.5 = 150.5, truncated to 150; 301 px gives
		// 150.5 + 0.5 = 151, so the + 0.5f rounds half up.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Both methods ignore results that arrive after a switch, and both close the loading dialog
	 * before reporting anything.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// 登录成功
			if (!isSwittch) {
				Close_loading();
				JSONObject info = null;
				try {
					// A response without a "userInfo" object ends the login as a failure with code
					// 10 instead of a success.
					info=userinfo.getJSONObject("userInfo");
				} catch (JSONException e) {
					
					e.printStackTrace();
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
					return;
				}
				// Results with any other flag only close the loading dialog; nothing is saved or
				// reported.
				if (flag == Brasaria_LoginAuthority_Net.LOGINFLAG_Login) {
					Brasaria_Account_Sea_Account
							.getInstance()
							.SaveLoginType_Brasaria(0);
					Logs.i("info",
							"Brasaria_Account_Sea_AuthLogin  LoginSuccessLoginSuccess mAccount = ");
					Brasaria_Toast
							.makeText(
									Brasaria_Entry_Model.mActivity,
									Brasaria_Entry_Model.mActivity
											.getString(Brasaria_GetResId
													.GetId(Brasaria_Entry_Model.mActivity,
															"brasaria_net_login_success",
															"string")),
									Toast.LENGTH_SHORT);
					// Saving the password together with USER_LOGIN_AUTOM makes the next Login()
					// take the Login_auth path for this user.
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserPwd(newPwd);
					Brasaria_Entry_Model.getInstance().userInfo
							.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
							Brasaria_Entry_Model.getInstance().userInfo);
					
					Brasaria_Account_Sea_WelcomeFloatFrame
							.getInstance()
							.Show(Brasaria_Entry_Model.mActivity,
									Brasaria_Entry_Model.getInstance().userInfo
											.getUserName());

					// The success report passes the token plus the extracted "userInfo" object as
					// a JSON string.
					Brasaria_Statics.LoginSuccess(token, info.toString());
				}
			}
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			if (!isSwittch) {
				Close_loading();
				// After a failure, the login screen is reopened so the user can retry by hand.
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_net_login_fail"),
						Toast.LENGTH_SHORT);
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			}

		}
	};
}
