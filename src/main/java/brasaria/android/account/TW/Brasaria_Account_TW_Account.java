/*
 * Static entry points for the account flows: showing or hiding the login chooser, deciding between
 * auto-login and the chooser, logout, binding checks, tourist quick logins and the user-center and
 * payment-record web pages. The methods share the static dialog fields and the singleton
 * Brasaria_Entry_Model, reading and rewriting its userInfo and reading netInitData and mGameInfo.
 * Both tourist paths handle success the same way: close the loading view and chooser, rebuild
 * userInfo as an auto-login tourist, save it, then report through Brasaria_Statics.LoginSuccess.
 * On failure they reopen the chooser instead of reporting a failure.
 */
package brasaria.android.account.TW;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.account.net.Brasaria_Account_Net_NewQuickLogin;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_Account {

	
	//================ private value=======================
	private static Brasaria_Account_TW_AccountDialog mLogin_Dialog;
	
	private static Brasaria_Account_TW_BingDialog mBingDialog;
	private static Brasaria_LoginAuthority_Net mLoginAuthority_Net;	
	private static Brasaria_Account_Net_NewQuickLogin mBrasaria_Account_Net_NewQuickLogin=null;
	
	//============= for oupterface  ================
	public static void Login_Show(){
		
		// The dialog is built against Brasaria_Entry_Model.mActivity, so that activity must be set
		// before the first call.
		if(mLogin_Dialog==null)
			mLogin_Dialog=new Brasaria_Account_TW_AccountDialog(Brasaria_Entry_Model.mActivity);
		
		// The guard makes repeated calls, such as SwitchAccount while the chooser is open, do
		// nothing instead of showing the dialog twice.
		if(!mLogin_Dialog.isShowing()){
			
			mLogin_Dialog.show();
		}
	}
	
	public static void hideDialog(){
		
		// Acts only when a dialog is showing; it dismisses it, drops the reference and resets
		// Brasaria_Statics.IsExecute to false.
		if(mLogin_Dialog!=null&&mLogin_Dialog.isShowing()){
			mLogin_Dialog.dismiss();
			mLogin_Dialog=null;
			Brasaria_Statics.IsExecute=false;
			Logs.i("info", "mLogin_Dialog is closed!");
		}
	}
	
	public static void Login(){
		
		// Only the first saved user is checked: if its flag is USER_LOGIN_AUTOM, the silent
		// Brasaria_Account_TW_AuthLogin path runs and no chooser appears; otherwise the chooser is
		// shown.
		List<Brasaria_UserInfo> mUserList=  Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = "+mUserList.size());
		if(mUserList!=null&& mUserList.size()>0){
			Brasaria_UserInfo mUserInfo=mUserList.get(0);
			if(mUserInfo.getUserLoginFlag()==Brasaria_UserInfo.USER_LOGIN_AUTOM){
				new Brasaria_Account_TW_AuthLogin().Login();
				return ;
			}
		}
		Login_Show();
	}
	
	public static void Login(Context context,String name, String pwd){
	}
	
	public static void logout(){
		// With a current user ID, its flag is set to manual so the next Login shows the chooser
		// instead of logging in automatically, and it is saved before cleanUserInfo so the stored
		// record belongs to the user being logged out.
		if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);		
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo(); 
		}
		// Runs even when no user was logged in.
		Brasaria_Statics.LogoutSuccess();
	}
	
	public static void change_password(){
	}
	
	public static void SwitchAccount(){
		Login_Show();
	}
	
	public static void UserCenter(){
		
		  // Without a user ID, only a toast appears and no page opens.
		  if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())){
			  Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
			  return ;
		  }
		  
		  Brasaria_Account_Sea_Webview mWebview=new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		  // The token goes into a JSON object whose text is appended as the jsonStr query value,
		  // e.g. user_url + "/sdk/index.do?jsonStr={"tokenId":"..."}"; if put fails, an empty
		  // object is sent and the page still opens.
		  JSONObject jObject=new JSONObject();
		  try {
			jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/index.do"+ "?jsonStr="+jObject.toString());
	}
	
	public static void BingAccount_Show(Brasaria_Account_TW_BingDialog.Binding_callback mBinding_callback){
		
		// Each call builds a new binding dialog and replaces the previous reference.
		mBingDialog = new Brasaria_Account_TW_BingDialog(Brasaria_Entry_Model.mActivity, mBinding_callback);
		mBingDialog.show();
		
	}

	public static boolean check_UserTYPE(){
		
		// True only for USER_TYPE_Member; tourists and all other types give false.
		if(Brasaria_Entry_Model.getInstance().userInfo.getUserType()==Brasaria_UserInfo.USER_TYPE_Member)
			return true;
		return false;
	}
	
	/**
	 * Members always get false. A non-member gets isForceOtherBindSwitch when not a Brasaria user
	 * and isForceBindSwitch when one, so the initial true is always overwritten.
	 */
	public static boolean check_UserBind(){
		boolean hasBind = true;
		Logs.i("info", "check_UserBind isIsBrasariaUser() = "+Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()+
				" isForceOtherBindSwitch = "+Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch()+
				" isForceBindSwitch =  "+Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch());
		
		if(!check_UserTYPE()){
			if(!Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()){
				hasBind=Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch();
			}else if(Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()){
				hasBind=Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch();
			}
		}else{
			hasBind=false;
		}
		return hasBind; 
	}
	
	public static void Login_TouristQuick(){
		Logs.i("info", "Login_TouristQuick ++++++++++");
		showLoading();
		// Loading is shown first, and RegistQuick("") starts the request whose callbacks close it.
		mLoginAuthority_Net=new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_LoginAuthority_Net.Login_Net_callback(){

			@Override
			public void LoginSuccess(int flag, String token, JSONObject userinfo) {
				CloseLoading();
				hideDialog();
				JSONObject info = null;
				try {
					// If the response has no "userInfo" object, LoginFail code 10 is reported and
					// the stored user is left untouched; the loading view and chooser are already
					// closed by then.
					info = userinfo.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
					return;
				}
				// The whole response, not just the inner object, is parsed into userInfo. Marking
				// it tourist with USER_LOGIN_AUTOM makes the next Login go through the tourist
				// branch of Brasaria_Account_TW_AuthLogin.
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Statics.LoginSuccess(token,info.toString()); 
				
			}
			@Override
			public void LoginFail(int flag, int code, String msg) {
				// No LoginFail is reported here; the user is returned to the chooser.
				CloseLoading();
				Login_Show();
			}
			
		});
		mLoginAuthority_Net.RegistQuick("");
	}
	
	public static void Brasaria_DeviceUniqueId_TouristQuick(){
		Logs.i("info", "Login_TouristQuick ++++++++++");
		// Same success and failure handling as Login_TouristQuick, but through the new quick-login
		// request; this method does not call showLoading itself.
		mBrasaria_Account_Net_NewQuickLogin =new Brasaria_Account_Net_NewQuickLogin(Brasaria_Entry_Model.mActivity, new Brasaria_Account_BaseNet.Account_Net_callback(){

			@Override
			public void AccountNetSuccess(String token, JSONObject Response) {
				CloseLoading();
				hideDialog();
				JSONObject info = null;
				try {
					info = Response.getJSONObject("userInfo");
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
					return;
				}
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(Response);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
				Brasaria_Statics.LoginSuccess(token,info.toString());
				
			}
			@Override
			public void AccountNetFail(int code, String msg) {
				CloseLoading();
				Login_Show();
			}
			
		});
		mBrasaria_Account_Net_NewQuickLogin.Login();
	}
	
	private static void showLoading(){
		
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
	}
	
	private static void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	
	public static void Open_PaymentRecord(){
        // Like UserCenter, but it also sends roleId and gameServerId from mGameInfo and has no
        // user-ID check, opening orderList.do.
        Brasaria_Account_Sea_Webview mWebview=new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        JSONObject jObject=new JSONObject();
        try {
      	  jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
                jObject.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());
                jObject.put("gameServerId", Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId());
        } catch (JSONException e) {
      	  e.printStackTrace();
        }
        mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/orderList.do" +"?jsonStr="+jObject.toString());
  }
}
