package brasaria.android.channels.Vk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKTokenExpiredHandler;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * @className Brasaria_Vk_Charging.java
 * @encoding UTF-8
 * @description vk平台渠道
 */

public class Brasaria_Vk_Charging {
	/**
	 * Channel id passed to Brasaria_Statics.loginCheck when the built-in login flow (loginTpye 0)
	 * gets a VK token.
	 */
	public static String userPlatformId = "0488"; //用户信息上报渠道号
	private VK_Login_callback mVK_Login_callback;
	/**
	 * Chooses where login results go: 0 sends them to Brasaria_Statics, 1 sends them to
	 * mVK_Login_callback. Only setBrasariaVK_Login_callback sets it to 1, and it is never reset.
	 */
	private int loginTpye = 0;//0原登录方式 1vk登录方式
	/**
	 * True means a logout has happened. While true, vk_Login ignores the saved
	 * token and opens VK login again. A successful login sets it back to false.
	 */
	public boolean isLoggedOut = false;/*(是否登出标识)*/

	VKAuthCallback mVKAuthCallback = new VKAuthCallback() {			
		@Override
		public void onLogin(VKAccessToken accessToken) {
			// 登录成功
		}
		
		@Override
		public void onLoginFailed(int errorCode) {
			// 登录失败	

		}
	};
	
	
     private VKTokenExpiredHandler mVKTokenExpiredHandler = new VKTokenExpiredHandler() {
		
		@Override
		public void onTokenExpired() {
			Logs.i("info", "VKTokenExpiredHandler!!!!!!!!!!!!!!!!!!!!!!");
			// The saved token is dead: vk_Login asks VK for a fresh login instead.
			Brasaria_Entry_Model.mActivity.deleteFile("brasaria_vk");
		}
	};
	
	
	
	ArrayList<VKScope> mArrayList = new ArrayList<VKScope>();



	/**
	 * @function: 描述 初始化
	 */
	public void Init(){
		try {			
			isLoggedOut = false;	
			VK.initialize(Brasaria_Entry_Model.mActivity);
			VK.addTokenExpiredHandler(mVKTokenExpiredHandler);
		} catch (Exception e) {			
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail( -1 );
		}
	}
	
	
	public  interface VK_Login_callback {
		public void LoginSuccess(HashMap<String, String> data);
		public void LoginFail(int code, String msg);
	}
	/**
	 * Calling this switches every later login result to the given callback, including results from
	 * Login().
	 */
	public void setBrasariaVK_Login_callback(VK_Login_callback VK_Login_callback){
		loginTpye = 1;
		this.mVK_Login_callback = VK_Login_callback;
	}

	/**
	 * @return false
	 * @function: 描述 游戏代码在渠道内支付时，先调用该接口
	 */

	public boolean Pay() {
		return false;
	}

	// =================登陆界面=======================
	/**
	 * @return true
	 * @function: 描述 点击登陆按钮时调用
	 */

	public boolean Login() {
		VK.login(Brasaria_Entry_Model.mActivity);
		Brasaria_Statics.IsExecute = false;
		
		return true;
	}
	
