/*
 * Shows the sea channel's entry dialog, which offers tourist quick login, account and password
 * login, registration, two third-party sign-in images, a forgot-password page and a back action.
 * Password login takes the same path as the plain login dialog. Login_onClick checks the fields,
 * keeps them in mPwd and mAccount, shows a loading indicator and calls
 * Brasaria_LoginAuthority_Net, whose callback fills and saves the shared user info in
 * Brasaria_Entry_Model. The other buttons hand control to Brasaria_Account_Sea_Account or
 * Brasaria_Entry. The buttons that start a login first set Brasaria_Entry.LoginFlag to
 * LOGINFLAG_OTHER.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_NewAccountDialog extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_Sea_NewAccountDialog  ==>";
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private Context mContext;
	private RelativeLayout mQuickButton;
	private Button mLoginButton;
	private RelativeLayout mRegistButton;
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private Button mBack;
    private TextView mForgetPassword;
    

	private String mPwd;
	private String mAccount;

	private ImageView mFblogin;
    private ImageView mGoogleLogin;
	/**
	 * Created with the dialog and passed to mLoginAuthority_Net in initView; LoginSuccess reads
	 * mPwd, so it depends on Login_onClick having set that field before the request was sent.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {

			Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(0);

			CloseLoading();
			dismiss();
			Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId
					.GetId(mContext, "brasaria_net_login_success", "string")), Toast.LENGTH_SHORT);

			// Without a "userInfo" object in the response, LoginFail is reported with code 10 and
			// the method returns before the shared user info is changed or saved, even though the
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
			// The stored password is the text captured in Login_onClick, not a value taken from
			// the response.
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			Brasaria_Entry_Model.getInstance().userInfo
					.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			
			// Persisted after the login flag and user type are set, so the saved record holds
			// both.
			Brasaria_UserInfo.save(mContext,Brasaria_Entry_Model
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
			// The dialog stays open for another attempt; the toast text is picked from code by
			// GetToast_Ucenter, and msg is not used.
			CloseLoading();
            String ErroeMsg= Brasaria_Statics.GetToast_Ucenter(mContext,code);
            Brasaria_Toast.makeText( mContext,ErroeMsg,Toast.LENGTH_SHORT);
		}
	};

	public Brasaria_Account_Sea_NewAccountDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		// Here mContext is the passed context, while the layout and most views are looked up
		// through Brasaria_Entry_Model.mActivity; only mForgetPassword is looked up with mContext.
		mContext = context;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate "); 
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_newauth", "layout"));
		this.setCanceledOnTouchOutside(false);
		
		Locale userLocal = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);

		// Runs before initView, so any locale change is in place before the views are set up.
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				userLocal)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();
	}

	private void initView() {
		// The network helper is created only here, so Login_onClick needs onCreate to have run
		// first.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mLogin_Net_callback);

		mQuickButton = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_newauth_quicklogin", "id"));

		mLoginButton = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_newauth_login", "id"));

		mRegistButton = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_newauth_regist", "id"));

		mFblogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_sea_fb_login", "id"));
        
        mGoogleLogin = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_sea_google_login", "id"));

		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_newauth_user_editText", "id"));

		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_newauth_pwd_editText", "id"));

		mBack = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_sea_newauth_back", "id"));
        mForgetPassword = (TextView) findViewById(Brasaria_GetResId.GetId(mContext,
                "brasaria_forget_password", "id"));

	}

	private void initListener() {
		mQuickButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mRegistButton.setOnClickListener(this);
		mFblogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
		mBack.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Quick login: the account singleton starts a tourist login before this dialog is
		// dismissed.
		if(v == mQuickButton)
		{
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;				
			Brasaria_Account_Sea_Account.getInstance().Login_TouristQuick();
			dismiss();
			
		}else if(v == mLoginButton)
		{
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			Login_onClick();
		}else if(v == mRegistButton)
		{
			// Registration: this dialog is hidden through the account singleton instead of being
			// dismissed, then a registration dialog opens on the shared activity with true as its
			// second argument.
			Brasaria_Account_Sea_Account.getInstance().HideNewUser();
			Brasaria_Account_Sea_RegistDialog mRegistDialog = new Brasaria_Account_Sea_RegistDialog(Brasaria_Entry_Model.mActivity,true);
			mRegistDialog.show();

		}else if(v == mFblogin) 
		{
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
            // Reads the stored users with the arguments true and false. When the list is not
            // empty, the first entry is switched to manual login and saved before the channel
            // login is started.
            List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity,true,false);
            Logs.i("info", "Login mUserList.size = "+mUserList.size());
            if(null != mUserList && mUserList.size() > 0)
            {
                Brasaria_UserInfo mUserInfo = mUserList.get(0);
                mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
                Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
            }
                
			// The account singleton's dialog and this new-user dialog are both hidden before the
			// login is handed to Brasaria_Channel_Spreads with the action "Login".
			Brasaria_Account_Sea_Account.getInstance().hideDialog();
			Brasaria_Account_Sea_Account.getInstance().HideNewUser();
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Login");
			
		}else if(v == mGoogleLogin) 
        {
            Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
            // Applies the same stored-user step as the branch above. This branch then calls only
            // HideNewUser and passes the action "Sea_GoogleLogin".
            List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity,true,false);
            Logs.i("info", "Login mUserList.size = "+mUserList.size());
            if(null != mUserList && mUserList.size() > 0)
            {
                Brasaria_UserInfo mUserInfo = mUserList.get(0);
                mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
                Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
            }
                
            Brasaria_Account_Sea_Account.getInstance().HideNewUser();
            Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
            Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Sea_GoogleLogin");
        }else if( v == mForgetPassword) 
        {
            Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(
                    Brasaria_Entry_Model.mActivity,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            // The page address is the user URL from netInitData plus the forgot-password path,
            // with an empty JSON object as jsonStr.
            mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+ "/sdk/forgetPwd.do"
                    + "?jsonStr={}");
        }else if(v ==mBack )
		{
            // Back button: this dialog is hidden and the account singleton shows its switch-login
            // screen.
            Brasaria_Account_Sea_Account.getInstance().HideNewUser();
			Brasaria_Account_Sea_Account.getInstance().SwichLogin_Show();
		}
	}

    
    private void Login_onClick() {
		
		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		
		// Each check returns early, so an empty field stops here before the character check runs.
		if (Brasaria_Statics.IsNull(mPwd) || Brasaria_Statics.IsNull(mAccount))
        {
             
             Brasaria_Toast.makeText(mContext, Brasaria_GetResId
                     .GetString(mContext,
                             "brasaria_dialog_login_up_error"),Toast.LENGTH_SHORT);
             return;
         }
		

         // only single-byte characters are accepted in account and password
         if(mPwd.length()!=mPwd.getBytes().length || mAccount.length()!=mAccount.getBytes().length)
         {
             // Example: "abc" has length 3 and 3 bytes and passes, while "é" has length 1 but 2
             // bytes under Android's default UTF-8 charset, so this toast is shown and no request
             // is made.
             Brasaria_Toast
             .makeText(
                     mContext,
                     Brasaria_GetResId
                             .GetString(
                                     mContext,
                             "brasaria_tip_account_notchinese_error"),Toast.LENGTH_SHORT);
             return;
         }
         
		// The indicator shown here is closed by both callback branches.
		showLoading();
		
		Logs.i("info", "  mAccount = " + mAccount);

		mLoginAuthority_Net.Login(mAccount, mPwd);
	}

	private void showLoading() {

		Brasaria_Loading
				.show_Loading(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_net_login_loading"),
						false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// flag stays true for keys this dialog consumes itself.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// On release, Back hides this dialog and shows the switch-login screen; this branch
			// does not return, so the event goes on past the checks below to
			// super.dispatchKeyEvent.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            Brasaria_Account_Sea_Account.getInstance().HideNewUser();
				Brasaria_Account_Sea_Account.getInstance().SwichLogin_Show();
				
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {				
				return flag;
			}
		}
        
        // Presses and repeats of Back, Menu and Search are consumed here, so only the release
        // handled above acts on them.
        if((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) 
                && ( event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
        {
            return flag;
        }
        
		flag = super.dispatchKeyEvent(event);
		return flag;
	}
}
