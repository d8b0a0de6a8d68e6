/*
 * Connects a game SDK to Facebook for login, sharing, game invitations and friend lists. Init sets
 * up the SDK and the callbacks. The host activity must pass its activity results to
 * onActivityResultBrasariaPay, or no login, share or invitation callback fires. One LoginManager
 * callback serves both login and share, and the CallbackFlag field picks which flow it continues.
 * After a login, updateUI fetches the user's profile and then either hands it to a listener or
 * runs server authorization on a background thread, which reports to Brasaria_Statics.
 * Channel_Spreads turns string commands into share, invitation and friend-list requests, and their
 * results go back through Brasaria_Statics.mSpreadsCallBack.
 */
package brasaria.android.channels.FB;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FB_Charging 
{
	/**
	 * Prefix added to log messages in updateUI, Goto_UserCenter, onPause and Channel_Spreads.
	 */
	private static final String Log = "FBPlay ==>";
	private static final String Log_Tag = "FBPlay ==>";
	
	/**
	 * Values for CallbackFlag. ISlogincallback sends LoginManager results to the login handling.
	 * ISPermissionscallback sends them on to the pending share held in ShaerData.
	 */
	private static final int 	ISlogincallback = 0;
	private static final int 	ISPermissionscallback = 1;
	
	/**
	 * Values for setSdkFlage. Within this class the flag is only stored and passed on to
	 * mBrasaria_FB_GetFriends.
	 */
	public  static final int        Brasaria_sdk_Flage_Default = 0;
	public  static final int        Brasaria_sdk_Flage_NewTw = 1;
	
	//First, create a callback, which can be passed into the login or request call
	public CallbackManager callbackManager;
	
	//Obtain the user's public FB account information
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String PICTURE = "picture";
	public static final String FIELDS = "fields";
	/**
	 * Evaluates to "id,name,picture" and is sent as the fields parameter of the /me request in
	 * updateUI.
	 */
	public static final String REQUEST_FIELDS = TextUtils.join(",",new String[] { ID, NAME, PICTURE });
	
	//FB login status monitoring
	private AccessTokenTracker accessTokenTracker;
	
	//The individual platform of the interface code
	public final static String userPlatformId = "0231";
	
	//FB login
	public Facebook_SDK mFacebook_SDK;
	//Share parameters
	private String[] ShaerData;
	//Login authorization
	private Brasaria_LoginAuth mLoginAuth = null;
	/**
	 * Set by Login, FBlogin_SDK and Channel_Spreads before a login or share starts. It is a single
	 * field, so if two flows overlap, the callback serves whichever caller set it last.
	 */
	private int  CallbackFlag = 0;
	
	/**
	 * FBLoginFlag_Game sends results into the game login path through Brasaria_Statics;
	 * FBLoginFlag_SDK sends them only to mBrasariaFBOnCompleteListener.
	 */
	private int  FBLoginFlag = 0;
	private static final int FBLoginFlag_Game = 0;
	private static final int FBLoginFlag_SDK = 1;
	
	/**
	 * Set by setBrasariaFBOnCompleteListener or FBlogin_SDK, and never cleared in this class. Once
	 * set, it also takes the profile result in the game flow, which then skips server
	 * authorization.
	 */
	private BrasariaFBOnCompleteListener mBrasariaFBOnCompleteListener = null;
	//获取好友信息
	private Brasaria_FB_GetFriends mBrasaria_FB_GetFriends;
	//Application Invitation dialog
	private GameRequestDialog requestDialog;
	
	public void setBrasariaFBOnCompleteListener(BrasariaFBOnCompleteListener Listener)
	{
		mBrasariaFBOnCompleteListener = Listener;
	}
	
	//Setting the sdk Flage
	private int CurrentSdkFlage = Brasaria_sdk_Flage_Default;
	/**
	 * Call this after Init. Init creates a new Brasaria_FB_GetFriends without passing
	 * CurrentSdkFlage, so a flag set earlier never reaches the friend helper.
	 */
	public void  setSdkFlage(int Flage)
	{
		CurrentSdkFlage = Flage;
		if(mBrasaria_FB_GetFriends != null)
		{
			mBrasaria_FB_GetFriends.setSdkFlage(CurrentSdkFlage);
		}
	}

	/*
	 *Initialization method 
	 */
	public void Init()
	{
		// Init must run before Login, Channel_Spreads or the lifecycle calls. It creates
		// mFacebook_SDK and mBrasaria_FB_GetFriends, which those methods use without null checks.
		FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity.getApplicationContext());
		// callbackManager to automatically process the Login responses
	    callbackManager = CallbackManager.Factory.create();
	    
	    //Login result callback; also used for share requests depending on CallbackFlag
	    LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() 
	    {
	         @Override
	         public void onSuccess(LoginResult loginResult)
	         {
	        	 Logs.i("info", "callbackManager = " + loginResult.toString());
	             // The login operation is completed
	        	 if(CallbackFlag == ISlogincallback)
	        	 {
	        		 updateUI();	  
	        	 }else
	        	 {
	        		 ShareFaceBook(ShaerData);   
	        	 }
	             
	         }

	         @Override
	         public void onCancel() 
	         {
	        	 Logs.i("info", "onCancelonCancelonCancelonCancel");
	        	 // In login mode, Brasaria_Statics.IsExecute is cleared first, then the cancel
	        	 // goes either to the game path as code 11 or to the listener. In share mode, the
	        	 // status "2" is reported under "PhotoShare", whichever share command started it.
	        	 if(CallbackFlag == ISlogincallback)
	        	 {
		        	 Brasaria_Statics.IsExecute = false;
		        	 if(FBLoginFlag == FBLoginFlag_Game)
		        	 {
		        		 Brasaria_Statics.LoginFail(11,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));  
		        	 }else
		        	 {
		        		 if(mBrasariaFBOnCompleteListener != null)
		        		 {
		        			 mBrasariaFBOnCompleteListener.onCancel();
		        		 }
		        	 }
	        	 }else
	        	 {
	 				if (Brasaria_Statics.mSpreadsCallBack != null) 
	 				{
	 					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare","2");
	 				}
	        	 }                 
	         }
	    
	         @Override
	         public void onError(FacebookException exception) 
	         {
	        	 Logs.i("info", "onErroronErroronErroronError = " + exception.getMessage());
	        	 // Mirrors onCancel: code 10 for the game path, the exception for the listener,
	        	 // and status "1" under "PhotoShare" in share mode.
	        	 if(CallbackFlag == ISlogincallback)
	        	 {
		        	 Brasaria_Statics.IsExecute = false;
		        	 if(FBLoginFlag == FBLoginFlag_Game)
		        	 {
		        		 Brasaria_Statics.LoginFail(10,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));  
		        	 }else
		        	 {
		        		 if(mBrasariaFBOnCompleteListener != null)
		        		 {
		        			 mBrasariaFBOnCompleteListener.onError(exception);
		        		 }
		        	 }
	        	 }else
	        	 {
	 				if (Brasaria_Statics.mSpreadsCallBack != null) 
	 				{
	 					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare","1");
	 				}
	        	 }
	         }
	     });
		
		try 
		{
			PackageManager pm;
			pm = Brasaria_Entry_Model.mActivity.getPackageManager();
			pm.getApplicationInfo(Brasaria_Entry_Model.mActivity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		Logs.i("info", "  init start");
		// Login, Channel_Spreads, logout and the failure paths use this object without a null
		// check, so Init must create it first.
		mFacebook_SDK = new Facebook_SDK();
	     
		/*Will be updated if the user has changed*/
		accessTokenTracker = new AccessTokenTracker() 
		{
             @Override
             protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,AccessToken currentAccessToken) 
             {
            	 Logs.i("info", " accessTokenTracker  ");
             }
        };
        
        //获取好友信息
        mBrasaria_FB_GetFriends = new Brasaria_FB_GetFriends();
        //Application Invitation dialog
		 requestDialog = new GameRequestDialog(Brasaria_Entry_Model.mActivity);
		 // Callback registration
		 requestDialog.registerCallback(callbackManager, 
		 new FacebookCallback<GameRequestDialog.Result>() 
		 {
		     // Each outcome closes the loading indicator opened by the Friend_Invitation command,
		     // then reports a status. Success sends "0" with the recipient list as a string,
		     // cancel sends "2" and error sends "1".
		     public void onSuccess(GameRequestDialog.Result result) 
		     {
		    	 String id = result.getRequestId();
		    	 Logs.i("info", "Brasaria_FB_Charging Friend_Invitation onSuccess 邀请成功id = " + id + "  getRequestRecipients = " + result.getRequestRecipients().toString());
		    	 Brasaria_Loading.stop_Loading();
		    	 if(Brasaria_Statics.mSpreadsCallBack != null)
		    	 {
		    		 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "0", result.getRequestRecipients().toString());
		    	 }
		    	 
		    	 
		     }

		     public void onCancel() 
		     {
		    	 Logs.i("info", "Brasaria_FB_Charging Friend_Invitation onCancel 取消邀请");
		    	 Brasaria_Loading.stop_Loading();
		    	 if(Brasaria_Statics.mSpreadsCallBack != null)
		    	 {
		    		 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "2");
		    	 }   	     
		     }

		     public void onError(FacebookException error) 
		     {
		    	 Logs.i("info", "Brasaria_FB_Charging Friend_Invitation error 错误邀请" + error);
		    	 Brasaria_Loading.stop_Loading();
		    	 if(Brasaria_Statics.mSpreadsCallBack != null)
		    	 {
		    		 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "1");
		    	 }
		     }
		 });
	}

	/*
	 * Fetch the logged-in user's information
	 */
	private void updateUI()
	{
		 Logs.i("info", Log+ " onUserInfoFetched  updateUI updateUIupdateUI");

	     // Called only from the login success callback. A null current token takes the failure
	     // branch below, and no Graph request is made.
	     final AccessToken accessToken = AccessToken.getCurrentAccessToken();
	     boolean enableButtons = (accessToken != null);

	     if(enableButtons) 
	     {
	         // The /me request runs asynchronously. Its callback, not this method, decides between
	         // the listener and server authorization, using FBLoginFlag as it stands when the
	         // response comes in.
	         GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() 
		         {
	                 @Override
	                 public void onCompleted(JSONObject object, GraphResponse response) 
	                 {
		                  Logs.i("info", Log+ " onUserInfoFetched  updateUI FBLoginFlag = " + FBLoginFlag);
	                	  // In the game flow, a listener set earlier with
	                	  // setBrasariaFBOnCompleteListener or FBlogin_SDK takes the profile result
	                	  // and skips the server authorization.
	                	  if(FBLoginFlag == FBLoginFlag_Game)
	                	  {
	                		  if(mBrasariaFBOnCompleteListener != null)
	                		  {
	                			  mBrasariaFBOnCompleteListener.onCompleted(object,response);
	                		  }else
	                		  {
	                			  Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"),false);
	                			  Profile profile = Profile.getCurrentProfile();
	                			  String _userId = accessToken.getUserId();
	                			  String AccessToken1 = accessToken.getToken();
	
	                			  Logs.i("info", Log+ "DK_LOGIN_SUCCESS DkErrorCode.DK_LOGIN_SUCCESS");
	                			  // A new map is made on every login, so a NickName from an
	                			  // earlier account cannot carry over. If
	                			  // Profile.getCurrentProfile() returns null, the map simply has
	                			  // no NickName key.
	                			  Brasaria_Statics.mHashMap_Login = new HashMap<String, String>();
	                			  if(profile != null)
	                			  {
	                				  Brasaria_Statics.mHashMap_Login.put("NickName", profile.getName());
	                			  }
	                			  Brasaria_Statics.mHashMap_Login.put("Uid", _userId);
	                			  Brasaria_Statics.mHashMap_Login.put("accessToken", AccessToken1);
	                			  // mLoginAuth must be assigned before the thread starts, because
	                			  // the check runnable reads the field when it runs.
	                			  mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity, userPlatformId, mOnCompleteListener);
	                			  // Brasaria_LoginAuth.start runs on a new thread, and its result
	                			  // comes back through mOnCompleteListener.
	                			  new Thread(check).start();
	                		  }
	                	  }else
	                	  {
	                		  if(mBrasariaFBOnCompleteListener != null)
	                		  {
	                			  mBrasariaFBOnCompleteListener.onCompleted(object,response);
	                		  }
	                	  }
	                 }
	         });
	         
	         Bundle parameters = new Bundle();
	         parameters.putString(FIELDS, REQUEST_FIELDS);
	         request.setParameters(parameters);
	         GraphRequest.executeBatchAsync(request);
	     }else
	     {
	    	 Brasaria_Loading.stop_Loading();
	    	 // In the game flow, a missing token counts as a failed login. The code logs out,
	    	 // clears IsExecute and reports code 10 with the cancel message. In the SDK flow, the
	    	 // listener gets onCompleted(null, null).
	    	 if(FBLoginFlag == FBLoginFlag_Game)
       	  	 {
		    	 Brasaria_Statics.IsExecute = false;
		    	 mFacebook_SDK.Logout();
		    	 
		    	 Brasaria_Statics.LoginFail(10,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel")); 
       	  	 }else
       	  	 {
       	  		 if(mBrasariaFBOnCompleteListener != null)
       	  		 {
       	  			mBrasariaFBOnCompleteListener.onCompleted(null,null);
       	  		 }
       	  	 }
	    	 
	     }
	}
	/*
	 * Thread authorization query
	 */
	private Runnable check = new Runnable() 
	{	
		@Override
		public void run() {
	    	  mLoginAuth.start();
		}
	};
	/*
	 * Get the results of the mLoginAuth 
	 */
	private Brasaria_LoginAuth.OnCompleteListener mOnCompleteListener = new Brasaria_LoginAuth.OnCompleteListener() {

		@Override
		public void onComplete_Success( String brasaria_token, String userinfo) 
		{
			mLoginAuth = null;
			Brasaria_Statics.LoginSuccess(brasaria_token,userinfo);	
		}

		@Override
		public void onComplete_Fail(int errCode, String errMsg)
		{
			mLoginAuth = null;
			//Authorization failed, log out immediately
			mFacebook_SDK.Logout();
			Brasaria_Statics.LoginFail(errCode, errMsg);
		}
	};
	/*
	 *Recharge is not supported by this channel
	 */
	public boolean Pay() 
	{
		return false;
	}
	/*
	 *Login method 
	 */
	public boolean Login()
	{
		// Logging out before logging in forces a fresh account prompt instead of reusing the
		// cached token. FBLoginFlag_Game sends the result to Brasaria_Statics.
		CallbackFlag = ISlogincallback;
		FBLoginFlag = FBLoginFlag_Game;
        mFacebook_SDK.Logout();
		mFacebook_SDK.Login_OnClick();
		return true;
	}
	
	/*
	 * You must call the method of application destruction.
	 */
	public void Destroyed() {
		// accessTokenTracker is still null if Init never ran.
		if(accessTokenTracker != null)
		{
			accessTokenTracker.stopTracking();
		}
		// Destroyed must come after Init, since mBrasaria_FB_GetFriends is used here without a null
		// check.
		mBrasaria_FB_GetFriends.Destroyed();
	}

	/*
	 *Switch account
	 */
	public void SwitchAccount(){
	}
	/*
	 *Into the personal center
	 */
	public void Goto_UserCenter() {
		Logs.i("info", Log + " Goto_UserCenterGoto_UserCenter  ");
	}

	/*Exit current login
	 */
	public void logout() {
		// Unlike brasaria_logout, this also tells Brasaria_Statics that the logout succeeded.
		mFacebook_SDK.Logout();
		Brasaria_Statics.LogoutSuccess();

	}
	
	public void brasaria_logout()
	{
		// Facebook logout only: Brasaria_Statics is not notified.
		mFacebook_SDK.Logout();
	}

	//Parse the recharge order information
	public boolean Analysis_ChargrInfo(JSONObject chargeinfo) {
		return false;
	}
	//Return interface display enabled
	public String GetEnableInterface() 
	{
		return Brasaria_Statics.GetEnableInterface(false,false,true);
	}
	
	
	/** 
	 * Not implement
	 */
	public void ShowFloatFrame()
	{
	}
	
	/** 
	 * Not implement
	 */
	public void CloseFloatFrame()
	{
	}

	/** 
	 * 复用生命周期
	 */
	public void onStart() 
	{
	    // The null check covers calls before Init. The isTracking check avoids starting the
	    // tracker twice across repeated onStart calls.
	    if (accessTokenTracker != null && !accessTokenTracker.isTracking())
	    {
	    	accessTokenTracker.startTracking();
	    }
	}

	/** 
	* 复用生命周期
	*/
	public void onResume() 
	{
	}


	/** 
	 * 复用生命周期
	 */
	public void onPause()
	{
		Logs.i("info", Log+ " onPause =  " );
	}


	/** 
	* 复用生命周期
	*/
	public void onStop() {
	}

	/** 
	 * 复用生命周期
	 */
	public void onRestart() {
	}
	
	/**
	 * 复用方法 
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{

	}

	/**
	 * 关闭平台的时候调用
	 */
	public boolean Exit() {
		return false;
	}
	//第三方平台分享Channel_Spreads
	public String Channel_Spreads(String ... data) 
	{
		// Every path returns an empty string, and results go through mSpreadsCallBack instead.
		// data must hold at least one element, the command name in data[0], because it is read
		// without a length check.
		String Code = "";
		Logs.i("info", Log+ " Channel_Spreads data =" + data[0]);
		if (data[0].equals("Login")) 
		{
			// Same steps as Login(): log out, then prompt again, with results going to the game
			// path.
			CallbackFlag = ISlogincallback;
			FBLoginFlag = FBLoginFlag_Game;
			mFacebook_SDK.Logout();
			mFacebook_SDK.Login_OnClick();
		}else if (data[0].equals("FB_Logout")) 
		{
			mFacebook_SDK.Logout();
			// Calls mSpreadsCallBack without a null check, so the spreads callback must be set
			// before this command is sent.
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_Logout");
		}else if (data[0].equals("share"))
		{
			 // The arguments are saved so the shared LoginManager callback can resume the share
			 // after a login. CheckFbPermissions returns true, so the share activity opens at
			 // once.
			 ShaerData = data;
             CallbackFlag = ISPermissionscallback;
			if(CheckFbPermissions())
			{
				ShareFaceBook(ShaerData);
			}
		}else if (data[0].equals("PhotoShare"))
		{
			 // PhotoShare needs the Facebook app installed. Without it, the user sees a toast, the
			 // status "1" is reported and the method returns early.
			 if(!checkFBApkIsInstall())
			 {
				 Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_fblib_string_noinstallfbapk"), Toast.LENGTH_SHORT).show();
				 if (Brasaria_Statics.mSpreadsCallBack != null) 
				 {
				   Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("PhotoShare", "1");	 
				 } 
				 return "";
			 }
			
             ShaerData = data;
             CallbackFlag = ISPermissionscallback;
             if(CheckFbPermissions())
             {
            	 ShareFaceBook(ShaerData);	
             }
             
		}else if (data[0].equals("GetFriendInfo"))
		{
			// When not logged in, an empty string is reported under "GetFriendInfo" and no request
			// is made. Otherwise the taggable_friends edge is requested, and requestCompleted
			// turns the response into the callback payload.
			if(!IsFbLogin())//没有登录
			{
				if (Brasaria_Statics.mSpreadsCallBack != null) 
				{
					 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", "");
				}
				return Code;
			}
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			final AccessToken accesstoken = AccessToken.getCurrentAccessToken();
			final GraphRequest request = GraphRequest.newGraphPathRequest(accesstoken,
					accesstoken.getUserId() +"/taggable_friends" ,
	                new GraphRequest.Callback() {
		                @Override
		                public void onCompleted(GraphResponse response)
		                {
		                	Brasaria_Loading.stop_Loading();
		                	Logs.i("info", "GraphResponse: " + response);
		                	requestCompleted(response);
		                }
			});
			 Bundle parameters = request.getParameters();
			 request.setParameters(parameters);
			final GraphRequestBatch batch = new GraphRequestBatch(request);
			GraphRequest.executeBatchAsync(batch);
		}else if (data[0].equals("Friend_Invitation"))//邀请好友
		{
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			// data[1] is the dialog title and data[2] the message, so data needs at least three
			// elements. The loading indicator shown here is closed by the dialog callbacks
			// registered in Init.
			Logs.i("info", " Friend_Invitation applinkurl = " + data[1]);
	    	 if (GameRequestDialog.canShow()) 
	    	 {
	
		    	GameRequestContent content = new GameRequestContent.Builder()
		    								.setMessage(data[2])
		    								.setTitle(data[1])
		    								.build();
		    	requestDialog.show(content);
	    	}else
	    	{
	    		Logs.i("info", " Friend_Invitation applinkurl 检测不能显示对话框 = " + data[1]);
	    		if (Brasaria_Statics.mSpreadsCallBack != null)
	    		{
	    			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Friend_Invitation", "1");
	    		}
	    	}
		//获取好友信息相关
		}else if (data[0].equals("FB_GetFriendList"))
		{
			if(!IsFbLogin())//没有登录
			{
				if (Brasaria_Statics.mSpreadsCallBack != null) 
				{
					 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList", "");
				}
				return Code;
			}
			// /{user-id}/friends
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			// An optional page size comes from data[1]. For example, {"FB_GetFriendList", "25"}
			// with user id 123 gives "/123/friends?limit=25". An empty data[1] leaves the path as
			// "/123/friends".
			String limit = "/friends";
			if(data.length > 1 && !Brasaria_Statics.IsNull(data[1]))
			{
				limit = "/friends?limit="+data[1];
			}
			mBrasaria_FB_GetFriends.FB_GetFriendList(data[0],"/" + AccessToken.getCurrentAccessToken().getUserId() + limit);
		}else if (data[0].equals("FB_GetFriendList_taggable"))
		{
			if(!IsFbLogin())//没有登录
			{
				if (Brasaria_Statics.mSpreadsCallBack != null) 
				{
					 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList_taggable", "");
				}
				return Code;
			}
			// /{user-id}/taggable_friends
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			// Builds the path the same way as FB_GetFriendList, but for the taggable_friends edge.
			// The command name goes to the helper as the first argument.
			String limit = "/taggable_friends";
			if(data.length > 1 && !Brasaria_Statics.IsNull(data[1]))
			{
				limit = "/taggable_friends?limit="+data[1];
			}
			mBrasaria_FB_GetFriends.FB_GetFriendList(data[0],"/" + AccessToken.getCurrentAccessToken().getUserId() + limit);
		}else if (data[0].equals("FB_GetFriendList_invitable"))
		{
			if(!IsFbLogin())//没有登录
			{
				if (Brasaria_Statics.mSpreadsCallBack != null) 
				{
					 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("FB_GetFriendList_invitable", "");
				}
				return Code;
			}
			// /{user-id}/invitable_friends
			Logs.i("info", Log+ " FB_GetFriendList_invitable data[data.length] =" + data[data.length - 1]);
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			String limit = "/invitable_friends";
			if(data.length > 1 && !Brasaria_Statics.IsNull(data[1]))
			{
				limit = "/invitable_friends?limit="+data[1];
			}
			mBrasaria_FB_GetFriends.FB_GetFriendList(data[0],"/" + AccessToken.getCurrentAccessToken().getUserId() + limit);
		}else if (data[0].equals("FB_GetFriendList_next"))
		{
			//直接执行请求  FB_GetFriendList_next  下有
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_next();
		}else if (data[0].equals("FB_GetFriendList_previous"))
		{
			//直接执行请求  FB_GetFriendList_previous  上一页有
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_previous();
		}else if (data[0].equals("FB_GetFriendList_after"))
		{
			//直接执行请求  FB_GetFriendList_after  下有
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_after();
		}else if (data[0].equals("FB_GetFriendList_invitable_after"))
		{
			//直接执行请求  FB_GetFriendList_invitable下有
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_invitable_after();
		}else if (data[0].equals("FB_GetFriendList_before"))
		{
			//直接执行请求  FB_GetFriendList_before  上一页有
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_before();
		}else if (data[0].equals("FB_GetFriendList_invitable_before"))
		{
			//直接执行请求  FB_GetFriendList_invitable_before  上一页有
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
			mBrasaria_FB_GetFriends.FB_GetFriendList_invitable_before();

		}

		return "";
	}
	/**
	 * Share the face book
	 */
	private void ShareFaceBook(String ... ShaerData)
	{
		// The whole argument array is passed on, command name at index 0 included. For example,
		// GoSnsShare's "share" call passes {"share", title, content, url, imagePath}.
		Brasaria_FB_ShareActivity.StartShareActivity(Brasaria_Entry_Model.mActivity, ShaerData);
	}
	private boolean CheckFbPermissions()
	{
		// Always true, so the share and PhotoShare commands go straight to ShareFaceBook.
		return true;
	}
	/**
	 * Reports the friend list from the taggable_friends response
	 * @param response
	 */
	private void requestCompleted(GraphResponse response) {
		// Has three outcomes. No JSON and no exception, or an exception, both report an empty
		// string. Otherwise the "data" array of the response JSON is reported as a string under
		// "GetFriendInfo".
		FacebookRequestError error = response.getError();
		FacebookException exception = error == null ? null : error.getException();

		if (null == response.getJSONObject() && null == exception)
		{
			 if (Brasaria_Statics.mSpreadsCallBack != null)
			 {
				 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", "");
			 }
		}else if (exception != null)
		{
			 if (Brasaria_Statics.mSpreadsCallBack != null) 
			 {
				 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", "");
			 }
		}else
		{
			 JSONArray arr = response.getJSONObject().optJSONArray("data");
			 if (Brasaria_Statics.mSpreadsCallBack != null) 
			 {
			 	 Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("GetFriendInfo", arr.toString());
			 }
		}
	}
	
	/** 
	 * Purpose:  当调用的Activity处理完成后，进行回调 
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		// Must be called from the host activity's onActivityResult. callbackManager delivers the
		// login, share-login and invitation results only from here. Before Init it is null and the
		// result is dropped.
		Logs.i("info"," Brasaria_FB_Charging >  requestCode = " + requestCode + " resultCode = "+resultCode + "  data = "+ data); 
		if(callbackManager != null)
		{
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	/*Share to Facebook; only thirdType 0 is handled*/
	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath, String shareNetUrl)
	{
		// Any other thirdType is ignored. An empty shareNetUrl means a photo share of the local
		// image. Otherwise a link share is sent with the title, content, URL and image path, in
		// that order.
		if(thirdType == 0)
		{
			if(Brasaria_Statics.IsNull(shareNetUrl))
			{
				Channel_Spreads("PhotoShare", shareLocalImgPath);
			}else
			{
				Channel_Spreads("share", shareTitle, shareContent, shareNetUrl, shareLocalImgPath);
			}
		}
	}
	
	/*
	 * FB授权检查
	 */
	public boolean IsFbLogin()
	{
		// Logged in means a current token exists and its user id is not empty according to
		// Brasaria_Statics.IsNull.
		return (AccessToken.getCurrentAccessToken() != null && !Brasaria_Statics.IsNull(AccessToken.getCurrentAccessToken().getUserId()));
	}
	
	//提供给sdk调用接口的
	/*
	 * public void FBlogin_SDK(BrasariaFBOnCompleteListener Listener)
	 * Parameters: BrasariaFBOnCompleteListener Listener
	 * Callback. including:
	 * 1.Successful login
	 * 2.Cancel Login
	 * 3.Login failed
	 * Return Value: no return value */
	public void FBlogin_SDK(BrasariaFBOnCompleteListener Listener)
	{
		//初始化登录
		mBrasariaFBOnCompleteListener = Listener;
		CallbackFlag = ISlogincallback;
		FBLoginFlag = FBLoginFlag_SDK;
        mFacebook_SDK.Logout();
		mFacebook_SDK.Login_OnClick();
		return ;
	}
	
	 /**
	  * onCompleted gets the /me JSON and response after a login. After a successful login with no
	  * current token, both arguments are null.
	  */
	 public  interface BrasariaFBOnCompleteListener 
	  {
		  	public void onCompleted(JSONObject object, GraphResponse response);

			public void onCancel();
	
			public void onError(FacebookException exception);
	
	  }
     
	 //Check to see if install the FB client
	private boolean checkFBApkIsInstall() {
		// Looks up the Facebook app's package by name. A NameNotFoundException means the app is
		// not installed and gives false. Any package info found gives true.
		PackageInfo packageInfo = null;
		boolean decision = false;
		try {
			packageInfo = Brasaria_Entry_Model.mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}

	    if(packageInfo== null){
	    	decision = false;
	    }else{
	    	decision = true;
	    }
		return decision; 
	}
	 
}