	String token;
	public void vk_Login() {
		
		// Reuses the token saved under "brasaria_vk" by the last successful login, so the VK screen
		// is skipped. The token is not checked before use.
		byte[] token = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "brasaria_vk");
		if (!isLoggedOut && token != null) {
			this.token =  new String(token);
			Logs.i("info", "token= ***");
			Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
			Brasaria_Statics.mHashMap_Login.put("accessToken", this.token);
			// Needs setBrasariaVK_Login_callback to have been called first, or this throws a
			// NullPointerException.
			mVK_Login_callback.LoginSuccess(Brasaria_Statics.mHashMap_Login);
		} else {
					// mArrayList is never cleared, so each trip through this branch adds WALL and
					// PHOTOS again. The scope list grows with duplicates.
					mArrayList.add(VKScope.WALL);
					mArrayList.add(VKScope.PHOTOS);
					VK.login(Brasaria_Entry_Model.mActivity,mArrayList);
					Brasaria_Statics.IsExecute = false;
		}
		
	}

	// =================销毁界面=======================
	/**
	 * @function: 描述 app退出时调用
	 */

	public void Destroyed() {
	}

	// =================退出界面=======================
	/**
	 * @return false
	 * @function: 描述 退出游戏界面
	 */

	public boolean Exit() {
		return false;
	}

	// =================渠道切换界面=======================
	/**
	 * @function: 描述 渠道切换账号调用
	 */

	public void SwitchAccount() {
	}

	// =================用户中心调用=======================
	/**
	 * @function: 描述 用户中心界面
	 */

	public void Goto_UserCenter() {
	}

	// =================注销调用=======================
	/**
	 * @function: 描述 游戏角色注销
	 */

	public void logout() {
		VK.logout();
		// Marks the user as logged out and deletes the saved token, so the next vk_Login, also
		// after a restart, asks VK for a fresh login instead of using the saved token.
		isLoggedOut = true;
		Brasaria_Entry_Model.mActivity.deleteFile("brasaria_vk");
		Brasaria_Statics.LogoutSuccess();
	}
	/**
	 * Same as logout but without Brasaria_Statics.LogoutSuccess, for callers that use the
	 * VK_Login_callback flow.
	 */
	public void vk_logout() {
		isLoggedOut = true;
		Brasaria_Entry_Model.mActivity.deleteFile("brasaria_vk");
		VK.logout();
	}

	/**
	 * @param oObject
	 * @return true
	 * @function: 描述 解析渠道主动上报数据
	 */

	public boolean Analysis_ChargrInfo(JSONObject oObject) {
		return true;
	}

	/**
	 * @return: 获取当前支持的接口
	 */

	public String GetEnableInterface() {
		String Enable = null;
		try {
			Enable = Brasaria_Statics.GetEnableInterface(false,false,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Enable;
	}

	// =================暂停=======================
	/**
	 * @return false
	 * @function: 描述 暂停游戏
	 */

	public boolean Action_Pause() {
		return false;
	}

	// =================显示用户中心按钮=======================
	/**
	 * @function: 描述 显示用户中心按钮
	 */

	public void ShowFloatFrame() {
	}

	// =================隐藏用户中心按钮=======================
	/**
	 * @function: 描述 隐藏用户中心按钮
	 */

	public void CloseFloatFrame() {
	}
	
	// =================生命周期========================
	
	
	public void onStart() { }
	
	public void onResume(){}
	
	
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data){		
		
		Logs.i("info", "requestCode ="+requestCode+"resultCode = "+resultCode);
		
		// A cancelled VK login is a failed login without passing the result to VK; VK itself
		// ignores the other screens' results.
		if (resultCode == Activity.RESULT_CANCELED && requestCode == VK.REQUEST_CODE) {
			if(loginTpye == 1){
				mVK_Login_callback.LoginFail(-1, "");
			}else{				
				Brasaria_Statics.LoginFail( 10 );
			}
		}else{
			VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
				
				@Override
				public void onLoginFailed(int code) {
					Logs.i("info", "code="+code);
					if(loginTpye == 1){
						mVK_Login_callback.LoginFail(code, "");
					}else{
						Brasaria_Statics.LoginFail( 10 );
					}
				}
				
				@Override
				public void onLogin(VKAccessToken persistent) {
					
					// Logs getCreated() under the label "expirationDate".
					Logs.i("info", "expirationDate = "+persistent.getCreated());
					
					Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
					Brasaria_Statics.mHashMap_Login.put("accessToken", persistent.getAccessToken());
					
					if(loginTpye == 1){
						mVK_Login_callback.LoginSuccess(Brasaria_Statics.mHashMap_Login);
					}else{						
						Brasaria_Statics.loginCheck(userPlatformId);//验证登录
					}
					// Saves the token for the shortcut in vk_Login. This runs after the callback
					// or loginCheck, so the token is stored even if those throw nothing.
					Brasaria_Statics.SaveDataToPhone("brasaria_vk", persistent.getAccessToken());
					isLoggedOut = false;
				}
			});
		}
	}
	
	public  void onPause(){}	
	
	public String Channel_Spreads(String... params){
		
		return "";
	}
	
	
	public String Channel_Spreads(HashMap<String, Object> mHashMap,
			Object... params) {
		return "";
	}
	
	
	
	public void onStop() {}
	
	
	public void onRestart() {}
	
	public void onConfigurationChanged (Configuration newConfig) {}

}
