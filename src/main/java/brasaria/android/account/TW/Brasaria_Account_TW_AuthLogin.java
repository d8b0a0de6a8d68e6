/*
 * Silent automatic login for the first saved user. Login picks the tourist path or the
 * name-and-password path, shows a loading view, and after a 3000 ms delay starts the request.
 * During the wait or the request, the loading view's switch-user callback sets isSwittch, stops
 * the network object, reopens the chooser and demotes the saved user to manual login. The network
 * callbacks and the delayed tourist task check isSwittch and return early once it is set. State is
 * per instance: isSwittch, newPwd and the reused network object.
 */
package brasaria.android.account.TW;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_WelcomeFloatFrame;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_AuthLogin {
	
    //========================= for values ================
	private final int Wait_time=3000;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net=null;
	/**
	 * Set only by the switch-user callback and cleared only at the start of Login.
	 */
	private boolean isSwittch=false;
	/**
	 * Set by the delayed task just before the request and written into userInfo on success.
	 */
	private String newPwd;
	
	//=============== private methods ========================== 
	private void show_swittch(Context context) {
		Close_swittch();
	}
	
	public void Close_swittch() {
	}	
	
	private Brasaria_Account_TW_LoadingView.Swittch_user_callback mSwittch_user_callback= new Brasaria_Account_TW_LoadingView.Swittch_user_callback(){

		@Override
		public void OnClickListener() {
			// The flag is set first so results from a request already in flight are ignored by
			// both network callbacks.
			isSwittch=true;
			if(mLoginAuthority_Net!=null)
				mLoginAuthority_Net.setNetStop(true);
			Close_loading();
			Brasaria_Account_TW_Account.Login_Show();
			// Only the first saved user is changed, and only if it is on auto-login, so the next
			// Login shows the chooser instead.
			List<Brasaria_UserInfo> mUserList=  Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
			if(mUserList!=null&& mUserList.size()>0){
				Brasaria_UserInfo mUserInfo=mUserList.get(0);
				if(mUserInfo.getUserLoginFlag()==Brasaria_UserInfo.USER_LOGIN_AUTOM){
					mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, mUserInfo);
				}
			}
		}
		
	};
	
	
	
	private void Close_loading() {
        Brasaria_Account_TW_LoadingView.stop_Loading();
		Close_swittch();
	}
	
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback=new Brasaria_LoginAuthority_Net.Login_Net_callback(){

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// A switch already handed control to the chooser, so this result is dropped.
			if(isSwittch)
				return;
			Close_loading();
			JSONObject info = null;
			try {
				info = userinfo.getJSONObject("userInfo");
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
				return;
			}
			// Only the LOGINFLAG_Login result is acted on; for any other flag the loading view is
			// closed and nothing else happens.
			if(flag==Brasaria_LoginAuthority_Net.LOGINFLAG_Login){
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_net_login_success","string")), Toast.LENGTH_SHORT);
				//登入成功後，就把帳號密碼續存起來
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(newPwd);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);	
				// The welcome frame with the user name is shown before LoginSuccess is reported.
				Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo.getUserName());
				Brasaria_Statics.LoginSuccess(token,info.toString());
			}
		}
		@Override
		public void LoginFail(int flag, int code, String msg) {
			if(isSwittch)
				return;
			Close_loading();
			// A toast is shown, then the user is sent back to the chooser.
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
			Brasaria_Account_TW_Account.Login_Show();

		}
		
	};
	
	//============== login ============================
	public void Login(){
		// Clearing the flag keeps a switch from an earlier run from muting this run's callbacks.
		isSwittch=false;
		List<Brasaria_UserInfo> mUserList=  Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
		if(mUserList!=null&& mUserList.size()>0){
			Brasaria_UserInfo mUserInfo=mUserList.get(0);
			// Tourist type is checked first, so a tourist takes the tourist path whatever its
			// login flag; a non-tourist without auto-login, or an empty list, leads to nothing at
			// all.
			if(mUserInfo.getUserType()==Brasaria_UserInfo.USER_TYPE_Tourist){
				//tourist
				Login_TouristAuth();
			}else if(mUserInfo.getUserLoginFlag()==Brasaria_UserInfo.USER_LOGIN_AUTOM){
				Login_auth(mUserInfo.getUserName(), mUserInfo.getUserPwd());
			}
		}
	}
	
	private void Login_auth(final String username, final String pwd) {
		// Missing values stop with a toast before any loading view appears.
		if(Brasaria_Statics.IsNull(pwd)||Brasaria_Statics.IsNull(username)){
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
			return;
		}
		// getBytes uses the default charset, so any non-ASCII character makes the byte count
		// larger: "ab中" has length 3 but 5 UTF-8 bytes and is rejected.
		if(pwd.length()!=pwd.getBytes().length||username.length()!=username.getBytes().length){
			 Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
			 return;
		}
		// Created once per instance and reused on later calls.
		if(mLoginAuthority_Net==null)
			mLoginAuthority_Net=new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
		
		//显示loading框
		Brasaria_Account_TW_LoadingView.show_Loading(Brasaria_Entry_Model.mActivity, username, false);
		Brasaria_Account_TW_LoadingView.Setuser_callback(mSwittch_user_callback);
		//显示切换用户
		show_swittch(Brasaria_Entry_Model.mActivity);
		//延时登入
		new Handler().postDelayed(new Runnable(){public void run() {
			Logs.i("info", "  mAccount = "+username);
			newPwd = pwd;
			mLoginAuthority_Net.Login(username, pwd);
			
		}}, Wait_time);
	
	}
	
	private void Login_TouristAuth(){

		//显示loading框
		Brasaria_Account_TW_LoadingView.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"), false);
		Brasaria_Account_TW_LoadingView.Setuser_callback(mSwittch_user_callback);
		//显示切换用户
		show_swittch(Brasaria_Entry_Model.mActivity);
		//延时登入
		new Handler().postDelayed(new Runnable(){public void run() {
			// A switch during the wait skips the tourist login; otherwise this loading view closes
			// and Login_TouristQuick shows its own.
			if(isSwittch)
				return;
			Close_loading();
			Brasaria_Account_TW_Account.Login_TouristQuick();
			
		}}, Wait_time);
		
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Divides by screen density and adds 0.5 before truncating to round: 100 px at density 1.5
		// gives 66.67 + 0.5 = 67.17, so 67.
		return (int) (pxValue / scale + 0.5f);
	}
}
