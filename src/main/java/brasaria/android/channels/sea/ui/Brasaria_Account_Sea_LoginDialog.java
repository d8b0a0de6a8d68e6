/*
 * Shows a username and password login dialog for the sea channel, sends the typed credentials to
 * Brasaria_LoginAuthority_Net and handles its callback. Login_onClick checks the fields, keeps
 * them in mPwd and mAccount, shows a loading indicator and starts the request. On success the
 * callback fills and saves the shared user info in Brasaria_Entry_Model and then reports through
 * Brasaria_Statics. The back button and the Back key both dismiss the dialog and ask the account
 * singleton to show its login screen again, and the forgot-password link opens a web view.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_LoginDialog extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_Sea_LoginDialog  ==>";
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private Context mContext;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private Button mRigest_btn;
	private Button mLogin_btn;
	private Button mBackButon;
	private TextView mForgetPassword;
	private String mPwd;
	private String mAccount;

	/**
	 * Given to mLoginAuthority_Net in initView; LoginSuccess relies on mPwd having been set by
	 * Login_onClick before the request was sent.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {

			Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(0);

			CloseLoading();
			dismiss();
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);

			// If the response has no "userInfo" object, the failure is reported with code 10 and
			// the method returns before the shared user info is changed or saved, although the
			// dialog is already dismissed.
			String info = null;
			try {
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(
						10,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_LoginFail_Login_Error"));

				return;
			}

			Brasaria_Entry_Model.getInstance().userInfo
					.praseToBaseInfo(userinfo);
			// The stored password is the text captured in Login_onClick, not a value read from the
			// response.
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			
			
			// Saved only after the setters above, so the persisted record carries the auto-login
			// flag and the member type.
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model
							.getInstance().userInfo);
			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(
                    Brasaria_Entry_Model.mActivity,
                    Brasaria_Entry_Model.getInstance().userInfo.getUserName());

			Brasaria_Statics
					.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo
							.getUserToken(), info);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			// The dialog stays open so the user can retry; the toast text is chosen from the error
			// code by GetToast_Ucenter, and msg is not shown.
			CloseLoading();
            
            String ErroeMsg= Brasaria_Statics.GetToast_Ucenter(mContext,code);
            Brasaria_Toast.makeText( mContext,ErroeMsg,Toast.LENGTH_SHORT);
		}
	};

	public Brasaria_Account_Sea_LoginDialog(Context context) {
		// mContext is the shared activity held by Brasaria_Entry_Model rather than the passed
		// context, which only reaches the Dialog superclass.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate "); 
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_sea_layout_logindialog", "layout"));
		
		this.setCanceledOnTouchOutside(false);
		
		Locale userLocal = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);

		// Runs before initView, so any locale change is applied before the views are found and
		// filled.
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				userLocal)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		
		initView();
		initListener();
	}

	private void initView() {
		
		// The network helper is created only here, so Login_onClick can work only after onCreate
		// has run.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);

		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_editText", "id"));
		mAccount_edit.requestFocus();

		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_pwd_editText", "id"));

		mLogin_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_login_btn", "id"));

		mBackButon = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_sea_loing_back", "id"));

        mForgetPassword = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_forget_password", "id"));

	}

	private void initListener() {
		mLogin_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v == mRigest_btn) {
			dismiss();
			Brasaria_Account_Sea_RegistDialog mRegistDialog = new Brasaria_Account_Sea_RegistDialog(
					mContext);
			mRegistDialog.show();
		} else if (v == mLogin_btn) {
			Login_onClick();
		} else if (v == mBackButon) {
				// Back button: this dialog is dismissed and the account singleton's login screen
				// is shown again.
				dismiss();
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
		} else if (v == mForgetPassword) {
            Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(
                    Brasaria_Entry_Model.mActivity,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            // The page address is the user URL from netInitData plus the forgot-password path,
            // with an empty JSON object as jsonStr.
            mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+ "/sdk/forgetPwd.do"
                    + "?jsonStr={}");
            
        } 
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// flag stays true for every key handled here, which marks the event as consumed.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Back takes effect on release only; the press and repeat events for Back, Menu and
			// Search are swallowed below, so this release is the only one that acts.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					dismiss();
					Brasaria_Account_Sea_Account.getInstance().Login_Show();
				return flag;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                
				return flag;
			}
		}
        
        // Consuming these presses keeps them from reaching the default Dialog key handling in
        // super.dispatchKeyEvent.
        if((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) 
            && ( event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
        {
            return flag;
        }
        
		flag = super.dispatchKeyEvent(event);

		return flag;

	}

	private void Login_onClick() {

		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();

        // If either field fails IsNull, only a toast is shown and no request is sent.
        if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount))
		{

			Brasaria_Toast.makeText(mContext, Brasaria_GetResId
					.GetString(mContext,
							"brasaria_dialog_login_up_error"),Toast.LENGTH_SHORT);

		} else {
             // only single-byte characters are accepted in account and password
             if(mPwd.length()!=mPwd.getBytes().length || mAccount.length()!=mAccount.getBytes().length)
             {
                 // Example: "abc" has length 3 and 3 bytes and passes, while "é" has length 1 but
                 // 2 bytes under Android's default UTF-8 charset, so this toast is shown and
                 // nothing is sent.
                 Brasaria_Toast
                 .makeText(
                		 mContext,
                         Brasaria_GetResId
                                 .GetString(
                                		 mContext,
                                 		"brasaria_tip_account_notchinese_error"),Toast.LENGTH_SHORT);
                 return;
             }
			// The indicator shown here is closed in both callback branches.
			showLoading();
			Logs.i("info", "  mAccount = " + mAccount);
			mLoginAuthority_Net.Login(mAccount, mPwd);
		}

	}

	private void showLoading() {

		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,
				"brasaria_net_login_loading"), false);
	}

	private void CloseLoading() {

        Brasaria_Loading.stop_Loading();
	}

	/**
	 * show() must come first because the first show triggers onCreate, which finds the edit texts;
	 * setting text before that would use null fields.
	 */
	public void setAccountName_show(String name,String pwd) {

		show();
		
        mAccount_edit.setText(name);
        mPwd_edit.setText(pwd);
	}
}
