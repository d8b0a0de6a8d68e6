/*
 * A login chooser dialog with three image buttons: quick tourist login, account login and
 * third-party login. Layout, style and view ids are looked up by name through Brasaria_GetResId
 * against Brasaria_Entry_Model.mActivity. Each button sets Brasaria_Entry.LoginFlag before handing
 * off to Brasaria_Account_TW_Account or another dialog. The back key cancels the login with a
 * failure report, and menu and search keys are swallowed.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_AccountDialog extends Dialog implements android.view.View.OnClickListener{

	//====================private value ================= 
	private  final static String Log_Tag="Brasaria_Account_TW_AccountDialog  ==>";
	
	private  ImageView mQuickButton;
	private  ImageView mLoginButton;
	private  ImageView mFacebookButton;
	
	public Brasaria_Account_TW_AccountDialog(Context context) {
		// The style is resolved by name from the shared activity; the passed context is only
		// handed to Dialog.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");

		this.setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_account_tw_login", "layout"));
		// Outside touches do not close it; only the buttons or the back key do.
		setCanceledOnTouchOutside(false);
		// If the layout lacks one of these ids, findViewById returns null and the following
		// setOnClickListener throws.
		mQuickButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_taiwan_quicklogin", "id"));
		mLoginButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_taiwan_login", "id"));
		mFacebookButton = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_taiwan_facebooklogin", "id"));
		
		mQuickButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mFacebookButton.setOnClickListener(this);
	}
	

	//============== interface ==================
	@Override
	public void onClick(View v) {
		
		// The chooser stays open during the quick login; its success callback hides it, while on
		// failure Login_Show finds it still showing and does nothing more.
		if(v==mQuickButton){
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_BRASARIA;//for changer account by handset
			Brasaria_Account_TW_Account.Login_TouristQuick();
		}else if(v==mLoginButton){
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_BRASARIA;//for changer account by handset
			// The chooser is hidden first, clearing the static reference, before the separate
			// account login dialog opens.
			Brasaria_Account_TW_Account.hideDialog();
			Ourplam_Account_TW_LoginDialog mLoginDialog=new Ourplam_Account_TW_LoginDialog(Brasaria_Entry_Model.mActivity);
			mLoginDialog.show();
		}else if(v == mFacebookButton){
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;//for changer account by facebook
			//switch from handset to facebook,reset flag
			List<Brasaria_UserInfo> mUserList=  Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
			Logs.i("info", "Login mUserList.size = "+mUserList.size());
			if(mUserList!=null&& mUserList.size()>0){
				Brasaria_UserInfo mUserInfo=mUserList.get(0);
				mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
			}
			Brasaria_Account_TW_Account.hideDialog();
			// The third-party flow is started through the channel entry with the action "Login".
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Login");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On release of back, LoginFail code 11 is reported and the dialog hidden, then the event
		// still goes on to Dialog's handling.
		if(event.getAction()==KeyEvent.ACTION_UP){
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
				Brasaria_Account_TW_Account.hideDialog();
			}else if(event.getKeyCode()==KeyEvent.KEYCODE_MENU){
				return true;
			}else if(event.getKeyCode()==KeyEvent.KEYCODE_SEARCH){
				return true;
			}
		}else if(((event.getAction()==KeyEvent.ACTION_DOWN)||(event.getAction()==KeyEvent.ACTION_MULTIPLE))&&(event.getKeyCode()==KeyEvent.KEYCODE_BACK||event.getKeyCode()==KeyEvent.KEYCODE_MENU||event.getKeyCode()==KeyEvent.KEYCODE_SEARCH)){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
