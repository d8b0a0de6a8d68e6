/*
 * Runs one channel's account flow from a single shared instance, using the activity, user info and
 * init data held by Brasaria_Entry_Model. Login reads a login type from SharedPreferences and then
 * starts a third-party login through Brasaria_Account_Sea_AuthLogin, logs in automatically from
 * the locally saved account, or opens a login or switch-account dialog. Each Show method builds a
 * new dialog and keeps it in a field, and the matching Hide method dismisses it and clears
 * Brasaria_Statics.IsExecute. Guest quick registration stores login type 0, saves the guest
 * account, and reports success to Brasaria_Statics only after the bind dialog answers. The user
 * center and password-recovery pages open as web views, with a JSON string appended to a server
 * URL.
 */
package brasaria.android.channels.sea.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_AccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_BindAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_ExitDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_LoginDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_NewAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_SwitchAccountDialog;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_Account {

	private static final String Log_Tag = "SEA_Account > ";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and never needs a
	 * lock.
	 */
	private static Brasaria_Account_Sea_Account mBrasaria_Account_Sea_Account = new Brasaria_Account_Sea_Account();

	public static Brasaria_Account_Sea_Account getInstance() {
		return mBrasaria_Account_Sea_Account;
	}

	/**
	 * Holds only the most recently built login dialog, because each Login_Show call replaces it;
	 * hideDialog acts on that one and then sets it to null.
	 */
	private Brasaria_Account_Sea_AccountDialog mLogin_Dialog = null;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;
	private Brasaria_Account_Sea_AuthLogin mBrasaria_Account_Sea_AuthLogin;
	private Brasaria_Account_Sea_BindAccountDialog mBingDialog = null;
	private Brasaria_Account_Sea_NewAccountDialog mBrasaria_Account_Kor_NewAccountDialog = null;
	private Brasaria_Account_Sea_SwitchAccountDialog mBrasaria_Account_Kor_SwitchAccountDialog = null;

	/**
	 * The dialog is new on every call, so the isShowing check passes on first use and show is
	 * always reached.
	 */
	public void Login_Show() {
		mLogin_Dialog = new Brasaria_Account_Sea_AccountDialog(
				Brasaria_Entry_Model.mActivity);
		if (!mLogin_Dialog.isShowing()) {
			mLogin_Dialog.show();
		}
	}

	/**
	 * Clears Brasaria_Statics.IsExecute and the reference only when the dialog is actually showing.
	 * A dialog that was built but is not on screen is left alone.
	 */
	public void hideDialog() {
		if (mLogin_Dialog == null) {
			return;
		}
		if (mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			mLogin_Dialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", Log_Tag + "mLogin_Dialog is closed!");
		}
	}

	/**
	 * The stored type picks the path: 1 calls Login_FB, 2 calls Login_Google, 3 calls Login_Vk,
	 * and 0 uses the saved account list. Any other value does nothing. For example, on a fresh
	 * install with nothing stored, the type reads as 0; the list is empty, so the login dialog
	 * opens.
	 */
	public void Login() {
		mBrasaria_Account_Sea_AuthLogin = null;
		// A new auth helper is built on every call, so no state carries over from an earlier
		// attempt.
		mBrasaria_Account_Sea_AuthLogin = new Brasaria_Account_Sea_AuthLogin();
		int up_Login_type = GetLoginType_Brasaria("sea_google");

		Logs.i("info", "up_Login_type  === " + up_Login_type);
		if (up_Login_type == 1) {
			mBrasaria_Account_Sea_AuthLogin.Login_FB();
		} else if (up_Login_type == 0) {
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
					.getUserInfoList(Brasaria_Entry_Model.mActivity, false,
							false);
			if (mUserList != null && mUserList.size() > 0) {
				int size = mUserList.size();
				Logs.i("info", Log_Tag + "Login mUserList.size = " + size);
				// Only the first saved user is looked at. Its login flag decides between automatic
				// login and the switch dialog.
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				Logs.i("info", "");
				if (mUserInfo.getUserLoginFlag() == Brasaria_UserInfo.USER_LOGIN_AUTOM) {
					mBrasaria_Account_Sea_AuthLogin.Login();
				} else {
					SwichLogin_Show();
				}
			} else {
				Login_Show();
			}
		}else if(up_Login_type == 2){
			mBrasaria_Account_Sea_AuthLogin.Login_Google();
		}else if(up_Login_type == 3){
			mBrasaria_Account_Sea_AuthLogin.Login_Vk();
		}
	}

	/**
	 * Sets the flag to manual so that the next type-0 Login opens the switch dialog instead of
	 * logging in automatically. LogoutSuccess is reported even when no user ID was set.
	 */
	public void logout() {
		
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
			// Saves before cleanUserInfo, so the stored record keeps its user data with the manual
			// flag, while only the in-memory copy is wiped.
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}

		Brasaria_Statics.LogoutSuccess();
	}

	public void SwichLogin_Show() {
		mBrasaria_Account_Kor_SwitchAccountDialog = new Brasaria_Account_Sea_SwitchAccountDialog(
				Brasaria_Entry_Model.mActivity);
		if (!mBrasaria_Account_Kor_SwitchAccountDialog.isShowing()) {
			mBrasaria_Account_Kor_SwitchAccountDialog.show();
		}
	}

	/**
	 * Works like hideDialog, but for the switch-account dialog: it does nothing when the field is
	 * null or the dialog is not showing.
	 */
	public void HideSwitchUser() {
		if (mBrasaria_Account_Kor_SwitchAccountDialog == null) {
			return;
		}
		if (mBrasaria_Account_Kor_SwitchAccountDialog.isShowing()) {
			mBrasaria_Account_Kor_SwitchAccountDialog.dismiss();
			mBrasaria_Account_Kor_SwitchAccountDialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", Log_Tag
					+ "mBrasaria_Account_Kor_SwitchAccountDialog is closed!");
		}

	}

	public void SwitchNewUser() {
		mBrasaria_Account_Kor_NewAccountDialog = new Brasaria_Account_Sea_NewAccountDialog(
				Brasaria_Entry_Model.mActivity);
		if (!mBrasaria_Account_Kor_NewAccountDialog.isShowing()) {
			mBrasaria_Account_Kor_NewAccountDialog.show();
		}
	}

	/**
	 * Same pattern for the new-account dialog: it dismisses, clears the reference and resets
	 * IsExecute only while the dialog is showing.
	 */
	public void HideNewUser() {
		if (mBrasaria_Account_Kor_NewAccountDialog == null) {
			return;
		}
		if (mBrasaria_Account_Kor_NewAccountDialog.isShowing()) {
			mBrasaria_Account_Kor_NewAccountDialog.dismiss();

			mBrasaria_Account_Kor_NewAccountDialog = null;
			Brasaria_Statics.IsExecute = false;
			Logs.i("info", Log_Tag
					+ "mBrasaria_Account_Kor_NewAccountDialog is closed!");
		}

	}


	public void SwitchAccount() {
		SwichLogin_Show();
	}

	/**
	 * Opens a full-screen translucent web view when a user ID exists. Otherwise it only shows a
	 * toast.
	 */
	public void UserCenter() {
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"),
					Toast.LENGTH_SHORT);
		} else {
			Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(
					Brasaria_Entry_Model.mActivity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The JSON is appended without encoding. For example, token "abc" gives user_url +
			// "/sdk/index.do?jsonStr={\"tokenId\":\"abc\"}".
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
					+ "/sdk/index.do" + "?jsonStr=" + jObject.toString());
		}

	}


	/**
	 * Unlike the other Show methods, this calls show with no isShowing check. The caller's
	 * callback receives the bind result flag.
	 */
	public void BingAccount_Show(Brasaria_Account_Sea_BindAccountDialog.Binding_callback mBinding_callback) {
		mBingDialog = new Brasaria_Account_Sea_BindAccountDialog(
				Brasaria_Entry_Model.mActivity, mBinding_callback);
		mBingDialog.show();
	}

	/**
	 * True only when the current user type equals USER_TYPE_Member.
	 */
	public boolean check_UserTYPE() {
		if (Brasaria_Entry_Model.getInstance().userInfo.getUserType() == Brasaria_UserInfo.USER_TYPE_Member) {
			return true;
		}
		return false;
	}

	/**
	 * For type 0 users this always returns false. For other users it returns one of two server
	 * switches, depending on whether the account is an Brasaria account.
	 */
	public boolean check_UserBind() {

		Logs.i("info", "check_UserBind isIsBrasariaUser() = "
				+ Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()
				+ " isForceOtherBindSwitch = "
				+ Brasaria_Entry_Model.getInstance().netInitData
						.isForceOtherBindSwitch()
				+ " isForceBindSwitch =  "
				+ Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch()
				+ "  getUserType = "
				+ Brasaria_Entry_Model.getInstance().userInfo.getUserType());
		if (!check_UserTYPE()) {
			if (!Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
				// 别的账号
				return Brasaria_Entry_Model.getInstance().netInitData
						.isForceOtherBindSwitch();
			} else if (Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()) {
				// 欧创账号
				return Brasaria_Entry_Model.getInstance().netInitData
						.isForceBindSwitch();
			}

		}
		// The two branches above cover both values of isIsBrasariaUser, so this line is reached
		// only when check_UserTYPE is true.
		return false;
	}

	/******************************************************
	 * 游客登陆
	 *****************************************************/

	public void Login_TouristQuick() {

		// Shows the loading indicator before the request. Both callbacks close it and the login
		// dialog before doing anything else.
		Logs.i("info", "Login_TouristQuick ++++++++++");
		showLoading();
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity,
				new Brasaria_LoginAuthority_Net.Login_Net_callback() {
					public void LoginSuccess(int flag, final String token,
							JSONObject userinfo) {

						// Storing type 0 sends the next Login through the saved-account path,
						// where the auto-login flag set below applies.
						SaveLoginType_Brasaria(0);
						CloseLoading();
						hideDialog();
						JSONObject info = null;
						try {
							info = userinfo.getJSONObject("userInfo");
						} catch (JSONException e) {
							e.printStackTrace();
							// Reports failure with code 10 and returns before the user info is
							// touched, so the previous in-memory user stays as it was.
							Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
							return;
						}
						// The string is captured here because the bind callback runs later and
						// needs the server's user info unchanged.
						final String SuccessUserinfo = info.toString();

						// Cleared before parsing, so no field from a previous user survives into
						// the guest record.
						Brasaria_Entry_Model.getInstance().userInfo
								.cleanUserInfo();
						Brasaria_Entry_Model.getInstance().userInfo
								.praseToBaseInfo(userinfo);
						Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist); // 只要接到Quick注册成功
						Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);// 登陆状态为登陆
						Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
						// Saved before the bind dialog opens, so the guest account stays on the
						// device even if the dialog never reports back.
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
								Brasaria_Entry_Model.getInstance().userInfo);
						// The game hears of success only inside this callback. Fail, skip and
						// success all pass the same token and info; only the welcome text differs,
						// and success shows the user name. Any other flag reports nothing.
						Brasaria_Account_Sea_Account
								.getInstance()
								.BingAccount_Show(
										new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {
											public void callback(int flag) {

												if (flag == Brasaria_Account_Sea_BindAccountDialog.BindMobile_Fail) {
													Brasaria_Account_Sea_WelcomeFloatFrame
															.getInstance()
															.Show(Brasaria_Entry_Model.mActivity,
																	Brasaria_GetResId.GetString(
																			Brasaria_Entry_Model.mActivity,
																			"brasaria_loginsuccess_tip_tourist"));
													Brasaria_Statics.LoginSuccess(token,
															SuccessUserinfo);
												} else if (flag == Brasaria_Account_Sea_BindAccountDialog.BindMobile_skip) {
													Brasaria_Account_Sea_WelcomeFloatFrame
															.getInstance()
															.Show(Brasaria_Entry_Model.mActivity,
																	Brasaria_GetResId.GetString(
																			Brasaria_Entry_Model.mActivity,
																			"brasaria_loginsuccess_tip_tourist"));
													Brasaria_Statics.LoginSuccess(token,
															SuccessUserinfo);
												} else if (flag == Brasaria_Account_Sea_BindAccountDialog.BindMobile_Success) {
													Brasaria_Account_Sea_WelcomeFloatFrame
															.getInstance()
															.Show(Brasaria_Entry_Model.mActivity,
																	Brasaria_Entry_Model
																			.getInstance().userInfo
																			.getUserName());
													Brasaria_Statics.LoginSuccess(token,
															SuccessUserinfo);
												}
											}
										});
					}

					// The failure flag, code and message are not used; the user is sent back to
					// the login dialog.
					public void LoginFail(int flag, int code, String msg) {
						CloseLoading();
						hideDialog();
						Login_Show();

					}

				});
		// Starts the registration request; its results arrive through the callback above.
		mLoginAuthority_Net.RegistQuick("");
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"),
				false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	public void exit() {
		Brasaria_Account_Sea_ExitDialog mExitDialog = new Brasaria_Account_Sea_ExitDialog(
				Brasaria_Entry_Model.mActivity, "",
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_exit_msg"));
		mExitDialog.show();
	}

	/**
	 * Base64-encodes the account into "uname". When the page closes, the original account and
	 * password go to a new login dialog through setAccountName_show.
	 */
	public void showFindpwd_Web(String account, String pwd) {
		final String name = Brasaria_Statics.base64encode(account);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("uname", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copied into final locals so that the anonymous close callback can capture them.
		final String account_name = account;
		final String pwd_value = pwd;
		Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(
				Brasaria_Entry_Model.mActivity, 0);
		mWebview.setCloseCallback(new Brasaria_Account_Sea_Webview.WebviewClose_callback() {
			public void close_callback() {
				Brasaria_Account_Sea_LoginDialog mLoginDialog = new Brasaria_Account_Sea_LoginDialog(
						Brasaria_Entry_Model.mActivity);
				mLoginDialog.setAccountName_show(account_name, pwd_value);
			}
		});
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/sdk/forgetPwd.do" + "?jsonStr=" + jObject.toString());
	}
	
    
    /*******************************
     * 保存登录类型
     */	
    public void SaveLoginType_Brasaria(int type) {
		// Both the preferences file and the key are named "sea_google"; Login reads the same key
		// through GetLoginType_Brasaria. commit writes synchronously before returning.
		SharedPreferences mPreferences = Brasaria_Entry_Model.mActivity.getSharedPreferences("sea_google",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("sea_google", type);
		editor.commit();
	}
	
	public int GetLoginType_Brasaria(String key){
		SharedPreferences mPreferences = Brasaria_Entry_Model.mActivity.getSharedPreferences("sea_google",
				Context.MODE_PRIVATE);
		// Returns 0 when the key has never been saved, which sends Login down the saved-account
		// path.
		int up_Login_type = mPreferences.getInt(key, 0);
		return up_Login_type;
	}


}
