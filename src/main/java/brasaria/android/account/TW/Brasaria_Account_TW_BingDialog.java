/*
 * Shows a dialog that collects a username, password, password confirmation and email for account
 * binding. It checks them locally in a fixed order and, only when all checks pass, sends them with
 * the current user token through Brasaria_LoginAuthority_Net.BindAccount_tw. On success,
 * mBind_Net_callback dismisses the dialog, marks the shared user info as a member with automatic
 * login, stores the entered credentials and saves them. It then shows a tip and, 3000 ms later,
 * closes the tip and reports BindMobile_Success. On failure it shows a toast and leaves the dialog
 * open, while the skip button, the back image and the back key all dismiss it and report
 * BindMobile_skip.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_BingDialog extends Dialog implements View.OnClickListener {

	/***绑定回调*/
	public interface Binding_callback {
		public void callback(int flag);
	}

	private Binding_callback mCallback;
	private static final String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>"; 
	
	public Brasaria_Account_TW_BingDialog(Context context,Binding_callback callBack) {
		// The style is looked up through Brasaria_Entry_Model.mActivity, so that activity must be
		// set before this dialog is constructed.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		mCallback = callBack;
	}
	
    /**
     * Delay in milliseconds between showing the success tip and closing it and firing the success
     * callback.
     */
    private static final int Wait_time = 3000;
    /**
     * Result codes passed to Binding_callback.callback.
     */
    public static final int BindMobile_Success = 3;
    public static final int BindMobile_Fail = 2;
    public static final int BindMobile_skip = 1;
    private EditText mPwdConfirm_edit;
    private EditText mAccount_edit;
    private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
    private EditText mPwd_edit;
    private EditText mEmali_edit;
    /**
     * Captured from Brasaria_Entry_Model.mActivity when the instance is created; every layout
     * lookup, toast and loading dialog here uses it rather than the constructor's context
     * argument.
     */
    private Context mContext = Brasaria_Entry_Model.mActivity;
    private Button mBind_btn;
    /**
     * mPwd, mAccount and mEmali are filled on each bind click and read again by the success
     * callback, so the saved user info holds the values from the most recent click.
     */
    private String mPwd;
    private Button mSkip_btn;
    private String mAccount;
    private String mConfirmPwd;
    private ImageView mBack ;
    
	private String mEmali;
	/**
	 * Receives the result of BindAccount_tw; both paths close the loading dialog opened by
	 * showLoading.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mBind_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {	
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			CloseLoading();
			Brasaria_Account_TW_BingDialog.this.dismiss();
			// Updates the shared user info before saving it, so Brasaria_UserInfo.save persists
			// the member type, auto-login flag and new credentials together.
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmali);
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_TipDialog.show_TipDialog(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_success"),false);
			if (mCallback != null) {
				// The Handler is created inside runOnUiThread, so it attaches to the main thread's
				// Looper and the delayed task runs there.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Brasaria_TipDialog.Close_TipDialog();
								mCallback.callback(BindMobile_Success);
							}
						}, Wait_time);
					}
				});
			}
		}
		@Override
		public void LoginFail(int flag, int code, String msg) {
			// The bind dialog stays open so the user can correct input and retry;
			// Brasaria_Statics.GetToast_Ucenter maps the server code to the toast text.
			CloseLoading();
			Brasaria_Toast.makeText(mContext, Brasaria_Statics.GetToast_Ucenter(mContext, code), Toast.LENGTH_SHORT);
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info",  Log_Tag +"onCreate ");
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_tw_ourpalmbind", "layout"));
		setCanceledOnTouchOutside(false);
		// The network helper is created here with mBind_Net_callback, so bind requests are only
		// possible once the dialog has been created.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mBind_Net_callback);
        mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_editText", "id"));
        mAccount_edit.requestFocus();
        mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_editText", "id"));
        mPwd_edit.setTypeface(Typeface.SANS_SERIF);
        mEmali_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_emali_editText", "id"));
        mPwdConfirm_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_pwd_confirm_editText", "id"));
        mPwdConfirm_edit.setTypeface(Typeface.SANS_SERIF);
        mBind_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_btn", "id"));
        mBind_btn.setOnClickListener(this);
        mSkip_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_regist_skip_btn", "id"));
        mSkip_btn.setOnClickListener(this);
        mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_login_title_back", "id"));
        mBack.setOnClickListener(this);
	}
	
	/**
	 * With the back key, the ACTION_DOWN event is swallowed by the second check and never reaches
	 * super, so the default Dialog cancel never runs. The ACTION_UP event then dismisses the
	 * dialog and reports BindMobile_skip. Menu and search are consumed on both down and up, and
	 * every other key or action goes to super.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        if (event.getAction() == KeyEvent.ACTION_UP ){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
    			dismiss();
    			if (mCallback != null) {
    				mCallback.callback(BindMobile_skip);
    			}
    			return flag;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) 
               return flag;
        }
      
        // Passes the event on when the action is not DOWN or MULTIPLE, or when the key is not
        // back, menu or search. Otherwise flag stays true and the event is consumed.
        if ( (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_MULTIPLE) 
             || (event.getKeyCode() != KeyEvent.KEYCODE_BACK
              && event.getKeyCode() != KeyEvent.KEYCODE_MENU
              && event.getKeyCode() != KeyEvent.KEYCODE_SEARCH)){
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

	@Override
	public void onClick(View v) {
		if (v == mSkip_btn) {
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		}else if (v == mBind_btn) {
			// All four fields are read at once, before any check, so the success callback sees a
			// consistent set.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mEmali = mEmali_edit.getText().toString();
			mConfirmPwd = mPwdConfirm_edit.getText().toString();
	        // Only the first failing check shows its toast; the request is sent only when every
	        // check passes. The account must have 6 to 18 characters inclusive.
	        if(Brasaria_Statics.IsNull(mAccount))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_username"), Toast.LENGTH_SHORT);
	        }else if(mAccount.length()<6 || mAccount.length()>18)
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_error"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.isSpaces(mAccount))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_spaces"), Toast.LENGTH_SHORT);
	        }else if(!Brasaria_Statics.isAccount(mAccount))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_formaterror"), Toast.LENGTH_SHORT);
	        }else if(mAccount.length() != mAccount.getBytes().length){
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.IsNull(mPwd))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_null_pwd"), Toast.LENGTH_SHORT);
	        }else if(mPwd.length()<6 || mPwd.length()>14)
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_error"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.isNumeric(mPwd))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allnum"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.isEnglish(mPwd))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_allenglish"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.isSpaces(mPwd))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
	        }else if(!Brasaria_Statics.isAccount(mPwd))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_pwd_formaterror"), Toast.LENGTH_SHORT);
	        }else if(mPwd.length() != mPwd.getBytes().length){
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.IsNull(mConfirmPwd))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error_null"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.IsNull(mConfirmPwd) || !mConfirmPwd.equals(mPwd))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_confirmpwd_error"), Toast.LENGTH_SHORT);
	        }else if(Brasaria_Statics.IsNull(mEmali))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
	        }else if(mEmali.matches("[^@]*"))
	        {
	        	Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
	        }else
	        {
		        // The loading dialog is shown before the request, and both LoginSuccess and
		        // LoginFail close it.
		        showLoading();
		        // The token of the currently signed-in user comes from the shared
		        // Brasaria_Entry_Model user info.
		        mLoginAuthority_Net.BindAccount_tw(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), mAccount, mPwd, mEmali);
	        }
		}else if(mBack == v)
		{
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		}
	}
	
	private void showLoading()
	{
		// Uses Brasaria_Loading, not Brasaria_Account_TW_LoadingView, for the progress display.
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_email"), false);
	}
	
	private void CloseLoading()
	{
		Brasaria_Loading.stop_Loading();
	}
}
