/*
 * Presents the overseas login chooser as a dialog and turns each of its six taps into a login
 * path. onCreate inflates the layout and finds the views in initView, may update the locale, then
 * binds clicks in initListener. That order matters because initListener uses the fields that
 * initView sets. Quick login goes to the account singleton. The login and register buttons hide
 * the current dialog and open their own dialogs. The three social images mark the first stored
 * user as a manual login, hide the dialog, and pass an action name to the entry object.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;
import java.util.Locale;

import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_AccountDialog extends Dialog implements
		View.OnClickListener {
	private final static String Log_Tag = "Brasaria_Account_Sea_AccountDialog  ==>";
	/**
	 * These view fields stay null until initView runs from onCreate, so nothing may touch them
	 * before the dialog is first shown.
	 */
	private Button mQuickButton, mLoginButton, mRegistButton;
	private ImageView mFblogin, mGoogleLogin,mVkLogin;

	public Brasaria_Account_Sea_AccountDialog(Context context) {
		// The theme id is resolved through the shared Brasaria_Entry_Model.mActivity rather than
		// the passed context, so that activity must already be set when this constructor runs.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logs.i("info", Log_Tag + "onCreate ");
		initView();
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		// updateEnterLocale runs only when needUpdateLocale reports true for the stored user
		// locale, and this happens after the layout has already been set.
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)){
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		// initListener dereferences every view field, so calling it before initView would throw a
		// NullPointerException.
		initListener();
	}

	public void initView() {

		this.setContentView(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_accountdialog", "layout"));
		// Outside touches don't close the dialog, so it closes only through the button branches or
		// the back-key handling below.
		this.setCanceledOnTouchOutside(false);

		// Each view is found by a resource name passed to Brasaria_GetResId.GetId, so these
		// strings must match the ids in the brasaria_account_sea_accountdialog layout.
		mQuickButton = (Button) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_quicklogin", "id"));

		mLoginButton = (Button) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_login", "id"));

		mRegistButton = (Button) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_regist", "id"));

		mFblogin = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_fb_login", "id"));

		mGoogleLogin = (ImageView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_google_login", "id"));
		
		mVkLogin =(ImageView) this.findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_sea_vk_login", "id"));
		

	}

	public void initListener() {

		mQuickButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mRegistButton.setOnClickListener(this);
		mFblogin.setOnClickListener(this);
		mGoogleLogin.setOnClickListener(this);
		mVkLogin.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Branches compare view references, not ids. Every branch except register sets LoginFlag
		// to LOGINFLAG_OTHER before acting.
		if (v == mQuickButton) {
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			Brasaria_Account_Sea_Account.getInstance().Login_TouristQuick();
		} else if (v == mLoginButton) {
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			// The new login dialog is built on the shared activity, not on this dialog's context.
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Account_Sea_LoginDialog mLoginDialog = new Brasaria_Account_Sea_LoginDialog(
					Brasaria_Entry_Model.mActivity);
			mLoginDialog.show();
		} else if (v == mRegistButton) {
			// Register leaves LoginFlag at whatever it held before.
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Account_Sea_RegistDialog mRegistDialog = new Brasaria_Account_Sea_RegistDialog(
					Brasaria_Entry_Model.mActivity);
			mRegistDialog.show();
		} else if (v == mFblogin) {
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			// Only index 0 of the list from getUserInfoList(…, true, false) is updated. With an
			// empty list nothing is saved, but the dialog still hides and the login action still
			// runs.
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
					.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
			}
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			// The action name passed here is "Login". The Google and VK branches differ only in
			// passing "Sea_GoogleLogin" and "Sea_VkLogin".
			Brasaria_Entry
					.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_Channel_Spreads(
							"Login");
		} else if (v == mGoogleLogin) {
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
					.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
			}
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry
					.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_Channel_Spreads(
							"Sea_GoogleLogin");
		}else if (v == mVkLogin) {
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
					.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
			}
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Entry
					.getInstance(Brasaria_Entry_Model.mActivity)
					.Brasaria_Channel_Spreads(
							"Sea_VkLogin");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Trace for one back press: ACTION_DOWN is consumed below, then ACTION_UP records
		// LoginFail with code 11 and the cancel string, hides the dialog, and falls through to
		// super. Menu and search key-ups are consumed here.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// 此处设置屏蔽键监听事件 , return true; 表示屏蔽
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				/** 处理添加通知统计 **/
				Brasaria_Statics.LoginFail(
						11,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_LoginFail_Login_Cancel"));

				Brasaria_Account_Sea_Account.getInstance().hideDialog();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}

		}
		// Down and repeat events for back, menu and search return true and never reach the default
		// dialog dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// All other keys get normal dialog handling, and so does the back key-up after its failure
		// record and hide.
		return super.dispatchKeyEvent(event);
	}
}
