/*
 * Shows the member account-and-password login dialog and carries one login attempt from typed
 * input to a stored session. onCreate inflates the layout, binds the six tappable controls to
 * onClick, and prefills the fields from the first saved user; the pull-down list can refill them
 * later through mTouch_callback. Login_onClick checks the input and hands it to
 * mLoginAuthority_Net, whose mLogin_Net_callback either saves the session into
 * Brasaria_Entry_Model's shared userInfo or shows an error toast. The isRemember toggle and the
 * mPwd captured at submit time are state that this callback reads later. Register, back and the
 * Back key leave this dialog for other account screens.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Authority_Account_PullList;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Ourplam_Account_TW_LoginDialog extends Dialog implements View.OnClickListener {

	private static final String Log_Tag = "Ourplam_Account_TW_LoginDialog  ==>";
	private Context mContext;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private Button mRigest_btn;
	private Button mLogin_btn;
	private RelativeLayout mRemember_layout;
	private ImageView mRememberBox;
	private ImageView mPullImag;
	private ImageView mBack;
	private RelativeLayout mFindpwd_layout;
	/**
	 * Starts true, so the checkbox first shows as on; it only decides whether a successful login
	 * is saved with the automatic or the manual login flag.
	 */
	private Boolean isRemember = true;

	/**
	 * Read from the fields at submit time; mPwd is what LoginSuccess stores, so it has to be the
	 * password sent in that request.
	 */
	private String mAccount;
	private String mPwd;

	private Brasaria_Account_Sea_Webview mWebview;

	public Ourplam_Account_TW_LoginDialog(Context context) {
		// The context argument is not used: both the dialog style and mContext come from
		// Brasaria_Entry_Model.mActivity, so that activity must be set before construction.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
	}

	/**
	 * Built in onCreate, so Login_onClick only works once the dialog has been shown.
	 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");

		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_ourpalmlogin", "layout"));
		// Taps outside do not close the dialog; it is left through the back handling, which
		// reopens the account screen.
		setCanceledOnTouchOutside(false);
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);
		// Most controls are looked up inside the brasaria_binding_account container, while mBack
		// is found on the dialog's root view.
		View BaseView = findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binding_account", "id"));
		mAccount_edit = (EditText) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_pwd_editText", "id"));
		mRigest_btn = (Button) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_quick_btn", "id"));
		// The quick button's text is replaced so that it serves as the register button.
		mRigest_btn.setText(Brasaria_GetResId.GetString(mContext,
				"brasaria_dialog_btn_regist_string"));
		mLogin_btn = (Button) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_btn", "id"));

		mRemember_layout = (RelativeLayout) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_remember_layout", "id"));
		mFindpwd_layout = (RelativeLayout) BaseView
				.findViewById(Brasaria_GetResId.GetId(mContext,
						"brasaria_login_findpwd_layout", "id"));
		mRememberBox = (ImageView) BaseView.findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_login_remember_box", "id"));
		mPullImag = (ImageView) BaseView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_login_input_pull", "id"));
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_back", "id"));

		mWebview = new Brasaria_Account_Sea_Webview(mContext, 0);
		mRememberBox
				.setImageDrawable(mContext
						.getResources()
						.getDrawable(
								isRemember ? Brasaria_GetResId.GetId(mContext,
										"brasaria_checkbox_on", "drawable")
										: Brasaria_GetResId.GetId(mContext,
												"brasaria_checkbox_off",
												"drawable")));
		mRigest_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// Runs last, after both edit fields exist, so the prefill can set their text.
		setUserinfo();
	}

	/**
	 * Only the first entry of the stored user list is used; on a null or empty list both fields
	 * stay blank.
	 */
	private void setUserinfo() {
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
				.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
		Logs.i("info", "Login mUserList.size = " + (mUserList == null ? 0 : mUserList.size()));
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			mAccount_edit.setText(mUserInfo.getUserName());
			mPwd_edit.setText(mUserInfo.getUserPwd());
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mRigest_btn) {
			dismiss();
			Brasaria_Account_TW_RegistDialog mRegistDialog = new Brasaria_Account_TW_RegistDialog(
					mContext);
			mRegistDialog.show();
		} else if (v == mLogin_btn) {
			Login_onClick();
		} else if (v == mRemember_layout) {

			// Only the icon and the flag change here; nothing is saved until a login succeeds.
			isRemember = !isRemember;
			mRememberBox
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									isRemember ? Brasaria_GetResId.GetId(
											mContext, "brasaria_checkbox_on",
											"drawable") : Brasaria_GetResId
											.GetId(mContext,
													"brasaria_checkbox_off",
													"drawable")));
		} else if (v == mFindpwd_layout) { // 忘记密码
			showFindpwd_Web();
		} else if (v == mPullImag) {
			// The list reports the chosen account through mTouch_callback, which overwrites both
			// fields.
			Brasaria_Authority_Account_PullList mPullList = new Brasaria_Authority_Account_PullList(
					mContext, mTouch_callback, Brasaria_GetResId.GetId(
							mContext, "brasaria_LoginDialog", "style"));
			mPullList.show();
		} else if (v == mBack) {
			// Closes this dialog and reopens the account entry screen, the same path the Back key
			// takes.
			this.dismiss();
			Brasaria_Account_TW_Account.Login_Show();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back acts only on key release, closing this dialog and reopening the account screen;
		// press and repeat events for Back, Menu and Search are consumed so none reach the default
		// handling, and Menu and Search do nothing at all.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				Brasaria_Account_TW_Account.Login_Show();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private Brasaria_Authority_Account_PullList.PullList_Touch_callback mTouch_callback = new Brasaria_Authority_Account_PullList.PullList_Touch_callback() {

		@Override
		public void onTouch(int index, String account, String pwd) {
			Logs.i("info", "========= mTouch_callback ====");
			// Replaces both fields with the picked saved account; the user still has to press
			// login.
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
		}
	};

	private void showFindpwd_Web() {

		mAccount = mAccount_edit.getText().toString();

		// length() counts chars and getBytes() counts bytes in the default charset, so they differ
		// only for non-ASCII text; with UTF-8, "ab" gives 2 and 2 and passes, while "é" gives 1
		// and 2 and is rejected.
		if (mAccount.length() != mAccount.getBytes().length) {

			Brasaria_Toast.makeText(
					mContext,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}
		// The account name is sent Base64-encoded inside a JSON object, which is appended as the
		// jsonStr query parameter of the user-center forgotten-password page.
		String name = Brasaria_Statics.base64encode(mAccount);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("uname", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String mUrl = Brasaria_Entry_Model
				.getInstance().netInitData
				.getUser_url()
				+ "/sdk/forgetPwd.do"
				+ "?jsonStr=" + jObject.toString();

		mWebview.show_webview(mUrl);

	}

	// 登录
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {

			// Loading stops and the dialog closes first, so the dialog is gone even when the
			// userInfo error below occurs.
			CloseLoading();
			dismiss();
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_net_login_success", "string")),
					Toast.LENGTH_SHORT);
			String info = "";
			try {
				// The reply must contain a userInfo object; without it, login is reported as
				// failed with code 10 and nothing is saved.
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(
						10, Brasaria_GetResId
								.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_LoginFail_Login_Error"));
				return;
			}

			// The shared userInfo is filled from the reply, then given the password typed at
			// submit time, a login flag chosen by isRemember, and the member type.
			Brasaria_Entry_Model.getInstance().userInfo
					.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);

			if (isRemember) {
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			} else {
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
			}
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			// Saved before LoginSuccess is reported, so anything that reads the stored user
			// afterwards sees this login.
			Brasaria_UserInfo.save(mContext,
					Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),info);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			
			// The server code is mapped to a user-center message; the msg argument is not shown.
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			
			Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
		}
	};

	private void Login_onClick() {

		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();

		// Both fields must be filled; then the same non-ASCII check as the forgotten-password flow
		// applies to each of them.
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(
					mContext,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_dialog_login_up_error"),
					Toast.LENGTH_SHORT);
			return;
		}

		if (mPwd.length() != mPwd.getBytes().length
				|| mAccount.length() != mAccount.getBytes().length) {
			Brasaria_Toast.makeText(
					mContext,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
			return;
		}

		// The loading overlay stays up until one of the two callbacks calls CloseLoading.
		showLoading();
		Logs.i("info", "  mAccount = " + mAccount);
		mLoginAuthority_Net.Login(mAccount, mPwd);
	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(
				mContext, "brasaria_net_login_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
}
